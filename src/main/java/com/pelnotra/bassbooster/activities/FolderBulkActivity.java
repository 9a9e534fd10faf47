/*
 * Shows a multi-select list for bulk actions on songs, albums, folders, file paths or playlists,
 * then adds the chosen entries to the play queue or a playlist, or deletes them. Callers first
 * store the list, preselected row, source type and colours in static fields with setBulkData;
 * onCreate then reads them through bindViews and initRecyclerView. Row taps arrive through
 * onTrackSelected and the select-all button through toggleSelectAll. Both keep selectedPositions,
 * the adapter and the title count in step. onClick turns the selected indexes into ids or paths
 * and hands them to LibraryActions.
 */
package com.pelnotra.bassbooster.activities;

import unnamed.ThemeEngine;

import unnamed.PreferencesManager;

import android.os.Bundle;
import android.transition.Fade;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.adapters.BulkAdapter;
import com.pelnotra.bassbooster.utils.LibraryActions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import multiPlayback.musicplayer.R;
import unnamed.AlbumItem;
import unnamed.AppLogger;
import unnamed.FolderBulkNavigator;
import unnamed.FolderItem;
import unnamed.MediaRef;
import unnamed.MediaScanEvent;
import unnamed.Song2;
import unnamed.ThemePreferences;
import unnamed.ToastUtils;
import unnamed.TrackSelectListener;

public class FolderBulkActivity extends BaseActivity implements ColorChooserDialog.ColorCallback, TrackSelectListener, View.OnClickListener {

    /**
     * Static launch data shared by every instance; setBulkData must run before the activity is
     * created, or items is whatever the previous caller left.
     */
    public static List<?> items;
    public static int initialPosition;
    public static String folderPath;
    public static int titleBarColor;
    /**
     * Picks how entries of items are read: 0 Song2, 1 AlbumItem, 2 FolderItem, 3 String paths, 4
     * MediaRef, matching the casts in getTrackIds and getSelectedPaths.
     */
    public static int sourceType;
    public static boolean lightText = true;
    public static boolean darkTheme = false;
    public RecyclerView recyclerView;
    public ViewGroup titleBar;
    public TextView titleText;
    public ViewGroup rootLayout;
    public ImageView closeButton;
    public ImageView selectButton;
    public ViewGroup addQueueButton;
    public ViewGroup addPlaylistButton;
    public ViewGroup deleteButton;
    public BulkAdapter adapter;
    public TextView addQueueText;
    public TextView addPlaylistText;
    public TextView deleteText;
    public ImageView addQueueIcon;
    public ImageView addPlaylistIcon;
    public ImageView deleteIcon;
    /**
     * Indexes into items, kept in tap order; while selectAll is set from the select-all button,
     * the list holds every index but the adapter is told through setIsSelectAll rather than
     * setSelectionItem.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    public boolean selectAll;


/**
 * Only stores its arguments; nothing is copied, so later changes to fileList show up in this
 * screen.
 */
public static void setBulkData(List<?> fileList, int position, int type, String path,

        int tileBarColor, boolean lightText, boolean darkTheme) {
        new StringBuilder().append("setData: ").append(type);
        items = fileList;
        initialPosition = position;
        folderPath = path;
        titleBarColor = tileBarColor;
        FolderBulkActivity.lightText = lightText;
        FolderBulkActivity.darkTheme = darkTheme;
        sourceType = type;
    }

