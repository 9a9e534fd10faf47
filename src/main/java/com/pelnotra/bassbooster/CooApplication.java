/*
 * Sets up process-wide state once at start and then acts as a shared store of settings flags for
 * the rest of the app. onCreate publishes the instance in a static field first. It then loads
 * stored preferences into public fields, seeds four theme-engine keys, starts a background load of
 * a blurred background bitmap, creates the lyric folder, and registers lifecycle and memory
 * callbacks. Most setters update a field and write the same key the start-up code reads, so the
 * value returns on the next start; a few flags are kept in memory only. An activity counter driven
 * by the lifecycle callbacks broadcasts when the app comes to the front or goes to the back.
 */
package com.pelnotra.bassbooster;

import net.fenvaro.android.xmlparser.SharePareUtils;

import unnamed.AppLogger;
import unnamed.AteKeyHelper;
import unnamed.BitmapBlurrer;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.fenvaro.musiceffect.activity.SoundEffectActivity;
import com.fenvaro.musicwidgetlib.helper.ServiceHelperActivity;
import com.google.ads.consent.DebugGeography;

import java.io.File;

import multiPlayback.musicplayer.R;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import unnamed.SoundEffectPrefs;
import unnamed.EqualizerClassConfig;
import unnamed.ScreenUtils;
import unnamed.PlaybackUtils;
import unnamed.MusicModifyHelper;
import unnamed.w75;
import unnamed.PermissionHelper;
import unnamed.ThemeEngine;
import unnamed.ThemePreferences;
import unnamed.x65;
import unnamed.EffectClassConfig;
import unnamed.y65;
import unnamed.SoundEffectConfig;

public class CooApplication extends AbstractApplication {

  public static MusicService musicService;
  /**
   * Loaded from "filter_duration" in initSettings, with 3 when nothing is stored.
   */
  public int filterDuration;
  /**
   * Counts started activities other than ServiceHelperActivity; onActivityStarted raises it and
   * onActivityStopped lowers it, so 0 means none of them is showing.
   */
  public int mActivityCount = 0;
  public boolean mainExit = true;
  public long mainExitTime;
  /**
   * Overwritten in onCreate from SoundEffectPrefs, so this initial true only holds until onCreate
   * runs.
   */
  public boolean soundEffectOn = true;
  public boolean effectEnabled = false;
  public boolean darkTheme;
  public boolean lightTheme;
  public boolean isFirstStart;
  /**
   * Assigned at the start of onCreate, before the init steps, because initSettings and initThemes
   * read it through getInstance(); it is null until onCreate runs.
   */
  public static CooApplication instance;
  /**
   * Filled by the background task in initResources; it stays null until that task finishes, or for
   * good if decoding yields null, so readers must allow null.
   */
  public static Bitmap backgroundBitmap;
  /** Address of the privacy page; the "privacy.url" system property points a run elsewhere. */
  public static String privacyPolicy = System.getProperty("privacy.url", "https://policy.example/china/privacyPolicy.txt");
  public boolean isFadeEnabled;
  public boolean isDesktopLyricOpen;
  public boolean isDesktopLyricLocked;
  public boolean isSlideEnabled;
  public boolean isSlideMusicOpen;
  public boolean listAnimationEnabled;
  public boolean coloredNavBar;
  public boolean showHeader = true;
  public boolean showTrackCount = true;
  /**
   * Built with a trailing separator, so a file name can be appended directly.
   */
  public static String lyricPath;
  public boolean adsEnabled = false;
  public boolean volumeBoostEnabled = false;
  public int launchCount;


  public static synchronized CooApplication getInstance() {
    return instance;
  }

  public static CooApplication getAppContext() {
    return instance;
  }

  /**
   * The consent and ads hooks of AbstractApplication return fixed values: no debug geography, an
   * empty publisher array, debug off, an empty string instead of privacyPolicy, and option 0.
   */
  @Override
  public DebugGeography getDebugGeography() {
    return null ;
  }

