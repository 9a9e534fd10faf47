/*
 * Drives the bottom now-playing bar: a ViewPager of queued songs, a play/pause button, a progress
 * bar and text colors taken from the artwork. Updates arrive from three places:
 * PlaybackStateReceiver broadcasts, EventBus events, and SelectionListener callbacks from the host
 * activity. Most of them funnel into debounced Runnables on a main-looper handler: refreshRunnable
 * after 200 ms and pageChangeRunnable after 600 ms. Alongside these, progressRunnable reposts
 * itself on the progress bar each second while music plays. Swipes travel from onPageSelected to
 * pageChangeRunnable, which moves the service's queue position only when the user actually
 * dragged.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import jp.wasabeef.glide.transformations.BlurTransformation;
import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.activities.BaseActivity;
import com.pelnotra.bassbooster.activities.DialogThemeActivity;
import com.pelnotra.bassbooster.activities.MainActivity;
import com.pelnotra.bassbooster.adapters.PlayBottomAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;
import net.fenvaro.android.xmlparser.SharePareUtils;

/**
 * Registered as a listener with the host BaseActivity in initBottomList and removed again in
 * onDestroyView. Several click paths also cast the host to MainActivity.
 */
public class QuickControlsFragment extends Fragment implements SelectionListener, ViewPager.OnPageChangeListener,
        PlayBottomAdapter.IPlayBottomAdapterListener {
    public final String TAG = "QuickControlsFragment";

    public ViewPager playViewPager;
    public ImageView playPauseButton;
    public ImageView playMusicsButton;
    public ProgressBar progressBar;
    public View rootView;
    public TextView touchPlayText;
    public PlaybackStateReceiver updateReceiver;

    public List<Song2> bottomListData;
    public PlayBottomAdapter bottomAdapter;

    /**
     * Static, so it outlives the instance; onDestroyView clears it and onResume looks it up again
     * when it is null.
     */
    public static View playBottomView;

    public boolean queueChanged;
    public int secondaryColor;
    public int progressColor;

    /**
     * Read once in initBottomList. When it is true, the pager jumps to the service's current
     * playing position and the flag is cleared.
     */
    public boolean needsInitialPosition;
    /**
     * Mirrors the persisted "text_tip_slide_skip" preference. While it is false and playback is
     * paused, the artist line shows a swipe hint instead of the artist name.
     */
    public boolean slideTipShown;
    /**
     * Set on the first progressRunnable tick that finds a service; only that tick resets
     * DialogThemeActivity.themeChanged.
     */
    public boolean progressUpdatePending;
    public TextView artistNameView;
    public LinearLayout playBarLayout;

    public int currentPageIndex; // The current active page

    public int lastPageIndex; // The last page which was active.

    /**
     * The page that pageChangeRunnable last pushed to the pager. refreshBottomList sets it to -1
     * together with lastPageIndex, so the next comparison sees a change.
     */
    public int appliedPage = 0;
    /**
     * True while onPageScrolled reports a nonzero offset; pageChangeRunnable does nothing while it
     * is set.
     */
    public boolean pageScrolling;
    /**
     * Set when a drag starts. Only while it is set does pageChangeRunnable move the service's
     * queue position, so programmatic page changes leave the service alone.
     */
    public boolean userSwiping = false;


    // Static Handler to avoid memory leaks.
    public static class WeakUiHandler extends Handler {
        /**
         * Weak, so a pending message cannot keep a destroyed fragment alive; handleMessage returns
         * once the fragment has been collected.
         */
        public WeakReference fragmentRef;

        public WeakUiHandler(QuickControlsFragment fragment) {
            super(Looper.getMainLooper()); // Global Main handler.
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QuickControlsFragment fragment = (QuickControlsFragment) fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what) {

            }
        }
    }

    /**
     * Created in onCreate. refreshRunnable and pageChangeRunnable are posted through it, while
     * progressRunnable goes through the progress bar instead; every caller null-checks it.
     */
    public WeakUiHandler uiHandler;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new WeakUiHandler(this);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers stay live
        // across view recreation.
        EventBus.getDefault().register(this);
    }

    public QuickControlsFragment() {
    }

    /**
     * A non-static inner class, so it can reach the fragment's views, adapter and handler. It is
     * registered in registerPlaybackReceiver.
     */
    public class PlaybackStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (action == null) return;

            switch (action) {

                case "multiPlayback.musicplayer.UPDATE_PLAYLIST":

                    // Debounce: any pending refresh is dropped and a new one is scheduled 200 ms
                    // out. A burst of playlist broadcasts therefore produces a single
                    // refreshBottomList call.
                    if (uiHandler != null) {
                        uiHandler.removeCallbacks(refreshRunnable);
                        uiHandler.postDelayed(refreshRunnable, 200
                        );
                    }
                    break;

                case "multiPlayback.musicplayer.UPDATE_QUEUE":

                    // Queue changes only redraw the pages from the adapter's current data; the
                    // list is not fetched again here.
                    if (bottomAdapter != null) {
                        bottomAdapter.notifyDataSetChanged();
                    }

                    break;

                case "multiPlayback.musicplayer.UPDATE_PLAY_STATE":

                    if (playPauseButton != null) {
                        playPauseButton.setSelected(PlaybackUtils.isPlaying());
                    }
                    // The service's long duration and position are cast to int for the progress
                    // bar.
                    if (progressBar != null && MusicService.instance != null) {
                        progressBar.setMax((int) MusicService.instance.duration());
                        progressBar.setProgress((int) MusicService.instance.position());
                    }

                    break;
            }
        }

    }

    /**
     * Requires findViews to have run, because it uses playPauseButton, playViewPager and
     * progressBar without null checks. It loads theme colors, subscribes to the host, fills the
     * adapter from the service's playing list and starts the progress loop.
     */
    public final void initBottomList() {
        // Restores whether the user has already swiped once; onPageScrollStateChanged writes this
        // value. Boolean.FALSE is passed as the default.
        slideTipShown = (Boolean) SharePareUtils.getParam(getActivity(), "text_tip_slide_skip", Boolean.FALSE);
        progressColor = ThemePreferences.getAccentColor(getActivity(), AteKeyHelper.getAteKey(getActivity()));
        secondaryColor = ThemePreferences.getPrimaryColor(getActivity(), AteKeyHelper.getAteKey(getActivity()));
        playPauseButton.setSelected(PlaybackUtils.isPlaying());

        BaseActivity activity = (BaseActivity) getActivity();

        // A host that is not a BaseActivity throws ClassCastException at the cast above. This
        // registration is undone in onDestroyView.
        activity.addListener2(this);

        bottomAdapter = new PlayBottomAdapter(getActivity());

        bottomListData = bottomAdapter.getData();

        List<Song2> list = getPlayingList();
        // getPlayingList returns an empty list when there is no service, so the adapter list is
        // cleared and refilled only when it gets a non-null list.
        if (list != null) {
            bottomListData.clear();
            bottomListData.addAll(list);
        }
        bottomAdapter.setPlayBottomAdapterListener(this);
        playViewPager.setAdapter(bottomAdapter);

        if (needsInitialPosition) {
            needsInitialPosition = false;
            if (MusicService.instance != null)
                playViewPager.setCurrentItem(MusicService.instance.getCurrentPlayingPosition());
        }


        // The first progress tick is delayed by 2 s. Removing first keeps just one tick pending,
        // even if this method runs again.
        progressBar.removeCallbacks(progressRunnable);
        progressBar.postDelayed(progressRunnable, 2000);


        updateProgressStyle();
        // The bar starts with a black tint; artworkLoadComplete later recolors it from the
        // artwork.
        applyPlayButtonColor(Color.BLACK);


    }

    /**
     * Skipped when getActivity() is null. The receiver stored here is the one N0 unregisters.
     */
    public final void registerPlaybackReceiver() {
        if (getActivity() == null) return;
        updateReceiver = new PlaybackStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("multiPlayback.musicplayer.UPDATE_PLAYLIST");
        filter.addAction("multiPlayback.musicplayer.UPDATE_PLAY_STATE");
        filter.addAction("multiPlayback.musicplayer.UPDATE_QUEUE");
        // Registered on the activity, so onDestroy must unregister this stored receiver on that
        // same activity.
        getActivity().registerReceiver(updateReceiver, filter);
    }

    /**
     * Requires rootView to be inflated. The queue button toggles the queue panel, while play/pause
     * and the touch-to-play text share bottomClickListener.
     */
    public final void findViews() {
        playMusicsButton = rootView.findViewById(R.id.playMusics);
        playPauseButton = rootView.findViewById(R.id.play_pause);

        progressBar = rootView.findViewById(R.id.song_progress_normal);
        playBottomView = rootView.findViewById(R.id.playBottom);
        playBarLayout = rootView.findViewById(R.id.play_bar);
        playViewPager = rootView.findViewById(R.id.playViewPager);
        touchPlayText = rootView.findViewById(R.id.bottom_touch_play_tv);

        playMusicsButton.setOnClickListener(playMusicsClickListener);
        playPauseButton.setOnClickListener(bottomClickListener);
        touchPlayText.setOnClickListener(bottomClickListener);

        // Use a ViewPager for the bottom panel.
        playViewPager.setOnPageChangeListener(QuickControlsFragment.this);
    }

    /**
     * The touch-to-play hint shows only when the stored playlist is null or empty and the adapter
     * also has no pages. For example, an empty playlist with 3 adapter pages hides it.
     */
    public final void updateTouchTipVisibility() {
        if (touchPlayText == null || bottomAdapter == null) return;
        // 根据播放列表更新提示文字
        boolean visible;
        List<Song2> songs = PlaylistManager.getSongs(getActivity());
        if (songs == null || songs.isEmpty()) {
            visible = bottomAdapter.getCount() == 0;
        } else {
            visible = false;
        }
        if (visible) {
            touchPlayText.setVisibility(View.VISIBLE);
        } else {
            touchPlayText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs through ActionGate from openNowPlayingOrRequest. The three cases are tried in order,
     * and the first match returns.
     */
    private void startPlaybackOrOpenPlaylist() {
        // 1. 服务还活着 & 歌曲有效 → 打开播放页
        if (MusicService.instance != null && MusicService.instance.getAudioId() > 0) {
            Navigator.openNowPlaying(getActivity(), false);
            return;
        }

        // 2. 列表为空 → 随机播放全部
        if (PlaybackUtils.getQueue().length == 0) {
            PlaybackUtils.shuffleAll(getActivity());
            PlaybackUtils.setShuffleMode(0);
            PlaybackUtils.setRepeatMode(0);

            try {
                // Throws ClassCastException when the host is not a MainActivity. The catch only
                // logs it, so the shuffle already started remains in effect.
                MainActivity p = (MainActivity) getActivity();
                p.refreshPlaylistDelayed();
            } catch (Throwable t) {
                AppLogger.d("", "Error##" + t.getMessage());
            }
            return;
        }

        // 3. 其他情况 → 播放/暂停
        PlaybackUtils.togglePlayPause();
    }


    /**
     * 点击主面板
     */

    public View.OnClickListener playMusicsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // MainActivity.playListShown is a static flag, and the host must be a MainActivity or
            // the cast throws.
            if (MainActivity.playListShown) {
                ((MainActivity) getActivity()).hidePlayingQueue();
            } else {
                ((MainActivity) getActivity()).showPlayingQueue();
            }
        }
    };


    /**
     * Without a running service this returns a new empty list rather than null; with one, it
     * returns the service's list as given.
     */
    public final List<Song2> getPlayingList() {
        List<Song2> list;
        MusicService service = MusicService.instance;
        if (service == null) {
            list = new ArrayList<>(0);
        } else {
            list = service.getCurrentPlayingList();

        }
        return list;
    }

    /**
     * Pushes the service's list into the adapter and moves the pager to the current song without
     * animation, then syncs the play button and the artist line. Any exception is logged and
     * swallowed, so an update can stop partway through.
     */
    public final void refreshBottomList() {

        try {


            if (bottomAdapter == null) return;

            AppLogger.log("refreshBottomList");

            List<Song2> list = getPlayingList();
            bottomAdapter.setData(list);
            MusicService service = MusicService.instance;
            // setData has already run at this point, so without a service the adapter still
            // receives the empty list.
            if (service == null) return;

            if (list.size() > 0) {
                if (touchPlayText != null && touchPlayText.getVisibility() == View.VISIBLE) {
                    touchPlayText.setVisibility(View.GONE);
                }
                // 优先按队列位置定位
                int pos = service.getQueuePosition();
                long currentId = service.getAudioId();
                // Fast path: the queue position is trusted when its song id matches the current
                // audio id. Position 0 never takes this path and falls to the loop, which finds
                // index 0 by id. A position past the end of the list throws here, and the outer
                // catch logs it.
                if (pos > 0 && list.get(pos).getId() == currentId) {
                    // setCurrentItem fires onPageSelected, which posts pageChangeRunnable.
                    // Cancelling it right afterwards keeps this programmatic move from being
                    // treated as a swipe, and the -1 values let the next real page change
                    // register.
                    lastPageIndex = appliedPage = -1;
                    currentPageIndex = pos;
                    playViewPager.setCurrentItem(pos, false);
                    if (uiHandler != null) uiHandler.removeCallbacks(pageChangeRunnable);
                } else {
                    // 回退：遍历匹配 id
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId() == currentId) {
                            lastPageIndex = appliedPage = -1;
                            currentPageIndex = pos;
                            playViewPager.setCurrentItem(i, false);
                            if (uiHandler != null) uiHandler.removeCallbacks(pageChangeRunnable);
                            break;
                        }
                    }
                }

            } else {
                // The reset (visible hint, unselected play button, faint black bar, black tint)
                // runs only when the hint switches from hidden to visible, not on every empty
                // refresh.
                if (touchPlayText != null && touchPlayText.getVisibility() == View.GONE) {
                    touchPlayText.setVisibility(View.VISIBLE);

                    if (playPauseButton != null) {
                        playPauseButton.setSelected(false);
                    }

                    if (playBarLayout != null) {
                        // withAlpha(0.05f, black) computes 0.05 × 255 = 12.75, truncated to 12, so
                        // the color is 0x0C000000.
                        playBarLayout.setBackgroundColor(withAlpha(0.05f, 0xff000000));
                    }
                    applyPlayButtonColor(0xff000000);
                }
            }

            if (playPauseButton != null) {
                playPauseButton.setSelected(PlaybackUtils.isPlaying());

                if (MusicService.instance != null && artistNameView != null) {
                    if (MusicService.instance.isPlaying()) {
                        artistNameView.setText(MusicService.instance == null ? "" : MusicService.instance.getArtistName());

                    } else {
                        // While paused, a user who has never swiped sees the swipe hint in the
                        // accent color instead of the artist name.
                        if (!slideTipShown) {
                            // 没切换过歌曲
                            artistNameView.setText(getString(R.string.skip_leftright_gesture));
                            artistNameView.setTextColor(getResources().getColor(R.color.colorAccentDarkTheme));

                        } else {
                            artistNameView.setText(MusicService.instance == null ? "" : MusicService.instance.getArtistName());

                        }
                    }

                }
            }


        } catch (Throwable t) {
            AppLogger.d("", "Error##" + t.getMessage());
        }

    }

    /**
     * Schedules a refresh of the bottom list.
     */
    public void postRefreshDelayed() {
        // Uses the same 200 ms debounce as the receiver and event paths, so another call within
        // the window pushes the refresh back.
        if (uiHandler != null) {
            uiHandler.removeCallbacks(refreshRunnable);
            uiHandler.postDelayed(refreshRunnable, 200);
        }
    }

    /**
     * Tints the queue button's drawable and the play/pause icon with one color. Failures, for
     * example when findViews has not yet set the buttons, are logged and ignored.
     */
    public final void applyPlayButtonColor(int tintColor) {
        try {

            Drawable playDrawable = getResources().getDrawable(R.drawable.play_button05_playlist);
            playMusicsButton.setImageDrawable(DrawableTinter.tint(playDrawable, ColorStateList.valueOf(tintColor)));

            playPauseButton.setSelected(PlaybackUtils.isPlaying());
            playPauseButton.setColorFilter(tintColor);
        } catch (Throwable t) {
            AppLogger.e("Error##" + t.getMessage());
        }


    }

    /**
     * Blurs the artwork into the bar background, then picks text colors from the blurred result.
     * Does nothing when getActivity() is null.
     */
    public final void loadArtworkBackground(Bitmap bitmap, final TextView songTitleText, final TextView artistNameText) {

        if (getActivity() == null) return;


        // BlurTransformation(8, 60) blurs with radius 8 at sampling 60. The blurred drawable
        // becomes the bar background, and the same pixels then decide the text colors.
        Glide.with(getActivity())
                .load(bitmap)
                .apply(RequestOptions.bitmapTransform(
                        new BlurTransformation(8, 60)
                ))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                        if (playBarLayout != null) playBarLayout.setBackground(resource);

                        // Assumes Glide delivered a BitmapDrawable; any other drawable type makes
                        // this cast throw.
                        BitmapDrawable bitmapDrawable = ((BitmapDrawable) resource);
                        Bitmap bitmap = bitmapDrawable.getBitmap();

                        applyPaletteColors(bitmap, songTitleText, artistNameText);

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (playBarLayout != null)
                            playBarLayout.setBackgroundColor(withAlpha(0.05f, 0xff000000));

                        // On failure the bar falls back to the same faint black background and
                        // black text as the path without artwork.
                        applyTextColors(0xff000000, songTitleText, artistNameText);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

    }

    /**
     * A ClipDrawable over a solid accent color, clipped horizontally from the left, draws the
     * filled part. ProgressBar sets its level from progress relative to max, so it is redone
     * whenever those change.
     */
    public final void updateProgressStyle() {
        ClipDrawable layerDrawable = new ClipDrawable(new ColorDrawable(progressColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(layerDrawable);

        if (null != MusicService.instance) {
            progressBar.setMax((int) MusicService.instance.duration());
            progressBar.setProgress((int) MusicService.instance.position());
        }

        AppLogger.d(getClass().getSimpleName(), "##success set progress's color");

    }

    /**
     * Samples the pixel at the center of the blurred bitmap and picks white text for a dark
     * sample, black for a light one. For example, a 100×40 bitmap is sampled at (50, 20).
     */
    public void applyPaletteColors(Bitmap bitmap, final TextView songTitleText, final TextView artistNameText) {

        int posX = 0;
        int posY = 0;

        try {
            posX = (bitmap.getWidth() / 2);
            posY = (bitmap.getHeight() / 2);
        } catch (Exception e) {

        }

        int pixel = bitmap.getPixel(posX, posY);
        int redValue = Color.red(pixel);
        int blueValue = Color.blue(pixel);
        int greenValue = Color.green(pixel);


        // Rebuilding the color from red, green and blue drops the alpha, so the lightness test
        // ignores transparency.
        int color = Color.rgb(redValue, greenValue, blueValue);
        boolean dark = !ColorUtils.isLight(color);


        int textColor;
        if (dark) {
            textColor = 0xffffffff;
        } else {
            textColor = 0xff000000;
        }

        applyTextColors(textColor, songTitleText, artistNameText);
    }

    /**
     * Applies the same icon tinting as applyPlayButtonColor, then colors the artist line, the
     * title and every adapter page. The artist line takes the accent color instead when it shows
     * the swipe hint.
     */
    public void applyTextColors(int textColor, final TextView songTitleText, final TextView artistNameText) {

        try {

            Drawable playDrawable = getResources().getDrawable(R.drawable.play_button05_playlist);
            playMusicsButton.setImageDrawable(DrawableTinter.tint(playDrawable, ColorStateList.valueOf(textColor)));

            playPauseButton.setSelected(PlaybackUtils.isPlaying());
            playPauseButton.setColorFilter(textColor);
            if (MusicService.instance != null && artistNameText != null) {

                if (MusicService.instance.isPlaying()) {
                    artistNameText.setText(MusicService.instance == null ? "" : MusicService.instance.getArtistName());
                    artistNameText.setTextColor(textColor);
                } else {
                    if (!slideTipShown) {
                        // 没切换过歌曲
                        artistNameText.setText(getString(R.string.skip_leftright_gesture));
                        artistNameText.setTextColor(getResources().getColor(R.color.colorAccentDarkTheme));

                    } else {
                        artistNameText.setText(MusicService.instance == null ? "" : MusicService.instance.getArtistName());
                        artistNameText.setTextColor(textColor);
                    }
                }
            }

            if (songTitleText != null) songTitleText.setTextColor(textColor);
            if (bottomAdapter != null) bottomAdapter.setTextColor(textColor);
        } catch (Exception e) {
            AppLogger.e("Error##" + e.getMessage());
        }

    }

    /**
     * Replaces the alpha byte of color with f scaled to 0–255 and clamped. For example, f = 0.05
     * gives 12 (0x0C), f = 1.5 clamps to 255, and a negative f gives 0.
     */
    public int withAlpha(float f, int color) {
        return (Math.min(255, Math.max(0, (int) (f * 255))) << 24)
                | (color & 0x00FFFFFF);
    }

    /**
     * Order matters: findViews needs rootView, initBottomList needs the found views, and the
     * receiver is registered last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.bottom_nowplaying_card, container, false);
        findViews();
        initBottomList();
        registerPlaybackReceiver();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is guarded and only logged.
        try {
            if (updateReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(updateReceiver);
            }
        } catch (Throwable t) {
            AppLogger.d("", "Error##" + t.getMessage());
        }

        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the static view reference so the destroyed view hierarchy is not held after the
        // view is gone.
        playBottomView = null;
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).removeListener(this);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) return;

        // Looks up the static bar again from this fragment's rootView after onDestroyView cleared
        // it.
        if (playBottomView == null) {
            playBottomView = rootView.findViewById(R.id.playBottom);
        }
        updateTouchTipVisibility();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only a real drag sets userSwiping. The first drag ever also persists that the swipe hint
        // has been seen.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            userSwiping = true;
            if (slideTipShown == false) {
                slideTipShown = true;
                SharePareUtils.setParam(getActivity(), "text_tip_slide_skip", Boolean.TRUE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPix) {
        // A zero offset means the pager is resting on a page, which lets pageChangeRunnable act.
        pageScrolling = true;
        if (positionOffset == 0) pageScrolling = false;
    }

    /**
     * Debounces page changes by 600 ms. Quick successive swipes replace the pending run, so only
     * the last selected page is applied.
     */
    @Override
    public void onPageSelected(int position) {
        pageScrolling = false;

        currentPageIndex = position;

        if (uiHandler != null) {
            AppLogger.d("", "##change position");
            uiHandler.removeCallbacks(pageChangeRunnable);
            uiHandler.postDelayed(pageChangeRunnable, 600);
        }
    }

    /**
     * Adapter selected position or swipe position. service will do the switch.
     */
    public Runnable pageChangeRunnable = new Runnable() {
        @Override
        public void run() {
            // While the pager is still moving, this run is dropped; a later onPageSelected posts a
            // fresh one.
            if (pageScrolling) {
                return;
            }

            // Acts once per distinct page; lastPageIndex records the page this runnable last saw.
            if (lastPageIndex != currentPageIndex) {
                lastPageIndex = currentPageIndex;

                // The page was already applied, so only the swipe flag is reset. As an example,
                // after refreshBottomList sets both values to -1 and the user drags to page 4:
                // lastPageIndex becomes 4, appliedPage becomes 4, the pager is set to 4, and the
                // service moves to queue position 4.
                if (currentPageIndex == appliedPage) {

                    userSwiping = false; // is reach the song, and ready for next switch

                    return;
                }
                appliedPage = currentPageIndex;

                // Change the selected position of the central viewPager.
                playViewPager.setCurrentItem(currentPageIndex);



                // Only user drags change the service's queue position; programmatic selections
                // just update the indices.
                if (userSwiping == true) {

                    if (MusicService.instance != null) {
                        MusicService.instance.setQueuePosition(currentPageIndex);

                    }
                    userSwiping = false; // is reach the song, and ready for next switch
                }
            }
        }
    };

    /**
     * Progress bar update every second.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            // Without a service the loop stops here, because nothing reposts it.
            MusicService service = MusicService.instance;
            if (service == null) return;
            long position = service.position();
            progressBar.setMax((int) service.duration());
            // Caps the position at max so the bar never overshoots. For example, a position of
            // 185000 against a duration of 184000 shows 184000.
            if (position > progressBar.getMax()) {
                position = progressBar.getMax();
            }
            progressBar.setProgress((int) position);
            // Keeps ticking only while playing. onNowPlayingChanged restarts the loop after a pause.
            if (service.isPlaying()) {
                progressBar.postDelayed(progressRunnable, 1000);
            } else {
                progressBar.removeCallbacks(progressRunnable);
            }



            // Runs on the first tick with a service only, and clears
            // DialogThemeActivity.themeChanged if it is set.
            if (!progressUpdatePending) {

                progressUpdatePending = true;
                if (DialogThemeActivity.themeChanged) {
                    DialogThemeActivity.themeChanged = false;
                }
            }

        }
    };

    /**
     * The one debounced way into refreshBottomList; every caller removes it before posting it
     * again.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshBottomList();
        }
    };

    /**
     * Schedules a list refresh in 200 ms and restarts the progress loop after 1 s, which revives
     * the loop after a pause stopped it.
     */
    @Override
    public void onNowPlayingChanged() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(refreshRunnable);
            uiHandler.postDelayed(refreshRunnable, 200);
        }

        progressBar.removeCallbacks(progressRunnable);
        progressBar.postDelayed(progressRunnable, 1000);
    }

    @Override
    public void onPlaylistChanged() {

    }

    /**
     * Picks one of three styles. Theme-colored with the magic play-bar preference blurs the
     * artwork. Theme-colored without it uses a faint black bar and black text, but only when
     * playBarLayout exists. Otherwise the faint bar gets black text through applyTextColors.
     */
    @Override
    public void artworkLoadComplete(boolean isThemeColored, Bitmap bitmap, TextView titleTextView, TextView artistTextView) {

        // Keeps the artist view so refreshBottomList can rewrite the artist line on later
        // refreshes.
        artistNameView = artistTextView;
        if (isThemeColored) {

            if (PreferencesManager.getInstance(getActivity()).isMagicPlayBar()) {
                loadArtworkBackground(bitmap, titleTextView, artistTextView);
            } else {
                if (playBarLayout != null) {
                    playBarLayout.setBackgroundColor(withAlpha(0.05f, 0xff000000));
                    applyPlayButtonColor(0xff000000);

                    titleTextView.setTextColor(0xff000000);
                    artistTextView.setTextColor(0xff000000);
                    bottomAdapter.setTextColor(0xff000000);
                }
            }

        } else {
            if (playBarLayout != null)
                playBarLayout.setBackgroundColor(withAlpha(0.05f, 0xff000000));
            applyTextColors(0xff000000, titleTextView, artistTextView);
        }
    }

    @Override
    public void onRefreshRequested() {

    }

    /**
     * Open now playing when a song play from bottom list
     */
    @Override
    public void itemClick() {
        AppLogger.log("itemClick");
        openNowPlayingOrRequest();
    }

    /**
     * With no running service this only posts PlaybackRefreshEvent, which this fragment itself
     * receives and turns into refreshPlaybackState. Otherwise startPlaybackOrOpenPlaylist is
     * handed to ActionGate.run with the activity.
     */
    public final void openNowPlayingOrRequest() {
        AppLogger.d(getClass().getSimpleName(), "#点击了 音乐条# 需要跳转到Nowplaying");

        if (!PlaybackUtils.isServiceRunning()) {
            EventBus.getDefault().post(new PlaybackRefreshEvent());
            return;
        }
        ActionGate.run(getActivity(), QuickControlsFragment.this::startPlaybackOrOpenPlaylist);
    }

    /**
     * (点底部)
     */
    public final View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike startPlaybackOrOpenPlaylist, this checks the stored playlist rather than the
            // service queue. A null or empty playlist shuffles everything with shuffle and repeat
            // modes set to 0; anything else toggles play/pause.
            List<Song2> list = PlaylistManager.getSongs(getActivity());
            if (list == null || list.isEmpty()) {
                PlaybackUtils.shuffleAll(getActivity());
                PlaybackUtils.setShuffleMode(0);
                PlaybackUtils.setRepeatMode(0);

                try {
                    MainActivity p = (MainActivity) getActivity();
                    p.refreshPlaylistDelayed();
                } catch (Throwable t) {
                    AppLogger.d("", "Error##" + t.getMessage());
                }
            } else {
                PlaybackUtils.togglePlayPause();
            }
        }
    };

    /**
     * PlaybackRefreshEvent and PlayListChangedEvent both lead to refreshPlaybackState.
     */
    @Subscribe
    public void onEvent(PlaybackRefreshEvent event) {
        refreshPlaybackState();
    }

    @Subscribe
    public void onEvent(PlayListChangedEvent event) {

        refreshPlaybackState();

    }

    /**
     * Overwrites title, artist and album on the first song in the playing list whose id matches
     * the event; ids of 0 or below never match. The adapter is reloaded whether or not a match was
     * found, and any failure is only logged.
     */
    @Subscribe
    public void onEvent(SongUpdateEvent event) {
        try {
            List<Song2> list = getPlayingList();

            int pos = -1;
            final long updateId = event.getSongId();
            if (updateId > 0 && list != null) {
                for (int i = 0, len = list.size(); i < len; i++) {
                    if (list.get(i).getId() == updateId) {
                        pos = i;
                        break;
                    }
                }
            }

            if (pos != -1) {
                Song2 readSong = list.get(pos);
                readSong.setTitle(event.getTitle());
                readSong.setArtist(event.getArtist());
                readSong.setAlbum(event.getAlbum());

                list.set(pos, readSong);

                AppLogger.d("", "##底部控制器修改了信息");
            }

            if (bottomAdapter != null && list != null) {

                bottomAdapter.setData(list);
                bottomAdapter.notifyDataSetChanged();
            }

        } catch (Throwable t) {
            AppLogger.d("", "Error##" + t.getMessage());
        }

    }

    /**
     * Reacts only when the updated artwork belongs to the song playing now.
     */
    @Subscribe
    public void onEvent(ArtworkUpdatedEvent event) {
        if (PlaybackUtils.getAudioId() == event.getAudioId()) {
            queueChanged = true;
            refreshPlaybackState();
        }
    }

    /**
     * Returns early without a service. Otherwise it updates the hint, schedules the debounced list
     * refresh, and syncs the button and progress right away.
     */
    public void refreshPlaybackState() {

        if (MusicService.instance == null) return;
        updateTouchTipVisibility();

        if (uiHandler != null) {
            uiHandler.removeCallbacks(refreshRunnable);
            uiHandler.postDelayed(refreshRunnable, 200);
        }

        playPauseButton.setSelected(PlaybackUtils.isPlaying());
        try {
            if (progressBar != null) {
                progressBar.setProgress((int) MusicService.instance.position());
                progressBar.setMax((int) MusicService.instance.duration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
