package unnamed;

import multiPlayback.musicplayer.R;

/** Player style "timber9": the visualizer is drawn translucent (see NowPlayingFragment2.setupVisualizer). */
public class Timber9Fragment extends PlaylistPlayerFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_timber09;
    }

    @Override
    public String getStyleTag() {
        return "Timber9";
    }
}
