/*
 * Now-playing screen that slides the current page's card and background image sideways according
 * to playback state, and shows repeat and shuffle controls. Slides are never started directly.
 * pageScroll, pageSmoothScroll and onResume clear any pending slide messages and post one delayed
 * message to a main-looper handler, and the handler then calls animateSlideRight or
 * animateSlideLeft, so only the most recently requested slide runs. Both animations take their
 * target page from currentItem, or from the pager when it is null, and stay at their final
 * position. Blurred background art is made off the main thread by BackgroundArtLoader and
 * crossfaded into layoutBg.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelnotra.bassbooster.MusicService;

import java.lang.ref.WeakReference;

import multiPlayback.musicplayer.R;
import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class MultiPlayerFragment extends NowPlayingFragment2 {

    /**
     * Message codes for the handler; they only need to differ from each other.
     */
    public final int MSG_SLIDE_RIGHT = 100;
    public final int MSG_SLIDE_LEFT = 101;
    public final long SLIDE_RIGHT_DELAY = 500L;
    public final long SLIDE_LEFT_DELAY = 500L;
    public Handler handler;
    /**
     * Page whose fragment the next slide animates. When it is null, the animations use the pager's
     * current item and also set isPaused.
     */
    public PlaybackItem currentItem;

    public TranslateAnimation backgroundInAnimation;
    public TranslateAnimation backgroundOutAnimation;
    public TranslateAnimation imageInAnimation;
    public TranslateAnimation imageOutAnimation;

    /**
     * When true, every horizontal offset is negated so the slides run the other way; for example,
     * a 40 px offset becomes -40 px.
     */
    public boolean mirrored;

    public MultiPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is bound to the main looper, so the view animations run on the UI thread
        // whichever thread posted the message. It is only valid between onCreate and onDestroy,
        // where it is set to null.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_SLIDE_RIGHT) {
                    runSlideRight(MultiPlayerFragment.this);
                } else if (msg.what == MSG_SLIDE_LEFT) {
                    runSlideLeft(MultiPlayerFragment.this);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_timber08, parent, false);

        // Set before any slide can run, because both animations read it when they build their
        // offsets.
        mirrored = DeviceInfo.features.isPresent();
        setScreenTag("Timber8", false);

        registerMusicStateListener();

        bindViews(rootView);

        if (progressBar != null)
            progressBar.setPadding(0, 0, 0, 0);

        rootView.findViewById(R.id.lyri_bg);

        updateModeIcons();

        return rootView;
    }

    @Override
    public void pageSmoothScroll(PlaybackItem item, int delay) {
        this.currentItem = item;
        // Both pending messages are removed so a slide queued earlier cannot run after this one;
        // the right slide posted next is the only one left.
        handler.removeMessages(MSG_SLIDE_LEFT);
        handler.removeMessages(MSG_SLIDE_RIGHT);

        handler.sendEmptyMessageDelayed(MSG_SLIDE_RIGHT, delay);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending slides are dropped before the handler is released, so none fire after the
        // fragment is destroyed.
        handler.removeMessages(MSG_SLIDE_RIGHT);
        handler.removeMessages(MSG_SLIDE_LEFT);
        handler = null;
    }

    @Override
    public void pageScroll(PlaybackItem item, int delay) {
        // Same scheduling as pageSmoothScroll, but this call queues the left slide.
        this.currentItem = item;

        handler.removeMessages(MSG_SLIDE_LEFT);
        handler.removeMessages(MSG_SLIDE_RIGHT);
        handler.sendEmptyMessageDelayed(MSG_SLIDE_LEFT, delay);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the animations once the view is gone; a slide that still fires
        // later builds new ones.
        if (imageOutAnimation != null) {
            imageOutAnimation = null;
        }

        if (backgroundInAnimation != null) {
            backgroundInAnimation = null;
        }

        if (imageInAnimation != null) {
            imageInAnimation = null;
        }

        if (backgroundOutAnimation != null) {
            backgroundOutAnimation = null;
        }
    }

    @Override
    public void updateRepeatButton() {
        // Returns early when the button is not bound or the fragment is detached, because the icon
        // builder needs the activity.
        if (repeatButton == null || getActivity() == null) return;
        MaterialDrawableBuilder builderRepeat = MaterialDrawableBuilder.with(getActivity())
                .setIcon(MaterialDrawableBuilder.IconValue.REPEAT)
                .setSizeDp(30);


        // Mode 0 gets a white icon; any other mode gets accentColor.
        if (PlaybackUtils.getRepeatMode() == 0)
            builderRepeat.setColor(Color.WHITE);
        else
            builderRepeat.setColor(accentColor);
        repeatButton.setImageDrawable(builderRepeat.build());

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After cycling, both icons are redrawn and a toast names the resulting combined
                // repeat and shuffle state.
                PlaybackUtils.cycleRepeatMode();
                updateRepeatButton();
                updateShuffleButton();

                runShowModeToast(MultiPlayerFragment.this);
            }
        });
    }

    private void showPlayModeToast2() {
        if (getActivity() == null) return;
        // States 1, 2 and 3 each map to their own message; 0 or any other value falls through to
        // the normal-mode message.
        int mode = PlaybackUtils.getRepeatShuffleState();
        switch (mode) {
            case 2:
                Toast.makeText(getActivity(), R.string.single_cycle_play_Mode, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(getActivity(), R.string.list_romdom_playback_Mode, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(getActivity(), R.string.Loop_random_play, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(getActivity(), R.string.nomalMode, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void updateShuffleButton() {
        if (shuffleButton == null || getActivity() == null) return;
        MaterialDrawableBuilder builderShuffle = MaterialDrawableBuilder.with(getActivity())
                .setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE)
                .setSizeDp(30);

        // Same colour rule as the repeat button: 0 is white, anything else is accentColor.
        if (PlaybackUtils.getShuffleMode() == 0)
            builderShuffle.setColor(Color.WHITE);
        else
            builderShuffle.setColor(accentColor);
        shuffleButton.setImageDrawable(builderShuffle.build());

        shuffleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PlaybackUtils.cycleShuffleMode();
                updateShuffleButton();
                updateRepeatButton();

                runShowModeToast(MultiPlayerFragment.this);
            }
        });
    }

    /**
     * Moves the card out to the side and shifts the background image, both over 300 ms, and
     * fill-after holds them at the end position. With translate at 40 px and mirrored false, the
     * card goes from x 0 to 40; with mirrored true, it goes to -40. Any exception, such as a page
     * fragment that is not a FrontFragment, is printed and leaves isPaused false.
     */
    public final void animateSlideRight() {
        try {
            FrontFragment nowPlaying;
            if (currentItem == null) {
                // Without an explicit item, the visible pager page is used, and only this path
                // sets isPaused before animating.
                nowPlaying = (FrontFragment) PagerUtils.getPagerItem(viewPager).fragment;
                isPaused = true;
            } else {
                nowPlaying = (FrontFragment) currentItem.fragment;
            }

            FrameLayout cardView = nowPlaying.getCardView();
            ImageView playBgImage = nowPlaying.getPlayBgImage();

            // The pixel offsets come from dimension resources, so they follow screen density. The
            // image and the background each have their own dimension.
            int translate = getResources().getDimensionPixelSize(R.dimen.t8_image_to_right);
            imageOutAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, mirrored ? -translate : translate,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f);
            imageOutAnimation.setFillAfter(true);
            imageOutAnimation.setDuration(300);

            translate = getResources().getDimensionPixelSize(R.dimen.t8_bg_to_left);
            backgroundInAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, mirrored ? -translate : translate,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f);
            backgroundInAnimation.setFillAfter(true);
            backgroundInAnimation.setDuration(300);
            playBgImage.startAnimation(backgroundInAnimation);
            cardView.startAnimation(imageOutAnimation);
        } catch (Exception exception) {
            exception.printStackTrace();
            isPaused = false;
        }
    }

    /**
     * Does the reverse of animateSlideRight: the card and background start at their offset and
     * return to x 0 over 300 ms. For translate at 40 px, the card runs from 40 to 0, or from -40
     * to 0 when mirrored. Without a currentItem it uses the pager's page and sets isPaused false.
     */
    public final void animateSlideLeft() {
        try {
            FrontFragment nowPlaying;
            if (currentItem == null) {
                nowPlaying = (FrontFragment) PagerUtils.getPagerItem(viewPager).fragment;
                isPaused = false;
            } else {
                nowPlaying = (FrontFragment) currentItem.fragment;
            }

            FrameLayout cardView = nowPlaying.getCardView();
            ImageView playBgImage = nowPlaying.getPlayBgImage();

            int translate = getResources().getDimensionPixelSize(R.dimen.t8_image_to_left);
            imageInAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, mirrored ? -translate : translate,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f);
            imageInAnimation.setFillAfter(true);
            imageInAnimation.setDuration(300);

            translate = getResources().getDimensionPixelSize(R.dimen.t8_bg_to_right);
            backgroundOutAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, mirrored ? -translate : translate,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f);
            backgroundOutAnimation.setFillAfter(true);
            backgroundOutAnimation.setDuration(300);
            playBgImage.startAnimation(backgroundOutAnimation);
            cardView.startAnimation(imageInAnimation);
        } catch (Exception exception) {
            exception.printStackTrace();
            isPaused = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.d("", MultiPlayerFragment.this.getClass().getSimpleName() + "");
        setScreenTag("Timber8", false);

        // Playback state picks the direction. A service that exists and is playing slides right;
        // otherwise the slide goes left. Both cases wait 500 ms and target the pager's current
        // page, and a null MusicService.instance counts as not playing.
        MusicService service = MusicService.instance;
        if (service != null && service.isPlaying()) {
            currentItem = PagerUtils.getPagerItem(viewPager);
            handler.removeMessages(MSG_SLIDE_RIGHT);
            handler.removeMessages(MSG_SLIDE_LEFT);
            handler.sendEmptyMessageDelayed(MSG_SLIDE_RIGHT, SLIDE_RIGHT_DELAY);
        } else {
            currentItem = PagerUtils.getPagerItem(viewPager);
            handler.removeMessages(MSG_SLIDE_RIGHT);
            handler.removeMessages(MSG_SLIDE_LEFT);
            handler.sendEmptyMessageDelayed(MSG_SLIDE_LEFT, SLIDE_LEFT_DELAY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Declared static and holds only a weak reference, so a running task does not keep the
     * fragment alive. Each step returns quietly once the fragment has been collected.
     */
    public static class BackgroundArtLoader extends AsyncTask<Bitmap, Void, Drawable> {

        public WeakReference fragmentRef;

        public BackgroundArtLoader(MultiPlayerFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Drawable doInBackground(Bitmap... loadedImage) {
            MultiPlayerFragment fragment = (MultiPlayerFragment) fragmentRef.get();
            if (null == fragment) return null;

            Drawable bitmapDrawable = null;

            // Blur
            try {
                bitmapDrawable = new android.graphics.drawable.BitmapDrawable(fragment.getActivity().getResources(), BitmapBlurrer.blur(loadedImage[0], fragment.getActivity(), 6));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmapDrawable;
        }

        @Override
        public void onPostExecute(Drawable blurredBitmap) {
            NowPlayingFragment2 fragment = (MultiPlayerFragment) fragmentRef.get();
            if (null == fragment) return;

            if (blurredBitmap != null) {
                // If we currently have a blurred background, crossfade to the new one.
                if (fragment.layoutBg.getDrawable() != null) {
                    Drawable previous = DrawableUtils.crossFadeTarget(fragment.layoutBg.getDrawable());
                    TransitionDrawable drawableTransition = new TransitionDrawable(
                            new Drawable[]{
                                    previous,
                                    blurredBitmap,
                            }
                    );
                    fragment.layoutBg.setImageDrawable(drawableTransition);
                    drawableTransition.startTransition(200);
                } else {
                    fragment.layoutBg.setImageDrawable(blurredBitmap);
                }
            }
        }

    }


    @Override
    public void applyBlurBackground(Bitmap bitmap, boolean min16) {
        MultiPlayerFragment.BackgroundArtLoader backgroundArtLoader = new
                MultiPlayerFragment.BackgroundArtLoader(this);
        backgroundArtLoader.execute(bitmap);
    }

    /**
     * Static entry points that the handler and the click listeners use to reach the fragment's
     * animation and toast methods.
     */
    public static void runSlideRight(MultiPlayerFragment instance) {
        instance.animateSlideRight();

    }

    public static void runSlideLeft(MultiPlayerFragment instance) {
        instance.animateSlideLeft();
    }

    public static void runShowModeToast(MultiPlayerFragment instance) {
        instance.showPlayModeToast2();
    }
}
