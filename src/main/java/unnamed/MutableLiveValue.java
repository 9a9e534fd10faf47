/*
 * Makes LiveData's protected setters public. Under LiveData's rules, setValue must run on the main
 * thread, while postValue may be called from any thread.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class MutableLiveValue<T> extends LiveData<T> {
    public MutableLiveValue() {
    }

    public MutableLiveValue(T t) {
        super(t);
    }

    @Override
    public void postValue(T t) {
        super.postValue(t);
    }

    @Override
    public void setValue(T t) {
        super.setValue(t);
    }
}
