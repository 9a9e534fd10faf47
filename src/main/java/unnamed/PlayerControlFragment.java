/*
 * Now-playing screen that shows a blurred copy of a bitmap behind the controls and colors the
 * repeat and shuffle buttons by their mode. Blurring runs in BlurTask off the main thread, and the
 * result fades in over the current background. Each button click cycles its mode in PlaybackUtils,
 * redraws both buttons, then shows a toast for the combined repeat and shuffle state.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import multiPlayback.musicplayer.R;
import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class PlayerControlFragment extends NowPlayingFragment2 {

    /**
     * Holds the fragment only weakly, so a pending blur does not keep it alive; each step rechecks
     * the reference and stops quietly once it is cleared.
     */
    public static class BlurTask extends AsyncTask<Bitmap, Void, Drawable> {
        public WeakReference fragmentRef;

        public BlurTask(PlayerControlFragment nowPlayingFragment) {
            this.fragmentRef = new WeakReference(nowPlayingFragment);
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Drawable doInBackground(Bitmap... bitmaps) {
            PlayerControlFragment nowPlayingFragment 
                = (PlayerControlFragment) this.fragmentRef.get();
            if (nowPlayingFragment == null) {
                return null;
            }
            try {
                // Only the first bitmap is blurred. A fragment that has lost its activity throws
                // here, and that failure, like any other, yields a null result.
                return new android.graphics.drawable.BitmapDrawable(nowPlayingFragment.getActivity().getResources(), BitmapBlurrer.blur(bitmaps[0], nowPlayingFragment.getActivity(), 6));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Drawable result) {
            NowPlayingFragment2 nowPlayingFragment 
                = (PlayerControlFragment) this.fragmentRef.get();
            if (nowPlayingFragment == null) {
                return;
            }
            // A null result leaves the current background unchanged.
            if (result != null) {
                if (nowPlayingFragment.layoutBg.getDrawable() != null) {
                    Drawable previous = DrawableUtils.crossFadeTarget(nowPlayingFragment.layoutBg.getDrawable());
                    TransitionDrawable td = new TransitionDrawable(
                        new Drawable[]{
                            previous,
                            result}
                    );
                    nowPlayingFragment.layoutBg.setImageDrawable(td);
                    // Fades from the old image to the blurred one over 200 ms; the return skips
                    // the direct set below.
                    td.startTransition(200);
                    return;
                }
                // With no previous image there is nothing to fade from, so the result is shown at
                // once.
                nowPlayingFragment.layoutBg.setImageDrawable(result);
            }
        }
    }

    private void showPlaybackMode() {
        if (getActivity() == null) {
            return;
        }
        // States 3, 2 and 1 each pick their own string resource; 0 and any other value fall to the
        // default message.
        switch (PlaybackUtils.getRepeatShuffleState()) {
            case 3:
                Toast.makeText(
                    getActivity(), 
                    R.string.Loop_random_play, 
                    Toast.LENGTH_SHORT
                ).show();
                break;
            case 2:
                Toast.makeText(
                    getActivity(), 
                    R.string.single_cycle_play_Mode, 
                    Toast.LENGTH_SHORT
                ).show();
                break;
            case 1:
                Toast.makeText(
                    getActivity(), 
                    R.string.list_romdom_playback_Mode, 
                    Toast.LENGTH_SHORT
                ).show();
                break;
            default:
                Toast.makeText(
                    getActivity(), 
                    R.string.nomalMode, 
                    Toast.LENGTH_SHORT
                ).show();
                break;
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, 
        ViewGroup container, 
        Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(
            R.layout.fragment_timber01, 
            container, 
            false
        );
        setScreenTag("Timber2", true);
        registerMusicStateListener();
        // Views are bound before the refresh calls, because the button updaters in this class do
        // nothing while their button fields are null.
        bindViews(rootView);
        refreshSlidingQueue();
        updateModeIcons();
        return rootView;
    }

    @Override
    public void updateRepeatButton() {
        // Also skips when the fragment has no activity, since the icon builder needs one as its
        // context.
        if (repeatButton == null || getActivity() == null) {
            return;
        }
        MaterialDrawableBuilder iconBuilder 
            = MaterialDrawableBuilder.with(getActivity())
                .setIcon(MaterialDrawableBuilder.IconValue.REPEAT)
                .setSizeDp(30);
        // Mode 0 draws the icon in a fixed color; any other mode draws it in the accent color.
        if (PlaybackUtils.getRepeatMode() == 0) {
            iconBuilder.setColor(-1);
        } else {
            iconBuilder.setColor(accentColor);
        }
        repeatButton.setImageDrawable(iconBuilder.build());
        // The listener is replaced on every redraw, so only one handler is attached.
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is cycled first, so both redraws and the toast read the new state.
                PlaybackUtils.cycleRepeatMode();
                updateRepeatButton();
                updateShuffleButton();
                refreshControls(PlayerControlFragment.this);
            }
        });
    }

    @Override
    public void updateShuffleButton() {
        if (shuffleButton == null || getActivity() == null) {
            return;
        }
        MaterialDrawableBuilder iconBuilder 
            = MaterialDrawableBuilder.with(getActivity())
                .setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE)
                .setSizeDp(30);
        if (PlaybackUtils.getShuffleMode() == 0) {
            iconBuilder.setColor(-1);
        } else {
            iconBuilder.setColor(accentColor);
        }
        shuffleButton.setImageDrawable(iconBuilder.build());
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackUtils.cycleShuffleMode();
                updateShuffleButton();
                updateRepeatButton();
                refreshControls(PlayerControlFragment.this);
            }
        });
    }

    @Override
    public void onResume() {
        setScreenTag("Timber2", true);
        super.onResume();
        String str = "";
        AppLogger.d(
            getClass().getSimpleName(), 
            str
        );
    }

    @Override
    public void applyBlurBackground(Bitmap bitmap, boolean withDelay) {
        // Each call starts a new task; a blur that finishes later fades in over whichever image is
        // already shown.
        new BlurTask(this).execute(new Bitmap[]{bitmap});
    }

    @Override
    public void onStop() {
        super.onStop();
        String str = "";
        AppLogger.d(
            getClass().getSimpleName(), 
            str
        );
    }

    public static void refreshControls(PlayerControlFragment fragment) {
        fragment.showPlaybackMode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
