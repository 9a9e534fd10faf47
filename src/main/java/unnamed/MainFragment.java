/*
 * Builds the main screen: a toolbar set as the activity's action bar, a four-page pager joined to
 * a tab bar, and a floating button whose icon and action follow the selected page. onCreateView
 * picks the home indicator from the primary color and a stored flag. onViewCreated applies the
 * theme and opens the stored start page, and the pager's page listener keeps the button in step
 * through updateFabForPage. On pause the page index is saved when the preference asks for the last
 * opened page, and an EventBus event later replaces the home indicator with a plain tinted icon.
 */
package unnamed;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.appcompat.app.ActionBar;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.MusicService;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;
import net.fenvaro.android.xmlparser.SharePareUtils;

/**
 * Hosts the toolbar, a four-tab pager and the floating action button. It listens on
 * EventBus from onCreate until onDestroy.
 */
public class MainFragment extends Fragment {
    public Toolbar toolbar;
    public LinearLayout rootLayout;
    /**
     * Loaded in onCreate because onViewCreated and onPause both read the start page index from it.
     */
    public PreferencesManager prefs;

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FloatingActionButton shuffleButton;

    /**
     * Static, so it is shared by all instances. It holds the tab index last used for the button
     * state, 0 to 3, the same as the pager position.
     */
    public static int currentTabIndex;

    /**
     * Set in onCreateView once the toolbar is the support action bar; null before that, which
     * onEvent checks.
     */
    public ActionBar actionBarHelper;

    /**
     * Static and shared across instances: true when the primary color is not light. It then
     * selects home_top_button01 and a white tint in onEvent; false selects dark_home_top_button01
     * tinted black.
     */
    public static boolean isLightTheme = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferencesManager.getInstance(getActivity());

        // Paired with the unregister call in onDestroy, so events can arrive while no view exists,
        // which onEvent guards against.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        rootLayout = (LinearLayout) view.findViewById(R.id.fm_main_ll);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // Must follow setSupportActionBar so the returned action bar is the one backed by this
        // toolbar.
        actionBarHelper = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The stored flag defaults to false, so until it is set the home indicator carries the
        // badge drawable built below.
        boolean isClickEdge_player = (boolean) SharePareUtils.getParam(CooApplication.getInstance(), "isClick_edge_player", false);

