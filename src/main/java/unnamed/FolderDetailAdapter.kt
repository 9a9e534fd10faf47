/*
 * Shows a read-only list of Song2 rows with title, artist name and formatted length, and has no
 * click handling. setData swaps the whole list and redraws every row.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnotra.bassbooster.utils.TimberUtils
import multiPlayback.musicplayer.R

/**
 * Rows of the rescan filter's folder detail: each song of the folder with its artist and length.
 */
class FolderDetailAdapter(private var songs: List<Song2>) : RecyclerView.Adapter<FolderDetailAdapter.Holder>() {

    fun setData(data: List<Song2>) {
        songs = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = songs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_scan_filter_song, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val song = songs[position]
        holder.title.text = song.title
        holder.artist.text = song.artistName
        // TimberUtils.makeTimeString gets the song's duration divided by 1000, so duration is read
        // as milliseconds and the argument as seconds.
        holder.duration.text = TimberUtils.makeTimeString(holder.itemView.context, song.duration / 1000)
    }

    /**
     * The !! makes a layout that is missing one of these ids fail when the holder is created, not
     * later at bind time.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.song_title)!!
        val artist: TextView = view.findViewById(R.id.song_artist)!!
        val duration: TextView = view.findViewById(R.id.song_duration)!!
    }
}
