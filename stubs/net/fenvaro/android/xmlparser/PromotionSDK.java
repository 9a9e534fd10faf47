// Stand-in for the maker's promotion SDK (net.fenvaro.android.xmlparser, not part of this build):
// fixed "ads not removed" answers, the gift list read from a settable server, no ad, consent or update service.
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;
import unnamed.ConsentUpdateListener;

/**
 * The promotion SDK as the app uses it: the gift list (downloaded XML, parsed, new-app count),
 * the drawer and toolbar gift views, and the rate/exit dialog. Ads, billing, consent and in-app
 * update services are not part of this build: ads are never removed, no exit ad is shown, consent
 * needs no form and no update is offered.
 * BASE_URL and BASE_URL_ALI can be pointed elsewhere with the system properties
 * "promotion.base_url" / "promotion.base_url_ali" (runs and tests point them at 127.0.0.1).
 */
public class PromotionSDK {
    public static boolean IS_AMAZON = false;
    public static String BASE_URL = System.getProperty("promotion.base_url", "https://promotion.example");
    public static String BASE_URL_ALI = System.getProperty("promotion.base_url_ali", "https://promotion-ali.example");

    private static final String SP_SEEN_GIFTS = "promotion_seen_gifts";
    private static String sXmlName = "/MediaAppList.xml";
    private static final ArrayList<GiftEntity> sGifts = new ArrayList<>();
    private static int sNewCount;

    public static void init(Activity activity, String xmlName) {
        sXmlName = xmlName;
    }

    public static void startAppInfoLoadTask(Activity activity, LoadAppInfoListener listener) {
        startAppInfoLoadTask(activity.getApplication(), activity.getFilesDir().getPath(), listener);
    }

    public static void startAppInfoLoadTask(Application application, String fileDir, LoadAppInfoListener listener) {
        new DialogXmlParseTask(application, fileDir, fileDir, sXmlName, 0, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, BASE_URL + sXmlName);
    }

    public static void InitAppInfoList(ArrayList<GiftEntity> list) {
        sGifts.clear();
        sGifts.addAll(list);
    }

    public static List<GiftEntity> getGifts() {
        return sGifts;
    }

    /** Counts the apps marked new that the gift screen has not shown yet. */
    public static void UpdateNewcount(Context context) {
        String seen = (String) SharePareUtils.getParam(context, SP_SEEN_GIFTS, "");
        int count = 0;
        for (GiftEntity gift : sGifts) {
            if (gift.isNew && !seen.contains("|" + gift.packageName + "|")) {
                count++;
            }
        }
        sNewCount = count;
    }

    /** Called when the gift screen shows the list: every listed app counts as seen. */
    public static void markGiftsSeen(Context context) {
        StringBuilder seen = new StringBuilder((String) SharePareUtils.getParam(context, SP_SEEN_GIFTS, ""));
        for (GiftEntity gift : sGifts) {
            if (seen.indexOf("|" + gift.packageName + "|") < 0) {
                seen.append('|').append(gift.packageName).append('|');
            }
        }
        SharePareUtils.setParam(context, SP_SEEN_GIFTS, seen.toString());
        sNewCount = 0;
    }

    public static int getNewCount() {
        return sNewCount;
    }

    public static boolean isAdEmpty() {
        return sGifts.isEmpty();
    }

    /** Billing is not part of this build, so ads are never removed. */
    public static boolean isRemoveAds(Context context) {
        return false;
    }

    /** No exit ad service: none was ever shown. */
    public static boolean isExitAdShowed() {
        return false;
    }

    public static void exitWithProgress(Activity activity) {
        activity.finish();
    }

    public static void onResume(Activity activity) {
    }

    public static void onDes(Application application) {
        sGifts.clear();
        sNewCount = 0;
    }

    /** No consent form service: consent counts as updated at once. */
    public static void requestConsentInfoUpdate(Activity activity, ConsentUpdateListener listener) {
        if (listener != null) {
            listener.onUpdated();
        }
    }

    /** No in-app update service: the app reports itself up to date. */
    public static void checkInAppUpdate(Activity activity) {
        if (activity != null) {
            Toast.makeText(activity, R.string.promotion_no_update, Toast.LENGTH_SHORT).show();
        }
    }

    public static void onUpdateActivityResult(Activity activity, int requestCode, int resultCode) {
    }

    /** Asks for a rating on the way out; the activity finishes unless the dialog is cancelled. */
    public static void exitRate(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.promotion_rate_message)
                .setPositiveButton(R.string.promotion_rate, (d, w) -> {
                    openStore(activity, activity.getPackageName());
                    activity.finish();
                })
                .setNegativeButton(R.string.promotion_exit, (d, w) -> activity.finish())
                .show();
    }

    /** Shows one promoted app in the drawer header, or hides the header entry when there is none. */
    public static void startPlayIconInfo(final Activity activity, View layout, final ImageView icon, TextView info) {
        if (layout == null) {
            return;
        }
        if (sGifts.isEmpty()) {
            layout.setVisibility(View.GONE);
            return;
        }
        final GiftEntity gift = sGifts.get((int) (System.currentTimeMillis() / 1000 % sGifts.size()));
        layout.setVisibility(View.VISIBLE);
        if (info != null) {
            info.setText(gift.title);
        }
        if (icon != null) {
            loadIcon(activity, gift, icon::setImageBitmap);
        }
        layout.setOnClickListener(v -> openStore(activity, gift.packageName));
    }

    /** The toolbar gift entry: the view cycles the app icons and opens the gift screen. */
    public static void setupToolbarGift(final Activity activity, MenuItem item, GiftSwitchView view) {
        if (view == null) {
            return;
        }
        view.setGifts(sGifts);
        view.startAnimation();
        view.setOnClickListener(v -> activity.startActivity(new Intent(activity, GiftWithGameActivity.class)));
    }

    public static void loadIcon(Context context, GiftEntity gift, AsyncImageLoader.Callback callback) {
        if (gift.iconUrl == null) {
            return;
        }
        File local = new File(context.getCacheDir(), "gift_" + Integer.toHexString(gift.iconUrl.hashCode()));
        AsyncImageLoader.loadImage(gift.iconUrl, local.getPath(), bitmap -> {
            if (bitmap != null) {
                callback.onImageLoaded(bitmap);
            }
        });
    }

    public static void openStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
