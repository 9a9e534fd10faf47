package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The reverb room menu; a choice reports the room's index.
 */
public class ReverbMenu extends PopupWindow {

    public interface ReverbSelectListener {
        void onReverbSelected(int reverbValue);
    }

    private ReverbSelectListener listener;

    public ReverbMenu(Context context, List<EffectPreset> reverbs, int width, int height) {
        super(width, height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        List<String> rows = new ArrayList<>();
        for (EffectPreset reverb : reverbs) {
            rows.add(reverb.getName());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onReverbSelected(reverbs.get(position).getId());
            }
        });
        setContentView(list);
    }

    public void setListener(ReverbSelectListener listener) {
        this.listener = listener;
    }
}
