/*
 * Now-playing screen built on NowPlayingFragment2. It inflates its own layout, wires a shuffle
 * button that reshuffles the queue and toasts the resulting playback mode, and recolours the
 * screen from album art. applyBlurBackground queues two tasks on the same bitmap. BlurArtTask
 * blurs it with 180 and paints the list background and a gradient from one sampled pixel.
 * ThumbnailArtTask blurs it with 6 and cross-fades the result into the lyrics background. Both
 * tasks hold the fragment only weakly and stop if it is gone.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelnotra.bassbooster.utils.TimberUtils;

import java.lang.ref.WeakReference;

import multiPlayback.musicplayer.R;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class PlaybackFragment extends NowPlayingFragment2 {
    /**
     * These views are looked up in onCreateView; BlurArtTask writes to gradientView and listView,
     * and ThumbnailArtTask writes to lyricsBackground.
     */
    public View gradientView;
    public ImageView lyricsBackground;
    public View listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timber04, container, false);

        // onResume sets the same tag and flag again, so both a fresh creation and a resume apply
        // it.
        setScreenTag("Timber5",false);
        registerMusicStateListener();
        bindViews(rootView);
        // showPopup receives the album art view from this layout, which the layout is expected to
        // contain under R.id.album_art.
        showPopup(rootView.findViewById(R.id.album_art));

        gradientView = rootView.findViewById(R.id.gradient);
        lyricsBackground = (ImageView) rootView.findViewById(R.id.lyri_bg);
        listView = rootView.findViewById(R.id.v_listview);

        // Mode icons are refreshed only after the views are bound and the extra views have been
        // looked up.
        updateModeIcons();
        return rootView;
    }


    @Override
    public void updateShuffleButton() {
        // Nothing is built when the button is unbound or getActivity() returns null.
        if (shuffleButton != null && getActivity() != null) {
            // Builds a 30 dp shuffle icon tinted with TimberUtils.getContrastColor of accentColor.
            MaterialDrawableBuilder materialDrawable = MaterialDrawableBuilder.with(getActivity())
                    .setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE)
                    .setSizeDp(30);
            materialDrawable.setColor(TimberUtils.getContrastColor(accentColor));

            shuffleButton.setImageDrawable(materialDrawable.build());

            // Each call installs a new click listener, replacing the previous one.
            shuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shuffle work runs 150 ms after the tap, on the thread that handled the
                    // click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlaybackUtils.shuffleAll(getActivity());
                            // After shuffling, the queue scrolls to the current queue position,
                            // and then the mode toast and icons show the new state.
                            queueRecyclerView.scrollToPosition(PlaybackUtils.getQueuePosition());
                            refreshPlaybackMode(PlaybackFragment.this);
                            updateModeIcons();
                        }
                    }, 150);
                }
            });
        }
    }

    /**
     * Static entry point that only forwards to the instance's toast method.
     */
    public static void refreshPlaybackMode(PlaybackFragment playbackFragment){
        playbackFragment.showPlaybackModeToast();
    }
    private void showPlaybackModeToast() {

        // Shows no toast while the fragment is detached, because Toast needs a context.
        if(getActivity() == null) return;

        // States 1, 2 and 3 each have their own message, and any other value, such as 0, shows the
        // normal-mode message.
        switch (PlaybackUtils.getRepeatShuffleState()) {
            default:
                Toast.makeText(getActivity(),R.string.nomalMode, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(getActivity(),R.string.Loop_random_play,Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(getActivity(),R.string.list_romdom_playback_Mode,Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getActivity(),R.string.single_cycle_play_Mode,Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onResume() {
        // The tag is set before super.onResume is called.
        setScreenTag("Timber5",false);
        super.onResume();
    }

    @Override
    public void applyBlurBackground(Bitmap bitmap, boolean isArtist) {
        // The base class handles the bitmap first; the two tasks below are then queued one after
        // the other on AsyncTask's default serial executor.
        super.applyBlurBackground(bitmap, isArtist);

        // No task starts while detached, because both blurs need the activity's resources.
        if (getActivity() != null) {
            new BlurArtTask(PlaybackFragment.this)
                    .execute(bitmap);

            new ThumbnailArtTask(PlaybackFragment.this)
                    .execute(bitmap);
        }

    }
    public static class BlurArtTask extends AsyncTask<Bitmap, Void, Drawable> {
        /**
         * The weak reference lets the fragment be collected while a blur is still running, so each
         * callback checks it again.
         */
        public WeakReference<PlaybackFragment> fragmentRef;
        public BlurArtTask(PlaybackFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void onPreExecute() {}

        @Override
        public Drawable doInBackground(Bitmap... params) {
            final PlaybackFragment fragment = fragmentRef.get();
            if(fragment == null) return null;

            Drawable drawable = null;
            try {
                // BitmapBlurrer.blur receives 180 here and 6 in ThumbnailArtTask, and the result
                // is wrapped with the activity's resources.
                if(fragment.getActivity() != null)
                    drawable = new BitmapDrawable(fragment.getActivity().getResources(), BitmapBlurrer.blur((Bitmap)params[0],
                            fragment.getActivity(), 180));

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // A null result, whether from a missing fragment, a missing activity or a caught
            // NullPointerException, makes onPostExecute skip every update.
            return drawable;
        }

        @Override
        public void onPostExecute(Drawable blurredArt) {

            PlaybackFragment fragment = fragmentRef.get();
            if(fragment == null) return;

            if (blurredArt != null) {

                // The cast holds because doInBackground returns only a BitmapDrawable or null.
                final Bitmap b = ((BitmapDrawable) blurredArt).getBitmap();

                // Samples the top row at half the width; for example, a 300-pixel-wide result
                // reads pixel (150, 0).
                final int colour = b.getPixel(b.getWidth()/2, 0);
                int red = Color.red(colour);
                int blue = Color.blue(colour);
                int green = Color.green(colour);


                // Rebuilding the colour from red, green and blue drops the sample's alpha:
                // Color.rgb always gives an opaque colour, so 0x80FF0000 becomes 0xFFFF0000.
                final int centerColor = Color.rgb(red, green, blue);

                // Recolouring waits until onCreateView has looked up the views.
                if (fragment.listView != null) {

                    fragment.listView.setBackgroundColor(centerColor);

                    // The gradient runs from the opaque sampled colour at the bottom to fully
                    // transparent at the top.
                    int colorArray[] = new int[]{Color.rgb(red, green, blue),
                            Color.TRANSPARENT};

                    GradientDrawable gradientDrawable = new GradientDrawable(
                            GradientDrawable.Orientation.BOTTOM_TOP, colorArray);

                    fragment.gradientView.setBackground(gradientDrawable);

                    // When an adapter exists, all queue rows are rebound after the background
                    // changes.
                    if(fragment.playingQueueAdapter != null)
                        fragment.playingQueueAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    public static class ThumbnailArtTask extends AsyncTask<Bitmap, Void, Drawable> {
        public WeakReference<PlaybackFragment> fragmentRef;
        public ThumbnailArtTask(PlaybackFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPreExecute() {}

        @Override
        public Drawable doInBackground(Bitmap... params) {
            final PlaybackFragment fragment = fragmentRef.get();
            if(fragment == null) return null;

            Drawable drawable = null;
            try {
                if(fragment.getActivity() != null)
                    drawable = new BitmapDrawable(fragment.getActivity().getResources(), BitmapBlurrer.blur((Bitmap)params[0],
                            fragment.getActivity(), 6));

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return drawable;
        }

        @Override
        public void onPostExecute(Drawable blurredArt) {
            PlaybackFragment fragment = fragmentRef.get();
            if(fragment == null) return;

            if (blurredArt != null) {

                // If an image is already shown, fades from it to the new blur over 200 ms; the
                // first blur is set directly with no fade.
                if (fragment.lyricsBackground.getDrawable() != null) {
                    // The fade's start layer is whatever DrawableUtils.crossFadeTarget returns for
                    // the drawable shown now.
                    Drawable previous = DrawableUtils.crossFadeTarget(fragment.lyricsBackground.getDrawable());
                    TransitionDrawable td =
                            new TransitionDrawable(new Drawable[]{
                                    previous,
                                    blurredArt
                            });

                    // Set the ImageView to the TransitionDrawable
                    fragment.lyricsBackground.setImageDrawable(td);

                    // Start the transition
                    td.startTransition(200);
                } else {
                    fragment.lyricsBackground.setImageDrawable(blurredArt);
                }

            }
        }
    }
}
