/*
 * Static helpers for the widget screens: asking the launcher to pin a widget, falling back to a
 * paged dialog that explains how to add one by hand, making the system bars transparent, and small
 * formatting and conversion utilities. The step dialog keeps its current page in the static
 * mSelectPosition, which the ViewPager listener and the left and right buttons all read and write
 * so that swipes and clicks stay in sync. Step texts, step images and radio button ids are
 * parallel arrays indexed by that position.
 */
package com.fenvaro.musicwidget.utils;

import multiPlayback.musicplayer.R;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.musicwidget.view.ZoomImageView;

import androidx.core.graphics.ColorUtils;

public class WidgetUtils {
    /**
     * mStep and mStepIcon are parallel: index i holds the text and image of step i, and both must
     * match the length of the radio button id array built in showWidgetAddDialog.
     */
    private static int[] mStep = {R.string.widget_step1, R.string.widget_step2, R.string.widget_step3, R.string.widget_step4};
    private static int[] mStepIcon = {R.drawable.widget_prompt_img01, R.drawable.widget_prompt_img02, R.drawable.widget_prompt_img03, R.drawable.widget_prompt_img04};
    /**
     * Current page of the open step dialog; being static, it is reset to 0 each time the dialog is
     * shown.
     */
    private static int mSelectPosition = 0;

    public static void createWidget(Context context, Class<?> widgetClass, RemoteViews views) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Pinning is requested only on API 26 and above, when the launcher supports it and the
        // manufacturer check below returns false; otherwise the manual instructions dialog is
        // shown instead.
        if (Build.VERSION.SDK_INT >= 26
                && !isMinuOrMeizu()
                && appWidgetManager.isRequestPinAppWidgetSupported()) {
            // Callback for the pin request; it wraps an empty Intent, so no component is targeted
            // when the pin succeeds.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Bundle bundle = new Bundle();
            // The RemoteViews passed in become the preview the launcher shows while asking the
            // user to confirm.
            bundle.putParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW, views);
            ComponentName componentName = new ComponentName(context, widgetClass);
            appWidgetManager.requestPinAppWidget(componentName, bundle, pendingIntent);
        } else
            showWidgetAddDialog(context);
    }

    public static void immerseBar(Activity activity, boolean fullscreen) {
        Window window = activity.getWindow();
        // true leaves out the light-bar flags so bar icons stay light over dark content; false
        // adds them so the icons turn dark over light content.
        if (fullscreen) {
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else {
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // On API 29 and above the system can draw a contrast scrim over transparent bars; turning
        // enforcement off keeps them fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
            window.setStatusBarContrastEnforced(false);
        }
    }

    public static void showWidgetAddDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.widget_add_dialog);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.dialog_widget_add);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Assigning flags replaces the window's existing flags with FLAG_DIM_BEHIND alone, which
        // makes the 0.5 dim amount take effect.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        int[] rbPointId = new int[]{R.id.rb_widget1, R.id.rb_widget2, R.id.rb_widget3, R.id.rb_widget4};
        TextView tvDetail = dialog.findViewById(R.id.tv_detail);
        RadioGroup rgWidget = dialog.findViewById(R.id.rg_widget);
        ImageView ivLeft = dialog.findViewById(R.id.iv_left);
        ImageView ivRight = dialog.findViewById(R.id.iv_right);
        ViewPager viewPager = dialog.findViewById(R.id.view_pager);
        // One ZoomImageView per step image; the ViewPager creates and removes pages, and
        // isViewFromObject can compare by identity because instantiateItem returns the view
        // itself.
        PagerAdapter dialogPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mStepIcon.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                AppCompatImageView appCompatImageView = new ZoomImageView(context);
                appCompatImageView.setImageResource(mStepIcon[position]);
                container.addView(appCompatImageView);
                return appCompatImageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(dialogPagerAdapter);
        viewPager.setCurrentItem(0);
        // Reset the shared position so the buttons start from the first page even if an earlier
        // dialog was left on another page.
        mSelectPosition = 0;
        tvDetail.setText(context.getString(mStep[0]));
        rgWidget.check(rbPointId[0]);
        ivLeft.setImageResource(R.drawable.widget_button01_off);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mSelectPosition = position;
                tvDetail.setText(context.getString(mStep[position]));
                rgWidget.check(rbPointId[position]);
                if (position == 0)
                    ivLeft.setImageResource(R.drawable.widget_button01_off);
                else
                    ivLeft.setImageResource(R.drawable.widget_add_left);

                // Example with four steps: position 3 is the last page, so the right arrow
                // switches to its disabled image.
                if (position >= mStep.length - 1)
                    ivRight.setImageResource(R.drawable.widget_button02_off);
                else
                    ivRight.setImageResource(R.drawable.widget_add_right);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrement, then clamp at 0: pressing left on the first page keeps position 0 and
                // leaves the left arrow in its disabled image.
                mSelectPosition--;
                if (mSelectPosition <= 0) {
                    mSelectPosition = 0;
                    ivLeft.setImageResource(R.drawable.widget_button01_off);
                } else
                    ivLeft.setImageResource(R.drawable.widget_add_left);
                viewPager.setCurrentItem(mSelectPosition);
                ivRight.setImageResource(R.drawable.widget_add_right);
                rgWidget.check(rbPointId[mSelectPosition]);
                tvDetail.setText(context.getString(mStep[mSelectPosition]));
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example with four images: pressing right on page 3 gives 4, which is clamped
                // back to 3, and the right arrow shows its disabled image.
                mSelectPosition++;
                if (mSelectPosition >= (mStepIcon.length - 1)) {
                    mSelectPosition = mStepIcon.length - 1;
                    ivRight.setImageResource(R.drawable.widget_button02_off);
                } else
                    ivRight.setImageResource(R.drawable.widget_add_right);
                viewPager.setCurrentItem(mSelectPosition);
                ivLeft.setImageResource(R.drawable.widget_add_left);
                rgWidget.check(rbPointId[mSelectPosition]);
                tvDetail.setText(context.getString(mStep[mSelectPosition]));
            }
        });
    }

    public static String stringForTime(long timeMs) {
        // Example: 3725000 ms is 3725 s, giving 1 hour, 2 minutes and 5 seconds, so "01:02:05";
        // 65000 ms has no hours and gives "01:05". Fractions of a second are dropped.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        }
        return String.format("%02d:" + "%02d:" + "%02d", hours, minutes, seconds);
    }

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
        // density 2.625 is 7.875, which becomes 8.
        return (int) (dp * scale + 0.5f);
    }

    public static boolean isColorLight(int color){
        /* A luminance of 0.5 or more counts as light */
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    public static boolean isMinuOrMeizu() {
        String manufacturer = android.os.Build.MANUFACTURER;
        return ("xiaomi".equalsIgnoreCase(manufacturer) || "Meizu".equalsIgnoreCase(manufacturer));
    }
}
