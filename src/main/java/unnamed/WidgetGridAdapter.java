/*
 * Backs a grid of widget choices from a list of WidgetItem. Each cell is a vertical LinearLayout
 * with a square itemWidth preview above the title. A tap calls the registered listener with the
 * cell's position, and the listener may be set at any time.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The picker grid: a square preview and the title of each widget; a tap reports the position.
 */
public class WidgetGridAdapter extends BaseAdapter {
    public interface WidgetAdapterListener {
        /**
         * The code argument is 0 for every tap from this adapter.
         */
        void onWidgetItemClick(int position, int code);
    }

    private final Context context;
    private final List<WidgetItem> items;
    private final int itemWidth;
    /**
     * Null until setAdapterListener is called; taps are ignored until then.
     */
    private WidgetAdapterListener listener;

    public WidgetGridAdapter(Context context, List<WidgetItem> items, int itemWidth) {
        this.context = context;
        this.items = items;
        this.itemWidth = itemWidth;
    }

    public void setAdapterListener(WidgetAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WidgetItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is built on every call and convertView is not reused, so each cell's click
        // lambda holds its own position.
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        // Cell width is fixed at itemWidth; its height wraps the square preview plus the title.
        cell.setLayoutParams(new AbsListView.LayoutParams(itemWidth, AbsListView.LayoutParams.WRAP_CONTENT));
        ImageView preview = new ImageView(context);
        preview.setImageResource(items.get(position).getIconRes());
        cell.addView(preview, new LinearLayout.LayoutParams(itemWidth, itemWidth));
        TextView title = new TextView(context);
        title.setText(items.get(position).getTitle());
        cell.addView(title);
        cell.setOnClickListener(v -> {
            if (listener != null) {
                listener.onWidgetItemClick(position, 0);
            }
        });
        return cell;
    }
}
