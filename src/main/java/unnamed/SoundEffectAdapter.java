/*
 * Lists six sound effects in a RecyclerView and lets the user pick one with a per-row use button.
 * Row content comes from two parallel arrays indexed by position, and selectedPosition marks the
 * row drawn as in use. A tap only reports its position to the listener, so the highlight moves
 * only when setSelectedPosition is called.
 */
package unnamed;

import multiPlayback.musicplayer.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SoundEffectAdapter extends RecyclerView.Adapter<SoundEffectAdapter.ViewHolder> {

    /**
     * effectIcons and effectTitles are parallel: entry i of each describes row i, and getItemCount
     * uses the title count, so both must keep the same length.
     */
    public int[] effectIcons = new int[]{
            R.drawable.sound_effect_icon1, R.drawable.sound_effect_icon2,
            R.drawable.sound_effect_icon3, R.drawable.sound_effect_icon4,
            R.drawable.sound_effect_icon5, R.drawable.sound_effect_icon6};
    public int[] effectTitles = new int[]{
            R.string.electronic, R.string.rotate3d,
            R.string.tonelow, R.string.surround_sound,
            R.string.sound_magic, R.string.sound_clear_height};
    /**
     * -1 means no effect is selected; getEffectName then returns the custom-effect label.
     */
    public int selectedPosition = -1;
    public Context context;
    public OnItemClickListener listener;

    public SoundEffectAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Any position outside the title array, including -1, names the custom effect.
     */
    public String getEffectName(int position){
        if (position >= 0 && position < effectTitles.length){
            return context.getString(effectTitles[position]);
        }
        return context.getString(R.string.effect_custom);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_soundeffect,
                viewGroup, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.icon.setImageResource(effectIcons[position]);
        viewHolder.title.setText(effectTitles[position]);
        if (selectedPosition == position) {
            viewHolder.use.setText(R.string.effect_in_use);
            viewHolder.use.setTextColor(context.getResources().getColor(R.color.effect_default));
            viewHolder.use.setBackgroundResource(R.drawable.bg_item_in_use);
        } else {
            // Rows not in use take the equalizer accent color, and when the background is a
            // GradientDrawable it also gets a 1 dp accent border.
            viewHolder.use.setText(R.string.effect_use);
            viewHolder.use.setTextColor(EqualizerSettings.getInstance().accentColor);
            viewHolder.use.setBackgroundResource(R.drawable.bg_item_use);
            GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.use.getBackground();
            if (gradientDrawable != null) {
                gradientDrawable.setStroke(ViewUtils.dpToPx(context, 1), EqualizerSettings.getInstance().accentColor);
            }
        }

        viewHolder.use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEffectSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return effectTitles.length;
    }

    /**
     * Refreshes both the old and the new row, passing the item_use id as payload, so the in-use
     * styling moves from one to the other.
     */
    public void setSelectedPosition(int pos) {
        notifyItemChanged(selectedPosition, R.id.item_use);
        selectedPosition = pos;
        notifyItemChanged(selectedPosition, R.id.item_use);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new SpacingItemDecoration(recyclerView.getContext()));
    }

    public interface OnItemClickListener {
        void onEffectSelected(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView use;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            title = itemView.findViewById(R.id.item_title);
            use = itemView.findViewById(R.id.item_use);
        }
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public Context context;

        public SpacingItemDecoration(Context context) {
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // 15 dp on the left and right and 10 dp below each row; there is no top offset.
            outRect.left = dpToPx(context, 15);
            outRect.right = dpToPx(context, 15);
            outRect.bottom = dpToPx(context, 10);
        }

        /**
         * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 15 dp at density
         * 1.5 is 22.5, plus 0.5 gives 23 px.
         */
        public final int dpToPx(Context context, float dp) {
            return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
