/*
 * A dialog that offers two choices, removing ads with coins or watching a video, and shows the
 * user's coin count. The layout is inflated and bound in onCreate through init, so the view fields
 * stay null until the dialog is first created. The remove-ads button is enabled only when the coin
 * count reaches atLeast. All three taps are passed, with the dialog, to the
 * ClickListenerInterface, which decides whether to dismiss. setClicklistener must be called before
 * any tap.
 */
package net.fenvaro.android.xmlparser;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.UnlockParam;
import multiPlayback.musicplayer.R.drawable;
import multiPlayback.musicplayer.R.id;
import multiPlayback.musicplayer.R.layout;
import multiPlayback.musicplayer.R.string;

public class RemoveAdsDialog extends Dialog {
    private ImageView mCloseImageView;
    private TextView mDescription1TextView;
    private TextView mDescription2TextView;
    /**
     * Dereferenced without a null check in each click handler.
     */
    private ClickListenerInterface clickListenerInterface;

    private ImageView m_ivremoveAds;
    private ImageView m_ivwatchVideo;

    private TextView m_tvremoveAds;
    private TextView m_tvwatchVideo;
    private TextView m_line3;

    private TextView mCoinsTextView;
    private Context context;
    private RelativeLayout mRlRemoveAds;
    private RelativeLayout mRlWatchVideo;
    /**
     * Comes from the constructor's mCarouselCount argument and appears in the coins label.
     */
    private int mCoins;
    /**
     * Minimum coin count that enables the remove-ads button.
     */
    private int atLeast;
    private UnlockParam m_unlockParam;

    public interface ClickListenerInterface {

        void removeAds(Dialog dialog);

        void watchVideo(Dialog dialog);

        void closeDialog(Dialog dialog);

    }

    /**
     * Only stores values; views are built later in onCreate.
     */
    public RemoveAdsDialog(Context context, int mCarouselCount, int atLeast, UnlockParam unlockParam) {
        super(context);
        this.context = context;
        this.mCoins = mCarouselCount;
        this.atLeast = atLeast;
        this.m_unlockParam = unlockParam;
    }

    private void iniView(View view) {
        mRlRemoveAds = (RelativeLayout) view.findViewById(id.rl_remove_ads);
        mRlWatchVideo = (RelativeLayout) view.findViewById(id.rl_watch_video);
        mDescription1TextView = (TextView) view.findViewById(id.tv_description_1);
        mDescription2TextView = (TextView) view.findViewById(id.tv_description_2);

        m_line3 = view.findViewById(id.line3);
        m_ivremoveAds = view.findViewById(id.iv_remove_ads);
        m_ivwatchVideo = view.findViewById(id.iv_watch_video);

        m_tvremoveAds = view.findViewById(id.tv_remove_ads);
        m_tvwatchVideo = view.findViewById(id.tv_watch_video);
        mCoinsTextView = (TextView) view.findViewById(id.tv_coins);
        // Rendered as the localized label, " : ", then the count.
        mCoinsTextView.setText(this.context.getResources().getString(string.my_coins) + " : " + mCoins);
        mCloseImageView = (ImageView) view.findViewById(id.iv_close);
            // For example, 5 coins with atLeast 10 takes the else branch and disables the button;
            // 10 coins with atLeast 10 enables it.
            if (mCoins >= atLeast) {
                mRlRemoveAds.setBackgroundDrawable(this.context.getResources().getDrawable(drawable.remove_adsbutton01_selector));
                mDescription2TextView.setText(this.context.getResources().getString(string.remove_ads_tip2));
                mRlRemoveAds.setEnabled(true);
            } else {
                // Only this branch changes the button label; above the threshold the label from
                // the layout stays.
                m_tvremoveAds.setText(getContext().getResources().getString(string.fenvaro_remove_all_ads));
                mRlRemoveAds.setBackgroundDrawable(this.context.getResources().getDrawable(drawable.remove_ads_button01_off));
                // A disabled view does not deliver clicks, so the listener set below never fires
                // for it.
                mRlRemoveAds.setEnabled(false);
            }

        mRlRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListenerInterface.removeAds(RemoveAdsDialog.this);
            }
        });
        mRlWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListenerInterface.watchVideo(RemoveAdsDialog.this);
            }
        });
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListenerInterface.closeDialog(RemoveAdsDialog.this);
            }
        });


        // Runs after setContentView so the width setting applies to the inflated content.
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = this.context.getResources().getDisplayMetrics().widthPixels; // match the screen width
        window.setAttributes(wl);


    }

    public void dismiss(boolean byUser) {
        if (byUser) {
        }
        this.dismiss();
    }

    /**
     * Calling this again re-inflates the layout and rebinds every view and listener.
     */
    public void init() {
        View view = LayoutInflater.from(context).inflate(layout.remove_ads, null);
        this.setContentView(view);
        this.iniView(view);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.init();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void setClicklistener(ClickListenerInterface listener) {
        this.clickListenerInterface = listener;
    }

    @Override
    public void show() {
        super.show();
    }

}
