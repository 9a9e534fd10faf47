/*
 * Shows a selectable list of songs, artists, albums, folder paths or playlists and runs batch
 * actions on the picked rows: queue, add to playlist, delete, or remove from a playlist. A static
 * factory puts the list, source code and colours in fields and the playlist flags in the arguments
 * bundle. onCreateView then finds views, builds the adapter, reads those flags and picks the
 * visible buttons. Row indexes live in selectedPositions, kept in step with the adapter by
 * onTrackSelected and toggleSelectAll, which both refresh the title count and button state. An
 * action turns the indexes into ids or paths, hands them to LibraryActions or PlaylistManager, and
 * closes through goBack.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.activities.BaseActivity;
import com.pelnotra.bassbooster.activities.FolderBulkActivity;
import com.pelnotra.bassbooster.adapters.BulkAdapter;
import com.pelnotra.bassbooster.utils.LibraryActions;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

/**
 * 批量操作页面
 */

public class BulkFragment extends Fragment implements TrackSelectListener, SelectionListener, View.OnClickListener {
    /**
     * Inflated layout that every findViewById lookup in findViews starts from.
     */
    public View rootView;
    public RecyclerView recyclerView;//列表
    public ViewGroup titleBar;
    public TextView titleText;//标题

    public ViewGroup rootLayout;//根布局
    public ImageView closeButton;//关闭按钮
    public ImageView selectButton;//全选按钮
    public ViewGroup addQueueButton;//添加到正在播放按钮
    public ViewGroup addPlaylistButton;//添加到歌单按钮
    public ViewGroup deleteButton;//删除按钮
    public ViewGroup removeButton;//移除按钮

    public TextView addQueueText;//添加到正在播放text
    public TextView addPlaylistText;//添加到歌单text
    public TextView deleteText;//删除text
    public TextView removeText;//移除text

    public ImageView addQueueIcon;//添加到正在播放icon
    public ImageView addPlaylistIcon;//添加到歌单按钮icon
    public ImageView deleteIcon;//删除的icon
    public ImageView removeIcon;//移除的icon

    /**
     * Element type follows sourceType, as the casts in collectTrackIds and collectPaths show:
     * Song2 for 0, AlbumItem for 1, FolderItem for 2, String path for 3, MediaRef for 4.
     */
    public List<?> items;//数据
    public BulkAdapter adapter;
    /**
     * Picks the root background in findViews and the white or black tint of the action texts and
     * icons in setActionsEnabled.
     */
    public boolean darkTheme;//主题
    /**
     * True when every row is selected, either through toggleSelectAll or because the selection
     * count reached items.size(); onTrackSelected checks it first to rebuild the full index list.
     */
    public boolean allSelected = false;
    /**
     * Indexes into items, not ids, in the order they were picked; no index appears twice, because
     * onTrackSelected adds only missing ones and toggleSelectAll clears before filling.
     */
    public List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Colour of the title text and the close and select icons: white when true, black when false.
     */
    public boolean lightText = true;
    /**
     * This flag, playlistId and isAddTrack are read from the arguments in setupAdapter, so they
     * keep their defaults until onCreateView runs.
     */
    public boolean isPlaylist;//当前展示歌曲的界面是否是歌单界面
    public boolean isAddTrack;//是否是添加音乐到列表
    /**
     * 0 when the arguments carry no id; Add-to-playlist in add-track mode only writes when it is
     * above 0.
     */
    public long playlistId;
    public int sourceType;
    /**
     * -1 means no row is preselected; createAddTrackBulk never sets it, so that mode starts with
     * nothing selected.
     */
    public int initialPosition = -1;
    /**
     * 0 leaves the title bar with the background from the layout (see findViews).
     */
    public int backgroundColor;
    /**
     * Only passed on to the adapter.
     */
    public String title;

    /**
     * 新建批量页面
     *
     * @param sourceType 0：歌曲，1：歌手，2：专辑，3：文件夹歌曲，4：歌单
     */
    public static BulkFragment createBulk(List<?> items, int initialPosition, int sourceType, String title, int backgroudColor, boolean lightText, boolean darkTheme) {
        new StringBuilder().append("newInstance1: ").append(sourceType);
        BulkFragment bulkFragment = new BulkFragment();
        // The bundle is attached empty, so setupAdapter later reads isPlaylist false, playlistId 0
        // and isAddTrack false, which shows Delete and hides Remove.
        Bundle args = new Bundle();
        bulkFragment.setArguments(args);
        // The list and display settings are plain fields, not arguments, so a fragment rebuilt by
        // the system through the no-argument constructor has items null and onCreate closes it.
        bulkFragment.items = items;
        bulkFragment.initialPosition = initialPosition;
        bulkFragment.sourceType = sourceType;
        bulkFragment.title = title;
        bulkFragment.backgroundColor = backgroudColor;
        bulkFragment.darkTheme = darkTheme;
        bulkFragment.lightText = lightText;
        return bulkFragment;
    }

