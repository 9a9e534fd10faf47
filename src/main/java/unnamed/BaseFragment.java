/*
 * Empty subclass of the AndroidX Fragment, adding no fields or behavior.
 */
package unnamed;

public class BaseFragment extends androidx.fragment.app.Fragment {
}
