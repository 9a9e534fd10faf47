/*
 * Now-playing screen whose repeat and shuffle buttons are tinted by the current playback modes.
 * Clicking either button cycles that mode, redraws both buttons and toasts the combined mode. A
 * background AsyncTask blurs each new cover and cross-fades it over the current background image.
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

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import multiPlayback.musicplayer.R;
import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class NowPlayingFragment extends NowPlayingFragment2 {
    /**
     * Without a context (getActivity() null) no toast can be built, so nothing is shown.
     */
    private void toastPlayMode() {
        if (getActivity() == null) return;
        
        // States 1, 2 and 3 each pick their own string, and any other value falls back to
        // R.string.nomalMode.
        switch (PlaybackUtils.getRepeatShuffleState()) {
            case 1:
                Toast.makeText(getActivity(), R.string.list_romdom_playback_Mode, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getActivity(), R.string.single_cycle_play_Mode, Toast.LENGTH_SHORT).show();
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
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timber03, container, false);
        setScreenTag("Timber4", false);
        registerMusicStateListener();
        bindViews(view);

        // progressBar can be null here, so its padding is cleared only when it is set.
        if (progressBar != null) {
            progressBar.setPadding(0, 0, 0, 0);
        }

        view.findViewById(R.id.lyri_bg);

        updateModeIcons();
        updateModeIcons();

        return view;
    }

    @Override
    public void updateRepeatButton() {
        // Returns without drawing until the button is bound and the fragment is attached, since
        // the drawable builder needs the activity.
        if (repeatButton == null || getActivity() == null) return;

        MaterialDrawableBuilder repeatDrawableBuilder = MaterialDrawableBuilder
                .with(getActivity())
                .setIcon(MaterialDrawableBuilder.IconValue.REPEAT)
                .setSizeDp(30);

        // Mode 0 draws the icon white; any other repeat mode draws it in accentColor.
        if (PlaybackUtils.getRepeatMode() == 0) {
            repeatDrawableBuilder.setColor(0xFFFFFFFF);
        } else {
            repeatDrawableBuilder.setColor(accentColor);
        }

        repeatButton.setImageDrawable(repeatDrawableBuilder.build());
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redraws both buttons and then toasts getRepeatShuffleState, which is read after
                // the cycle, so the toast shows the new mode.
                PlaybackUtils.cycleRepeatMode();
                updateRepeatButton();
                updateShuffleButton();
                toastPlayMode();
            }
        });
    }

    @Override
    public void updateShuffleButton() {
        if (shuffleButton == null || getActivity() == null) return;

        MaterialDrawableBuilder shuffleDrawableBuilder = MaterialDrawableBuilder
                .with(getActivity())
                .setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE)
                .setSizeDp(30);

        if (PlaybackUtils.getShuffleMode() == 0) {
            shuffleDrawableBuilder.setColor(0xFFFFFFFF);
        } else {
            shuffleDrawableBuilder.setColor(accentColor);
        }

        shuffleButton.setImageDrawable(shuffleDrawableBuilder.build());
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaybackUtils.cycleShuffleMode();
                updateShuffleButton();
                updateRepeatButton();
                toastPlayMode();
            }
        });
    }

    @Override
    public void onResume() {
        // The screen tag is set before the parent's onResume() runs.
        setScreenTag("Timber4", false);
        super.onResume();
    }

    @Override
    public void applyBlurBackground(final Bitmap cover, boolean messageSender) {
        // A new task starts on each call, so rapid cover changes can leave several blurs running
        // at once.
        final CoverArtTask task = new CoverArtTask(this);
        task.execute(cover);

    }

    public static class CoverArtTask extends AsyncTask<Bitmap, Void, Drawable> {
        /**
         * Weak reference, so a running blur does not keep a destroyed fragment alive; each stage
         * checks it for null.
         */
        public WeakReference fragmentRef;

        public CoverArtTask(NowPlayingFragment fragment) {
            fragmentRef = new WeakReference<NowPlayingFragment>(fragment);
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Drawable doInBackground(Bitmap... param) {
            Fragment fragment = (NowPlayingFragment)fragmentRef.get();
            // The fragment may have been collected before the background work starts; null then
            // means no new background.
            if (fragment == null) return null;

            Drawable d = null;
            try {
                // Any Exception from blurring, or from a detached fragment whose getActivity() is
                // null, is printed and yields null. An OutOfMemoryError also yields null,
                // silently.
                d = new android.graphics.drawable.BitmapDrawable(fragment.getActivity().getResources(), BitmapBlurrer.blur(param[0], fragment.getActivity(), 6));
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
            }
            return d;
        }

        @Override
        public void onPostExecute(Drawable result) {
            // Runs on the UI thread, where the fragment is looked up again because it may have
            // gone away during the blur.
            NowPlayingFragment2 fragment = (NowPlayingFragment)fragmentRef.get();

            if (fragment == null) return;

            // A null result leaves the current background untouched.
            if (result != null) {
                if (fragment.layoutBg.getDrawable() != null) {
                    Drawable current = DrawableUtils.crossFadeTarget(fragment.layoutBg.getDrawable());
                    // Layer 0 is the current image and layer 1 the blur, so startTransition fades
                    // from old to new over 200 ms.
                    TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                            current,
                            result
                    });
                    fragment.layoutBg.setImageDrawable(td);
                    td.startTransition(200);
                } else {
                    // With no image yet there is nothing to fade from, so the blur is shown at
                    // once.
                    fragment.layoutBg.setImageDrawable(result);
                }
            }
        }
    }
}
