/*
 * Groups every song by the folder that contains its file and shows those folders through
 * FloderAdapter in a RecyclerView built in code. The list is loaded when the view is created and
 * again on each SongsChangedEvent. The fragment is registered on the default EventBus only between
 * onViewCreated and onDestroyView, so events reach it only while its view and adapter exist.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.adapters.FloderAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The folder screen's list: every folder that holds songs, with its song count, loaded anew when songs
 * are deleted. Tapping one opens its songs.
 */
public class FolderListFragment extends Fragment {
    public RecyclerView recyclerView;
    public FloderAdapter adapter;

    /** Folders holding songs, by path, each with its song count. */
    public static List<FolderEntry> loadFolders(Context context) {
        // A TreeMap keeps the folders sorted by their path strings, so the result comes out in
        // path order; for example, /a/b comes before /a/c.
        Map<String, Integer> counts = new TreeMap<>();
        for (Song2 song : SongRepository.getAllSongs(context)) {
            // Songs with no path are left out of every count, and so are songs whose path has no
            // parent, such as a bare "song.mp3".
            if (song.getPath() == null) continue;
            String parent = new File(song.getPath()).getParent();
            if (parent == null) continue;
            Integer count = counts.get(parent);
            // A folder's count starts at 1 the first time it is seen. Three songs under
            // /music/rock give that folder a count of 3.
            counts.put(parent, count == null ? 1 : count + 1);
        }
        List<FolderEntry> folders = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            // The display name is the last path segment, so /storage/music/rock is shown as rock.
            folders.add(new FolderEntry(e.getKey(), new File(e.getKey()).getName(), e.getValue()));
        }
        return folders;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        adapter = new FloderAdapter((AppCompatActivity) requireActivity());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs synchronously before registering, so an event can only arrive after
        // the initial list is in place.
        adapter.replaceData(loadFolders(requireContext()));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the register in onViewCreated. A view that is created
        // again registers again, with a new adapter.
        EventBus.getDefault().unregister(this);
    }

    /** Songs were deleted: the counts, and the folders left with none, change. */
    @Subscribe
    public void onEvent(SongsChangedEvent event) {
        adapter.replaceData(loadFolders(requireContext()));
    }
}
