/*
 * Lists five widget providers in a RecyclerView, one row each, in the fixed order of the widgets
 * array. Binding inflates the widget's own layout into the row's preview frame. It also wires the
 * add button to WidgetUtils.createWidget with that widget's class and remote views.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musicwidget.utils.WidgetUtils;
import com.fenvaro.musicwidget.widget.MusicWidget;
import com.fenvaro.musicwidget.widget.MusicWidget2x2;
import com.fenvaro.musicwidget.widget.MusicWidget2x2_2;
import com.fenvaro.musicwidget.widget.MusicWidget4x1;
import com.fenvaro.musicwidget.widget.MusicWidget4x2;
import com.fenvaro.musicwidget.widget.MusicWidget4x4;

import multiPlayback.musicplayer.R;

/**
 * The widget gallery: each row previews one widget layout; its add button asks the launcher to
 * pin that widget (or shows the manual steps).
 */
public class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.Holder> {
    private final Context context;
    /**
     * Row order and item count both come from this array; position indexes it directly.
     */
    private final MusicWidget[] widgets = {MusicWidget4x4.getInstance(), MusicWidget4x2.getInstance(),
            MusicWidget4x1.getInstance(), MusicWidget2x2.getInstance(), MusicWidget2x2_2.getInstance()};

    public WidgetAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_music_widget, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MusicWidget widget = widgets[position];
        // Rows are recycled, so the previous preview is removed before the new one is added.
        holder.preview.removeAllViews();
        // Inflated with attachToRoot false so the frame's layout params apply, then added
        // explicitly.
        holder.preview.addView(LayoutInflater.from(context).inflate(widget.getLayoutId(), holder.preview, false));
        // Remote views are built on each tap, not at bind time; rebinding replaces the listener
        // with one for the new widget.
        holder.add.setOnClickListener(v ->
                WidgetUtils.createWidget(context, widget.getClass(), widget.createRemoteViews(context)));
    }

    @Override
    public int getItemCount() {
        return widgets.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final FrameLayout preview;
        final TextView add;

        Holder(View item) {
            super(item);
            preview = item.findViewById(R.id.widget_preview);
            add = item.findViewById(R.id.widget_add);
        }
    }
}
