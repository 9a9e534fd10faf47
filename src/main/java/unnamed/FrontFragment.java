/*
 * A fragment that shows one song's cover art. newInstance puts the song and a type string into the
 * arguments, and onCreate reads them back. onCreateView picks its layout from the static
 * NowPlayingFragment2.screenTag, but uses the fragment's own type to decide on the disc background
 * and the cover size. onViewCreated then loads the song's album art into the cover view with
 * Glide.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import multiPlayback.musicplayer.R;

public class FrontFragment extends Fragment {
    public Song2 travel;
    /**
     * Set only in onCreate, from the arguments. onCreateView calls equals on it, so the arguments
     * must include "fragmentString".
     */
    public String fragmentType;
    public View rootView;
    public ImageView coverImage, playBgImage;
    public CardView cardView;

    /**
     * These keys must match the ones read back in onCreate.
     */
    public static FrontFragment newInstance(Song2 travel, String fragmentString) {
        Bundle args = new Bundle();
        FrontFragment fragment = new FrontFragment();
        args.putParcelable("ARG_TRAVEL", travel);
        args.putString("fragmentString", fragmentString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // read the arguments
        Bundle bundle = getArguments();
        if (bundle != null) {
            travel = (Song2) bundle.getParcelable("ARG_TRAVEL");
            fragmentType = bundle.getString("fragmentString");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The layout choice reads a shared static tag, not fragmentType, so the two checks can
        // disagree.
        if (NowPlayingFragment2.screenTag.equals("Timber8")) {
            rootView = inflater.inflate(R.layout.fragment_front_t8, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_front, container, false);
        }

        coverImage = rootView.findViewById(R.id.image);
        playBgImage = rootView.findViewById(R.id.play_bg);
        cardView = rootView.findViewById(R.id.ic_cardView);

        // Timber8: load the disc background and size the cover image
        if (fragmentType.equals("Timber8")) {
            // findViewById returns null when the inflated layout has no play_bg view, and then the
            // disc background is not loaded.
            if (playBgImage != null) {
                Glide.with(getActivity()).asBitmap().load(R.drawable.play_mode_disc_bg)
                        .dontAnimate().error(R.drawable.play_mode_disc_bg).into(playBgImage);
            }

            // The width comes from a dimension resource, and the height is 250dp turned into
            // pixels, so the Timber8 cover has a fixed size.
            ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.t8_image_width);
            layoutParams.height = DensityUtils.dpToPx(getContext(), 250.0F);
            coverImage.setLayoutParams(layoutParams);
        }
        rootView.setBackgroundColor(Color.TRANSPARENT);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no song, the cover keeps whatever the layout gave it. With a song, the art is
        // requested at 250dp in both directions, and skin_bg12 shows while loading and on failure.
        if (travel != null) {
            Glide.with(getContext())
                    .load(AlbumArtUtils.getArtworkUri(getContext(), travel.getId(), travel.getAlbumId()))
                    .override(DensityUtils.dpToPx(getContext(), 250.0F))
                    .error(R.drawable.skin_bg12)
                    .placeholder(R.drawable.skin_bg12)
                    .dontAnimate().into(coverImage);
        }
    }

    /**
     * Both getters return null until onCreateView has run.
     */
    public CardView getCardView() {
        return cardView;
    }

    public ImageView getPlayBgImage() {
        return playBgImage;
    }
}
