/*
 * Shows a two-column grid of the music widgets the app offers, colored from intent extras, and
 * lets the user add one. onCreate runs readIntentExtras, then bindViews, then populateGrid. That
 * order matters: bindViews paints with the colors read first, and populateGrid sizes cells with
 * the itemWidth that bindViews computes. A tap arrives through onWidgetItemClick. On Android O and
 * later it asks the launcher to pin the matching widget provider with a RemoteViews preview; where
 * pinning is unavailable or fails, showAddWidgetDialog opens a paged guide of preview images with
 * captions and radio indicators.
 */
package com.fenvaro.musicwidgetlib.widget;

import multiPlayback.musicplayer.R;

import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.WidgetConfig;
import unnamed.WidgetUtils;
import unnamed.WidgetGridAdapter;
import unnamed.Logger;
import unnamed.WidgetUpdater;
import unnamed.StatusBarUtils;
import unnamed.WidgetItem;
import unnamed.PreviewPagerAdapter;

public class WidgetActivity extends AppCompatActivity implements WidgetGridAdapter.WidgetAdapterListener, View.OnClickListener {

    /**
     * Static, so it outlives this instance; it is set only to true here, when the launching intent
     * carries the add-widget shortcut action, and nothing in this class clears it.
     */
    public static boolean fromDesktopShortcut;
    private Toolbar toolbar;
    private LinearLayout widgetLayout;
    private GridView gridView;
    private WidgetGridAdapter adapter;
    private List<WidgetItem> widgetItems = new ArrayList<>();
    /**
     * itemWidth is the pixel width of one grid cell, handed to the adapter in populateGrid.
     */
    private int screenWidth, itemSpacing, itemWidth;
    private int[] previewIcons;
    private String[] widgetTitles;
    /**
     * Shared by the dialog's pager listener and both arrow buttons, so all three work from one
     * page index.
     */
    private int currentPage = 0;//当前页
    /**
     * detailIds are string resources for the dialog caption and previewIds are image resources for
     * the pager; both are indexed by page.
     */
    private int[] detailIds, previewIds;

