/*
 * Serves one list of image sources to two kinds of view: directly as a RecyclerView adapter, and
 * as a BaseAdapter for a GridView through asListAdapter. An item may be an ImageItem or anything
 * else; getPath reduces it to a string. Glide loads that string into a cell that fills its
 * column's width and is one third of the screen width tall. Both adapters read the same items
 * field, and only the RecyclerView side reports clicks.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Square image cells of the cover choosers: device images (ImageItem) shown in a GridView through
 * asListAdapter(), or image addresses (String) shown in a RecyclerView.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String url);
    }

    private final Context context;
    private List<?> items;
    private OnItemClickListener listener;

    public ImageGridAdapter(Context context, List<?> items) {
        this.context = context;
        // A null list is stored as an empty one, so getItemCount and getCount never meet null.
        this.items = items != null ? items : new ArrayList<>();
    }

    public void setData(List<?> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Does the same as setData but accepts only a list of Strings.
     */
    public void setItems(List<String> urls) {
        setData(urls);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public String getPath(int position) {
        Object item = items.get(position);
        // Items that are not ImageItem go through String.valueOf, so a String passes unchanged and
        // a null item becomes "null".
        return item instanceof ImageItem ? ((ImageItem) item).getPath() : String.valueOf(item);
    }

    private ImageView newCell(ViewGroup parent) {
        ImageView view = new ImageView(context);
        // The height is a third of the screen width in pixels; a 1080-pixel-wide screen gives 360.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
        // The type of layout params follows the parent: RecyclerView.LayoutParams inside a
        // RecyclerView, and AbsListView.LayoutParams for the GridView path.
        view.setLayoutParams(parent instanceof RecyclerView
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
                : new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    private void load(ImageView view, int position) {
        Glide.with(context).load(getPath(position)).into(view);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(newCell(parent));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        load((ImageView) holder.itemView, position);
        // The position is read at click time because the holder may be bound to another row later.
        // NO_POSITION skips clicks on a row that is being removed.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, pos, getPath(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The same cells for a GridView. */
    public ListAdapter asListAdapter() {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Positions double as ids, so an id names a slot, not a particular image.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused only if it is an ImageView; otherwise a new cell is
                // built. Glide's into replaces any load still pending on a reused view.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : newCell(parent);
                load(view, position);
                return view;
            }
        };
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