    /**
     * 为了获取当前歌单id
     *
     * @param sourceType 0：歌曲，1：歌手，2：专辑，3：文件夹歌曲，4：歌单
     */

    public static BulkFragment createPlaylistBulk(List<?> items, int initialPosition, int sourceType, String title,
                                                  int backgroudColor, boolean lightText, boolean darkTheme, boolean isPlaylist, long playlistId) {
        new StringBuilder().append("newInstance2: ").append(sourceType);
        BulkFragment bulkFragment = new BulkFragment();
        Bundle args = new Bundle();
        // With isPlaylist true and an id that is none of the three built-in lists, setupAdapter
        // shows Remove in place of Delete.
        args.putBoolean("isPlaylist", isPlaylist);
        args.putLong("playlistId", playlistId);
        bulkFragment.setArguments(args);
        bulkFragment.items = items;
        bulkFragment.initialPosition = initialPosition;
        bulkFragment.sourceType = sourceType;
        bulkFragment.title = title;
        bulkFragment.backgroundColor = backgroudColor;
        bulkFragment.darkTheme = darkTheme;
        bulkFragment.lightText = lightText;
        return bulkFragment;
    }

    /**
     * 为了获取当前歌单id
     *
     * @param sourceType 0：歌曲，1：歌手，2：专辑，3：文件夹歌曲，4：歌单
     */

    public static BulkFragment createAddTrackBulk(List<?> items, int sourceType, String title,
                                                  int backgroudColor, boolean lightText, boolean darkTheme, boolean isPlaylist, boolean isAddTrack, long playlistId) {
        new StringBuilder().append("newInstance3: ").append(sourceType);
        BulkFragment bulkFragment = new BulkFragment();
        Bundle args = new Bundle();
        args.putBoolean("isPlaylist", isPlaylist);
        // isAddTrack hides Queue, Delete and Remove, and makes Add-to-playlist for songs write
        // straight into playlistId without a dialog.
        args.putBoolean("isAddTrack", isAddTrack);
        args.putLong("playlistId", playlistId);
        bulkFragment.setArguments(args);
        // initialPosition is left at -1 here, so no row starts selected.
        bulkFragment.items = items;
        bulkFragment.sourceType = sourceType;
        bulkFragment.title = title;
        bulkFragment.backgroundColor = backgroudColor;
        bulkFragment.darkTheme = darkTheme;
        bulkFragment.lightText = lightText;
        return bulkFragment;
    }


    /**
     * 设置操作按钮是否可用，并按主题着色
     */
    public final void setActionsEnabled(boolean isEnable) {
        // All four buttons change together, including ones hidden by setupAdapter.
        addQueueButton.setEnabled(isEnable);
        addPlaylistButton.setEnabled(isEnable);
        deleteButton.setEnabled(isEnable);
        removeButton.setEnabled(isEnable);

        // A disabled button is dimmed to half opacity; this is the only visual sign, because the
        // colour below ignores isEnable.
        addQueueButton.setAlpha(isEnable ? 1.0f : 0.5f);
        addPlaylistButton.setAlpha(isEnable ? 1.0f : 0.5f);
        deleteButton.setAlpha(isEnable ? 1.0f : 0.5f);
        removeButton.setAlpha(isEnable ? 1.0f : 0.5f);

        // Colour depends only on darkTheme: white on the dark background, black on the light one.
        int color = darkTheme ? Color.WHITE : Color.BLACK;
        addQueueText.setTextColor(color);
        addPlaylistText.setTextColor(color);
        deleteText.setTextColor(color);
        removeText.setTextColor(color);

        addQueueIcon.setColorFilter(color);
        addPlaylistIcon.setColorFilter(color);
        deleteIcon.setColorFilter(color);
        removeIcon.setColorFilter(color);
    }


