/*
 * Holds a view only weakly and adds or removes a listener on its current ViewTreeObserver, leaving
 * the choice of listener to subclasses. getObserver returns null once the view is collected or its
 * observer is no longer alive. Attach and detach then do nothing, since a dead observer throws
 * when used.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public abstract class WeakViewObserver {
  public final WeakReference<View> viewRef;

  public WeakViewObserver(View view) {
    this.viewRef = new WeakReference<>(view);
  }

  public final ViewTreeObserver getObserver() {
    final View view = viewRef.get();
    if (view != null) {
      final ViewTreeObserver vto = view.getViewTreeObserver();
      if (vto != null && vto.isAlive()) {
        return vto;
      }
    }
    return null;
  }

  public final void attachListener() {
    final ViewTreeObserver vto = getObserver();
    if (vto != null) addListener(vto);
  }

  public abstract void addListener(ViewTreeObserver vto);

  public final void detachListener() {
    final ViewTreeObserver vto = getObserver();
    if (vto != null) removeListener(vto);
  }

  public abstract void removeListener(ViewTreeObserver vto);
}
