/*
 * Shows album art with a blurred, colour-matched backdrop and a lightly blurred lyrics background.
 * onCreateView inflates the layout, registers for music state changes, binds the shared views and
 * looks up the three views this class fills. When the superclass hands a bitmap to
 * applyBlurBackground, two AsyncTasks blur it off the main thread. One samples a colour from a
 * heavily blurred copy to tint the background and gradient; the other cross-fades a lightly
 * blurred copy into the lyrics view. Both tasks hold the fragment only weakly and change nothing
 * once it has been collected.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import multiPlayback.musicplayer.R;

public class AlbumArtFragment extends NowPlayingFragment2 {
    /**
     * These three views are looked up in onCreateView and stay null until it has run; the async
     * tasks write to them in onPostExecute.
     */
    public ImageView backgroundImage;
    public View gradientView;
    public ImageView lyricsBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timber05, container, false);

        // The same tag is set again in onResume before super.onResume, so it is reapplied on every
        // resume, not only on creation.
        setScreenTag("Timber6", true);
        registerMusicStateListener();
        bindViews(rootView);
        showPopup(rootView.findViewById(R.id.album_art));

        backgroundImage = rootView.findViewById(R.id.bg);
        gradientView = rootView.findViewById(R.id.gradient);
        lyricsBackground = rootView.findViewById(R.id.lyri_bg);

        updateModeIcons();

        return rootView;
    }

    @Override
    public void onResume() {
        setScreenTag("Timber6", true);
        super.onResume();
    }


    @Override
    public void applyBlurBackground(Bitmap uri, boolean isValid) {
        super.applyBlurBackground(uri, isValid);
        // Both tasks start only while getActivity() and detailView are non-null. Each blurs the same bitmap
        // on its own.
        if (getActivity() != null && detailView != null) {
            new BlurAlbumArtTask(this).execute(uri);
            new CrossFadeLyricsTask(this).execute(uri);
        }
    }


    public static class BlurAlbumArtTask extends AsyncTask<Bitmap, Void, Drawable> {
        /**
         * Held weakly so a task still running after the fragment is gone does not keep it
         * reachable; both callbacks check it again.
         */
        public WeakReference<AlbumArtFragment> fragmentRef;

        public BlurAlbumArtTask(AlbumArtFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Drawable doInBackground(Bitmap... uris) {
            AlbumArtFragment fragment = fragmentRef.get();
            // If the fragment was collected before the work started, null is returned and
            // onPostExecute changes nothing.
            if (fragment == null) return null;
            Drawable drawable = null;

            try {
                if (fragment.getActivity() != null) {
                    // This task passes 180 to BitmapBlurrer.blur, while the lyrics task passes 6
                    // for the same bitmap.
                    drawable = new BitmapDrawable(fragment.getActivity().getResources(), BitmapBlurrer.blur(uris[0], fragment.getActivity(), 180));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return drawable;
        }

        @Override
        public void onPostExecute(Drawable drawable) {
            AlbumArtFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (drawable != null) {
                // doInBackground only ever returns a BitmapDrawable or null, so this cast holds.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                // Colour of the top-centre pixel of the blurred art
                int medColor = bitmap.getPixel(bitmap.getWidth() / 2, 0);
                // The channels are rebuilt with Color.rgb, which drops the sampled alpha: a pixel
                // of 0x80FF8040 becomes opaque rgb(255, 128, 64).
                int r = Color.red(medColor);
                int b = Color.blue(medColor);
                int g = Color.green(medColor);
                if (fragment.backgroundImage != null) {
                    fragment.backgroundImage.setBackgroundColor(Color.rgb(r, g, b));
                    // The gradient runs from that opaque colour at the bottom to 0, fully
                    // transparent, at the top.
                    int[] colors = {Color.rgb(r, g, b), 0};
                    GradientDrawable gd = new GradientDrawable(
                            GradientDrawable.Orientation.BOTTOM_TOP, colors);
                    fragment.gradientView.setBackground(gd);
                }

            }
        }
    }


    public static class CrossFadeLyricsTask extends AsyncTask<Bitmap, Void, Drawable> {
        public WeakReference<AlbumArtFragment> fragmentRef;

        public CrossFadeLyricsTask(AlbumArtFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Drawable doInBackground(Bitmap... uris) {
            AlbumArtFragment fragment = fragmentRef.get();
            if (fragment == null) return null;
            Drawable drawable = null;

            try {
                if (fragment.getActivity() != null) {
                    drawable = new BitmapDrawable(fragment.getActivity().getResources(), BitmapBlurrer.blur(uris[0], fragment.getActivity(), 6));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return drawable;
        }

        @Override
        public void onPostExecute(Drawable drawable) {
            AlbumArtFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (drawable != null) {
                if (fragment.lyricsBackground.getDrawable() != null) {
                    // The current image, passed through DrawableUtils.crossFadeTarget, becomes the
                    // start layer, and the new blur fades in over it for 200 ms.
                    Drawable previous = DrawableUtils.crossFadeTarget(fragment.lyricsBackground.getDrawable());
                    TransitionDrawable td = new TransitionDrawable(new Drawable[]{previous, drawable});
                    fragment.lyricsBackground.setImageDrawable(td);
                    td.startTransition(200);
                } else {
                    // With no earlier image there is nothing to fade from, so the new one is shown
                    // at once.
                    fragment.lyricsBackground.setImageDrawable(drawable);
                }


            }
        }
    }
}