    @Override
    public void onTrackSelected(int position) {
        // In the all-selected state the list is first rebuilt as every index, so a tap deselects
        // just that row; e.g. five items all selected, tapping 2 leaves [0, 1, 3, 4] and a count
        // of 4.
        if (allSelected) {
            selectButton.setSelected(false);
            allSelected = false;
            selectedPositions.clear();
            for (int i = 0; i < items.size(); i++) {
                selectedPositions.add(i);
            }
        }
        // An unselected index is appended; a selected one is removed.
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position);
        } else {
            // The match runs over a copy; since no index repeats only one slot matches, and
            // remove(i) with an int takes the by-position overload, e.g. [4, 1, 7] with a tap on 1
            // drops slot 1 and leaves [4, 7].
            List<Integer> selectedTemps = new ArrayList<>();
            for (int i = 0; i < selectedPositions.size(); i++) {
                selectedTemps.add(selectedPositions.get(i));
            }
            for (int i = 0; i < selectedTemps.size(); i++) {
                if (selectedTemps.get(i) == position) {
                    selectedPositions.remove(i);
                }
            }
        }
        // The select-all flag is cleared so the adapter draws rows from the explicit list it is
        // given.
        adapter.setIsSelectAll(false);
        adapter.setSelectionItem(selectedPositions);
        adapter.notifyDataSetChanged();
        // Picking the last unselected row flips the state to all-selected, so the next tap goes
        // through the rebuild at the top.
        if (selectedPositions.size() == items.size()) {
            selectButton.setSelected(true);
            allSelected = true;
        }
        // Title is the select string followed by the count in parentheses, e.g. three picked rows
        // end in (3).
        titleText.setText(getString(R.string.select) + "(" + selectedPositions.size() + ")");
        // Actions are usable only while at least one row is picked.
        setActionsEnabled(selectedPositions.size() > 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // items is set only by the factories, so this also catches a fragment built another way.
        if (items == null || items.isEmpty()) {
            goBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(CooApplication.getAppContext(), R.layout.fragment_bulk, null);
        // findViews must run first, since setupAdapter and bindClickListeners use the views it
        // fills; setupAdapter also reads the arguments that decide button visibility.
        findViews();
        setupAdapter();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addListener2 call in setupAdapter, so the activity stops calling back
        // into a fragment whose views are gone.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).removeListener(this);
        }
    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onNowPlayingChanged() {

    }

    @Override
    public void onRefreshRequested() {
        // adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Each action first turns selectedPositions into ids (or paths for folders) and, on an
        // empty result, shows a toast and leaves the screen open.
        int i = v.getId();
        if (i == R.id.iv_close) {
            goBack();
        } else if (i == R.id.iv_select) {
            toggleSelectAll();
        } else if (i == R.id.btn_add_queue) {
            long[] ids = null;
            String[] paths = null;
            //文件夹歌曲使用路径
            if (sourceType != 3) {
                // For sources other than folders the ids come from the selected items through
                // collectTrackIds.
                ids = collectTrackIds(selectedPositions, sourceType);
                if (ids == null || ids.length == 0) {
                    ToastUtils.show(CooApplication.getAppContext(), R.string.not_select_file);
                    return;
                }
            } else {
                paths = collectPaths(selectedPositions);
                if (paths == null || paths.length == 0) {
                    ToastUtils.show(CooApplication.getAppContext(), R.string.not_select_file);
                    return;
                }
            }
            // Song ids go to the queue directly; artist and album ids are expanded to their song
            // ids first, and folder paths resolved to song ids. sourceType 4 has no branch here;
            // its Queue button is hidden in setupAdapter.
            if (sourceType == 0) {
                LibraryActions.addToQueue(ids);
            } else if (sourceType == 1) {//歌手
                ids = LibraryActions.getArtistSongIds(CooApplication.getAppContext(), ids);
                LibraryActions.addToQueue(ids);
            } else if (sourceType == 2) {//专辑
                ids = LibraryActions.getAlbumSongIds(CooApplication.getAppContext(), ids);
                LibraryActions.addToQueue(ids);
            } else if (sourceType == 3) {
                ids = LibraryActions.getSongIdsFromPaths(paths);
                LibraryActions.addToQueue(ids);
            }
            // Closes at once; queueing does not wait on any result.
            goBack();
        } else if (i == R.id.btn_add_playlist) {
            long[] ids = null;
            String[] paths = null;
            if (sourceType != 3) {
                ids = collectTrackIds(selectedPositions, sourceType);
                if (ids == null || ids.length == 0) {
                    ToastUtils.show(CooApplication.getAppContext(), R.string.not_select_file);
                    return;
                }
            } else {
                paths = collectPaths(selectedPositions);
                if (paths == null || paths.length == 0) {
                    ToastUtils.show(CooApplication.getAppContext(), R.string.not_select_file);
                    return;
                }
            }

            if (sourceType == 0) {
                // In add-track mode songs go straight into the playlist from the arguments; with
                // playlistId 0 nothing is added but the screen still closes.
                if (isAddTrack) {//添加歌曲
                    if (playlistId > 0) {
                        PlaylistManager.addToPlaylist(getActivity(), ids, playlistId);
                        // Posted on the EventBus default bus so subscribers to
                        // PlaylistChangedEvent2 can reload after the direct add.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PlaylistChangedEvent2());
                    }
                    goBack();
                    return;
                } else {
                    // Outside add-track mode a dialog chooses the target playlist.
                    LibraryActions.showAddToPlaylistDialog(getActivity(), ids);
                }
            } else if (sourceType == 1) {//歌手
                ids = LibraryActions.getArtistSongIds(CooApplication.getAppContext(), ids);
                LibraryActions.showAddToPlaylistDialog(getActivity(), ids);
            } else if (sourceType == 2) {//专辑
                ids = LibraryActions.getAlbumSongIds(CooApplication.getAppContext(), ids);
                LibraryActions.showAddToPlaylistDialog(getActivity(), ids);
            } else if (sourceType == 3) {
                ids = LibraryActions.getSongIdsFromPaths(paths);
                LibraryActions.showAddToPlaylistDialog(getActivity(), ids);
            }
            // Closes right after the dialog is shown, without waiting for the choice.
            goBack();
        } else if (i == R.id.btn_delete) {
            long[] ids = null;
            String[] paths = null;
            if (sourceType != 3) {
                ids = collectTrackIds(selectedPositions, sourceType);
                if (ids == null || ids.length == 0) {
                    ToastUtils.show(CooApplication.getAppContext(), R.string.not_select_file);
                    return;
                }
            } else {
                paths = collectPaths(selectedPositions);
                if (paths == null || paths.length == 0) {
                    ToastUtils.show(CooApplication.getAppContext(), R.string.not_select_file);
                    return;
                }
            }

            // Unlike the other actions, the screen closes only when the callback's success() runs,
            // not right after the call.
            if (sourceType == 0) {
                LibraryActions.confirmDeleteSongs(getActivity(), ids, new LibraryActions.SuccessCallback() {
                    @Override
                    public void success() {
                        goBack();
                    }
                });

            } else if (sourceType == 1) {//歌手
                ids = LibraryActions.getArtistSongIds(CooApplication.getAppContext(), ids);
                LibraryActions.confirmDeleteSongs(getActivity(), ids, new LibraryActions.SuccessCallback() {
                    @Override
                    public void success() {
                        goBack();
                    }
                });
            } else if (sourceType == 2) {//专辑
                ids = LibraryActions.getAlbumSongIds(CooApplication.getAppContext(), ids);
                LibraryActions.confirmDeleteSongs(getActivity(), ids, new LibraryActions.SuccessCallback() {
                    @Override
                    public void success() {
                        goBack();
                    }
                });
            } else if (sourceType == 3) {//文件夹
                ids = LibraryActions.getSongIdsFromPaths(paths);
                LibraryActions.confirmDeleteSongs(getActivity(), ids, new LibraryActions.SuccessCallback() {
                    @Override
                    public void success() {
                        goBack();
                    }
                });
            } else if (sourceType == 4) {//歌单
                // For the playlist source the selected playlist ids themselves are passed, with no
                // expansion to songs.
                LibraryActions.confirmDeletePlaylist(getActivity(), ids, new LibraryActions.SuccessCallback() {
                    @Override
                    public void success() {
                        goBack();
                    }
                });
            }
        } else if (i == R.id.btn_remove) {
            long[] ids = null;
            if (sourceType != 3) {
                ids = collectTrackIds(selectedPositions, sourceType);
                if (ids == null || ids.length == 0) {
                    ToastUtils.show(CooApplication.getAppContext(), R.string.not_select_file);
                    return;
                }
            } else {
                String[] paths = collectPaths(selectedPositions);
                if (paths == null || paths.length == 0) {
                    ToastUtils.show(CooApplication.getAppContext(), R.string.not_select_file);
                    return;
                }
            }

            // Uses playlistId from the arguments; this button is visible only when isPlaylist is
            // true, the id is not a built-in list, and neither add-track mode nor sourceType 4 hid
            // it.
            PlaylistManager.removeFromPlaylist(getActivity(), ids, playlistId);
            goBack();
        }
    }

    public final void goBack() {
        // getParentFragmentManager throws IllegalStateException when the fragment is not attached
        // to a manager; the catch turns that and any other failure into a printed stack trace.
        try {

            // Inside FolderBulkActivity the close goes through FolderBulkNavigator; elsewhere the
            // fragment pops itself off its parent's back stack.
            if (getActivity() != null && getActivity() instanceof FolderBulkActivity) {
                FolderBulkNavigator.close(getActivity());
            } else {
                getParentFragmentManager().popBackStack();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void toggleSelectAll() {
        // Selecting all fills indexes 0 to size-1, e.g. four items give [0, 1, 2, 3] and a count
        // of 4; only the select-all flag is passed to the adapter here, not the list.
        if (!allSelected) {
            allSelected = true;
            selectButton.setSelected(true);
            selectedPositions.clear();
            for (int i = 0; i < items.size(); i++) {
                selectedPositions.add(i);
            }
            adapter.setIsSelectAll(allSelected);
            adapter.notifyDataSetChanged();
        } else {
            // Deselecting empties the list and hands the empty list to the adapter, so the count
            // drops to 0 and the actions are disabled.
            allSelected = false;
            selectButton.setSelected(false);
            selectedPositions.clear();
            adapter.setIsSelectAll(allSelected);
            adapter.setSelectionItem(selectedPositions);
            adapter.notifyDataSetChanged();
        }

        titleText.setText(getString(R.string.select) + "(" + selectedPositions.size() + ")");
        setActionsEnabled(selectedPositions.size() > 0);
    }

    public final void findViews() {
        recyclerView = rootView.findViewById(R.id.recyclerview);

        titleBar = rootView.findViewById(R.id.title_bar);
        titleText = rootView.findViewById(R.id.bulk_title);

        rootLayout = rootView.findViewById(R.id.bulk_root_rl);
        closeButton = rootView.findViewById(R.id.iv_close);
        selectButton = rootView.findViewById(R.id.iv_select);
        addQueueButton = rootView.findViewById(R.id.btn_add_queue);
        addPlaylistButton = rootView.findViewById(R.id.btn_add_playlist);
        deleteButton = rootView.findViewById(R.id.btn_delete);
        removeButton = rootView.findViewById(R.id.btn_remove);

        // 0 keeps the title bar background set in the layout.
        if (backgroundColor != 0) {
            titleBar.setBackgroundColor(backgroundColor);
        }

        // lightText colours the title bar content while darkTheme picks the root background, so
        // the two flags work independently.
        int color = lightText ? Color.WHITE : Color.BLACK;

        titleText.setTextColor(color);
        closeButton.setColorFilter(color);
        selectButton.setColorFilter(color);
        rootLayout.setBackgroundResource(darkTheme ? R.color.colorPrimaryDarkDefault : R.color.colorPrimaryLightDefault);

        addQueueText = rootView.findViewById(R.id.tv_add_queue);
        addPlaylistText = rootView.findViewById(R.id.tv_add_playlist);
        deleteText = rootView.findViewById(R.id.tv_delete);
        removeText = rootView.findViewById(R.id.tv_remove);

        addQueueIcon = rootView.findViewById(R.id.iv_add_queue);
        addPlaylistIcon = rootView.findViewById(R.id.iv_add_playlist);
        deleteIcon = rootView.findViewById(R.id.iv_delete);
        removeIcon = rootView.findViewById(R.id.iv_remove);
    }

    public final void bindClickListeners() {
        // All six views route their clicks into onClick, which tells them apart by id.
        closeButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        addQueueButton.setOnClickListener(this);
        addPlaylistButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    //添加到适配器里面展示（显示）
    public final void setupAdapter() {
        // Needs the host activity to be an AppCompatActivity; row taps come back through
        // onTrackSelected.
        adapter = new BulkAdapter((AppCompatActivity) getActivity(), items, title, sourceType);
        adapter.setOnSelectTrackListener(this);
        recyclerView.setAdapter(adapter);
        // A preselected row is marked and scrolled into view; with a one-item list that single
        // pick already counts as all selected.
        if (initialPosition >= 0) {
            selectedPositions.add(initialPosition);
            adapter.setSelectionItem(selectedPositions);
            recyclerView.scrollToPosition(initialPosition);

            if (selectedPositions.size() == items.size()) {
                selectButton.setSelected(true);
                allSelected = true;
            }
        }

        // Initial title and button state; with initialPosition -1 the count is 0 and all actions
        // start disabled.
        titleText.setText(getString(R.string.select) + "(" + selectedPositions.size() + ")");
        setActionsEnabled(selectedPositions.size() > 0);

        ((BaseActivity) getActivity()).addListener2(this);

        // The flags are read only here, after the adapter exists; every visibility rule below
        // depends on them.
        if (getArguments() != null) {
            isPlaylist = getArguments().getBoolean("isPlaylist", false);
            playlistId = getArguments().getLong("playlistId", 0);
            isAddTrack = getArguments().getBoolean("isAddTrack", false);
        }
        //先判断是否是最近播放/播放最多的歌单
        if (isPlaylist && !(playlistId == TimberUtils.PlaylistType.LastAdded.mId || playlistId == TimberUtils.PlaylistType.RecentlyPlayed.mId || playlistId == TimberUtils.PlaylistType.TopTracks.mId)) {
            // Reached only for a user playlist; the LastAdded, RecentlyPlayed and TopTracks ids
            // fall to the else branch and keep Delete.
            deleteButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.GONE);
        }

        // Applied after the playlist rule, so add-track mode overrides it and leaves only
        // Add-to-playlist.
        if (isAddTrack) {
            addQueueButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
        }

        // The playlist source keeps Delete as its only action, unless add-track mode already hid
        // it.
        if (sourceType == 4) {
            addPlaylistButton.setVisibility(View.GONE);
            addQueueButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
        }
    }

    //收集选中条目的ids
    public final long[] collectTrackIds(List<Integer> selectedPos, int sourceType) {
        // Returns null for a null or empty selection; otherwise one slot per selected index, in
        // selection order.
        long[] ids = null;
        if (selectedPos != null && selectedPos.size() != 0) {
            ids = new long[selectedPos.size()];
            switch (sourceType) {
                case 0:
                    if (items != null) {
                        for (int i = 0; i < selectedPos.size(); i++) {
                            // A failed cast or out-of-range index is logged and leaves that slot
                            // at 0, so the array keeps its full length, e.g. picks [0, 5] over
                            // three items give the first id and 0.
                            try {
                                ids[i] = ((Song2) items.get(selectedPos.get(i))).getId();
                            } catch (Throwable e) {
                                AppLogger.d("", "异常##" + e.getMessage());
                            }
                        }
                    }
                    break;
                case 1:
                    if (items != null) {
                        for (int i = 0; i < selectedPos.size(); i++) {
                            try {
                                ids[i] = ((AlbumItem) items.get(selectedPos.get(i))).getId();
                            } catch (Throwable e) {
                                AppLogger.d("", "异常##" + e.getMessage());
                            }
                        }
                    }
                    break;
                case 2:
                    if (items != null) {
                        for (int i = 0; i < selectedPos.size(); i++) {
                            try {
                                ids[i] = ((FolderItem) items.get(selectedPos.get(i))).getId();
                            } catch (Throwable e) {
                                AppLogger.d("", "异常##" + e.getMessage());
                            }
                        }
                    }
                    break;
                // Case 3, and any code without a case, returns an array of zeros; folder rows are
                // read through collectPaths.
                case 3:
                    break;
                case 4:
                    if (items != null) {
                        for (int i = 0; i < selectedPos.size(); i++) {
                            try {
                                ids[i] = ((MediaRef) items.get(selectedPos.get(i))).getId();
                            } catch (Throwable e) {
                                AppLogger.d("", "异常##" + e.getMessage());
                            }
                        }
                    }
                    break;
            }
        }
        return ids;
    }

    //收集选中的歌曲的paths
    public final String[] collectPaths(List<Integer> selectedPos) {
        String[] paths = null;
        // Same null rule as collectTrackIds; each selected item is cast to String, and a slot
        // whose cast or index fails stays null.
        if (selectedPos != null && selectedPos.size() != 0) {
            paths = new String[selectedPos.size()];
            if (items != null) {
                for (int i = 0; i < selectedPos.size(); i++) {
                    try {
                        paths[i] = (String) items.get(selectedPos.get(i));
                    } catch (Throwable e) {
                        AppLogger.d("", "异常##" + e.getMessage());
                    }
                }
            }
        }
        return paths;
    }
}
