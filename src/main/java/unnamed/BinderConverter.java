package unnamed;

import android.os.IBinder;

/**
 * Converts an IBinder into the object used on the client side.
 */
public interface BinderConverter<T> {

  T fromBinder(IBinder binder);
}
