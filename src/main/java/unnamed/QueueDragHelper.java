/*
 * Adds drag-to-reorder to a RecyclerView by acting as both its item touch listener and an item
 * decoration, plus a scroll listener; all three must be registered on the same list. A press on
 * the drag handle records the item, its adapter position and the touch Y. Each move stores a
 * vertical offset and invalidates, and onDraw turns that offset into the item's translation. On
 * release it finds the item under the lifted one's centre and reports the move, unless the gesture
 * was cancelled or the position did not change.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for the queue lists: pressing an item's drag handle (the view with the drag
 * view id) lifts the item, it follows the finger, and on release the listener is told the move
 * (from, to adapter positions).
 */
public class QueueDragHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    public interface OnItemMoveListener {
        void onItemMoved(int from, int to);
    }

    private int dragViewId;
    private OnItemMoveListener listener;
    private View dragged;
    private int fromPosition = RecyclerView.NO_POSITION;
    private float downY;
    private float offsetY;

    public void setDragViewId(int id) {
        dragViewId = id;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        this.listener = listener;
    }

    /** While dragging, a scroll of the list keeps the lifted item under the finger. */
    public RecyclerView.OnScrollListener getScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dragged != null) {
                    // When the list scrolls up by dy under a still finger, the item moves up by dy
                    // too, and lowering downY adds dy to offsetY: downY 300 and dy 40 give an
                    // offset of 40 with the finger still at 300.
                    downY -= dy;
                }
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // Once a drag has started, every following event is intercepted, so the list neither
            // scrolls nor passes the gesture to its children.
            return dragged != null;
        }
        View item = rv.findChildViewUnder(e.getX(), e.getY());
        View handle = item == null ? null : item.findViewById(dragViewId);
        if (handle == null || !isInside(handle, rv, e)) {
            return false;
        }
        dragged = item;
        fromPosition = rv.getChildAdapterPosition(item);
        downY = e.getY();
        offsetY = 0;
        return true;
    }

    private static boolean isInside(View handle, RecyclerView rv, MotionEvent e) {
        int[] h = new int[2];
        int[] r = new int[2];
        handle.getLocationInWindow(h);
        rv.getLocationInWindow(r);
        // Event coordinates are relative to the RecyclerView, so they are shifted by its window
        // position before being compared with the handle's window bounds.
        float x = e.getX() + r[0];
        float y = e.getY() + r[1];
        return x >= h[0] && x <= h[0] + handle.getWidth() && y >= h[1] && y <= h[1] + handle.getHeight();
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (dragged == null) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                offsetY = e.getY() - downY;
                rv.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settled first, so the hit test finds the item under the lifted one, not the lifted one itself.
                dragged.setTranslationY(0);
                // The probe is the lifted item's centre: top 200, height 100 and offset 150 hit
                // the child at y 400.
                View target = rv.findChildViewUnder(e.getX(), dragged.getTop() + dragged.getHeight() / 2f + offsetY);
                int to = target == null ? fromPosition : rv.getChildAdapterPosition(target);
                dragged = null;
                rv.invalidate();
                // A cancel still ends the drag but reports no move; the same holds for a drop off
                // any child or back on the start position.
                if (listener != null && e.getActionMasked() == MotionEvent.ACTION_UP
                        && to != RecyclerView.NO_POSITION && fromPosition != RecyclerView.NO_POSITION && to != fromPosition) {
                    listener.onItemMoved(fromPosition, to);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (dragged != null) {
            dragged.setTranslationY(offsetY);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
