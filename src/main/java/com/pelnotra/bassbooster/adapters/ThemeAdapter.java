/*
 * Shows a fixed set of nine theme preview images as rounded cards, loaded through Glide from
 * drawable resources. The item count is the length of the drawable array, so editing that array is
 * all it takes to change the list. No click handling is set up in this adapter.
 */
package com.pelnotra.bassbooster.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnotra.bassbooster.CooApplication;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import multiPlayback.musicplayer.R;

import unnamed.DensityUtils;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
    /**
     * Array order is display order; each position indexes straight into this array.
     */
    private int[] drawableRes = {

            R.drawable.page,
            R.drawable.timber_4_nowplaying_x,
            R.drawable.timber_5_nowplaying_x,
            R.drawable.timber_2_nowplaying_x,
            R.drawable.timber_1_nowplaying_x,
            R.drawable.timber_3_nowplaying_x,
            R.drawable.timber_6_nowplaying_x,
            R.drawable.timber_8_nowplaying_x,
            R.drawable.timber_9_nowplaying_x,
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        /*禁用OverScroll 效果*/
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public ThemeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the layout params from item_theme
        // take effect.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_theme, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Using the application for Glide ties these loads to the app's lifecycle rather than an
        // activity's. The 10dp corner radius is converted to pixels, and the margin is 0.
        Glide.with(CooApplication.getInstance())
                .load(drawableRes[position])
                .transform(new RoundedCornersTransformation(DensityUtils.dpToPx(CooApplication.getInstance(), 10), 0))
                .into(holder.item_img);
    }

    @Override
    public int getItemCount() {
        return drawableRes.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_img;

        public ViewHolder(View itemView) {
            super(itemView);
            item_img = (ImageView) itemView.findViewById(R.id.item_img);
        }
    }

}