    private int primaryColor, textColor, pageColor;
    private boolean navigationColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.widget_activity);
        bindViews();
        populateGrid();
        WidgetUpdater.register(this);
    }

    @Override
    public void onWidgetItemClick(int position, int code) {
        // Below API 26 the platform has no pin request, so every position goes straight to the
        // guide dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //弹出对话框
            showAddWidgetDialog();
            return;
        }
        // Positions 0 to 4 map, in grid order, to five widget providers, each building its own
        // RemoteViews as the pin preview; any other position does nothing.
        switch (position) {
            case 0:
                requestPinWidget(Widget4x4Grid.class, Widget4x4Grid.getInstance().buildRemoteViews(this, ""));
                break;
            case 1:
                requestPinWidget(Widget4x4List.class, Widget4x4List.getInstance().createRemoteViews(this, ""));
                break;
            case 2:
                requestPinWidget(Widget2x2Transparent.class, Widget2x2Transparent.getInstance().createRemoteViews(this, ""));
                break;
            case 3:
                requestPinWidget(Widget4x1Transparent.class, Widget4x1Transparent.getInstance().createRemoteViews(this, ""));
                break;
            case 4:
                requestPinWidget(Widget4x1White.class, Widget4x1White.getInstance().createRemoteViews(this, ""));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Asks AppWidgetManager to pin the provider class with views as its preview. The dialog is
     * shown instead when the API level is below O, when the launcher reports no pin support, when
     * the device check in the musicwidget utils matches, or when any step throws.
     */
    private void requestPinWidget(Class<?> widgetClass, RemoteViews views) {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        ComponentName componentName = new ComponentName(this, widgetClass);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.isRequestPinAppWidgetSupported() && !com.fenvaro.musicwidget.utils.WidgetUtils.isMinuOrMeizu()) {
                try {
                    // The callback intent targets a class loaded by name at runtime; if that class
                    // is not on the classpath, Class.forName throws and the catch shows the dialog
                    // instead.
                    String name = "com.pelnotra.bassbooster.activities.MainActivity";
                    Class<?> aClass = Class.forName(name);
                    Intent intent = new Intent(this, aClass);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Bundle bundle = new Bundle();
                    // appWidgetPreview is the extras key AppWidgetManager reads for the preview
                    // shown in the pin confirmation.
                    bundle.putParcelable("appWidgetPreview", views);
                    manager.requestPinAppWidget(componentName, bundle, pendingIntent);
                } catch (Throwable throwable) {
                    Logger.log("WidgetActivity", "异常createWidget###" + throwable.getMessage());
                    showAddWidgetDialog();
                }
            } else {
                showAddWidgetDialog();
            }
        } else {
            showAddWidgetDialog();
        }
    }

    /**
     * Reads theme colors from the intent, falling back to resource colors when an extra is
     * missing, and colors the status bar right away. The color fields must be set before bindViews
     * uses them; with a null intent they stay 0.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && action.equals("com.pelnotra.bassbooster.MusicService.add_widget")) {
                fromDesktopShortcut = true;
                Logger.log("测试--", getClass().getSimpleName() + "#从桌面快捷键打开#");
            }
            primaryColor = getIntent().getIntExtra("primaryColor", getResources().getColor(R.color.music1colorPrimary));
            pageColor = getIntent().getIntExtra("pageColor", getResources().getColor(R.color.music1pagercolor));
            textColor = getIntent().getIntExtra("textColor", getResources().getColor(R.color.music1pagercolor));
            navigationColor = getIntent().getBooleanExtra("is_navigation_color", false);
            Logger.log("测试--", "WidgetActivity#getData#primaryColor=" + primaryColor);
            StatusBarUtils.setStatusBarColor(this, primaryColor, navigationColor);
        }
        // These tables are copied even with a null intent, so the grid and the dialog always have
        // them.
        previewIcons = WidgetConfig.previewIcons;
        widgetTitles = WidgetConfig.titles;
        detailIds = WidgetConfig.detailIds;
        previewIds = WidgetConfig.previewImages;
    }

    /**
     * Builds one WidgetItem per preview icon with the title at the same index, so widgetTitles
     * must be at least as long as previewIcons. The adapter receives itemWidth, so bindViews must
     * already have run. The activity registers itself as listener to get onWidgetItemClick.
     */
    private void populateGrid() {
        for (int i = 0; i < previewIcons.length; i++) {
            WidgetItem item = new WidgetItem();
            item.setIconRes(previewIcons[i]);
            item.setTitle(widgetTitles[i]);
            widgetItems.add(item);
        }
        adapter = new WidgetGridAdapter(this, widgetItems, itemWidth);
        gridView.setAdapter(adapter);
        adapter.setAdapterListener(this);
    }

    /**
     * Finds the views, installs the toolbar as the action bar, applies the intent colors, and then
     * computes the cell width.
     */
    private void bindViews() {
        gridView = findViewById(R.id.gridView);
        widgetLayout = findViewById(R.id.ll_widget);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.slide_widget);
        //修改Toolbar 属性
        toolbar.setBackgroundColor(primaryColor);
        toolbar.setTitleTextColor(textColor);
        tintActionBarIcon(textColor);
        widgetLayout.setBackgroundColor(pageColor);
        screenWidth = WidgetUtils.getScreenWidth(this);
        itemSpacing = WidgetUtils.dpToPx(this, 10.0F);
        // Three gaps are taken from the screen width for two columns; e.g. a 1080 px screen with
        // 30 px spacing gives (1080 - 90) / 2 = 495 px per item.
        itemWidth = (screenWidth - itemSpacing * 3) / 2;
        gridView.setVerticalSpacing(itemSpacing);
        gridView.setHorizontalSpacing(itemSpacing);
    }

    /**
     * Enables the up button and colors the appcompat back arrow with SRC_ATOP so it matches the
     * title color. It needs the action bar set by bindViews. Any failure is only logged, and the
     * default arrow stays.
     */
    public void tintActionBarIcon(final int color) {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            Drawable upArrow = ContextCompat.getDrawable(this, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            if (upArrow != null) {
                upArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                if (getSupportActionBar() != null)
                    getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }
        } catch (Throwable throwable) {
            Logger.log("", "异常##" + throwable.getMessage());
        }
    }

    /**
     * Builds a centered, dimmed, wrap-content dialog with a ViewPager of previewIds images, a
     * caption from detailIds and one radio button per page. Swipes, the left arrow and the right
     * arrow all write currentPage and refresh the caption, radio and arrow icons, so the three
     * paths stay on the same page. Page indices go into RadioIds, detailIds and previewIds alike,
     * so the four radio ids bound the usable pages.
     */
    private void showAddWidgetDialog() {
        Logger.log("WidgetActivity", "#showWidgetAddDialog# 展示添加Widget对话框!");
        Dialog dialog = new Dialog(this, R.style.widget_add_dialog);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.dialog_widget_add);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        int[] RadioIds = new int[]{R.id.rb_widget1, R.id.rb_widget2, R.id.rb_widget3, R.id.rb_widget4};
        TextView detailText = dialog.findViewById(R.id.tv_detail);
        RadioGroup radioGroup = dialog.findViewById(R.id.rg_widget);
        ImageView leftButton = dialog.findViewById(R.id.iv_left);
        ImageView rightButton = dialog.findViewById(R.id.iv_right);
        ViewPager pager = dialog.findViewById(R.id.view_pager);
        ZoomImageView zoomImageView = dialog.findViewById(R.id.image_show);
        PreviewPagerAdapter pagerAdapter = new PreviewPagerAdapter(this, previewIds);
        pager.setAdapter(pagerAdapter);
        // Each opening starts on page 0 with the left arrow shown off, whatever page an earlier
        // dialog was on.
        pager.setCurrentItem(0);
        currentPage = 0;
        detailText.setText(getString(detailIds[0]));
        radioGroup.check(RadioIds[0]);
        leftButton.setImageResource(R.drawable.widget_button01_off);
        // onPageSelected fires for swipes and for the arrows' setCurrentItem calls. The right
        // arrow turns to its off image on the last caption index, e.g. index 3 with four captions.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                detailText.setText(getString(detailIds[i]));
                radioGroup.check(RadioIds[i]);
                if (i == 0) {
                    leftButton.setImageResource(R.drawable.widget_button01_off);
                } else {
                    leftButton.setImageResource(R.drawable.widget_add_left);
                }
                if (i >= detailIds.length - 1) {
                    rightButton.setImageResource(R.drawable.widget_button02_off);
                } else {
                    rightButton.setImageResource(R.drawable.widget_add_right);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back and clamps at 0, so tapping left on the first page keeps the pager
                // there with the left arrow off. The right arrow is re-enabled because a page to
                // the right now exists.
                currentPage--;
                if (currentPage <= 0) {
                    currentPage = 0;
                    leftButton.setImageResource(R.drawable.widget_button01_off);
                } else {
                    leftButton.setImageResource(R.drawable.widget_add_left);
                }
                pager.setCurrentItem(currentPage);
                rightButton.setImageResource(R.drawable.widget_add_right);
                radioGroup.check(RadioIds[currentPage]);
                detailText.setText(getString(detailIds[currentPage]));
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward and clamps at the last preview index; e.g. with four previews, a
                // tap on page 2 gives 3, which is the last, so the right arrow turns off. The left
                // arrow is re-enabled.
                currentPage++;
                if (currentPage >= previewIds.length - 1) {
                    currentPage = previewIds.length - 1;
                    rightButton.setImageResource(R.drawable.widget_button02_off);
                } else {
                    rightButton.setImageResource(R.drawable.widget_add_right);
                }
                pager.setCurrentItem(currentPage);
                leftButton.setImageResource(R.drawable.widget_add_left);
                radioGroup.check(RadioIds[currentPage]);
                detailText.setText(getString(detailIds[currentPage]));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The toolbar up arrow closes the activity with the slide transition, and the event still
     * passes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.activity_wi_slide_right_in, R.anim.activity_wi_slide_left_out);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After the default back handling, finish is called explicitly and the same slide transition
     * as the up arrow is applied.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_wi_slide_right_in, R.anim.activity_wi_slide_left_out);
    }
}
