/*
 * Binds MusicFolder rows in a RecyclerView and turns taps into two callbacks that the owner sets.
 * Each holder gets its click listeners once, when it is created. At tap time a listener reads the
 * holder's current binding position and passes the adapter's current list, so taps after a setData
 * swap see the new data. Checked state lives in the MusicFolder objects themselves. Any bind that
 * carries a payload redraws only the check from that state.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import multiPlayback.musicplayer.R

/**
 * Rows of the rescan filter's folder list: a check (the folder's songs are kept in the library),
 * the folder's name and path, its song count and a detail arrow. Tapping the row or the check
 * reports onCheckedChange; the count and the arrow report onItemClick with their view id.
 */
class FolderAdapter(private var folders: List<MusicFolder>) : RecyclerView.Adapter<FolderAdapter.Holder>() {

    /**
     * Both callbacks are null until set, so a tap before then does nothing.
     */
    private var onCheckedChange: ((List<MusicFolder>, Int) -> Unit)? = null
    private var onItemClick: ((Int, List<MusicFolder>, Int) -> Unit)? = null

    fun setOnCheckedChange(listener: (List<MusicFolder>, Int) -> Unit) {
        onCheckedChange = listener
    }

    fun setOnItemClick(listener: (Int, List<MusicFolder>, Int) -> Unit) {
        onItemClick = listener
    }

    fun setData(data: List<MusicFolder>) {
        folders = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = folders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_scan_filter_folder, parent, false))
        // One listener serves both the whole row and the radio button, so both report the same
        // toggle. The position is read when the tap happens because the holder is reused for other
        // rows.
        val checkClick = View.OnClickListener {
            val position = holder.bindingAdapterPosition
            // The NO_POSITION check drops taps that land while the row is being removed or the
            // data has just changed, so the callback never gets -1 as an index.
            if (position != RecyclerView.NO_POSITION) onCheckedChange?.invoke(folders, position)
        }
        holder.itemView.setOnClickListener(checkClick)
        holder.check.setOnClickListener(checkClick)
        // The view id passed first tells the callback whether the count or the detail arrow was
        // tapped.
        val itemClick = View.OnClickListener { view ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClick?.invoke(view.id, folders, position)
        }
        holder.count.setOnClickListener(itemClick)
        holder.detailIcon.setOnClickListener(itemClick)
        val context = parent.context
        // The check is tinted from two colours: the filter subtitle colour from resources and the
        // accent colour from AdManager. ViewTintUtils decides which state each colour goes with.
        holder.check.buttonTintList = ViewTintUtils.colorStateList(
            ResourcesCompat.getColor(context.resources, R.color.filter_sub_title_color, null), AdManager.getAccentColor(context))
        return holder
    }

    /** A "notify_check" payload redraws only the check. */
    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        // Any non-empty payload list only resets the check from isChecked and leaves the texts
        // alone. An empty list falls back to the full bind below.
        if (payloads.isEmpty()) onBindViewHolder(holder, position) else holder.check.isChecked = folders[position].isChecked
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val folder = folders[position]
        val res = holder.itemView.resources
        holder.check.isChecked = folder.isChecked
        holder.name.text = folder.name
        holder.path.text = folder.path
        // The plural string is chosen only when the count is above one: 1 gives "1" with
        // counttrack, 0 gives "0" with counttrack, and 2 gives "2" with counttracks.
        holder.count.text = folder.musicCount.toString() + " " +
            res.getString(if (folder.musicCount > 1) R.string.counttracks else R.string.counttrack)
    }

    /**
     * Views are looked up once per holder, and the !! makes a layout that lacks one of these ids
     * fail as soon as the holder is built.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: RadioButton = view.findViewById(R.id.check)!!
        val name: TextView = view.findViewById(R.id.name)!!
        val path: TextView = view.findViewById(R.id.path)!!
        val count: TextView = view.findViewById(R.id.count)!!
        val detailIcon: ImageView = view.findViewById(R.id.detailIcon)!!
    }
}
