package unnamed;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

/**
 * Edit-field helpers.
 */
public class EditTextUtils {

    /** Shows or hides a clear icon at the field's end; tapping the icon empties the field. */
    @SuppressLint("ClickableViewAccessibility")
    public static void setClearIcon(final EditText editText, int iconRes, boolean visible) {
        Drawable icon = visible ? ContextCompat.getDrawable(editText.getContext(), iconRes) : null;
        if (icon != null) icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        Drawable[] d = editText.getCompoundDrawables();
        editText.setCompoundDrawables(d[0], d[1], icon, d[3]);
        editText.setOnTouchListener((v, event) -> {
            Drawable end = editText.getCompoundDrawables()[2];
            if (end != null && event.getAction() == MotionEvent.ACTION_UP
                    && event.getX() >= editText.getWidth() - editText.getPaddingRight() - end.getBounds().width()) {
                editText.setText("");
                return true;
            }
            return false;
        });
    }
    /** Scrolls a one-line text that does not fit, as a marquee. */
    public static void enableMarquee(android.widget.TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);
    }
}
