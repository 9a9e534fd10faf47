package unnamed;

import multiPlayback.musicplayer.R;

/** Player style "timber2" (the default style): cover over the visualizer. */
public class Timber2Fragment extends PlaylistPlayerFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_timber02;
    }

    @Override
    public String getStyleTag() {
        return "Timber2";
    }
}
