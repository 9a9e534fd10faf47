/*
 * Binder interface that exposes a label string and a list of items.
 */
package unnamed;

import android.os.IInterface;

import java.util.List;

public interface ContentListService extends IInterface {
    public abstract String getLabel();

    public abstract List getItems();
}