        isLightTheme = !ColorUtils.isLightColor(ThemePreferences.getPrimaryColor(getActivity(), AteKeyHelper.getAteKey(getActivity())));
        // The overflow icon is swapped only when the layout is right-to-left and the primary color
        // is not light.
        if (RtlHelper.isRtl() && isLightTheme) {
            toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.home_more_menu));
        }

        if (!isClickEdge_player) {
            if (isLightTheme) {
                // The two badge branches differ only in the base icon: the stock icon here, the
                // dark icon tinted black below; gravity, offsets and dot style are the same.
                DotBadgeDrawable build = DotBadgeDrawable.create(getActivity(), ResourcesCompat.getDrawable(getResources(), R.drawable.home_top_button01, null));
                build.setGravity(Gravity.TOP | Gravity.LEFT);
                build.setOffsetX(-10);
                build.setOffsetY(10);
                build.setDotStyle(true, 1, 1.5f);
                actionBarHelper.setHomeAsUpIndicator(build);
                actionBarHelper.setDisplayHomeAsUpEnabled(true);
            } else {
                Drawable icon = getActivity().getResources().getDrawable(R.drawable.dark_home_top_button01);
                icon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                DotBadgeDrawable build = DotBadgeDrawable.create(getActivity(), icon);
                build.setGravity(Gravity.TOP | Gravity.LEFT);
                build.setOffsetX(-10);
                build.setOffsetY(10);
                build.setDotStyle(true, 1, 1.5f);
                actionBarHelper.setHomeAsUpIndicator(build);
                actionBarHelper.setDisplayHomeAsUpEnabled(true);
            }
        } else {
            // With the flag set, a plain resource icon is used and no badge drawable is built.
            actionBarHelper.setHomeAsUpIndicator(!isLightTheme ? R.drawable.dark_home_top_button01 : R.drawable.home_top_button01);
            actionBarHelper.setDisplayHomeAsUpEnabled(true);
        }

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupPager(viewPager);
            // A limit of 3 beside the current page keeps all four pages alive, so switching tabs
            // does not rebuild them.
            viewPager.setOffscreenPageLimit(3);
        }

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        shuffleButton = (FloatingActionButton) view.findViewById(R.id.shuffle);

        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        ThemeEngine.cleanup();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The current page is stored only when the start page preference is the last opened one;
        // otherwise the stored index stays as it is.
        if (prefs.isStartPageLastOpened()) {
            prefs.setStartPageIndex(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // darkTheme picks both the theme name and the matching root background color.
        if (CooApplication.getInstance().darkTheme) {
            ThemeEngine.apply(this, "dark_theme");

            rootLayout.setBackgroundColor(CooApplication.getInstance().getResources().getColor(R.color.colorPrimaryDarkDefault));
        } else {
            ThemeEngine.apply(this, "light_theme");

            rootLayout.setBackgroundColor(CooApplication.getInstance().getResources().getColor(R.color.colorPrimaryLightDefault));
        }

        // The stored index is a pager position, passed on as it is, as on page selection.
        viewPager.setCurrentItem(prefs.getStartPageIndex());
        // Called directly because setCurrentItem dispatches onPageSelected only when the position
        // changes, so on page 0 the button would otherwise stay unset.
        updateFabForPage(prefs.getStartPageIndex());
        // updateFabForPage already sets this for 0 to 3; this line also records any other stored
        // value.
        currentTabIndex = prefs.getStartPageIndex();
    }

    /**
     * Only page selection matters; the scroll callbacks are left empty.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateFabForPage(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Replaces whatever home indicator is shown, including the badge, with the stock icon tinted
     * white when isLightTheme is true and black otherwise. It is skipped while detached or before
     * onCreateView has set actionBarHelper.
     */
    @Subscribe
    public void onEvent(UpdateHomeDotEvent event) {
        if (getActivity() != null && actionBarHelper != null) {
            Drawable icon = getActivity().getResources().getDrawable(R.drawable.home_top_button01);
            if (!isLightTheme) {
                AppLogger.d("测试--", getClass().getSimpleName() + "#UpdateHomeDotEvent#应该黑");
                icon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            } else {
                AppLogger.d("测试--", getClass().getSimpleName() + "#UpdateHomeDotEvent#应该白");
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
            actionBarHelper.setHomeAsUpIndicator(icon);
        }
    }

    /**
     * Expects 0 to 3; any other value changes nothing. The pager keeps its page order in RTL too,
     * so the position is used as it is. Tab 0 shuffles, 1 and 2 hide the button, 3 creates a
     * playlist. The icon is white on a dark accent and black on a light one.
     */
    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void updateFabForPage(int position) {
        if (position == 0) {
            currentTabIndex = 0;
            shuffleButton.setImageDrawable(DrawableUtils.getTintedDrawable(getActivity(), R.drawable.float_ic_shuffle, !ColorUtils.isLightColor(ThemePreferences.getAccentColor(getActivity(), AteKeyHelper.getAteKey(getActivity()))) ? Color.WHITE : Color.BLACK));
            shuffleButton.setVisibility(View.VISIBLE);
            // A new click listener replaces the old one each time page 0 or 3 is selected, so the
            // button action matches the last of these pages.
            shuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only run the playback command if the service is running
                    if (MusicService.instance != null) {
                        PlaybackUtils.shuffleAll(getActivity());
                    }
                    // The toast shows even when no service instance exists and nothing was
                    // shuffled.
                    Toast.makeText(getActivity(), getResources().getString(R.string.shuffle_all), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (position == 1) {
            shuffleButton.setVisibility(View.GONE);
            FastOutSlowInInterpolator shrinkInterpolator = new FastOutSlowInInterpolator();
            // The button is hidden, yet scale and alpha are reset to 1 so it is full size when
            // page 3 shows it again.
            ViewCompat.animate(shuffleButton).scaleX((float) 1).scaleY((float) 1).alpha(1.0f).setInterpolator(shrinkInterpolator).withLayer().setListener(null).start();
            currentTabIndex = 1;
            shuffleButton.setSize(FloatingActionButton.SIZE_NORMAL);
        } else if (position == 2) {
            // Unlike page 1, this branch only hides the button and leaves scale, alpha and size as
            // they are.
            shuffleButton.setVisibility(View.GONE);
            currentTabIndex = 2;
        } else if (position == 3) {
            // Full scale and alpha are restored before the playlist icon is set and the button
            // shown.
            FastOutSlowInInterpolator shrinkInterpolator = new FastOutSlowInInterpolator();
            ViewCompat.animate(shuffleButton).scaleX((float) 1).scaleY((float) 1).alpha(1.0f).setInterpolator(shrinkInterpolator).withLayer().setListener(null).start();
            currentTabIndex = 3;
            shuffleButton.setImageDrawable(DrawableUtils.getTintedDrawable(getActivity(), R.drawable.float_ic_playlist_create, !ColorUtils.isLightColor(ThemePreferences.getAccentColor(getActivity(), AteKeyHelper.getAteKey(getActivity()))) ? Color.WHITE : Color.BLACK));
            shuffleButton.setVisibility(View.VISIBLE);
            shuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens only while the activity is alive; a tap during teardown
                    // does nothing.
                    if (DensityUtils.isActivityAlive(getActivity())) {
                        CreatePlaylistDialog.create(getActivity(), null).show();
                    }
                }
            });
        }
    }

    /**
     * The order of the addFragment calls fixes positions 0 to 3, which updateFabForPage and the
     * stored start page index refer to; titles are upper-cased in the default locale.
     */
    public final void setupPager(ViewPager viewPager) {
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());

        adapter.addFragment(new SongsFragment(), getString(R.string.track).toUpperCase());
        adapter.addFragment(new AlbumsFragment(), getString(R.string.album).toUpperCase());
        adapter.addFragment(new ArtistsFragment(), getString(R.string.artist).toUpperCase());
        adapter.addFragment(new PlaylistsFragment(), getString(R.string.playlist2).toUpperCase());

        viewPager.setAdapter(adapter);
        // setOnPageChangeListener fills a single listener slot, separate from the listeners
        // TabLayout adds in setupWithViewPager.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Fragments and titles sit in two parallel lists, so index i matches in both; a position
     * outside them throws IndexOutOfBoundsException from get. All pages are added in setupPager
     * before the adapter is set.
     */
    public static class PagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public PagerAdapter(FragmentManager manager) {
            super(manager);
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
}
