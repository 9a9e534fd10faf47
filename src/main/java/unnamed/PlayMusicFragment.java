/*
 * Shows the now-playing screen: a spinning album disc with a needle, a blurred background, and
 * buttons that add the current song to a playlist, share it or edit its details. onCreateView
 * builds or reuses one root view, binds its views in bindViews2 and creates the disc and needle
 * animations in setupAnimations. onStart runs the same play/pause check again after a short delay,
 * and the destroy callbacks cancel the animators. The button listeners first check for a current
 * song. They then load it in an AsyncTask that holds the fragment weakly, and open a dialog for
 * it.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import jp.wasabeef.glide.transformations.BlurTransformation;

import androidx.core.content.ContextCompat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.dao.MusicDao;
import com.pelnotra.bassbooster.view.CircleImageView;
import com.pelnotra.bassbooster.view.PlayPauseButton;

import java.lang.ref.WeakReference;

public class PlayMusicFragment extends NowPlayingFragment2{


    /**
     * Kept across onCreateView calls, so a recreated view hierarchy reuses the same inflated tree
     * instead of inflating it again.
     */
    public View rootView;
    public RelativeLayout infoLayout;
    /**
     * Normally bound in bindViews2; applyBlurFromUrl falls back to the activity's layout_bg view
     * when this is still null.
     */
    public ImageView backgroundView;
    public static boolean enabled;

    public CircleImageView albumBgView;
    public ImageView needleView;
    public PercentRelativeLayout playLayout;

    /**
     * Both animate the needle's rotation: needleRotateAnim to the playing angle and
     * needleSwingAnim to the paused angle. Each start call replaces the one it uses.
     */
    public ObjectAnimator needleRotateAnim,needleSwingAnim;


    public Animation circleRotateAnim;
    /**
     * Spins albumArtView without end. setupAnimations creates a new one on every call, so the
     * destroy callbacks only cancel the latest instance.
     */
    public ObjectAnimator albumRotator;
    /*专辑封面旋转动画是否已开始*/
    public boolean animating;

    /**
     * Holds only the song detail dialog, so onDestroyView can dismiss it.
     */
    public SongDetailDialog editDialog;
    public ImageView addToButton,shareButton,optionButton;

    public boolean isResumed;




    @Override
    public void onAttach(Context context) {
        // playlistsButton belongs to the superclass, and the white tint is only applied when it is
        // already set at attach time.
        super.onAttach(context);
        //给歌单设置为白色
        if(null != playlistsButton) {
            Drawable drawable = getResources().getDrawable(multiPlayback.musicplayer.R.drawable.play_button06_playlist);
            playlistsButton.setImageDrawable(DrawableTinter.tint(drawable, ColorStateList.valueOf(Color.WHITE)));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 防止重复添加到父布局
        if (rootView != null) {
            // A view can have only one parent, so the reused rootView is detached from its
            // previous container before it is returned again; adding it while still attached
            // throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
                // First creation: inflate without attaching, since the framework adds the returned
                // view to the container itself.
                rootView = inflater.inflate(multiPlayback.musicplayer.R.layout.fragment_timber07, container, false);
                bindViews2(rootView);
        }


        setScreenTag("PlayMusicFragment", true);

        PlayPauseButton playPauseButton  = rootView.findViewById(multiPlayback.musicplayer.R.id.playpause);
        // Registers for music state updates and binds the superclass views before this class binds
        // its own in bindViews2.
        registerMusicStateListener();
        bindViews(rootView);
        // With the light theme the play/pause control is drawn black.
        if(null!=playPauseButton && PreferencesManager.getInstance(getActivity()).getThemePreference().equals("light")){
            playPauseButton.setColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        }
        bindViews2(rootView);

        initPlaybackUi();

        // setupAnimations uses infoLayout without a null check, so it must run after the binding
        // calls.
        setupAnimations();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels every animator still held so none keeps running after the fragment is gone;
        // cancelling an idle animator does nothing.
        super.onDestroy();
        isResumed = false;
        if(needleRotateAnim!=null){
            needleRotateAnim.cancel();
        }
        if(needleSwingAnim!=null && needleSwingAnim.isRunning()){
            needleSwingAnim.cancel();
        }
        if(circleRotateAnim!=null){
            circleRotateAnim.cancel();
        }
        if(albumRotator!=null){
            albumRotator.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the animations tied to the old views. The swing and circle references are cleared,
        // while albumRotator is only cancelled, and its listener then resets animating to false.
        super.onDestroyView();
        // 停止所有唱针动画
        if (needleSwingAnim != null && needleSwingAnim.isRunning()) {
            needleSwingAnim.cancel();
            needleSwingAnim = null;
        }
        if(circleRotateAnim!=null){
            circleRotateAnim.cancel();
            circleRotateAnim = null;
        }
        if(albumRotator!=null){
            albumRotator.cancel();
        }

        // 清理弹窗
        if (editDialog != null) {
            editDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        setScreenTag("PlayMusicFragment", true);
        // Logs whether the root view and background view exist when the fragment resumes.
        AppLogger.d("测试--",getClass().getSimpleName()+"#onResume#rootView==null为："+ (rootView == null));
        AppLogger.d("测试--",getClass().getSimpleName()+"#onResume#mBlurredArt==null为："+ (backgroundView == null));
        // The screen tag is set again on each resume, before super.onResume() runs.
        super.onResume();

    }

    @Override
    public void applyBlurBackground(Bitmap blurImg, boolean isAnimate) {
        super.applyBlurBackground(blurImg, isAnimate);
    }

    @Override
    public void applyBlurFromUrl(final String url, final boolean isAnimated) {
        final ImageView activityRootView;

        // If bindViews2 has not set the background, the activity's own layout_bg view is used and
        // cached in backgroundView.
        if(backgroundView == null) {
            activityRootView = getActivity().findViewById(multiPlayback.musicplayer.R.id.layout_bg);
            backgroundView = activityRootView;
        }

        // With no background view there is nothing to draw into, so no request is made.
        if(backgroundView == null)return;

        try {
            // Glide loads the image at url with a BlurTransformation and a cross-fade; if the load
            // fails, Glide shows skin_bg12 instead.
            Glide.with(CooApplication.getAppContext())
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(14, 8)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .error(multiPlayback.musicplayer.R.drawable.skin_bg12).into(backgroundView);
        } catch (Exception e) {
            // An exception thrown while building the request falls back to loading skin_bg12
            // unblurred and center-cropped.
            AppLogger.d("测试", "--异常##" + getClass().getSimpleName() + "#doAlbumArtStuff2#" + e.getMessage());
            Glide.with(CooApplication.getAppContext())
                    .load(multiPlayback.musicplayer.R.drawable.skin_bg12)
                    .centerCrop()
                    .into(backgroundView);
        }

    }


    public final void bindViews2(View mRootView) {

        // Each lookup is used without a null check, so the inflated layout must contain every one
        // of these ids.
        infoLayout = (RelativeLayout) mRootView.findViewById(multiPlayback.musicplayer.R.id.info_rl); // 描述信息布局
        albumBgView = (CircleImageView) mRootView.findViewById(multiPlayback.musicplayer.R.id.album_bg); // 封面圈圈
        albumBgView.setImageDrawable(new ColorDrawable(Color.BLACK)); // 默认封面圈圈颜色
        needleView = (ImageView) mRootView.findViewById(multiPlayback.musicplayer.R.id.playZhen); // 唱针
        playLayout = (PercentRelativeLayout) mRootView.findViewById(multiPlayback.musicplayer.R.id.prl_play);
        backgroundView = (ImageView)mRootView.findViewById(multiPlayback.musicplayer.R.id.layout_bg);

        addToButton = (ImageView)mRootView.findViewById(multiPlayback.musicplayer.R.id.addto);
        shareButton = (ImageView)mRootView.findViewById(multiPlayback.musicplayer.R.id.share);
        optionButton = (ImageView)mRootView.findViewById(multiPlayback.musicplayer.R.id.optionDetail);
        // The listener fields are set by field initializers during construction, so they already
        // exist here.
        addToButton.setOnClickListener(addToClickListener);
        shareButton.setOnClickListener(shareClickListener);
        optionButton.setOnClickListener(optionClickListener);

        // Mirrors the needle in right-to-left layouts; the needle animators flip the sign of their
        // angles to match.
        needleView.setScaleX(RtlHelper.isRtl()?-1:1);
    }

    public final void initPlaybackUi() {
        updateModeIcons();
    }

    public final void setupAnimations() {
        //隐藏描述信息
        infoLayout.setVisibility(View.GONE);

        // 底层唱针圈圈的动画
        circleRotateAnim = AnimationUtils.loadAnimation(getActivity(), multiPlayback.musicplayer.R.anim.circle_rotate); // 唱碟动画
        LinearInterpolator linearInterpolator = new LinearInterpolator(); // 设置匀速旋转
        circleRotateAnim.setInterpolator(linearInterpolator);

        //*********************(底层)唱盘封面的动画*********************
        albumRotator = ObjectAnimator.ofFloat(albumArtView, "rotation", 0, 360);
        // One full turn every 25 seconds at constant speed, restarting from 0 without end; for
        // example, after 10 s the disc is at 144 degrees.
        albumRotator.setDuration(25000);
        albumRotator.setInterpolator(new LinearInterpolator());
        albumRotator.setRepeatCount(ValueAnimator.INFINITE);
        albumRotator.setRepeatMode(ValueAnimator.RESTART);

        // animating tells setupAnimations() and onStart() whether to resume the rotation or start it
        // again from 0 degrees.
        albumRotator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Playing: resume the rotator when animating is true, otherwise start it from 0 degrees,
        // then turn the needle to its playing angle.
        if (PlaybackUtils.isPlaying()) { // 判断当前Activity歌曲播放状态
            // 只有专辑封面以及设置了才会有动画效果
            if (circleRotateAnim!=null && albumArtView!=null) {
                if(animating) {
                    albumRotator.resume();
                    startNeedleRotate();
                } else {
                    albumRotator.start();
                    startNeedleRotate();
                }
            }
        }
        else { // 没在播放的话，只有唱针还原
            // Paused: the disc stops in place and the needle swings to its paused angle; the
            // framework ignores pause() on an animator that was never started.
            if (circleRotateAnim!=null && albumArtView!=null) {
                albumRotator.pause();
                startNeedleSwing();
            }
        }
        // progressBar belongs to the superclass and may be absent, so it is checked first.
        if(progressBar!=null)
            progressBar.setDrawingCacheBackgroundColor(Color.WHITE);
    }


    public final void showEditDialog(Song2 ye) {
        // Skips the dialog when the activity is finishing or destroyed, because showing a window
        // for such an activity throws.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            editDialog = new SongDetailDialog(getActivity(), ye);
            // The no-title feature must be requested before the dialog's content is set, so this
            // comes before show().
            editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            editDialog.show();
            editDialog.setCallback(new SongDetailDialog.SongDetailCallback() {
                @Override
                public void doCancel() {
                    if(null != editDialog){
                        editDialog.dismiss();
                    }
                }

                @Override
                public void doConfirm() {
                    if(null != editDialog){
                        editDialog.dismiss();
                    }

                    // Opened after the detail dialog is dismissed. It is not stored in editDialog,
                    // so onDestroyView() does not dismiss it.
                    ModifyInfoDialog gc =  new ModifyInfoDialog(getActivity(), ye);
                    gc.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    gc.show();
                    gc.setCallback(new ModifyInfoDialog.ModifyInfoCallback() {
                        @Override
                        public void doCancel() {
                            gc.dismiss();
                        }

                        @Override
                        public void doConfirm(final Song2 ye, final String title, final String artist, final String album) {
                            // Passes the edited title, artist and album along with the dialog,
                            // which updateSongInfo closes.
                            updateSongInfo(gc,ye,title,artist,album);
                        }
                    });
                }
            });
        }
    }

    public final void updateSongInfo(ModifyInfoDialog gc, Song2 ye,final String title, final String artist, final String album) {
        // The edit dialog closes before the update. Only the success callback is handled, and it
        // writes the new title and artist into the toolbar.
        gc.dismiss();
        MusicDao.updateMusicInfo(getActivity(), ye, title, artist, album, new MusicDao.ChangeMusicInfoCallback() {
            @Override
            public void success() {
                // 更新媒体库后刷新界面
                if (toolbar != null) {
                    // Uses the edited values captured from the method parameters; they are not
                    // read back from the player.
                    toolbar.setTitle(title);
                    toolbar.setSubtitle(artist);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the toolbar text at once; the animation sync below waits 250 ms.
        showSongInToolbar();
        // 延迟同步唱盘和唱针的动画状态
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PlaybackUtils.isPlaying()) {
                    if (circleRotateAnim != null && albumArtView != null) {
                        if (animating) {
                            albumRotator.resume();
                            startNeedleRotate();
                        } else {
                            albumRotator.start();
                            startNeedleRotate();
                        }
                    }
                } else if (circleRotateAnim != null && albumArtView != null) {
                    // Paused on return: the disc stops where it is and the needle swings to its
                    // paused angle.
                    albumRotator.pause();
                    startNeedleSwing();
                }
            }
        }, 250);
    }

    /** The song shows in the toolbar (the info row stays hidden), so it follows each track change. */
    @Override
    public void onNowPlayingChanged() {
        super.onNowPlayingChanged();
        showSongInToolbar();
    }

    public final void showSongInToolbar() {
        if (toolbar != null) {
            String title;
            String artist;
            // When the track name is null, the title and artist come from the song loaded by the
            // current audio id, and that result is used without a null check; otherwise both come
            // from PlaybackUtils.
            if (PlaybackUtils.getTrackName() == null) {
                Song2 song = SongLoader.getSongForId(getActivity(), PlaybackUtils.getAudioId());
                title = song.getTitle();
                artist = song.getArtist();
            } else {
                title = PlaybackUtils.getTrackName();
                artist = PlaybackUtils.getArtistName();
            }
            toolbar.setTitle(title);
            toolbar.setSubtitle(artist);
        }
    }

    /**
     * Loads the current song in the background, then opens AddToPlaylistDialog for it; the
     * fragment is held weakly so a pending task does not keep it alive.
     */
    public static class AddToPlaylistTask extends AsyncTask<Void, Void, Song2> {

        public WeakReference fragmentRef;

        public AddToPlaylistTask(PlayMusicFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }


        @Override
        public Song2 doInBackground(Void... params) {
            // Only checks whether the fragment still exists; none of its members are used in the
            // background step.
            PlayMusicFragment fragment = (PlayMusicFragment) fragmentRef.get();
            if (fragment == null) {
                return null;
            }

            //获取当前播放音乐
            return PlaybackUtils.getCurrentMusic();
        }
        @Override
        public void onPostExecute(Song2 ye) {
            super.onPostExecute(ye);
            PlayMusicFragment fragment = (PlayMusicFragment) fragmentRef.get();
            if (fragment == null) {
                return ;
            }
            try{
                // Runs on the main thread. If the activity is null or the dialog cannot be shown,
                // the exception is logged and dropped.
                AddToPlaylistDialog.newInstance(ye).show(fragment.getActivity().getSupportFragmentManager(), "ADD_PLAYLIST");
            }catch (Exception e){
                AppLogger.d("测试", "--异常##" + getClass().getSimpleName() + "#addToPlayListOnClickOnClick#" + e.getMessage());
            }

        }
    }

    public final View.OnClickListener addToClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A negative audio id counts as no current song, so a toast is shown instead of a
            // dialog.
            if(PlaybackUtils.getAudioId()<0) {
                Toast.makeText(getActivity(), getResources().getString(multiPlayback.musicplayer.R.string.please_add_song), Toast.LENGTH_SHORT).show();
                return;
            }
            new AddToPlaylistTask(PlayMusicFragment.this).execute();
        }
    };

    public final View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shares the file path of the current song; with no current song a toast is shown.
            if(PlaybackUtils.getCurrentMusic()!=null)
                ShareUtils.shareSong(getActivity(), PlaybackUtils.getCurrentMusic().getPath());
            else
                Toast.makeText(getActivity(), getResources().getString(multiPlayback.musicplayer.R.string.please_add_song), Toast.LENGTH_SHORT).show();
        }
    };

    public final View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(PlaybackUtils.getAudioId()<0) {
                Toast.makeText(getActivity(), getResources().getString(multiPlayback.musicplayer.R.string.please_add_song), Toast.LENGTH_SHORT).show();
                return;
            }
            // Loads the current song in the background, then opens the detail dialog for it.
            new LoadCurrentSongTask(PlayMusicFragment.this).execute();
        }
    };

    /**
     * Same weak-reference pattern as AddToPlaylistTask, but passes the song, which may be null, to
     * showEditDialog.
     */
    public static class LoadCurrentSongTask extends AsyncTask<Void, Void, Song2> {

        public WeakReference fragmentRef;

        public LoadCurrentSongTask(PlayMusicFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }
        @Override
        public Song2 doInBackground(Void... params) {
            PlayMusicFragment fragment = (PlayMusicFragment) fragmentRef.get();
            if (fragment == null) {
                return null;
            }
            // 可能为null
            return PlaybackUtils.getCurrentMusic();
        }
        @Override
        public void onPostExecute(Song2 ye) {
            super.onPostExecute(ye);
            PlayMusicFragment fragment = (PlayMusicFragment) fragmentRef.get();
            if (fragment == null) {
                return ;
            }
            // showEditDialog itself checks that the activity is still alive.
            fragment.showEditDialog(ye);
        }
    }

    public final void startNeedleRotate() {
        try {
            // A running rotate animation is left alone, so repeated calls do not restart it
            // partway through.
            if(null != needleRotateAnim && needleRotateAnim.isRunning()){
                return;
            }
            // Only the end value is given, so the needle turns from its current rotation to 5
            // degrees, or to -5 in RTL, where the needle is mirrored.
            needleRotateAnim = ObjectAnimator.ofFloat(needleView, "rotation", RtlHelper.isRtl()?-5.0F:5.0F);
            // The interpolator first moves slightly backwards, then past the target, before
            // settling.
            needleRotateAnim.setInterpolator(new AnticipateOvershootInterpolator());
            // The pivot comes from dimension resources and is set before start, so the turn
            // happens around that point.
            needleView.setPivotX(getResources().getDimension(multiPlayback.musicplayer.R.dimen.show_zhen_x));
            needleView.setPivotY(getResources().getDimension(multiPlayback.musicplayer.R.dimen.show_zhen_y));
            // Each rotate or swing takes one second; any exception is printed and the needle stays
            // where it is.
            needleRotateAnim.setDuration(1000).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void startNeedleSwing() {
        try {
            if(null != needleSwingAnim && needleSwingAnim.isRunning()){
                return;
            }
            // Swings to -15 degrees, or to 15 in RTL, from the needle's current angle; from the
            // playing angle of 5 that is a 20-degree turn.
            needleSwingAnim = ObjectAnimator.ofFloat(needleView, "rotation", RtlHelper.isRtl()?15.0F:-15.0F);
            needleSwingAnim.setInterpolator(new AnticipateOvershootInterpolator());
            needleView.setPivotX(getResources().getDimension(multiPlayback.musicplayer.R.dimen.show_zhen_x));
            needleView.setPivotY(getResources().getDimension(multiPlayback.musicplayer.R.dimen.show_zhen_y));
            needleSwingAnim.setDuration(1000).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }




}
