package unnamed;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * OnTouchListener which forwards touches that land outside the dialog's content area, shifted by
 * the given inset, to the dialog.
 */
public class OutsideTouchListener implements View.OnTouchListener {
  public final Dialog dialog;
  public final int insetLeft;
  public final int insetTop;
  public final int touchSlop;

  public OutsideTouchListener(Dialog dialog, Rect padding) {
    this.dialog = dialog;
    this.insetLeft = padding.left;
    this.insetTop = padding.top;
    ViewConfiguration viewConfig = ViewConfiguration.get(dialog.getContext());
    this.touchSlop = viewConfig.getScaledWindowTouchSlop();
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // v must contain a view with android.R.id.content.
    View event_dispatch_target =
        v.findViewById(android.R.id.content);

    // Content bounds shifted by the inset. For example, inset left 16 with content left 0 and
    // width 300 gives left 16 and right 316.
    int adjusted_left_offset =
        insetLeft + event_dispatch_target.getLeft();
    int adjusted_right_offset =
        adjusted_left_offset + event_dispatch_target.getWidth();
    int adjusted_top_offset =
        insetTop + event_dispatch_target.getTop();
    int adjusted_bottom_offset =
        adjusted_top_offset + event_dispatch_target.getHeight();

    RectF containerRect =
        new RectF(
            adjusted_left_offset,
            adjusted_top_offset,
            adjusted_right_offset,
            adjusted_bottom_offset);

    // Touches inside the content are not consumed and continue normal dispatch.
    if (containerRect.contains(event.getX(), event.getY())) {
      return false;
    }

    // The copy is changed, so the original event stays as it was.
    MotionEvent obtain =
        MotionEvent.obtain(event);

    // If we're up, change to outside. Leave other actions (i.e. DOWN/MOVE/etc) as is.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      obtain.setAction(MotionEvent.ACTION_OUTSIDE);
    }

    // Before Pie, send a down event placed just beyond the window touch slop instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      // Overrides the ACTION_OUTSIDE set above. With a slop of 8, the point is (-9, -9), beyond
      // the slop, so the dialog treats it as outside.
      obtain.setAction(MotionEvent.ACTION_DOWN);
      int radiusOfImposibility =
          -touchSlop - 1;
      obtain.setLocation(radiusOfImposibility, radiusOfImposibility);
    }

    // Reports a click on v before the dialog handles the copy.
    v.performClick();
    return dialog.onTouchEvent(obtain);
  }
}
