/*
 * Contract for loading the image at a URL into a view of type T, using a request object of type E.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public interface ViewLoader<T extends View, E> {
    void loadInto(Context context, String url, T view, E glideRequest);
}
