/*
 * Flattens the sections into one row list, a PlaylistSection object for each header followed by
 * the Song2 objects of that section when it is open, and binds every row to a plain TextView built
 * in code. setData and a header tap both end in rebuild, which regenerates the rows and redraws.
 * setCurrentPlaying only changes the highlighted id. A tap on a song finds its section by walking
 * back to the nearest header and hands that section's songs to the music service.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The edge player's lists: a header row per section ("title (count)"), the songs of the open
 * section under it. A header tap opens its section (and remembers it); a song tap plays that
 * section from the song. The playing song is highlighted.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.Holder> {
    private final Context context;
    private final List<Object> rows = new ArrayList<>();
    private final List<PlaylistSection> sections = new ArrayList<>();
    /**
     * Id of the highlighted song; -1 until setCurrentPlaying is first called.
     */
    private long currentId = -1;

    public PlaylistAdapter(Context context) {
        this.context = context;
    }

    public void setCurrentPlaying(long songId, int queueIndex) {
        currentId = songId;
        notifyDataSetChanged();
    }

    public void setData(List<PlaylistSection> data) {
        sections.clear();
        sections.addAll(data);
        rebuild();
    }

    private void rebuild() {
        rows.clear();
        for (PlaylistSection section : sections) {
            rows.add(section);
            if (section.expanded) {
                rows.addAll(section.songs);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Walks upward from the row to the first header: with rows [A, B, s1, s2], position 3 checks
     * s2, then s1, then returns B. Null only if no header lies at or above the position.
     */
    private PlaylistSection sectionOf(int position) {
        for (int i = position; i >= 0; i--) {
            if (rows.get(i) instanceof PlaylistSection) {
                return (PlaylistSection) rows.get(i);
            }
        }
        return null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // 10 dp converted to pixels for this screen's density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setSingleLine(true);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object row = rows.get(position);
        TextView text = (TextView) holder.itemView;
        if (row instanceof PlaylistSection) {
            PlaylistSection section = (PlaylistSection) row;
            text.setText(section.title + " (" + section.count + ")");
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setTextColor(Color.WHITE);
        } else {
            Song2 song = (Song2) row;
            text.setText(song.getTitle());
            text.setTypeface(Typeface.DEFAULT);
            // Matched by id, so a song listed under several open sections would be highlighted
            // wherever it appears.
            text.setTextColor(song.getId() == currentId ? 0xFF00D4FF : 0xCCFFFFFF);
        }
        // The position is read at tap time, not captured here, so it stays right after rows shift;
        // it can be -1 for a row being removed, which onRowClick rejects.
        holder.itemView.setOnClickListener(v -> onRowClick(holder.getAdapterPosition()));
    }

    private void onRowClick(int position) {
        if (position < 0 || position >= rows.size()) {
            return;
        }
        Object row = rows.get(position);
        if (row instanceof PlaylistSection) {
            PlaylistSection clicked = (PlaylistSection) row;
            for (PlaylistSection section : sections) {
                // Leaves only the tapped header open, or none if it was already open. The &&
                // short-circuits, so clicked.expanded is read only at the clicked section itself,
                // before it is overwritten.
                section.expanded = section == clicked && !clicked.expanded;
            }
            // Section ids start at 1, so the stored playlist type is 0-based.
            com.fenvaro.edgeplayer.MusicManager.setPlaylistType(context, clicked.id - 1);
            rebuild();
        } else {
            PlaylistSection section = sectionOf(position);
            MusicService2 service = com.fenvaro.edgeplayer.MusicManager.getInstance().getService();
            if (section != null && service != null) {
                // indexOf gives the first matching position in that section's list, used as the
                // song to start from.
                service.float_playList(section.songs, section.songs.indexOf(row));
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(TextView view) {
            super(view);
        }
    }
}
