/*
 * Shows one artist's detail screen: a collapsing app bar with the artist image and name, a
 * play-all floating button, and a two-tab pager with the artist's songs and albums. onCreate
 * resolves the artist from the id argument. onCreateView builds and themes the views and starts
 * the artwork load, and onResume reapplies the toolbar and colors. Glide delivers the artwork: a
 * loaded image sets artworkLoaded and yields a Palette color for the button, while a second load
 * 100 ms later shows a blurred copy only while artworkLoaded is still false. The fragment
 * registers with BaseActivity as a SelectionListener in onCreateView, unregisters in
 * onDestroyView, and hides the activity's mini player while it is on screen.
 */
package unnamed;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import org.greenrobot.eventbus.EventBus;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.pelnotra.bassbooster.activities.BaseActivity;
import com.pelnotra.bassbooster.activities.MainActivity;
import com.pelnotra.bassbooster.listener.AppBarStateChangeListener;
import com.pelnotra.bassbooster.utils.LibraryActions;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import multiPlayback.musicplayer.R;
import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class ArtistDetailFragment2 extends Fragment implements SelectionListener {
    public Toolbar toolbar;
    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBar;

    /**
     * Stays -1 when no arguments were supplied; the play-all button does nothing while it is -1.
     */
    public long artistId = -1;
    public ImageView artistImage;
    public FloatingActionButton fab;
    /**
     * The drawable the play-all button ends up showing after onCreateView, tinted with the
     * contrast of the accent color and with animation turned off.
     */
    public TintedDrawable fabDrawable = new TintedDrawable();

    public String artistName;

    public LinearLayout includeMainLayout;

    public TabLayout tabLayout;

    public ViewPager viewPager;
    /**
     * Static, so one array is shared by every instance; the shuffle menu action hands it to
     * PlaybackUtils.playList.
     */
    public static long[] queueIds;


    public ArtistSongsFragment songsFragment;

    public ArtistAlbumsFragment albumsFragment;

    public String themeName;
    public int accentColor;
    /**
     * True when the theme's primary color is not light; it then selects white collapsing titles
     * and a white back arrow, otherwise black. setupToolbar recomputes it.
     */
    public boolean isLightTheme;

    /**
     * Set once Glide delivers the real artwork; the delayed load and ArtistArtTask both check it,
     * so the blurred copy is not drawn over the sharp art.
     */
    public boolean artworkLoaded = false;

    /**
     * Color picked from the artwork palette; -1 means no swatch was found, and the button then
     * falls back to the theme accent color.
     */
    public int paletteColor = -1;

    /**
     * @param artistId Artist的ID
     * @return A new instance of this fragment.
     */
    public static ArtistDetailFragment2 newInstance(long artistId, boolean shared, String transitionName) {
        // The transition name is stored only when shared is true; onCreateView reads these
        // arguments without a null check, so the fragment should be created through this method.
        ArtistDetailFragment2 fragment = new ArtistDetailFragment2();
        Bundle arg = new Bundle();
        arg.putLong("artist_id", artistId);
        arg.putBoolean("transition", shared);
        if (shared) {
            arg.putString("transition_name", transitionName);
        }
        fragment.setArguments(arg);
        return fragment;
    }

    public ArtistDetailFragment2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            artistId = getArguments().getLong("artist_id");
        }

        AppLogger.debug("测试--", getClass().getSimpleName() + "#onCreate#艺术家ID:" + artistId);

        // The artist's name is cached so appBarStateListener can set it as the title once the bar
        // collapses.
        final AlbumItem artist = SongRepository.getArtistById(getActivity(), artistId);
        artistName = artist.getName();

        setHasOptionsMenu(true);
        // Hidden here and again in onResume and onHiddenChanged, so the mini player stays hidden
        // whenever this fragment is shown.
        setMiniPlayerVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first drops items that other menus added, leaving only this fragment's artist
        // menu.
        menu.clear();
        inflater.inflate(R.menu.menu_artist_fragment, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_artist_detail, container, false);
        ((BaseActivity) getActivity()).addListener2(this);

        // The theme key read from the activity is used to look up the accent, primary and toolbar
        // colors in ThemePreferences.
        themeName = AteKeyHelper.getAteKey(getActivity());
        accentColor = ThemePreferences.getAccentColor(getActivity(), themeName);

        artistImage = rootView.findViewById(R.id.artist_art);

        // A view in the hosting activity, not in rootView, is hidden while this screen is built.
        includeMainLayout = getActivity().findViewById(R.id.include_main_rl);
        includeMainLayout.setVisibility(View.GONE);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        appBar = rootView.findViewById(R.id.app_bar);

        fab = (FloatingActionButton) rootView.findViewById(R.id.fabs);
        // The button stays hidden until the artwork load ends: the palette callback, the
        // cast-failure path and onLoadFailed each make it visible.
        fab.setVisibility(View.GONE);

        if (getArguments().getBoolean("transition")) {
            artistImage.setTransitionName(getArguments().getString("transition_name"));
        }


        MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(getActivity())
                .setIcon(MaterialDrawableBuilder.IconValue.PLAY)
                .setSizeDp(30);

        if (accentColor != -1) {
            builder.setColor(TimberUtils.getContrastColor(Color.BLACK));
            FabTinter.tint(fab, accentColor);
            fab.setImageDrawable(builder.build());
        }

        toolbar = rootView.findViewById(R.id.toolbar);
        isLightTheme = !ColorUtils.isLightColor(ThemePreferences.getPrimaryColor(getActivity(), themeName));
        if (isLightTheme) {
            toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.home_more_menu));
        }
        setupToolbar();

        // Must run after artistImage and collapsingToolbar are found, since it sets both at once,
        // and after fab, which its Glide callbacks tint.
        loadArtistArt();
        // 设置viewPager
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupViewPager(viewPager);
            // With two pages, a limit of 1 keeps the other tab's fragment alive when switching.
            viewPager.setOffscreenPageLimit(1);
        }

        tabLayout = rootView.findViewById(R.id.artist_tabs);
        tabLayout.setSelectedTabIndicatorColor(ThemePreferences.getAccentColor(getActivity(), AteKeyHelper.getAteKey(getActivity())));
        // Tab labels come from ArtistPagerAdapter.getPageTitle, so the tabs show songs and albums
        // in the order they were added.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.GRAY, Color.BLACK);

        // 播放全部
        if (fab != null) {
            // MULTIPLY scales the drawable's colors by the contrast of the accent color, so its
            // white parts take that color.
            fabDrawable.setColorFilter(TimberUtils.getContrastColor(accentColor), PorterDuff.Mode.MULTIPLY);
            fab.setImageDrawable(fabDrawable);
            fabDrawable.setAnimated(false);
            fab.setOnClickListener(fabClickListener);
        }

        // Setup custom collapsingToolbar
        String themeName = AteKeyHelper.getAteKey(getActivity());
        // The same scrim and title colors are applied again in onResume.
        int contentScrimColor = ThemePreferences.getToolbarColor(getActivity(), themeName);
        collapsingToolbar.setContentScrimColor(contentScrimColor);
        if (isLightTheme) {
            collapsingToolbar.setExpandedTitleColor(Color.WHITE);
            collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        } else {
            collapsingToolbar.setExpandedTitleColor(Color.BLACK);
            collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);
        }

        appBar.addOnOffsetChangedListener(appBarStateListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After these references are dropped, songsFragment stays null until setupViewPager runs
        // again in the next onCreateView.
        if (songsFragment != null) {
            songsFragment = null;
        }
        if (albumsFragment != null) {
            albumsFragment = null;
        }
        // getActivity() can already be null here, so the listener is removed only while the
        // fragment is attached.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).removeListener(this);
        }
    }

    /**
     * 当fragment的隐藏状态发生改变时调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden means another screen is on top, so the activity's mini player is shown again;
        // becoming visible hides it.
        if (hidden) {
            setMiniPlayerVisibility(View.VISIBLE);
        } else {
            AppLogger.debug("测试--", getClass().getSimpleName() + "#onHiddenChanged#可见");
            setMiniPlayerVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_equalizer2:
                ActionGate.run(getActivity(), () -> openSoundEffect());
                return true;
            case R.id.action_shuffle2:
                // Uses songsFragment, which setupViewPager creates and onDestroyView clears, so
                // this action relies on the view being present.
                PlaybackUtils.playList(queueIds);
                songsFragment.playAllSongs();
                return true;

            case R.id.action_settings2:
                Navigator.openSettings(getActivity());
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPlaylistChanged() {

    }

    @Override
    public void onNowPlayingChanged() {
        AppLogger.debug(getClass().getSimpleName(), "#onNowPlayingChanged#执行了！");
        EventBus.getDefault().post(new PlaybackChangedEvent());
    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The app bar is expanded on leaving, so the screen returns with the full header and the
        // artist image in view.
        appBar.setExpanded(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity holds a single support action bar; setting this toolbar again makes it the
        // action bar after another screen installs its own.
        setupToolbar();
        setMiniPlayerVisibility(View.GONE);

        // The toolbar stays transparent so the collapsing layout's scrim color shows through once
        // collapsed.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        tabLayout.setBackgroundColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.GRAY, Color.BLACK);
        // Setup custom collapsingToolbar
        String themeName = AteKeyHelper.getAteKey(getActivity());
        int contentScrimColor = ThemePreferences.getToolbarColor(getActivity(), themeName);
        collapsingToolbar.setContentScrimColor(contentScrimColor);
        if (isLightTheme) {
            collapsingToolbar.setExpandedTitleColor(Color.WHITE);
            collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        } else {
            collapsingToolbar.setExpandedTitleColor(Color.BLACK);
            collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);
        }
        AppLogger.debug("测试--", getClass().getSimpleName() + "#onResume#执行了");
    }

    /**
     * 设置Toolbar顶部的间距
     */
    public final void applyToolbarTopMargin() {
        // The cast needs the toolbar's direct parent to be a CollapsingToolbarLayout; any other
        // layout params throw ClassCastException.
        FrameLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        // Pushing the toolbar down by the status-bar height keeps its buttons below the status
        // bar.
        int marginTop = MainActivity.getStatusBarHeight(getActivity());
        params.topMargin = marginTop;
        toolbar.setLayoutParams(params);
    }

    public final void setMiniPlayerVisibility(int visible) {
        FragmentActivity activity = getActivity();
        // A null or non-MainActivity host fails instanceof, so the call does nothing when the
        // fragment is detached.
        if (activity instanceof MainActivity) {
            LinearLayout mainRootLayout = ((MainActivity) activity).mainRootLayout;
            if (mainRootLayout != null) {
                mainRootLayout.setVisibility(visible);
            }
        }
    }


    public final AppBarStateChangeListener appBarStateListener = new AppBarStateChangeListener() {

        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            state.name();
            // Only the collapsed state writes a title; expanding leaves the last title in place.
            if (state == State.EXPANDED) {
                // 展开状态

            } else if (state == State.COLLAPSED) {
                // 折叠状态
                toolbar.setTitle(artistName);
                collapsingToolbar.setTitle(artistName);
            }
        }
    };


    public final void loadArtistArt() {
        final AlbumItem artist = SongRepository.getArtistById(getActivity(), artistId);
        // The expanded title is set here from a fresh lookup of the same artist fetched in
        // onCreate.
        collapsingToolbar.setTitle(artist.getName());
        // The empty-artist image is shown at once so the header is not blank while Glide loads.
        artistImage.setImageResource(R.drawable.ic_empty_artist);
        Glide.with(requireContext())
                .load(AlbumArtUtils.getArtistArtUri(getActivity(), artistId))
                .placeholder(R.drawable.ic_empty_artist)
                .error(R.drawable.ic_empty_artist)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        artistImage.setImageDrawable(resource);
                        artworkLoaded = true;
                        try {
                            // Non-bitmap drawables throw ClassCastException here; the catch below
                            // logs it and shows the button with its earlier tint.
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                            Palette.Builder builder = new Palette.Builder(bitmapDrawable.getBitmap());
                            builder.generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    // Preference order is the vibrant swatch, then the muted one;
                                    // if neither exists, paletteColor keeps its previous value,
                                    // which is -1 on a first load.
                                    Palette.Swatch vibrant = palette.getVibrantSwatch();
                                    if (vibrant != null) {
                                        paletteColor = vibrant.getRgb();
                                    } else {
                                        Palette.Swatch mutedSwatch = palette.getMutedSwatch();
                                        if (mutedSwatch != null) {
                                            paletteColor = mutedSwatch.getRgb();
                                        }
                                    }
                                    try {
                                        MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(getActivity())
                                                .setIcon(MaterialDrawableBuilder.IconValue.PLAY)
                                                .setSizeDp(30);
                                        // Example: a vibrant swatch gives its color to the button
                                        // and its contrast color to the play icon; with -1, the
                                        // theme accent is used for both instead.
                                        if (paletteColor != -1) {
                                            builder.setColor(TimberUtils.getContrastColor(paletteColor));
                                            FabTinter.tint(fab, paletteColor);
                                            fab.setImageDrawable(builder.build());
                                        } else if (getActivity() != null) {
                                            FabTinter.tint(fab, ThemePreferences.getAccentColor(getActivity(), AteKeyHelper.getAteKey(getActivity())));
                                            builder.setColor(TimberUtils.getContrastColor(ThemePreferences.getAccentColor(getActivity(), AteKeyHelper.getAteKey(getActivity()))));
                                            fab.setImageDrawable(builder.build());
                                        }
                                        fab.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        } catch (Exception e) {
                            AppLogger.debug("测试", "--异常##" + getClass().getSimpleName() + "#onLoadingComplete#" + e.getMessage());
                            fab.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // The error drawable, the empty-artist image set through error(), replaces
                        // the view, and artworkLoaded stays false.
                        artistImage.setImageDrawable(errorDrawable);
                        AppLogger.debug("测试--", getClass().getSimpleName() + "#setUpArtistDetails#onLoadingFailed"
                                + "imageUri=" + AlbumArtUtils.getArtistArtUri(getActivity(), artistId));
                        // Without an activity the theme colors cannot be read, so only the
                        // button's visibility is changed.
                        if (getActivity() != null) {
                            MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(getActivity())
                                    .setIcon(MaterialDrawableBuilder.IconValue.PLAY)
                                    .setColor(TimberUtils.getContrastColor(ThemePreferences.getAccentColor(getActivity(), AteKeyHelper.getAteKey(getActivity()))));
                            FabTinter.tint(fab, ThemePreferences.getAccentColor(getActivity(), AteKeyHelper.getAteKey(getActivity())));
                            fab.setImageDrawable(builder.build());
                        }
                        fab.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // Called when Glide releases the request; switching to the placeholder
                        // keeps the view from holding a drawable Glide may reuse.
                        artistImage.setImageDrawable(placeholder);
                    }
                });

        // 使用handler延迟100ms执行AsyncTask
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have detached during the 100 ms delay, and requireContext below
                // would then throw.
                if (getContext() == null) return;
                Glide.with(requireContext())
                        .load(AlbumArtUtils.getArtistArtUri(getActivity(), artistId))
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                if (getActivity() == null) return;
                                // Only bitmap results are blurred, and only while the sharp art
                                // has not arrived first.
                                if (!artworkLoaded && resource instanceof BitmapDrawable) {
                                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                                    final Bitmap bitmap = bitmapDrawable.getBitmap();
                                    // Blurring runs on a background thread; onPostExecute checks
                                    // artworkLoaded again because the sharp image can land in the
                                    // meantime.
                                    new ArtistArtTask().execute(bitmap);
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }
        }, 100);

    }

    public final void setupToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        isLightTheme = !ColorUtils.isLightColor(ThemePreferences.getPrimaryColor(getActivity(), AteKeyHelper.getAteKey(getActivity())));

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        // Both branches install the same back arrow; only the SRC_ATOP tint differs, white over
        // dark primaries and black over light ones.
        if (isLightTheme) {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.crop_back);
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(drawable);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.crop_back);
            drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(drawable);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        applyToolbarTopMargin();

    }

    public final void setupViewPager(ViewPager viewPager) {
        // Each call creates new child fragments for the current artistId; the order of addFragment
        // sets the tab order, songs at 0 and albums at 1.
        songsFragment = ArtistSongsFragment.newInstance(artistId);
        albumsFragment = ArtistAlbumsFragment.newInstance(artistId);

        ArtistPagerAdapter adapter = new ArtistPagerAdapter(getChildFragmentManager());
        adapter.addFragment(songsFragment, getString(R.string.songs));
        adapter.addFragment(albumsFragment, getString(R.string.album));

        viewPager.setAdapter(adapter);
    }

    private void openSoundEffect() {
        SoundEffectHelper.startSoundEffectActivity(getActivity(), true);
    }

    public final View.OnClickListener fabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AppLogger.debug("测试", "点击了浮动按钮...");
            if (getActivity() != null) {
                // Nothing happens when the artist id is unset or the playback service is not
                // running.
                if (artistId != -1 && PlaybackUtils.isServiceRunning()) {
                    playbackRequested = true;
                    // The queue comparison runs 250 ms later on the Handler of the clicking
                    // thread, not immediately.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The artist's song ids are compared position by position with the ids
                            // of the current queue from PlaylistManager.
                            final long[] currentIds = LibraryActions.getArtistSongIds(getActivity(), artistId);
                            try {
                                List<Song2> songs = PlaylistManager.getSongs(getActivity());
                                int size = songs.size();
                                long[] ids = new long[size];
                                boolean isSame = false;
                                // Trace: queue [5,7,9] against artist [5,7,9] matches at every
                                // index and reaches i = 2 with equal lengths, so isSame is true;
                                // queue [5,7] ends at i = 1 with length 2 ≠ 3, so it is not. Any
                                // mismatch breaks early, and an empty queue never enters the loop.
                                for (int i = 0; i < size; i++) {
                                    ids[i] = songs.get(i).getId();
                                    if (i < currentIds.length && ids[i] == currentIds[i]) {
                                        if (i == size - 1 && size == currentIds.length) {
                                            isSame = true;
                                            AppLogger.debug("测试", "两个队列相同，故不需要加入新的播放列表");
                                        }
                                        continue;
                                    }
                                    break;
                                }
                                // isSame implies at least one matched song, so nextInt always gets
                                // a positive bound.
                                if (isSame) {
                                    // 列表与当前播放列表相同时，随机跳到列表中的某首歌曲
                                    PlaybackUtils.setQueuePosition(new Random().nextInt(currentIds.length));
                                } else {
                                    // 不相同时，创建新的播放列表
                                    AppLogger.debug("测试", "两个队列不相同，需要加入新的播放列表");
                                    // Otherwise the artist's ids replace the queue, starting at
                                    // position 0.
                                    PlaybackUtils.playAll(currentIds, 0, -1, TimberUtils.IdType.Artist, false);
                                }
                                // Posted in both branches so listeners refresh after the queue
                                // changes.
                                EventBus.getDefault().post(new PlaybackChangedEvent());
                            } catch (Exception e) {
                                AppLogger.debug("测试", "异常--" + getClass().getSimpleName() + " " + e.getMessage());
                            }
                        }
                    }, 250);

                }
            }

        }
    };


    /**
     * Set to true by the play-all button once its checks pass.
     */
    public boolean playbackRequested = false;


    /**
     * Keeps fragments and titles in two parallel lists indexed by position; addFragment is the
     * only method that adds to them, so both stay the same length.
     */
    public static class ArtistPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public ArtistPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


    /**
     * An inner, non-static class, so it can read artworkLoaded and set artistImage on the
     * enclosing fragment.
     */
    public class ArtistArtTask extends AsyncTask<Bitmap, Void, Drawable> {

        public ArtistArtTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Drawable doInBackground(final Bitmap... params) {
            Drawable drawable = null;
            try {
                // Blur the bitmap
                drawable = new BitmapDrawable(getResources(), BitmapBlurrer.blur(params[0], ArtistDetailFragment2.this.getActivity(), 3));
            } catch (Exception ignored) {
            }
            // Any failure while blurring yields null, which onPostExecute ignores.
            return drawable;
        }

        @Override
        public void onPostExecute(final Drawable drawable) {
            if (drawable != null && !artworkLoaded) {
                artistImage.setImageDrawable(drawable);
            }
        }
    }


}
