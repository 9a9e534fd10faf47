/*
 * Settings screen built on PreferenceFragment. onCreate inflates the preferences XML, looks up
 * each preference and sets its checked state from where that setting is stored. It also attaches
 * listeners that write changes back to app singletons, preference files or the event bus, or that
 * start other screens. onViewCreated adds the theme and color options and styles the list. Several
 * change listeners call setChecked themselves and return false, so the framework does not apply
 * newValue for them. A broadcast receiver, registered at the end of onCreate and unregistered in
 * onDestroy, keeps the desktop lyric box in step with the app flag.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.afollestad.appthemeengine.prefs.ATECheckBoxPreference;
import com.afollestad.appthemeengine.prefs.ATEColorPreference;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.fenvaro.musicbase.activity.SuspensionPermissionActivity;
import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.activities.DialogThemeActivity;
import com.pelnotra.bassbooster.activities.Privacy2Activity;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.appthemeengine.base.ATEActivity;
import com.pelnotra.bassbooster.activities.ThemeActivity;
import com.pelnotra.bassbooster.view.ThemedPreferenceCategory;

import multiPlayback.musicplayer.R;

import net.fenvaro.android.xmlparser.PromotionSDK;
import org.greenrobot.eventbus.EventBus;
import net.fenvaro.android.xmlparser.SharePareUtils;
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;

public class SettingsFragment extends PreferenceFragment {

    private static final String KEY_PRIMARY_COLOR_PREFERENCE = "primary_color";
    private static final String KEY_ACCENT_COLOR_PREFERENCE = "accent_color";
    private static final String KEY_NOW_PLAYING_PREFERENCE = "now_playing_selector";
    private static final String KEY_DARK_THEME_PREFERENCE = "dark_theme";
    private static final String KEY_LIGHT_THEME_PREFERENCE = "light_theme";
    private static final String KEY_HEADPHONE_PAUSE_PREFERENCE = "toggle_headphone_pause";
    private static final String KEY_MAGIC_PLAYBAR_PREFERENCE = "magic_play_bar";
    private static final String KEY_LOCKSCREEN_PREFERENCE = "lock_screen";
    private static final String KEY_FOOTER_COLOR_PREFERENCE = "footer_color";
    private static final String KEY_PRIVACY_POLICY_PREFERENCE = "privacy_policy";
    private static final String KEY_CHECK_UPDATE_PREFERENCE = "check_update";
    private static final String KEY_TRACK_FIlTER_PREFERENCE = "track_filter";
    private static final String KEY_FEED_BACK_PREFERENCE = "feed_back";
    private static final String KEY_ENABLE_OPEN_TEN = "is_open_ten";
    private static final String FADE_PREFERENCE = "enable_fade";
    /**
     * A key inside the music_play_multi_progress preference file opened in onCreate, not a key of
     * the preference screen.
     */
    private static final String IS_OPEN_LOCK_SCREEN = "isOpenLockScreen";
    private static final String DESKTOP_PLAYER = "desktop_lyric";
    private static final String GENERAL_CATEGORY = "general_title";
    /**
     * Assigned in onCreate; the magic play bar listener writes through it when it fires.
     */
    public PreferencesManager settings;
    public Preference nowPlayingPreference;

    /**
     * ATE key of the host activity, set by setupThemePreferences and read by the color pickers at
     * click time and by the nav bar listener.
     */
    public String currentTheme;
    public ThemedPreferenceCategory generalCategory;
    public ATECheckBoxPreference openTenPreference;
    public ATECheckBoxPreference lockScreenPreference;
    public ATECheckBoxPreference magicPlayBarPreference;
    public ATECheckBoxPreference footerColorPreference;
    public ATECheckBoxPreference fadePreference;
    public ATECheckBoxPreference desktopLyricPreference;
    public ATECheckBoxPreference keyListAnimationPreference;
    /**
     * Opened in onCreate; the lock screen box reads IS_OPEN_LOCK_SCREEN from it with default true,
     * and its listener writes that key back.
     */
    public SharedPreferences prefs;
    public Preference privacyPolicyPreference;
    public Preference checkUpdatePreference;
    public Preference trackFilterPreference;
    public Preference feedbackPreference;
    public ATECheckBoxPreference headphonePausePreference;

    /**
     * Sets the box by hand because false is returned, then switches the ten-band equalizer for the
     * host activity and calls SoundEffectHelper.changeTenEq2.
     */
    public final Preference.OnPreferenceChangeListener openTenListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean isOpen = (boolean) newValue;
            openTenPreference.setChecked(isOpen);
            TenBandEqualizer.getInstance().setEnabled(getActivity(), isOpen);
            SoundEffectHelper.changeTenEq2();
            return false;
        }
    };

    /**
     * Stores the flag in the app before updating the box; returns false like openTenListener.
     */
    public final Preference.OnPreferenceChangeListener fadeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            CooApplication.getInstance().setFadeEnabled((Boolean) newValue);
            fadePreference.setChecked((boolean) newValue);
            return false;
        }
    };
    /**
     * The box follows the choice even without overlay permission; in that case the app flags stay
     * unchanged and SuspensionPermissionActivity is started with permissionType 101. With
     * permission, the lyric open flag is set to the choice, its locked flag to false, and the
     * notification is refreshed when a MusicService instance exists.
     */
    public final Preference.OnPreferenceChangeListener desktopLyricListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean open = (boolean) newValue;
            desktopLyricPreference.setChecked(open);
            if (OverlayPermission.getInstance().canDrawOverlays(getActivity())) {
                CooApplication.getInstance().setDesktopLyricOpen(open);
                CooApplication.getInstance().setDesktopLyricLocked(false);
                if (MusicService.getInstance()!=null){
                    MusicService.getInstance().updateNotification();
                }
            } else {
                Intent intent = new Intent(getActivity(), SuspensionPermissionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("permissionType", 101);
                startActivity(intent);
            }
            return false;
        }
    };


    /**
     * Listens for the same action string that lyricSwitchReceiver checks; it pairs with the
     * unregister in onDestroy.
     */
    public final void registerLyricReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("multiPlayback.musicplayer.UPDATE_LYRIC_SWITCH");
        getActivity().registerReceiver(lyricSwitchReceiver, intentFilter);
    }

    /**
     * The host must be an ATEActivity that takes the colour choice (SettingsActivity, FavoriteActivity) or the cast throws. Sets currentTheme, which onViewCreated
     * passes to ThemeEngine.apply, so this must run first.
     */
    public void setupThemePreferences() {
        // Must be set before any color row is clicked, since both dialogs preselect the color
        // stored under this key.
        currentTheme = ((ATEActivity) getActivity()).getATEKey();

        // Both color rows show the stored color for currentTheme and, on click, open a
        // ColorChooserDialog tagged with the dark theme flag.
        ATEColorPreference primary = (ATEColorPreference) findPreference(KEY_PRIMARY_COLOR_PREFERENCE);
        primary.setColor(ThemePreferences.getPrimaryColor(getActivity(), this.currentTheme), Color.BLACK);
        primary.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Intersection cast: the host must be both AppCompatActivity and
                    // ColorCallback, and a failed cast lands in the catch below, so the click only
                    // prints the error.
                    new ColorChooserDialog.Builder(((AppCompatActivity & ColorChooserDialog.ColorCallback) getActivity()), R.string.primary_color)
                            .tag(CooApplication.getInstance().darkTheme)
                            .preselect(ThemePreferences.getPrimaryColor(getActivity(), currentTheme))
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        final ATEColorPreference accent = (ATEColorPreference) findPreference(KEY_ACCENT_COLOR_PREFERENCE);
        accent.setColor(ThemePreferences.getAccentColor(getActivity(), this.currentTheme), Color.BLACK);
        accent.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    new ColorChooserDialog.Builder(((AppCompatActivity & ColorChooserDialog.ColorCallback) getActivity()), R.string.accent_color)
                            .tag(CooApplication.getInstance().darkTheme)
                            .preselect(ThemePreferences.getAccentColor(getActivity(), currentTheme))
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Marks both the light and dark keys changed, switches the app theme, sets
        // DialogThemeActivity.themeChanged and recreates the host; returning true lets the
        // framework apply the new checked state.
        findPreference(KEY_DARK_THEME_PREFERENCE).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                CooApplication.getInstance().setDarkTheme((Boolean) newValue);
                ThemePreferences.markChanged(getActivity(), KEY_LIGHT_THEME_PREFERENCE);
                ThemePreferences.markChanged(getActivity(), KEY_DARK_THEME_PREFERENCE);
                CooApplication.getInstance().applyThemeChange();
                DialogThemeActivity.themeChanged = true;
                ThemeUtils.recreate(getActivity());
                return true;
            }
        });

        // Found as ATECheckBoxPreference but held as CheckBoxPreference; starts from the app's
        // coloredNavBar flag.
        CheckBoxPreference navBarPreference = (ATECheckBoxPreference) findPreference("colored_nav_bar");
        navBarPreference.setChecked(CooApplication.getInstance().coloredNavBar);
        navBarPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enabled = (boolean) newValue;
                try {
                    // Updates the nav bar option for currentTheme and for the other theme key, so
                    // both configs match. Any Throwable is only logged, and the app flag, theme
                    // flag and recreate still run.
                    ThemeEngine.config(getActivity(),
                            currentTheme).setApplyPrimaryNavbar(enabled)
                            .applyToActivity(getActivity());
                    ThemeEngine.config(getActivity(),
                            getThemeKey()).setApplyPrimaryNavbar(enabled)
                            .applyToActivity(getActivity());
                } catch (Throwable e) {
                    AppLogger.d("", "Error##" + e.getMessage());
                }
                CooApplication.getInstance().setColoredNavBar(enabled);
                DialogThemeActivity.themeChanged = true;
                ThemeUtils.recreate(getActivity());
                return true;
            }
        });
    }

    /**
     * Must run after onCreate has found the eight preferences used here and opened prefs; any that
     * is still null throws NullPointerException at its setter call.
     */
    public final void setupPreferenceListeners() {
        privacyPolicyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the privacy screen with the app's policy value.
                Privacy2Activity.startActivity(getActivity(),CooApplication.privacyPolicy);
                return true;
            }
        });
        footerColorPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Stores the flag, then posts a FooterEvent on the default EventBus for any
                // subscriber.
                PreferencesManager.getInstance(getActivity()).setFooterColor((Boolean) newValue);
                EventBus.getDefault().post(new FooterEvent((Boolean)newValue));
                return true;
            }
        });

        magicPlayBarPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                StringBuilder builder = new StringBuilder();
                builder.append(((Boolean) newValue).booleanValue()).append("");
                // Saved through the settings field from onCreate, then announced as a
                // PlayListChangedEvent.
                settings.setMagicPlayBar((Boolean) newValue);
                EventBus.getDefault().post(new PlayListChangedEvent((Boolean) newValue));
                return true;
            }
        });

        lockScreenPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                StringBuilder builder = new StringBuilder();
                builder.append(((Boolean) newValue).booleanValue()).append("");
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(IS_OPEN_LOCK_SCREEN, (Boolean) newValue);
                // commit writes synchronously; onCreate reads this key back with default true.
                edit.commit();
                return true;
            }
        });

        trackFilterPreference.setOnPreferenceClickListener(this::openTrackFilter);

        headphonePausePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Same key that onCreate reads with default TRUE.
                SharePareUtils.setParam(CooApplication.getInstance(), "isOpenPauseOnDetach", (boolean) newValue);
                return true;
            }
        });

        checkUpdatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                PromotionSDK.checkInAppUpdate(getActivity());
                return false;
            }
        });

        feedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                FeedbackActivity.start(getActivity(),AppConfig.getFeedbackConfig());
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: every findPreference below finds nothing until the XML is added.
        addPreferencesFromResource(R.xml.preferences);

        settings = PreferencesManager.getInstance(getActivity());
        prefs = getActivity().getSharedPreferences("music_play_multi_progress", Context.MODE_MULTI_PROCESS);
        nowPlayingPreference = (Preference) findPreference(KEY_NOW_PLAYING_PREFERENCE);
        privacyPolicyPreference = (Preference) findPreference(KEY_PRIVACY_POLICY_PREFERENCE);
        checkUpdatePreference = (Preference) findPreference(KEY_CHECK_UPDATE_PREFERENCE);
        trackFilterPreference = (Preference) findPreference(KEY_TRACK_FIlTER_PREFERENCE);
        feedbackPreference = (Preference) findPreference(KEY_FEED_BACK_PREFERENCE);

        headphonePausePreference = (ATECheckBoxPreference) findPreference(KEY_HEADPHONE_PAUSE_PREFERENCE);
        // Defaults to TRUE when never stored; the cast unboxes, so a non-Boolean value would throw
        // ClassCastException.
        boolean open = (boolean) SharePareUtils.getParam(CooApplication.getInstance(), "isOpenPauseOnDetach", Boolean.TRUE);
        headphonePausePreference.setChecked(open);


        magicPlayBarPreference = (ATECheckBoxPreference) findPreference(KEY_MAGIC_PLAYBAR_PREFERENCE);
        boolean isOpenMagicPlayBar = PreferencesManager.getInstance(getActivity()).isMagicPlayBar();
        magicPlayBarPreference.setChecked(isOpenMagicPlayBar);


        lockScreenPreference = (ATECheckBoxPreference) findPreference(KEY_LOCKSCREEN_PREFERENCE);
        // A missing key counts as enabled.
        boolean isOpenLockScreen = prefs.getBoolean(IS_OPEN_LOCK_SCREEN, true);
        lockScreenPreference.setChecked(isOpenLockScreen);

        footerColorPreference = (ATECheckBoxPreference) findPreference(KEY_FOOTER_COLOR_PREFERENCE);
        boolean isOpenFooterColor = PreferencesManager.getInstance(getActivity()).isFooterColor();

        footerColorPreference.setChecked(isOpenFooterColor);


        // Clicking the row starts ThemeActivity with skipToPlay false through this intent, with no
        // click listener needed.
        nowPlayingPreference.setIntent(new Intent(getActivity(), ThemeActivity.class)
                .putExtra("skipToPlay", false));

        setupPreferenceListeners();

        // Must be found before the version check below adds or removes the ten-band option.
        generalCategory = (ThemedPreferenceCategory) findPreference(GENERAL_CATEGORY);
        fadePreference = (ATECheckBoxPreference) findPreference(FADE_PREFERENCE);

        openTenPreference = (ATECheckBoxPreference) findPreference(KEY_ENABLE_OPEN_TEN);
        openTenPreference.setOnPreferenceChangeListener(openTenListener);
        // setChecked does not call change listeners, so syncing from TenBandEqualizer here does
        // not rerun openTenListener's side effects.
        openTenPreference.setChecked(TenBandEqualizer.getInstance().enabled);
        // The ten-band option stays only on Android 10 (API 29) and later; on older versions it is
        // removed from the general category.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            generalCategory.addPreference(openTenPreference);
        } else {
            generalCategory.removePreference(openTenPreference);
        }
        fadePreference.setOnPreferenceChangeListener(fadeListener);
        // The fade and desktop lyric boxes start from the app singleton flags, after their
        // listeners are attached.
        fadePreference.setChecked(CooApplication.getInstance().isFadeEnabled);
        desktopLyricPreference = (ATECheckBoxPreference) findPreference(DESKTOP_PLAYER);
        desktopLyricPreference.setOnPreferenceChangeListener(desktopLyricListener);
        desktopLyricPreference.setChecked(CooApplication.getInstance().isDesktopLyricOpen);

        keyListAnimationPreference = (ATECheckBoxPreference) findPreference("key_list_animation");
        // Like openTenListener: sets the box, stores the flag in the app and recreates the host
        // activity; returns false.
        keyListAnimationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean open = (boolean) newValue;
                keyListAnimationPreference.setChecked(open);
                CooApplication.getInstance().setListAnimationEnabled(open);
                ThemeUtils.recreate(getActivity());
                return false;
            }
        });
        // Initial state comes from the app flag; as with the others, this does not trigger the
        // listener above.
        keyListAnimationPreference.setChecked(CooApplication.getInstance().listAnimationEnabled);
        // Registered last, after desktopLyricPreference is assigned.
        registerLyricReceiver();
    }

    /**
     * After super.onDestroy, the theme engine cleanup runs. The unregister is wrapped because it
     * throws if the receiver is not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeEngine.cleanup();
        try {
            getActivity().unregisterReceiver(lyricSwitchReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupThemePreferences();
        ThemeEngine.apply(view, this.currentTheme);
        // Uses the framework list id; when the list is absent, the divider is left as is. The
        // light theme gets the black divider and the dark theme the white one.
        ListView listView = view.findViewById(android.R.id.list);
        if (listView != null) {
            if (!CooApplication.getInstance().darkTheme) {
                listView.setDivider(ContextCompat.getDrawable(getActivity(), R.drawable.item_divider_black));
            } else {
                listView.setDivider(ContextCompat.getDrawable(getActivity(), R.drawable.item_divider_white));
            }
        }
    }

    // Key of the theme that is not currently active.
    public String getThemeKey() {
        // For example, darkTheme false yields dark_theme and darkTheme true yields light_theme.
        return !CooApplication.getInstance().darkTheme ? KEY_DARK_THEME_PREFERENCE : KEY_LIGHT_THEME_PREFERENCE;
    }

    /**
     * Created with the fragment, before onCreate registers it; the action check and null check
     * limit it to refreshing the desktop lyric box from the app flag.
     */
    public BroadcastReceiver lyricSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("multiPlayback.musicplayer.UPDATE_LYRIC_SWITCH".equals(intent.getAction())) {
                if (desktopLyricPreference != null) {
                    desktopLyricPreference.setChecked(CooApplication.getInstance().isDesktopLyricOpen);
                }
            }
        }
    };

    /**
     * Opens the track filter screen; returning false leaves the click unconsumed.
     */
    private boolean openTrackFilter(Preference preference) {
        ActivityResultDispatcher.openTrackFilter(getActivity());
        return false;
    }
}
