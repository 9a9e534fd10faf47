/*
 * Bottom-anchored dialog that lists the playing queue. onViewCreated finds the title and list
 * views and attaches an adapter. It then starts a background task that reads the queue from
 * MusicService.instance, loading and storing PlaylistManager songs when the queue is empty. It
 * also registers a receiver for the metachanged action. The task's result, and each matching
 * broadcast while the service instance exists, refresh the adapter and set the title to the song
 * count. The receiver is unregistered in onDestroy, and the task and the receiver both null-check
 * the shared view and adapter fields.
 */
package unnamed;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.adapters.PlayingQueueAdapter;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

public class QueueDialogFragment extends BaseDialogFragment implements QueueChangeCallback {

    public PlayingQueueAdapter queueAdapter;
    public TextView titleView;

    public RecyclerView recyclerView;

    public static QueueDialogFragment newInstance() {
        QueueDialogFragment fragment = new QueueDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public final void setupRecyclerView(){
        queueAdapter = new PlayingQueueAdapter(getActivity(), false, "main", this,true);
        recyclerView.setAdapter(queueAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The queue loads off the main thread, and the list is filled only when onPostExecute
        // runs.
        new QueueDialogFragment.LoadQueueTask().execute();
    }

    public final void registerMetaReceiver(){
        IntentFilter filter = new IntentFilter();
        // This action string must stay identical to the one checked in onReceive, or every
        // broadcast is ignored.
        filter.addAction("multiPlayback.musicplayercom.sampledev.timber.metachanged");
        getActivity().registerReceiver(metaChangedReceiver,filter);
    }

    public class LoadQueueTask extends AsyncTask<String, Void, List<Song2>> {
        /**
         * If no service instance exists, the empty list is returned. onPostExecute then gives the
         * adapter an empty list and skips scrolling.
         */
        @Override
        public List<Song2> doInBackground(String... strings) {
            List<Song2> songs = new ArrayList<>();
            if (MusicService.instance != null) {
                songs = MusicService.instance.getCurrentPlayingList();
                // A null or empty queue triggers a reload from PlaylistManager. The reloaded list
                // is written back to the service so later reads and broadcasts see it.
                if(songs == null || songs.size() <= 0) {
                    songs = PlaylistManager.loadSongs(getActivity());
                    MusicService.instance.setCurrentPlayingList(songs);
                }
            }

            return songs;
        }

        @Override
        public void onPostExecute(List<Song2> songs) {
            if (queueAdapter != null && songs != null) {
                queueAdapter.replaceData(songs);

                // The title is the playlist string followed by the count in parentheses. With 12
                // songs it ends in "(12)".
                if (titleView != null && getActivity() != null) {
                    titleView.setText(getActivity().getString(R.string.playlist) +
                            "(" + queueAdapter.getData().size() + ")");
                }
            }

            // Scrolls so the service's current queue position is in view.
            if (recyclerView != null && MusicService.instance != null) {
                recyclerView.scrollToPosition(MusicService.instance
                        .getQueuePosition());
            }
        }
    }

    public BroadcastReceiver metaChangedReceiver = new BroadcastReceiver() {
        // Reads the service's list directly, without the PlaylistManager fallback. A null list is
        // still handed to setData, but the title is left unchanged.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("multiPlayback.musicplayercom.sampledev.timber.metachanged".equals(intent.getAction())) {
                if (MusicService.instance != null) {
                    List<Song2> songs = MusicService.instance
                            .getCurrentPlayingList();
                    if (queueAdapter != null)
                        queueAdapter.setData(songs);

                    if (titleView != null && songs != null)
                        titleView.setText(QueueDialogFragment.this.getString(R.string.playlist) + "(" + songs.size() + ")");
                }
            }
        }
    };

    @Override
    public void onQueueChanged() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_queue_dialog, container, false);
    }

    /**
     * Unregistering a receiver that was never registered, for example when no view was created,
     * throws. Any exception here is caught and printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(metaChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each start, once the dialog window exists. The window spans the full width, wraps
     * its content's height, sits at the bottom and gets a transparent background.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.dialogAnimation);
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.tv_title);
        recyclerView = view.findViewById(R.id.rv_music);
        // The adapter is created before the receiver is registered, so the first broadcast already
        // finds a non-null adapter.
        setupRecyclerView();
        registerMetaReceiver();
    }
}
