/*
 * Extends the AppCompat search view with setters that recolour its inner close button, magnifier
 * icon and query text field, looking each one up by id on every call.
 */
package com.pelnotra.bassbooster.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import multiPlayback.musicplayer.R;

/**
 * The toolbar search field, with setters for the colours of its close button, hint icon and text.
 */
public class SearchView extends androidx.appcompat.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * SRC_ATOP paints the colour only where the icon has pixels, so the icon keeps its shape and
     * only its colour changes.
     */
    public void setCloseButtonColorFilter(int color) {
        ((ImageView) findViewById(R.id.search_close_btn)).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setSearchHintIconColorFilter(int color) {
        ((ImageView) findViewById(R.id.search_mag_icon)).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setSearchSrcTextViewTextColor(int color) {
        ((TextView) findViewById(R.id.search_src_text)).setTextColor(color);
    }

    /**
     * Uses the same text field as the setter above, but changes only the hint colour.
     */
    public void setSearchSrcTextViewHintTextColor(int color) {
        ((TextView) findViewById(R.id.search_src_text)).setHintTextColor(color);
    }
}
