/*
 * Hides the soft keyboard when a touch lands outside the focused text field. hideKeyboardOnTouch
 * acts only on a down event and returns early when the touch falls inside any ignored view.
 * Otherwise it hides input for the focused view's window if that view is an EditText the touch
 * missed; both checks go through isPointInView. hideKeyboard hides it for whatever view has focus.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class KeyboardUtils {

    public final static void hideKeyboardOnTouch(Activity activity, MotionEvent event, List<View> ignoreViews) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }

        // a touch inside one of the ignored views keeps the keyboard
        if (ignoreViews != null && !ignoreViews.isEmpty()) {
            for (int i = 0; i < ignoreViews.size(); i++) {
                View view = ignoreViews.get(i);
                if (isPointInView(view, event)) {
                    return;
                }
            }
        }

        // currentFocused may be null; isEditTextOutside returns false then, so getWindowToken
        // below is only reached with a focused EditText.
        View currentFocused = activity.getCurrentFocus();
        if (isEditTextOutside(currentFocused, event)) {
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(
                        currentFocused.getWindowToken(), 0);
            }
        }
    }

    /**
     * A null imm is fetched from the activity; nothing happens when no view has focus.
     */
    public static void hideKeyboard(Activity activity, InputMethodManager imm) {
        if (activity.getCurrentFocus() == null) {
            return;
        }
        if (imm == null) {
            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    // true when the view is an EditText and the touch lies outside it
    public static final boolean isEditTextOutside(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            return !isPointInView(view, event);
        }
        return false;
    }

    /**
     * Edges are exclusive: for a view at left 100 with width 50, a raw x of 100 or 150 counts as
     * outside and 120 as inside, and the same holds vertically. The view's window position is
     * compared with the event's raw coordinates.
     */
    public static final boolean isPointInView(View view, MotionEvent event) {
        if (view != null && event != null) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = view.getHeight() + top;
            int right = view.getWidth() + left;
            if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom) {
                return true;
            }
        }
        return false;
    }
}
