/*
 * Now-playing screen variant that inflates its own layout, embeds a visualizer child fragment and
 * draws repeat and shuffle buttons. onCreateView binds the shared views through the parent class
 * and tints the progress bar. It also wires a next-track button that stops at the end of the
 * queue, lays down a black-to-transparent gradient and attaches the visualizer when its containers
 * exist. The repeat and shuffle updaters redraw each other and show a toast naming the combined
 * mode, and both menu callbacks hide the visualizer menu item.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import multiPlayback.musicplayer.R;
import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class Timber7Fragment extends NowPlayingFragment2 {

    public TextView titleNextView;
    public View gradientView;
    public ImageView albumArtView2;
    /**
     * Only checked for presence; the child fragment is placed by container id.
     */
    public FrameLayout visualizerContainer; // 可视化容器引用
    public VisualizerFragment visualizerFragment; // 可视化Fragment实例
    public boolean initialized = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that the menu callbacks below run and can hide the visualizer item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        AppLogger.d("测试","当前是Timber7 2");
        // findItem returns null if the menu lacks the item. The resulting exception is caught and
        // logged, and the menu is left as it is.
        try {
            menu.findItem(R.id.visualizer).setVisible(false);
        }catch (Throwable e){
            AppLogger.d("","异常##"+e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_timber06, container, false);

        setScreenTag("Timber7", true);
        registerMusicStateListener();
        bindViews(v);
        showPopup(v.findViewById(R.id.album_art));
        ((SeekBar)v.findViewById(R.id.song_progress)).getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
        ((SeekBar)v.findViewById(R.id.song_progress)).getThumb().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        titleNextView  = (TextView) v.findViewById(R.id.title_next);
        gradientView  = (View) v.findViewById(R.id.gradient);

        v.findViewById(R.id.nextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances only while a next index exists. With 5 queued tracks at position 3 it
                // moves to 4, but at position 4 the check 5 > 5 fails and a no-data toast shows
                // instead.
                if (PlaybackUtils.getQueueSize() > PlaybackUtils.getQueuePosition() + 1) {
                    PlaybackUtils.setQueuePosition(PlaybackUtils.getQueuePosition() + 1);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Black at the bottom, fading to transparent at the top.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.BLACK, Color.TRANSPARENT});

        gradientView.setBackground(gradientDrawable);

        albumArtView2 = (ImageView) v.findViewById(R.id.imageView);
        contentLayout = (RelativeLayout) v.findViewById(R.id.contentLayout);
        visualizerContainer = (FrameLayout) v.findViewById(R.id.visualizer_timber6_fl); // 初始化容器

        // Attaching needs both views from the layout; if either is absent, no visualizer is added.
        if (contentLayout != null && visualizerContainer != null) {
            attachVisualizerFragment();
        }

        updateModeIcons();

        return v;
    }

    @Override
    public void updateRepeatButton() {
        // Skips the redraw before the button is bound, or when the fragment is detached and the
        // icon builder has no activity context.
        if (repeatButton != null && getActivity()!=null) {

            MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(getActivity())
                    .setIcon(MaterialDrawableBuilder.IconValue.REPEAT)
                    .setSizeDp(30);

            // Repeat mode 0 draws a white icon; any other mode uses the accent color.
            if (PlaybackUtils.getRepeatMode() == 0) {
                builder.setColor(Color.WHITE);
            } else {
                builder.setColor(accentColor);
            }

            repeatButton.setImageDrawable(builder.build());
            // The listener is reinstalled on each redraw. A click cycles the mode, redraws both
            // buttons and then announces the new combined mode.
            repeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaybackUtils.cycleRepeatMode();
                    updateRepeatButton();
                    updateShuffleButton();
                    notifyPlaybackModeChanged();
                }
            });
        }
    }

    /**
     * Update the shuffle button icon
     */
    @Override
    public void updateShuffleButton() {
        if (shuffleButton != null && getActivity()!=null) {

            MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(getActivity())
                    .setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE)
                    .setSizeDp(30);

            // Same coloring rule as for repeat: shuffle mode 0 is white, and any other mode uses
            // the accent color.
            if (PlaybackUtils.getShuffleMode() == 0) {
                builder.setColor(Color.WHITE);
            } else {
                builder.setColor(accentColor);
            }

            shuffleButton.setImageDrawable(builder.build());
            shuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaybackUtils.cycleShuffleMode();
                    updateShuffleButton();
                    updateRepeatButton();
                    notifyPlaybackModeChanged();
                }
            });
        }
    }

    /**
     * Creates a new VisualizerFragment on each call with type argument 4 and switches the shared
     * VisualizerSettings to inactive and non-interactive. It then replaces whatever occupies the
     * container. commit is asynchronous, and failures such as committing after the state is saved
     * are caught and only logged.
     */
    public final void attachVisualizerFragment() {
        try {
            AppLogger.d(getClass().getSimpleName(), "#走到Timber7中了#");
            visualizerFragment = new VisualizerFragment();
            Bundle args = new Bundle();
            args.putInt(ArgumentKeys.VISUALIZER_TYPE, 4); // 传递对应类型
            visualizerFragment.setArguments(args);

            VisualizerSettings.getInstance().active = false;
            VisualizerSettings.getInstance().interactive = false;
            // 替换方式显示
            getChildFragmentManager().beginTransaction().replace(R.id.visualizer_timber6_fl, visualizerFragment).commit();
        }catch (Throwable e){
            AppLogger.d("","异常##"+e.getMessage());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        AppLogger.d("测试","当前是Timber7 1");
        try {
            menu.findItem(R.id.visualizer).setVisible(false);
        }catch (Throwable e){
            AppLogger.d("","异常##"+e.getMessage());
        }
    }

    @Override
    public void onResume() {
        // The screen tag is set before the superclass resume runs, as in onCreateView.
        setScreenTag("Timber7", true);
        super.onResume();
    }

    /**
     * Notify user of playback mode change
     */
    private void notifyPlaybackModeChanged() {

        Context context = getActivity();
        // Without an attached activity there is no context for the toast, so nothing is shown.
        if(context == null){
            return;
        }

        // State 1 announces list-random play, 2 single-track repeat, 3 looping random, and any
        // other value the normal mode.
        switch (PlaybackUtils.getRepeatShuffleState()) {
            case 1:
                // 列表随机播放
                Toast.makeText(context, R.string.list_romdom_playback_Mode, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // 单曲循环
                Toast.makeText(context, R.string.single_cycle_play_Mode, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // Loop random
                Toast.makeText(context, R.string.Loop_random_play, Toast.LENGTH_SHORT).show();
                break;
            default:
                // Normal mode
                Toast.makeText(context, R.string.nomalMode, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity();
    }

}
