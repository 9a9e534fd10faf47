// Stand-in for the interface that the data-binding compiler generates in each app (there is no such compiler in
// this build); the app has no binding adapters with instance methods, so it declares no members.
package androidx.databinding;

public interface DataBindingComponent {
}
