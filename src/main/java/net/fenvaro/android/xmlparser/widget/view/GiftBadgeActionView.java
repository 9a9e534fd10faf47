/*
 * Stacks a gift icon with a red count badge in the top end corner and opens the gift screen on
 * tap. The count is read from PromotionSDK.getNewCount() only in refreshBadge(), which the
 * constructor runs once.
 */
package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

import multiPlayback.musicplayer.R;

/**
 * Toolbar action view of the gift entry: a gift icon with the count of new promoted apps. A tap
 * opens the gift screen.
 */
public class GiftBadgeActionView extends FrameLayout {
    public final TextView badge;

    public GiftBadgeActionView(Context context) {
        this(context, null);
    }

    public GiftBadgeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.promotion_ic_gift);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        // Size in scaled pixels, the unit setTextSize(float) uses.
        badge.setTextSize(10);
        badge.setBackgroundColor(Color.RED);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), GiftWithGameActivity.class)));
        refreshBadge();
    }

    /**
     * A count of 0 hides the badge entirely, and a count of 3 shows "3". The value is not watched,
     * so the badge changes only when this runs again.
     */
    public void refreshBadge() {
        int count = PromotionSDK.getNewCount();
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
