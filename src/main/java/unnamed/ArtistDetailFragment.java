/*
 * Shows one artist's detail screen: a collapsing app bar with the artist artwork and name, a play
 * button wired to shuffleClickListener, and a two-tab pager holding songs and albums fragments.
 * newInstance stores the artist id in an argument bundle, and I0 reads it into artistId. The name,
 * artwork, child fragment and shuffle lookups all use that id. M0 builds the views and calls
 * setUpToolbar, setUpArtistDetails and setUpViewPager in that order. The artwork load tints and
 * reveals the play button, and a delayed blurred fallback is shown only until artistImageLoaded
 * says the real artwork has arrived.
 */
package unnamed;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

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

public class ArtistDetailFragment extends Fragment implements SelectionListener {

    /**
     * Stays -1 when q() returns null, and the shuffle listener ignores clicks while it is -1.
     */
    public long artistId = -1;

    public Toolbar toolbar;
    public ImageView artistArt;
    public CollapsingToolbarLayout collapsingToolbar;
    public FloatingActionButton playFab;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * True when ColorUtils.isDarkColor says the theme primary color is not dark. True selects
     * white for the up arrow and titles, and false selects black. M0 and setUpToolbar both compute
     * it from the same preference.
     */
    public boolean useDarkToolbar;
    public AppBarLayout appBarLayout;
    public ArtistSongsFragment songsFragment;
    public ArtistAlbumsFragment albumsFragment;
    public String artistName;
    public String themeKey;
    public int accentColor;
    /**
     * Once this is true, the blurred fallback is dropped: its Glide callback returns early and
     * BlurArtworkTask skips showing its result.
     */
    public boolean artistImageLoaded = false;
    /**
     * -1 means neither palette swatch gave a color, and the theme accent is used instead.
     */
    public int paletteColor = -1;
    public boolean shuffleRequested = false;


