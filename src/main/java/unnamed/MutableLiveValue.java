package unnamed;

import androidx.lifecycle.LiveData;

/**
 * Both overrides only delegate to LiveData.
 */
public class MutableLiveValue<T> extends LiveData<T> {
    public MutableLiveValue() {
    }

    public MutableLiveValue(T t) {
        super(t);
    }

    @Override
    public void l(T t) {
        super.l(t);
    }

    @Override
    public void o(T t) {
        super.o(t);
    }
}
