/*
 * Rotates through a copied list of gifts: startAnimation posts a runnable that loads one icon and
 * reposts itself every SWITCH_INTERVAL ms until stopAnimation removes it.
 */
package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.PromotionSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbar gift cover that switches through the icons of the promoted apps every few seconds.
 */
public class GiftSwitchView extends AppCompatImageView {
    private static final long SWITCH_INTERVAL = 3000;
    private final List<GiftEntity> gifts = new ArrayList<>();
    private int index;
    private final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty list ends the loop without reposting, and only startAnimation restarts it.
            if (gifts.isEmpty()) {
                return;
            }
            // index grows without reset: with 3 gifts it shows 0, 1, 2, 0 and so on, and after
            // setGifts it continues from the old count modulo the new size.
            PromotionSDK.loadIcon(getContext(), gifts.get(index++ % gifts.size()), GiftSwitchView.this::setImageBitmap);
            postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public GiftSwitchView(Context context) {
        super(context);
    }

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifts(List<GiftEntity> list) {
        gifts.clear();
        gifts.addAll(list);
    }

    public void startAnimation() {
        // Removing the runnable first keeps a single pending loop when this is called twice.
        removeCallbacks(switchRunnable);
        post(switchRunnable);
    }

    public void stopAnimation() {
        removeCallbacks(switchRunnable);
    }
}
