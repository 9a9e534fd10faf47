package unnamed;

import android.view.ViewTreeObserver;
import android.view.Window;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Calls back with the window's focus each time it gains or loses focus.
 */
public class WindowFocusObserver {
    public static void observe(Window window, final Function1<Boolean, Unit> onFocusChanged) {
        window.getDecorView().getViewTreeObserver().addOnWindowFocusChangeListener(
                new ViewTreeObserver.OnWindowFocusChangeListener() {
                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        onFocusChanged.invoke(hasFocus);
                    }
                });
    }
}