    /**
     * @param artistId - the {@link Artist} ID
     * @return a new instance of {@link ArtistDetailFragment}
     */
    public static ArtistDetailFragment newInstance(long artistId, boolean isTransition, String transitionName) {
        ArtistDetailFragment fragment = new ArtistDetailFragment();
        Bundle args = new Bundle();
        args.putLong("artist_id", artistId);
        args.putBoolean("transition", isTransition);
        // The name is stored only for transitions. M0 reads "transition_name" only when
        // "transition" is true, so the two keys must stay in step.
        if (isTransition) {
            args.putString("transition_name", transitionName);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When q() is non-null, reads the long under "artist_id" from it. Looks up the artist through
     * SongRepository to keep its name for the collapsed title, then calls Y1(true).
     */
    @Override
    public void I0(Bundle savedInstanceState) {
        super.I0(savedInstanceState);

        if (q() != null)
            artistId = q().getLong("artist_id");

        AppLogger.debug("测试--", getClass().getSimpleName() + "#onCreate#艺术家ID:" + artistId);

        Artist artist = SongRepository.getArtist(k(), artistId);
        artistName = artist.getName();

        Y1(true);
    }

    /**
     * Hides action_shuffle, equalizer and setting in the menu passed in, then inflates
     * menu_artist_fragment into it. W0 handles the action_shuffle2, action_equalizer2 and
     * action_settings2 ids.
     */
    @Override
    public void L0(Menu menu, MenuInflater inflater) {
        super.L0(menu, inflater);

        menu.findItem(R.id.action_shuffle).setVisible(false);
        menu.findItem(R.id.equalizer).setVisible(false);
        menu.findItem(R.id.setting).setVisible(false);

        inflater.inflate(R.menu.menu_artist_fragment, menu);
    }

    /**
     * The theme key and accent are read first because the toolbar, tabs and play button below all
     * use them. The pager gets its adapter before the tabs are linked, since setupWithViewPager
     * takes its tab titles from that adapter. The registration with the BaseActivity cast from k()
     * is undone in P0.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public View M0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_artist_detail, container, false);
        AppLogger.debug("", "##ArtistDetail2Fragment go to onCreateView");
        ((BaseActivity) k()).registerFragment(this);

        themeKey = AteKeyHelper.getAteKey(k());
        accentColor = ThemePreferences.getAccentColor(k(), themeKey);

        artistArt = (ImageView) rootView.findViewById(R.id.artist_art);
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar);
        playFab = (FloatingActionButton) rootView.findViewById(R.id.fabs);

        //歌曲详情 (1)这里是默认隐藏了,后续根据情况,再显示即可
        playFab.setVisibility(View.GONE);

        // Only instances created by newInstance with isTransition true give the artwork a
        // shared-element transition name.
        if (q().getBoolean("transition")) {
            artistArt.setTransitionName(q().getString("transition_name"));
        }

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        useDarkToolbar = !ColorUtils.isDarkColor(ThemePreferences.getPrimaryColor(k(), themeKey));
        // The overflow icon is replaced only on Lollipop or newer and only when useDarkToolbar is
        // true. Otherwise the theme's default icon stays.
        if (DeviceUtils.isLollipopOrNewer() && useDarkToolbar) {
            toolbar.setOverflowIcon(U().getDrawable(R.drawable.home_more_menu));
        }
        setUpToolbar();
        setUpArtistDetails();

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        if (viewPager != null) {
            setUpViewPager(viewPager);
            // A limit of 1 with two pages keeps both the songs and albums fragments alive while
            // the user switches tabs.
            viewPager.setOffscreenPageLimit(1);
        }

        tabLayout = (TabLayout) rootView.findViewById(R.id.artist_tabs);
        tabLayout.setSelectedTabIndicatorColor(ThemePreferences.getAccentColor(k(), AteKeyHelper.getAteKey(k())));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(Color.WHITE);
        tabLayout.K(Color.GRAY, Color.BLACK);

        // Tints the play button with the theme accent now. A palette color from the artwork can
        // replace it later.
        applyAccentColor(ThemePreferences.getAccentColor(k(), AteKeyHelper.getAteKey(k())));
        playFab.setOnClickListener(shuffleClickListener);

        // Set CollapsingToolbarLayout background color
        String themeKey = AteKeyHelper.getAteKey(k());
        collapsingToolbar.setContentScrimColor(ThemePreferences.getToolbarColor(k(), themeKey));
        // 设置标题颜色
        if (useDarkToolbar) {
            collapsingToolbar.setExpandedTitleColor(Color.WHITE);
            collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        } else {
            collapsingToolbar.setExpandedTitleColor(Color.BLACK);
            collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);
        }

        appBarLayout.d(appBarStateListener);

        return rootView;
    }

    /**
     * Drops both child fragment references, so a delayed shuffle from W0 then finds songsFragment
     * null and does nothing. Undoes the M0 registration when k() is non-null.
     */
    @Override
    public void P0() {
        super.P0();

        if (songsFragment != null)
            songsFragment = null;

        if (albumsFragment != null)
            albumsFragment = null;

        if (k() != null)
            ((BaseActivity) k()).unregisterFragment(this);
    }

    /**
     * Returns true for the three ids handled here and passes any other id to super.W0. Shuffle is
     * delayed 80 ms through a Handler and is skipped if songsFragment has been cleared by then.
     */
    @Override
    public boolean W0(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_equalizer2:
                ActionGate.run(k(), () -> {
                    openEqualizer();
                });
                break;
            case R.id.action_settings2:
                Navigator.openSettings(k());
                break;
            case R.id.action_shuffle2:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (songsFragment != null) {
                            songsFragment.shuffleAll();
                        }
                    }
                }, 80);
                break;
            default:
                return super.W0(menuItem);
        }
        return true;
    }

    private void openEqualizer(){
        SoundEffectHelper.startSoundEffectActivity(k(),true);
    }

    /**
     * Expands the app bar and hides the toolbar. d1 shows the toolbar again.
     */
    @Override
    public void Y0() {
        super.Y0();
        appBarLayout.setExpanded(true);
        if (toolbar != null)
            toolbar.setVisibility(View.GONE);
    }

    /**
     * Calls setUpToolbar again so the action bar is bound to this toolbar. Then restores the
     * transparent toolbar, the white tabs, and the scrim and title colors that M0 set.
     */
    @Override
    public void d1() {
        super.d1();
        setUpToolbar();
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setVisibility(View.VISIBLE);
        tabLayout.setBackgroundColor(Color.WHITE);
        tabLayout.K(Color.GRAY, Color.BLACK);
        // Set CollapsingToolbarLayout background color
        String themeKey = AteKeyHelper.getAteKey(k());
        collapsingToolbar.setContentScrimColor(
                ThemePreferences.getToolbarColor(k(), themeKey));
        // 设置标题颜色
        if (useDarkToolbar) {
            collapsingToolbar.setExpandedTitleColor(Color.WHITE);
            collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        } else {
            collapsingToolbar.setExpandedTitleColor(Color.BLACK);
            collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);
        }
    }

    @Override
    public void f1() {
        super.f1();
    }

    @Override
    public void reload() {
    }

    /**
     * Posts a RefreshEvent on the default EventBus rather than touching views. The shuffle
     * listener posts the same event after changing playback.
     */
    @Override
    public void onMetaChanged() {
        AppLogger.debug(getClass().getSimpleName(), "#onMetaChanged#执行了！");
        EventBus.getDefault().post(new RefreshEvent());
    }

    @Override
    public void onPlaylistChanged() {
    }

    /**
     * Returns early before M0 has assigned playFab. The icon is recoloured from float_ic_play on
     * each call: black when ColorUtils calls the tint dark, and white otherwise.
     */
    public final void applyAccentColor(int color) {
        if (playFab == null) {
            return;
        }
        FabTintHelper.tint(playFab, color);
        int drawableColor = ColorUtils.isDarkColor(color) ? Color.BLACK : Color.WHITE;
        Drawable d = DrawableUtils.getTintedDrawable(k(),
                R.drawable.float_ic_play, drawableColor);
        playFab.setImageDrawable(d);
    }

    /**
     * Only COLLAPSED sets a title, writing artistName into both the toolbar and the collapsing
     * layout. EXPANDED and other states change nothing.
     */
    public final AppBarStateChangeListener appBarStateListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            state.name();

            if (state == State.EXPANDED) {
            } else if (state == State.COLLAPSED) {
                toolbar.setTitle(artistName);
                collapsingToolbar.setTitle(artistName);
            }
        }
    };

    /**
     * Moves the toolbar down by the status bar height that MainActivity reports. The cast requires
     * the toolbar's layout params to be CollapsingToolbarLayout params.
     */
    public final void applyToolbarTopMargin() {
        CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        lp.topMargin = MainActivity.getStatusBarHeight(k());
        toolbar.setLayoutParams(lp);
    }

    /**
     * Installs this toolbar as the support action bar through k(). Hides its built-in title
     * because the collapsing layout shows the name, and sets crop_back as the up arrow. SRC_ATOP
     * recolours only the arrow's opaque pixels: white when useDarkToolbar is true and black
     * otherwise. M0 and d1 both call this method.
     */
    public final void setUpToolbar(){
        ((AppCompatActivity) k()).setSupportActionBar(toolbar);
        useDarkToolbar = !ColorUtils.isDarkColor(ThemePreferences.getPrimaryColor(k(),
                AteKeyHelper.getAteKey(k())));
        SupportActionBar actionBar = ((AppCompatActivity) k()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        if (useDarkToolbar) {
            Drawable drawable = k().getResources().getDrawable(
                    R.drawable.crop_back);
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(drawable);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            Drawable drawable = k().getResources().getDrawable(
                    R.drawable.crop_back);
            drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(drawable);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        applyToolbarTopMargin();
    }

    /**
     * Sets the title and starts two artwork loads for artistId. The main image loads through Glide
     * now, with ic_empty_artist as both placeholder and error image. A blurred fallback follows
     * 100 ms later. Success of the main load sets artistImageLoaded, which keeps the fallback from
     * covering it.
     */
    public final void setUpArtistDetails() {

        Artist artist = SongRepository.getArtist(k(), artistId);

        collapsingToolbar.setTitle(artist.getName());

        artistArt.setImageResource(R.drawable.ic_empty_artist);

        com.bumptech.glide.Glide.with(K1())
                .load(AlbumArtUtils.getArtistArtUri(k(),
                        artistId))
                .placeholder(R.drawable.ic_empty_artist)
                .error(R.drawable.ic_empty_artist)
                .into(new BitmapTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        try{
                            artistArt.setImageDrawable(resource);
                            // Set before the cast and palette work so the delayed blurred image is
                            // not shown over this one.
                            artistImageLoaded = true;
                            // This cast throws for drawables that are not a BitmapDrawable. The
                            // catch below then only logs and reveals the play button, which keeps
                            // the accent tint from M0.
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;

                            new Palette.Builder(bitmapDrawable.getBitmap()).generate(new Palette.PaletteAsyncListener() {
                                @SuppressLint("RestrictedApi")
                                @Override
                                public void onGenerated(Palette palette) {
                                    // Takes the color of palette.h() if present, or else of
                                    // palette.f(). paletteColor stays -1 when both are null.
                                    Palette.Swatch swatch = palette.h();
                                    if (swatch != null) {
                                        paletteColor = swatch.e();
                                    } else {
                                        Palette.Swatch backupSwatch = palette.f();
                                        if (backupSwatch != null) {
                                            paletteColor = backupSwatch.e();
                                        }
                                    }
                                    try{
                                        // For example, if both swatches were null, paletteColor is
                                        // still -1 and the theme accent tints the button.
                                        if (paletteColor != -1) {
                                           applyPaletteColor(ArtistDetailFragment.this, paletteColor);
                                        } else {
                                            applyPaletteColor(ArtistDetailFragment.this, ThemePreferences.getAccentColor(k(), AteKeyHelper.getAteKey(k())));
                                        }

                                        //歌曲详情 (4)这里是加载完成后,才显示出字体
                                        playFab.setVisibility(View.VISIBLE);
                                    }catch (Exception e){
                                    }

                                }
                            });
                        }catch (Exception e){
                            AppLogger.debug("测试","--异常##"+getClass().getSimpleName()+"#onLoadingComplete#"+e.getMessage());

                            playFab.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);

                        AppLogger.debug("测试--", getClass().getSimpleName() + "#setUpArtistDetails#" +
                                "onLoadingFailedimageUri=" + AlbumArtUtils.getArtistArtUri(k(),
                                artistId));

                        // The accent lookup needs k(), so the tint is skipped when k() is null.
                        // The play button is revealed either way.
                        if (k() != null) {
                            applyPaletteColor(ArtistDetailFragment.this, ThemePreferences.getAccentColor(k(),
                                    AteKeyHelper.getAteKey(k())));
                        }

                        //歌曲详情 (6)这里是在加载失败后,再显示出字体
                        playFab.setVisibility(View.VISIBLE);

                        // Glide passes the drawable set through error(), which here is
                        // ic_empty_artist.
                        artistArt.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // Puts the placeholder back when Glide clears this target, so the view
                        // stops showing the cleared resource.
                        artistArt.setImageDrawable(placeholder);
                    }
                });

        // load a blurred artist art
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (!z0()) {
                    // return if the fragment is no longer attached to any activity
                    return;
                }

                com.bumptech.glide.Glide.with(K1())
                        .load(AlbumArtUtils.getArtistArtUriFallback(k(), artistId))
                        .into(new BitmapTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                                    // Returns if k() is null, if the main artwork is already
                                    // shown, or if the result is not a BitmapDrawable, because the
                                    // blur needs its Bitmap.
                                    if (k() == null || artistImageLoaded || !(resource instanceof BitmapDrawable)) {
                                        return;
                                    }
                                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                                    // Creates a new task for each load because an AsyncTask
                                    // instance can run only once. The blurring happens off the
                                    // main thread.
                                    BlurArtworkTask blurArtworkTask = new BlurArtworkTask();
                                    blurArtworkTask.execute(bitmapDrawable.getBitmap());
                                }
                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }
                            });
            }
        }, 100);
    }

    /**
     * Blurs the fallback bitmap in the background with BitmapBlurrer and argument 3, and returns
     * null on any exception. onPostExecute shows nothing for a null result. It checks
     * artistImageLoaded again because the main artwork can arrive while the blur runs.
     */
    public class BlurArtworkTask extends AsyncTask<Bitmap, Void, Drawable> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Drawable doInBackground(Bitmap... args) {
            try {
                return BitmapBlurrer.blur(args[0], k(), 3);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Drawable resultDrawable) {
            if (resultDrawable != null && !artistImageLoaded) {
                artistArt.setImageDrawable(resultDrawable);
            }
        }
    }

    /**
     * Creates the songs and albums fragments for artistId and adds them in that order, so tab 0 is
     * songs and tab 1 is albums. The songsFragment reference kept here is what W0's shuffle action
     * uses. The adapter is built on s().
     */
    public final void setUpViewPager(ViewPager viewPager) {
        AppLogger.debug("", "##artistId = " + artistId);
        songsFragment = ArtistSongsFragment.newInstance(artistId);
        albumsFragment = ArtistAlbumsFragment.newInstance(artistId);

        ArtistPagerAdapter adapter = new ArtistPagerAdapter(s());

        adapter.addFragment(songsFragment, this.getString(R.string.songs));
        adapter.addFragment(albumsFragment, this.getString(R.string.album));

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment grows together, so
     * position i indexes both. The page count is the number of fragments added.
     */
    public static class ArtistPagerAdapter extends BaseFragmentPagerAdapter {

        public final List<Fragment> mFragments = new ArrayList<>();
        public final List<String> mFragmentTitles = new ArrayList<>();

        public ArtistPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    /**
     * Ignores the click unless k() is non-null, artistId was read, and PlaybackUtils reports the
     * service running. shuffleRequested is set, then the work runs 250 ms later on a Handler.
     */
    public final View.OnClickListener shuffleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (k() != null && artistId != -1 && PlaybackUtils.isServiceRunning()) {

                shuffleRequested = true;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The artist's song ids, compared in order with the current queue below.
                        long[] albumItems = LibraryActions.getAlbumSongIds(k(), artistId);
                        try{
                            //构建播放用的新进程队列List，判断当前播放进程是否与之一致，如果一致则不需要加入新的播放进程队列
                            List<Song> songList = PlaylistManager.getSongs(k());
                            int itemSize = songList.size();
                            long[] songTemp = new long[itemSize];
                            // Example: queue [5,8] against ids [5,8] matches at i=0 and at i=1,
                            // which is the last index with equal lengths, so flag becomes true. An
                            // empty queue skips the loop and leaves flag false.
                            boolean flag = false;
                            // Compares the current queue with the artist's ids position by
                            // position; flag is set only when the last queue position matches too.
                            // Both lengths must match, so queue [5,8] against ids [5,8,9] is
                            // not the same.
                            for (int i = 0; i < itemSize; i++) {
                                songTemp[i] = songList.get(i).getId();
                                if (i < albumItems.length && songTemp[i] == albumItems[i]) {
                                    if (i == itemSize - 1 && itemSize == albumItems.length) {
                                        flag = true;
                                        AppLogger.debug("测试","两个队列相同，故不需要加入新的播放列表");
                                    }
                                    continue;
                                }else{
                                    break;
                                }
                            }
                            if(flag){
                                // Same queue: instead of rebuilding it, jump to a random index
                                // below the queue length.
                                PlaybackUtils.setQueuePosition(new Random().nextInt(itemSize));
                            }else{
                                AppLogger.debug("测试", "两个队列不相同，需要加入新的播放列表");
                                // Passes the artist's ids to playAll starting at index 0, tagged
                                // with IdType.Artist.
                                PlaybackUtils.playAll(albumItems, 0, -1, TimberUtils.IdType.Artist, false);
                            }

                            // Sent after either branch. An exception from the queue lookup or the
                            // playback calls is only logged, and the event is then not sent.
                            EventBus.getDefault().post(new RefreshEvent());
                        }catch (Exception e){
                            AppLogger.debug("测试","异常--"+getClass().getSimpleName()+" "+e.getMessage());
                        }
                    }
                }, 250);
            }
        }
    };

    /**
     * Static helper that the Glide callbacks call to tint the given fragment's play button.
     */
    public static void applyPaletteColor(ArtistDetailFragment fragment, int color) {
        fragment.applyAccentColor(color);
    }
}
