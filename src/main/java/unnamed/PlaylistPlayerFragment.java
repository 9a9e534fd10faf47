package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The player styles drawn over a visualizer (timber2, timber9): the layout and screen tag come
 * from the style; the rest (views, lyric, queue panel) is NowPlayingFragment2's.
 */
public abstract class PlaylistPlayerFragment extends NowPlayingFragment2 {
    public abstract int getLayoutId();

    public abstract String getStyleTag();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        setScreenTag(getStyleTag(), true);
        registerMusicStateListener();
        bindViews(view);
        updateModeIcons();
        return view;
    }
}