    @Override
    public void onTrackSelected(int position) {
        // Leaving select-all mode first rebuilds the full index list, so the tap below removes one
        // row. For example, with 5 items all selected, tapping row 2 leaves 0, 1, 3, 4 and the
        // title reads (4).
        if (selectAll) {
            selectButton.setSelected(false);
            selectAll = false;
            selectedPositions.clear();
            for (int i = 0; i < items.size(); i++) {
                selectedPositions.add(Integer.valueOf(i));
            }
        }
        // A tap toggles the row: add it if absent, otherwise remove its single entry.
        if (!selectedPositions.contains(Integer.valueOf(position))) {
            selectedPositions.add(Integer.valueOf(position));
        } else {
            List<Integer> arrayList = new ArrayList<>();
            for (int s = 0; s < selectedPositions.size(); s++) {
                arrayList.add(selectedPositions.get(s));
            }
            // Removes by index: the copy keeps the same order as the selection list
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).intValue() == position) {
                    selectedPositions.remove(i);
                }
            }
        }
        adapter.setIsSelectAll(false);
        adapter.setSelectionItem(selectedPositions);
        adapter.notifyDataSetChanged();
        // Selecting every row one by one turns select-all mode back on, so the next select-all
        // click clears the selection.
        if (selectedPositions.size() == items.size()) {
            selectButton.setSelected(true);
            selectAll = true;
        }
        titleText.setText(getString(R.string.select) + "(" + selectedPositions.size() + ")");
        // With nothing selected the three action buttons are disabled and dimmed.
        updateButtonState(selectedPositions.size() > 0);
    }


    public final void finishOrPopBack() {
        // True for this class itself, which leaves through FolderBulkNavigator; a subclass with
        // another simple name pops the fragment back stack instead.
        if (getClass().getSimpleName().equals(FolderBulkActivity.class.getSimpleName())) {
            FolderBulkNavigator.navigateBack(this);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Returns null for a null or empty selection, otherwise one id per selected index in selection
     * order. A failed cast or index lookup is logged and leaves 0 in that slot. Type 3, or a null
     * items list, yields an array of zeros of the right length.
     */
    public final long[] getTrackIds(List<Integer> list, int type) {
        if (list == null || list.size() == 0) {
            return null;
        }
        long[] ids = new long[list.size()];
        // Type 0 is handled by the else branch at the end; types 1, 2 and 4 each cast the entries
        // of items to their own class.
        if (type != 0) {
            int i = 0;
            if (type == 1) {
                List<?> source = items;
                if (source != null) {
                    while (i < list.size()) {
                        try {
                            ids[i] = ((AlbumItem) source.get(list.get(i).intValue())).getId();
                        } catch (Throwable error) {
                            AppLogger.log("", "异常##" + error.getMessage());
                        }
                        i++;
                    }
                }
            } else if (type == 2) {
                List<?> source = items;
                if (source != null) {
                    while (i < list.size()) {
                        try {
                            ids[i] = ((FolderItem) source.get(list.get(i).intValue())).getId();
                        } catch (Throwable error) {
                            AppLogger.log("", "异常##" + error.getMessage());
                        }
                        i++;
                    }
                }
            } else if (type == 4) {
                List<?> source = items;
                if (source != null) {
                    while (i < list.size()) {
                        try {
                            ids[i] = ((MediaRef) source.get(list.get(i).intValue())).getId();
                        } catch (Throwable error) {
                            AppLogger.log("", "异常##" + error.getMessage());
                        }
                        i++;
                    }
                }
            }
        } else if (items != null) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    ids[i] = ((Song2) items.get(list.get(i).intValue())).getId();
                } catch (Throwable error) {
                    AppLogger.log("", "异常##" + error.getMessage());
                }
            }
        }
        return ids;
    }

    /**
     * Used only for sourceType 3, where items holds path strings. Like getTrackIds, a bad entry is
     * logged and its slot stays null.
     */
    public final String[] getSelectedPaths(List<Integer> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        String[] paths = new String[list.size()];
        if (items != null) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    paths[i] = (String) items.get(list.get(i).intValue());
                } catch (Throwable error) {
                    AppLogger.log("", "异常##" + error.getMessage());
                }
            }
        }
        return paths;
    }

    /**
     * Needs bindViews to have run, since it writes to selectButton, titleText and the action
     * button views. items must be non-null because its size is read.
     */
    public final void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new BulkAdapter(this, items, folderPath, sourceType);
        adapter.setOnSelectTrackListener(this);
        recyclerView.setAdapter(adapter);
        // A negative initialPosition opens with nothing selected. Otherwise that row is
        // preselected and scrolled to, and with a one-item list this already counts as select-all.
        if (initialPosition >= 0) {
            selectedPositions.add(Integer.valueOf(initialPosition));
            adapter.setSelectionItem(selectedPositions);
            recyclerView.scrollToPosition(initialPosition);
            if (selectedPositions.size() == items.size()) {
                selectButton.setSelected(true);
                selectAll = true;
            }
        }
        titleText.setText(getString(R.string.select) + "(" + selectedPositions.size() + ")");
        updateButtonState(selectedPositions.size() > 0);
    }

    public final void initClickListeners() {
        closeButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        addQueueButton.setOnClickListener(this);
        addPlaylistButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public final void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        titleBar = (ViewGroup) findViewById(R.id.title_bar);
        titleText = (TextView) findViewById(R.id.bulk_title);
        rootLayout = (ViewGroup) findViewById(R.id.bulk_root_rl);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        selectButton = (ImageView) findViewById(R.id.iv_select);
        addQueueButton = (ViewGroup) findViewById(R.id.btn_add_queue);
        addPlaylistButton = (ViewGroup) findViewById(R.id.btn_add_playlist);
        deleteButton = (ViewGroup) findViewById(R.id.btn_delete);
        // A titleBarColor of 0 keeps the layout's own title bar background.
        int i = titleBarColor;
        if (i != 0) {
            titleBar.setBackgroundColor(i);
        }
        // Title text and icons use opaque white when lightText is set, else opaque black.
        int textColor = lightText ? -1 : -16777216;
        titleText.setTextColor(textColor);
        closeButton.setColorFilter(textColor);
        selectButton.setColorFilter(textColor);
        rootLayout.setBackgroundResource(darkTheme ? R.color.colorPrimaryDarkDefault : R.color.colorPrimaryLightDefault);
        // These views are bound after the colour setup but must still exist before
        // updateButtonState runs from initRecyclerView.
        addQueueText = (TextView) findViewById(R.id.tv_add_queue);
        addPlaylistText = (TextView) findViewById(R.id.tv_add_playlist);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        addQueueIcon = (ImageView) findViewById(R.id.iv_add_queue);
        addPlaylistIcon = (ImageView) findViewById(R.id.iv_add_playlist);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
    }

    public final void toggleSelectAll() {
        // Clearing sends the empty list to the adapter. Selecting all fills selectedPositions for
        // the count and for the action buttons, but the adapter only gets setIsSelectAll(true).
        if (selectAll) {
            selectAll = false;
            selectButton.setSelected(false);
            selectedPositions.clear();
            adapter.setIsSelectAll(selectAll);
            adapter.setSelectionItem(selectedPositions);
            adapter.notifyDataSetChanged();
        } else {
            selectAll = true;
            selectButton.setSelected(true);
            selectedPositions.clear();
            for (int i = 0; i < items.size(); i++) {
                selectedPositions.add(Integer.valueOf(i));
            }
            adapter.setIsSelectAll(selectAll);
            adapter.notifyDataSetChanged();
        }
        titleText.setText(getString(R.string.select) + "(" + selectedPositions.size() + ")");
        updateButtonState(selectedPositions.size() > 0);
    }

    /**
     * Button labels and icons follow darkTheme, white on dark and black otherwise, separately from
     * the title bar's lightText colour.
     */
    public final void updateButtonState(boolean hasSelection) {
        addQueueButton.setEnabled(hasSelection);
        addPlaylistButton.setEnabled(hasSelection);
        deleteButton.setEnabled(hasSelection);
        addQueueButton.setAlpha(hasSelection ? 1.0f : 0.5f);
        addPlaylistButton.setAlpha(hasSelection ? 1.0f : 0.5f);
        deleteButton.setAlpha(hasSelection ? 1.0f : 0.5f);
        int textColor = darkTheme ? -1 : -16777216;
        addQueueText.setTextColor(textColor);
        addPlaylistText.setTextColor(textColor);
        deleteText.setTextColor(textColor);
        addQueueIcon.setColorFilter(textColor);
        addPlaylistIcon.setColorFilter(textColor);
        deleteIcon.setColorFilter(textColor);
    }

    @Override
    public void onRefreshRequested() {
        // The adapter is null until initRecyclerView runs, so a refresh before then does nothing.
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // After the normal back handling, FolderBulkNavigator is also told to leave this screen.
        super.onBackPressed();
        FolderBulkNavigator.navigateBack(this);
    }

    @Override // View.OnClickListener
    public void onClick(View view) {
        // Exactly one of these is filled before an action runs: ids for every source type except
        // 3, paths for type 3.
        long[] requiredTrackIds = null;
        String[] selectedPaths = null;
        if (view.getId() == R.id.iv_close) {
            finishOrPopBack();
        } else if (view.getId() == R.id.iv_select) {
            toggleSelectAll();
        } else if (view.getId() == R.id.btn_add_queue) {
            // An empty selection shows a toast and stops here; the screen stays open.
            if (sourceType != 3) {
                requiredTrackIds = getTrackIds(selectedPositions, sourceType);
                if (requiredTrackIds == null || requiredTrackIds.length == 0) {
                    ToastUtils.show(this, R.string.not_select_file);
                    return;
                }
            } else {
                selectedPaths = getSelectedPaths(selectedPositions);
                if (selectedPaths == null || selectedPaths.length == 0) {
                    ToastUtils.show(this, R.string.not_select_file);
                    return;
                }
            }
            // Types 1 and 2 expand the stored ids into song ids before queueing, and type 3 maps
            // paths to song ids. The screen closes after any queue request.
            int i = sourceType;
            if (i == 0) {
                LibraryActions.addToQueue(requiredTrackIds);
            } else if (i == 1) {
                LibraryActions.addToQueue(LibraryActions.getArtistSongIds(CooApplication.getInstance(), requiredTrackIds));
            } else if (i == 2) {
                LibraryActions.addToQueue(LibraryActions.getAlbumSongIds(CooApplication.getInstance(), requiredTrackIds));
            } else if (i == 3) {
                LibraryActions.addToQueue(LibraryActions.getSongIdsFromPaths(selectedPaths));
            }
            finishOrPopBack();
        } else if (view.getId() == R.id.btn_add_playlist) {
            if (sourceType != 3) {
                requiredTrackIds = getTrackIds(selectedPositions, sourceType);
                if (requiredTrackIds == null || requiredTrackIds.length == 0) {
                    ToastUtils.show(this, R.string.not_select_file);
                    return;
                }
            } else {
                selectedPaths = getSelectedPaths(selectedPositions);
                if (selectedPaths == null || selectedPaths.length == 0) {
                    ToastUtils.show(this, R.string.not_select_file);
                    return;
                }
            }
            // The playlist dialog is shown over this screen, and the screen is not closed
            // afterwards.
            int i2 = sourceType;
            if (i2 == 0) {
                LibraryActions.showAddToPlaylistDialog(this, requiredTrackIds);
            } else if (i2 == 1) {
                LibraryActions.showAddToPlaylistDialog(this, LibraryActions.getArtistSongIds(CooApplication.getInstance(), requiredTrackIds));
            } else if (i2 == 2) {
                LibraryActions.showAddToPlaylistDialog(this, LibraryActions.getAlbumSongIds(CooApplication.getInstance(), requiredTrackIds));
            } else if (i2 == 3) {
                LibraryActions.showAddToPlaylistDialog(this, LibraryActions.getSongIdsFromPaths(selectedPaths));
            }
        } else if (view.getId() == R.id.btn_delete) {
            if (sourceType != 3) {
                requiredTrackIds = getTrackIds(selectedPositions, sourceType);
                if (requiredTrackIds == null || requiredTrackIds.length == 0) {
                    ToastUtils.show(this, R.string.not_select_file);
                    return;
                }
            } else {
                selectedPaths = getSelectedPaths(selectedPositions);
                if (selectedPaths == null || selectedPaths.length == 0) {
                    ToastUtils.show(this, R.string.not_select_file);
                    return;
                }
            }
            // Every delete branch closes the screen only from the SuccessCallback, so a cancelled
            // or failed confirmation leaves the selection in place. Type 4 passes its ids to the
            // playlist delete rather than the song delete.
            int i3 = sourceType;
            if (i3 == 0) {
                LibraryActions.confirmDeleteSongs(this, requiredTrackIds, new LibraryActions.SuccessCallback() {
                    @Override
                    public void success() {
                        FolderBulkActivity.this.finishOrPopBack();
                    }
                });
            } else if (i3 == 1) {
                LibraryActions.confirmDeleteSongs(this, LibraryActions.getArtistSongIds(CooApplication.getInstance(), requiredTrackIds), new LibraryActions.SuccessCallback() {
                    @Override
                    public void success() {
                        FolderBulkActivity.this.finishOrPopBack();
                    }
                });
            } else if (i3 == 2) {
                LibraryActions.confirmDeleteSongs(this, LibraryActions.getAlbumSongIds(CooApplication.getInstance(), requiredTrackIds), new LibraryActions.SuccessCallback() {
                    @Override
                    public void success() {
                        FolderBulkActivity.this.finishOrPopBack();
                    }
                });
            } else if (i3 == 3) {
                LibraryActions.confirmDeleteSongs(this, LibraryActions.getSongIdsFromPaths(selectedPaths), new LibraryActions.SuccessCallback() {
                    @Override
                    public void success() {
                        FolderBulkActivity.this.finishOrPopBack();
                    }
                });
            } else if (i3 == 4) {
                LibraryActions.confirmDeletePlaylist(this, requiredTrackIds, new LibraryActions.SuccessCallback() {
                    @Override
                    public void success() {
                        FolderBulkActivity.this.finishOrPopBack();
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme must be set before super.onCreate and setContentView for it to apply; any
        // other preference value keeps the manifest theme.
        if (PreferencesManager.getInstance(this).getThemePreference().equals("dark")) {
            setTheme(R.style.AppThemeNormalDark);
        } else if (PreferencesManager.getInstance(this).getThemePreference().equals("black")) {
            setTheme(R.style.AppThemeNormalBlack);
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_fold_bulk);
        getWindow().setEnterTransition(new Fade().setDuration(800));
        getWindow().setExitTransition(new Fade().setDuration(800));
        // Order matters: views are bound before initRecyclerView uses them, and click listeners
        // are attached once the adapter and button state exist.
        bindViews();
        initRecyclerView();
        initClickListeners();
        // Registration is paired with unregister in onDestroy so that onEvent stops reaching a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ThemeEngine.cleanup();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // For key code 4 the navigator is called, and the event still goes on to the default key
        // handling.
        if (i == 4) {
            AppLogger.log("返回了：onBackPressed", "back");
            FolderBulkNavigator.navigateBack(this);
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // This menu id leaves through the navigator and consumes the event; other items fall
        // through to the default handling.
        if (menuItem.getItemId() == 16908332) {
            FolderBulkNavigator.navigateBack(this);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override // com.afollestad.materialdialogs.color.ColorChooserDialog.ColorCallback
    public void onColorSelection(ColorChooserDialog colorChooserDialog, int i) {
        // The dialog's title resource decides what is changed: the accent title sets the accent
        // colour, the primary title sets the primary colour, and any other title changes no colour
        // but still applies and recreates.
        ThemePreferences themePreferences = ThemeEngine.config(this, getATEKey());
        int n3 = colorChooserDialog.getTitle();
        if (n3 != R.string.accent_color) {
            if (n3 == R.string.primary_color) {
                themePreferences.setPrimaryColor(i);
            }
        } else {
            themePreferences.setAccentColor(i);
        }
        themePreferences.apply();
        // Recreating rebuilds this screen with the new colours; the static launch data survives,
        // so the list is shown again.
        recreate();
        CooApplication.getInstance().applyThemeChange();
    }

    public boolean allowsSwipeBack() {
        return false;
    }

    public int getThemeRes() {
        // Reads the application-wide dark flag, not this screen's static darkTheme field.
        return CooApplication.getInstance().darkTheme ? R.style.AppThemeDark : R.style.AppThemeLight;
    }

    /**
     * Any media scan event closes the screen, so stale indexes into items are never acted on after
     * the library changes.
     */
    @Subscribe
    public void onEvent(MediaScanEvent mediaScanEvent) {
        FolderBulkNavigator.navigateBack(this);
    }
}
