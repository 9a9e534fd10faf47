/*
 * Shows a lock screen for the playing track: a clock updated by minute ticks, the weekday and
 * date, track name and artist, a favorite toggle and a blurred background. setupData() registers a
 * broadcast receiver and onDestroyView() unregisters it. The receiver drives clock ticks and
 * play-state updates, and it finishes the activity when the home or recent-apps key closes system
 * dialogs. The screenOn flag, sampled from PowerManager in onCreate() and onResume(), gates
 * refreshes and blurring, so that work is skipped while the screen is off. onCreateView() must run
 * setupView() before setupControls(), because setupControls() uses views found by findViews().
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.activities.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import multiPlayback.musicplayer.R;

/**
 * 锁屏界面
 */

public class ScreenLockFragment extends NowPlayingFragment2 {

    public TextView songNameView;
    public TextView artistNameView;
    public ImageView backgroundImage;
    public ImageView favoriteButton2;
    public TextView timeView;
    public TextView weekView;
    public TextView dateView;
    public View rootView;
    public Time time;
    /**
     * Id of the track whose name and background were last shown. It starts at 0, so the first
     * refresh that sees a nonzero id always loads them.
     */
    public long lastAudioId;
    /**
     * refreshTrackInfo() resets this to false and logs it. It does not change what gets refreshed.
     */
    public boolean favoriteClicked;
    /**
     * Holds the last PowerManager sample and is never updated by the receiver, so between resumes
     * it can be stale.
     */
    public boolean screenOn;
    /**
     * Loaded once, at class initialization, from a system font path, and applied to the clock in
     * findViews().
     */
    public static final Typeface clockTypeface = Typeface.createFromFile("/system/fonts/AndroidClock.ttf");
    public PowerManager powerManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup happens only once. If no activity is attached here, onResume() does it
        // instead.
        if(powerManager == null && getActivity() != null){
            powerManager = (PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);
            screenOn = powerManager.isScreenOn();
            AppLogger.d("","## 此时 锁屏状态为：" + screenOn);
        }
        // The orientation request is wrapped so that a failure is only logged and creation still
        // completes.
        try{
            if(getActivity() != null){
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Throwable t){
            AppLogger.d("","Error##" + t.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_screen_lock, null);
        // Returning null leaves the fragment without a view and skips every setup step that needs
        // the activity, including registering the receiver.
        if (getActivity() == null) return null;
        setupView();
        setupControls();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the shared lock-screen state as dismissed before the receiver is unregistered.
        LockScreenState.dismissed = true;
        // Wrapped because unregisterReceiver throws if the receiver was never registered, for
        // example after onCreateView() returned early.
        try{
            getActivity().unregisterReceiver(screenReceiver);
        }catch (Throwable t){
            AppLogger.d("","Error##" + t.getMessage());
        }
    }

    /**
     * Formats the hour (0 to 23) and the minute as zero-padded HH:mm. At 9:05 it appends "0", 9,
     * ":", "0", 5, giving "09:05". It needs the time field, which setupData() creates.
     */
    public final String getCurrentTime(){
        time.setToNow();
        int hour = time.hour;
        int minute = time.minute;
        StringBuilder curTime = new StringBuilder();
        if(hour < 10){
            curTime.append("0");
        }
        curTime.append(hour).append(":");
        if(minute < 10){
            curTime.append("0");
        }
        curTime.append(minute);
        return curTime.toString();
    }

    /** The lock screen takes no now-playing callbacks from its activity. */
    public void unregisterFromActivity() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).removeListener(this);
        }
    }

    /**
     * The order matters: findViews() must fill the view fields before setupData() writes text into
     * them.
     */
    public final void setupView() {
        setScreenTag("ScreenLockFragment", false);
        unregisterFromActivity();
        bindViews(rootView);
        findViews(rootView);
        setupData();
    }

    public final void setupData(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("multiPlayback.musicplayer.UPDATE_PLAY_STATE");
        // Registered on each onCreateView() that reaches this point, and paired with the
        // unregister in onDestroyView().
        getActivity().registerReceiver(screenReceiver, filter);
        // 更新时间
        time = new Time();
        // getCurrentTime() uses the Time object created just above.
        timeView.setText(getCurrentTime());
        // 日期
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.US);
        // Shows only the month and day, with US-locale digits.
        dateView.setText(sdf.format(new Date()));
        String[] weeks = getActivity().getResources().getStringArray(R.array.weeks);
        Calendar c = Calendar.getInstance();
        int week = c.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // a seven-entry weeks array that starts at Sunday. Saturday gives index 6.
        weekView.setText(weeks[week - 1]);

        // The first text comes from PlaybackUtils. Later changes come from MusicService in
        // refreshTrackInfo().
        songNameView.setText(PlaybackUtils.getTrackName());
        artistNameView.setText(PlaybackUtils.getArtistName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Samples the screen state again on every resume, and refreshes the clock and track info
        // only when the screen is on.
        if(powerManager == null && getActivity() != null){
            powerManager = (PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);
            screenOn = powerManager.isScreenOn();
            AppLogger.d("","## 此时 锁屏状态为：" + screenOn);
        }else if(powerManager != null){
            screenOn = powerManager.isScreenOn();
            AppLogger.d("","## 此时 锁屏状态为：" + screenOn);
        }
        if(screenOn){
            refreshTime();
            refreshTrackInfo();
        }
    }

    @Override
    public void applyBlurBackground(Bitmap bitmap, boolean isFromFile) {
        // While the screen is off, the bitmap is dropped and the background stays as it was.
        if(screenOn){
            new BlurTask().execute(bitmap);
        }
    }

    /**
     * Blurs the bitmap off the main thread by passing 12 to BitmapBlurrer.blur, then shows the
     * result in layoutBg on the main thread.
     */
    public class BlurTask extends AsyncTask<Bitmap, Void, Drawable> {

        @Override
        public Drawable doInBackground(Bitmap... params) {
            // Catches both exceptions and OutOfMemoryError and logs them. The task then returns
            // null, so onPostExecute() leaves the background unchanged.
            try {
                return new BitmapDrawable(getResources(), BitmapBlurrer.blur(params[0], getActivity(), 12));
            }catch (Exception e){
                AppLogger.d("测试","--异常#ScreenLockFragment#doInBackground#" + e.getMessage());
            }catch (OutOfMemoryError e){
                AppLogger.d("测试","--异常#内存溢出#" + e.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(Drawable result) {
            if (result != null && layoutBg != null) {
                // If a background is already shown, a TransitionDrawable fades from it to the new
                // image over 200 ms. Otherwise the new image is set directly.
                if (layoutBg.getDrawable() != null) {
                    Drawable previous = DrawableUtils.crossFadeTarget(layoutBg.getDrawable());
                    TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                            previous,
                            result
                    });
                    layoutBg.setImageDrawable(td);
                    td.startTransition(200);
                } else {
                    layoutBg.setImageDrawable(result);
                }
            }
        }
    }

    public final void findViews(View view) {
        backgroundImage = (ImageView) view.findViewById(R.id.img); // 左边的动态提示图
        timeView = (TextView) view.findViewById(R.id.time);
        weekView = (TextView) view.findViewById(R.id.week);
        dateView = (TextView) view.findViewById(R.id.date);

        songNameView = (TextView) view.findViewById(R.id.songName);
        artistNameView = (TextView) view.findViewById(R.id.artistName);
        favoriteButton2 = (ImageView) view.findViewById(R.id.favorite_l);

        // The clock font is applied only after timeView has been found.
        timeView.setTypeface(clockTypeface);
    }

    /**
     * Starts the tips animation and wires the favorite button, so findViews() must have run first.
     * The cast needs the drawable resource to be an AnimationDrawable.
     */
    public final void setupControls() {
        // 加入动画
        backgroundImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.lock_screen_left_tips));
        ((AnimationDrawable) backgroundImage.getDrawable()).start();

        favoriteButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only toggles the stored favorite. The button image changes on the next
                // refreshTrackInfo().
                PlaybackUtils.toggleFavorite();
            }
        });
    }

    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    String reason = intent.getStringExtra("reason");
                    // Only the home and recent-apps reasons finish the activity. Any other reason
                    // for closing dialogs is ignored.
                    if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                        if(getActivity() != null){
                            getActivity().finish();
                        }
                    }
                    break;
                case Intent.ACTION_TIME_TICK:
                    // ACTION_TIME_TICK arrives once a minute. The clock is not redrawn while the
                    // screen is off.
                    if(screenOn){
                        refreshTime();
                    }
                    break;
                case "multiPlayback.musicplayer.UPDATE_PLAY_STATE":
                    // updatePlayPauseState() is inherited. This action string must match the one
                    // added to the filter in setupData().
                    updatePlayPauseState();
                    break;
            }
        }
    };

    public final void refreshTrackInfo() {
        // Returns early while the screen is off or before the service instance exists.
        if(!screenOn || MusicService.instance == null){
            AppLogger.d("","## 此时属于锁屏状态，不用刷新所有东西~");
            return;
        }
        if (favoriteClicked) {
            favoriteClicked = false;
            AppLogger.d("","##just click favorites");
        }
        long newId = MusicService.instance.getAudioId();
        // Name, artist and background are reloaded only when the track id changes, so the
        // background is not reloaded on every refresh.
        if (lastAudioId != newId) {
            long newAlbumId = MusicService.instance.getAlbumId();
            String newName = MusicService.instance.getTrackName();
            String newArtist = MusicService.instance.getArtistName();

            // The text views are null if onCreateView() returned before findViews().
            if (songNameView != null && artistNameView != null) {
                songNameView.setText(newName);
                artistNameView.setText(newArtist);
            }
            loadBackground(newId, newAlbumId);
            lastAudioId = newId;
        }
        // The favorite icon is refreshed on every call, even for the same track, because the
        // favorite state can change without a track change.
        if (PlaylistStore2.isFavorite(getActivity(), PlaybackUtils.getAudioId())) {
            favoriteButton2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.lockscreen_button01_select));
        } else {
            favoriteButton2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.lockscreen_button01));
        }
    }

    public final void refreshTime(){
        // Guarded because onResume() or the receiver may call this before timeView or time has
        // been set.
        try{
            timeView.setText(getCurrentTime());
        }catch (Throwable t){
            AppLogger.d("","Error##" + t.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes on start as well as on resume, but only if the screen was on at the last
        // sample.
        if(screenOn){
            refreshTrackInfo();
        }
    }
}