  @Override
  public String[] getPublisherIds() {
    return new String[0];
  }

  @Override
  public boolean isDebugMode() {
    return false;
  }

  @Override
  public String getPrivacyPolicyUrl() {
    return "";
  }

  @Override
  public int getConsentOption() {
    return 0;
  }

  public CooApplication() {
  }


  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Placed after super.attachBaseContext so that the base context exists when MultiDex.install
    // runs, before onCreate loads the app's classes.
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    ScreenUtils.init(this);
    PermissionHelper.init(this);
    initHook();
    initAnalytics();
    initSettings();
    initThemes();
    initResources();
    registerCallbacks();

    // On Q and later, the stored comma-separated "modifyAllMusic" value is split and passed on,
    // e.g. "a,b" gives {"a","b"}; a missing or empty value passes null instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      String modifyAll = (String) SharePareUtils.getParam(this, "modifyAllMusic", "");
      if (TextUtils.isEmpty(modifyAll)) {
        MusicModifyHelper.setModifyAllMusic(null);
      } else {
        MusicModifyHelper.setModifyAllMusic(modifyAll.split(","));
      }
    }

    // Effects default to off and volume boost to on when no value is stored; the matching setters
    // write these same keys.
    effectEnabled = (boolean) SharePareUtils.getParam(this, "EffectManager.EFFECT_ENABLE", false);
    volumeBoostEnabled = (boolean) SharePareUtils.getParam(this, "VolumeBoost.boost_enable", true);

    // The stored switch, mode and level are copied into SoundEffectConfig so it matches the saved
    // settings from the start.
    soundEffectOn = SoundEffectPrefs.isEnabled(this);
    SoundEffectConfig.setEnabled(soundEffectOn);
    SoundEffectConfig.setEffectMode(SoundEffectPrefs.getEffectMode(this));
    SoundEffectConfig.setEffectLevel(SoundEffectPrefs.getEffectLevel(this));

  }


  private void initAnalytics() {
    y65 config = new y65.b(this).t();
    x65.i().j(config);
    w75.i(false);
    w75.b();
    w75.h(false);
  }

  private void initThemes() {
// Normal theme if needed
    if (!ThemeEngine.config(this, "light_theme").isConfigured()) {

      ThemePreferences theme_default = ThemeEngine.config(this, "light_theme");
      theme_default.setActivityTheme(R.style.AppThemeLight);
      theme_default.setPrimaryColorRes(R.color.colorPrimaryLightDefault);
      theme_default.setAccentColorRes(R.color.color_my_accent_color);
      theme_default.setApplyPrimaryNavbar(true);
      theme_default.apply();
    }

    // The four theme keys are set up the same way, each only when that key is not configured yet.
    // The notoolbar variants differ only by setApplyPrimarySupportAb(false).
    if (!ThemeEngine.config(this, "dark_theme").isConfigured()) {

      ThemePreferences theme_dark = ThemeEngine.config(this, "dark_theme");
      theme_dark.setActivityTheme(R.style.AppThemeDark);
      theme_dark.setPrimaryColorRes(R.color.colorPrimaryDarkDefault);
      theme_dark.setAccentColorRes(R.color.colorAccentDarkDefault);
      theme_dark.setApplyPrimaryNavbar(true);
      theme_dark.apply();
    }

    if (!ThemeEngine.config(this, "light_theme_notoolbar").isConfigured()) {
      ThemePreferences theme_light_notoolbar = ThemeEngine.config(this, "light_theme_notoolbar");
      theme_light_notoolbar.setActivityTheme(R.style.AppThemeLight);
      theme_light_notoolbar.setApplyPrimarySupportAb(false);
      theme_light_notoolbar.setPrimaryColorRes(R.color.colorPrimaryLightDefault);
      theme_light_notoolbar.setAccentColorRes(R.color.color_my_accent_color);
      theme_light_notoolbar.setApplyPrimaryNavbar(true);
      theme_light_notoolbar.apply();
    }

    if (!ThemeEngine.config(this, "dark_theme_notoolbar").isConfigured()) {
      ThemePreferences theme_dark_notoolbar = ThemeEngine.config(this, "dark_theme_notoolbar");
      theme_dark_notoolbar.setActivityTheme(R.style.AppThemeDark);
      theme_dark_notoolbar.setApplyPrimarySupportAb(false);
      theme_dark_notoolbar.setPrimaryColorRes(R.color.colorPrimaryDarkDefault);
      theme_dark_notoolbar.setAccentColorRes(R.color.colorAccentDarkDefault);
      theme_dark_notoolbar.setApplyPrimaryNavbar(true);
      theme_dark_notoolbar.apply();
    }
    // While the stored "isFirstStart" is true, every start overwrites the light theme's primary
    // colour with the first-start colour; setFirstStart(false) ends this.
    if ((boolean) SharePareUtils.getParam(this, "isFirstStart", true)) {
      ThemePreferences colorHelper = ThemeEngine.config(getInstance(), "light_theme");
      colorHelper.setPrimaryColor(getResources().getColor(R.color.first_start_defalut_theme));
      colorHelper.apply();
    }

    // Read from the default SharedPreferences; setDarkTheme changes only the field and does not
    // write this key.
    darkTheme = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false);
    // Taken from the navbar flag of the current theme-engine key; applyThemeChange later replaces
    // it with !darkTheme.
    lightTheme = ThemePreferences.isApplyPrimaryNavbar(this, AteKeyHelper.getAteKey(this)) ;
    isFirstStart = (boolean) SharePareUtils.getParam(this, "isFirstStart", true);
  }

  private void initSettings() {
    int filterDurationSave = (Integer) SharePareUtils.getParam(getInstance(), "filter_duration", 3);
    boolean filter_effect_on = (Boolean) SharePareUtils.getParam(this, "effect_on_pro", true);

    // getInstance() is this object here, because onCreate assigned instance before calling
    // initSettings.
    getInstance().filterDuration = filterDurationSave;

    isFadeEnabled = (Boolean) SharePareUtils.getParam(this, "isFadeEnabled", false);
    isDesktopLyricOpen = (Boolean) SharePareUtils.getParam(this, "isDesktopLyricOpen", false);
    isDesktopLyricLocked = (Boolean) SharePareUtils.getParam(this, "isDesktopLyricLocked", false);
    isSlideEnabled = (Boolean) SharePareUtils.getParam(this, "isSlideEnabled", false);
    listAnimationEnabled = (Boolean) SharePareUtils.getParam(this, "listAnimationEnabled", true);
    coloredNavBar = (Boolean) SharePareUtils.getParam(this, "coloredNavBar", true);

    // The host classes are handed over as name strings, so renaming MusicService or
    // SoundEffectActivity changes what is passed here.
    EffectClassConfig.setHostClass(MusicService.class.getName());
    EqualizerClassConfig.setHostClass(SoundEffectActivity.class.getName());

  }

  private void initResources() {

    // Decoding and blurring run in doInBackground off the main thread; onPostExecute then stores
    // the result on the main thread.
    new AsyncTask<Void, Void, Bitmap>() {

      @Override
      public Bitmap doInBackground(Void... voids) {
        return loadBitmap(R.drawable.skin_bg12, getApplicationContext(),false);
      }

      @Override
      public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        backgroundBitmap = bitmap;
      }
    }.execute();

    // The folder is created only when it is missing, so lyric files can later be written straight
    // under lyricPath.
    lyricPath = getExternalFilesDir("lyric") + File.separator;

    File fileDir = new File(lyricPath);
    if (!fileDir.exists()) {
      fileDir.mkdirs();
    }

  }

  private void initHook() {
  }

  /**
   * An id of 0 returns null without decoding. The decoder rounds inSampleSize 14 down to 8, so a
   * 1080×1920 image decodes to 135×240 before blurring. When highQuality is true, RGB_565 pixels
   * are requested; otherwise the default config applies.
   */
  public Bitmap loadBitmap(int id, Context context, boolean highQuality) {
    if (id == 0)
      return null;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 14;
    if (highQuality)
      options.inPreferredConfig = Bitmap.Config.RGB_565;
    Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), id, options);
    return blurBitmap(loadBitmap, context);
  }

  private void registerCallbacks() {
    registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
    registerComponentCallbacks(new MemoryCallbacks());
  }

  /**
   * A null source passes through as null; any other bitmap goes to BitmapBlurrer with the fixed
   * value 10.
   */
  public Bitmap blurBitmap(Bitmap src, Context context) {
    if (src == null) {
      return null;
    }
    return BitmapBlurrer.blur(src, context, 10);
  }

  /**
   * Inner (non-static) class, so it can change mActivityCount and call sendBroadcast on the
   * application.
   */
  class AppLifecycleCallbacks implements ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
      if (!(activity instanceof ServiceHelperActivity)) {
        mActivityCount++;
      }
      // Checked after every start, so the broadcast with isFrontBack true goes out whenever the
      // count is 1 afterwards, e.g. when it goes from 0 to 1 as the app comes to the front.
      if (mActivityCount == 1) {
        AppLogger.d(AppLifecycleCallbacks.class.getSimpleName(), "TAGF##app is running send broadcast");
        Intent intent = new Intent("app_back_or_front_running");
        intent.putExtra("isFrontBack", true);
        sendBroadcast(intent);
      }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
      if (!(activity instanceof ServiceHelperActivity)) {
        mActivityCount--;
      }
      // When the count drops back to 0, the same action is broadcast with isFrontBack false to
      // signal that the app went to the back.
      if (mActivityCount == 0) {
        Intent intent = new Intent("app_back_or_front_running");
        intent.putExtra("isFrontBack", false);
        sendBroadcast(intent);
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
  }

  class MemoryCallbacks implements ComponentCallbacks2 {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
      // The image memory cache is emptied when the system reports low memory.
      Glide.get(getApplicationContext()).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
      // TRIM_MEMORY_UI_HIDDEN also clears the image memory cache as onLowMemory does, while
      // trimMemory(level) runs for every level.
      if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
        Glide.get(getApplicationContext()).clearMemory();
      }
      Glide.get(getApplicationContext()).trimMemory(level);
    }
  }

  /**
   * Persisting setters such as this one write the key that onCreate or initSettings reads, so the
   * value survives a restart.
   */
  public void setEffectEnabled(boolean effectEnabled) {
    this.effectEnabled = effectEnabled;
    SharePareUtils.setParam(this, "EffectManager.EFFECT_ENABLE", effectEnabled);

  }

  /**
   * Storing false stops initThemes from overwriting the light theme's colour on later starts.
   */
  public void setFirstStart(boolean firstStart) {
    isFirstStart = firstStart;
    SharePareUtils.setParam(this, "isFirstStart", firstStart);
  }

  public void setLightTheme(boolean lightTheme) {
    // Kept in memory only. Unlike setEffectEnabled, nothing is written to SharePareUtils, so initThemes
    // reads the stored value again on the next start.
    this.lightTheme = lightTheme;
  }

  /**
   * Memory only; the "dark_theme" default preference that initThemes reads is not written here.
   */
  public void setDarkTheme(boolean darkTheme) {
    this.darkTheme = darkTheme;
  }

  /**
   * Effects are released at once and re-applied 500 ms later. MusicService.instance is read again
   * inside the delayed task because the service may have started or stopped in between. new
   * Handler() binds to the calling thread's Looper, so callers must be on a thread that has one,
   * such as the main thread.
   */
  public void setSoundEffect(boolean soundEffectOn) {
    this.soundEffectOn = soundEffectOn;
    SoundEffectPrefs.setEnabled(this, soundEffectOn);
    MusicService service = MusicService.instance;
    if (service!=null){
      service.releaseAllEffect();
    }
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        SoundEffectConfig.setEnabled(soundEffectOn);
        MusicService service = MusicService.instance;
        if (service!=null){
          service.setSoundEffectKey(SoundEffectConfig.soundEffectKey);
        }
      }
    },500);

  }

  /**
   * Cycles repeat and shuffle modes as (0,0)→(2,0)→(1,0)→(2,1)→(0,0) and shows a toast for the new
   * mode; any other pair falls to the last branch and resets to (0,0).
   */
  public void switchPlayMode() {

    if (PlaybackUtils.getRepeatMode() == 0 && PlaybackUtils.getShuffleMode()==0) {
      PlaybackUtils.setRepeatMode(2);
      PlaybackUtils.setShuffleMode(0);
      Toast.makeText(getApplicationContext(), getResources().getString(R.string.list_romdom_playback_Mode), Toast.LENGTH_SHORT).show();
    } else if (PlaybackUtils.getRepeatMode() == 2 && PlaybackUtils.getShuffleMode()==0) {
      PlaybackUtils.setRepeatMode(1);
      PlaybackUtils.setShuffleMode(0);
      Toast.makeText(getApplicationContext(), getResources().getString(R.string.single_cycle_play_Mode), Toast.LENGTH_SHORT).show();
    } else if (PlaybackUtils.getRepeatMode() == 1 && PlaybackUtils.getShuffleMode()==0) {
      PlaybackUtils.setRepeatMode(2);
      PlaybackUtils.setShuffleMode(1);
      Toast.makeText(getApplicationContext(), getResources().getString(R.string.Loop_random_play), Toast.LENGTH_SHORT).show();
    } else  {
      PlaybackUtils.setRepeatMode(0);
      PlaybackUtils.setShuffleMode(0);
      Toast.makeText(getApplicationContext(), getResources().getString(R.string.nomalMode), Toast.LENGTH_SHORT).show();
    }
  }

  public void setVolumeBoost(boolean enable) {
    volumeBoostEnabled = enable;
    SharePareUtils.setParam(this, "VolumeBoost.boost_enable", volumeBoostEnabled);
  }

  /** Theme-engine key of the current theme. */
  public String getThemeKey() {
    return darkTheme ? "dark_theme" : "light_theme";
  }

  /**
   * Called after the dark flag or a theme colour changed: both theme keys are stamped as changed,
   * so every themed activity is recreated in the new theme when it comes back to the front.
   */
  public void applyThemeChange() {
    // The light flag is derived from the dark flag here, replacing the navbar-based value that
    // initThemes read.
    lightTheme = !darkTheme;
    ThemePreferences.markChanged(this, "light_theme", "dark_theme");
  }

  public void setFadeEnabled(boolean enabled) {
    isFadeEnabled = enabled;
    SharePareUtils.setParam(this, "isFadeEnabled", enabled);
  }

  public void setDesktopLyricOpen(boolean open) {
    isDesktopLyricOpen = open;
    SharePareUtils.setParam(this, "isDesktopLyricOpen", open);
  }

  public void setDesktopLyricLocked(boolean locked) {
    isDesktopLyricLocked = locked;
    SharePareUtils.setParam(this, "isDesktopLyricLocked", locked);
  }

  public void setSlideEnabled(boolean enabled) {
    isSlideEnabled = enabled;
    SharePareUtils.setParam(this, "isSlideEnabled", enabled);
  }

  /** Whether the slide player window is showing now; not kept across starts. */
  public void setSlideMusicOpen(boolean open) {
    isSlideMusicOpen = open;
  }

  public void setListAnimationEnabled(boolean enabled) {
    listAnimationEnabled = enabled;
    SharePareUtils.setParam(this, "listAnimationEnabled", enabled);
  }

  public void setColoredNavBar(boolean colored) {
    coloredNavBar = colored;
    SharePareUtils.setParam(this, "coloredNavBar", colored);
  }

  /**
   * Only the repeat mode changes; the shuffle mode keeps its current value, unlike switchPlayMode.
   */
  public void setPlayMode(int playMode) {
    PlaybackUtils.setRepeatMode(playMode);
  }
}
