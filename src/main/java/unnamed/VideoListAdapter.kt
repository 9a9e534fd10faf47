/*
 * Binds VideoItems to one row layout: a folder row shows the folder name, a pluralised video count
 * and no overflow button; a video row shows title, length and size. Assigning items or selected
 * redraws every row. Click, long-press and overflow callbacks are set again on each bind for the
 * row's current item.
 */
package unnamed

import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import multiPlayback.musicplayer.R

/**
 * Rows of videos, or of folders (folder name and video count) when [folders] is true. A row click
 * goes to [onClick], a long press to [onLongClick], its overflow button to [onMore]; [selected]
 * rows are shown highlighted.
 */
class VideoListAdapter(
    private val folders: Boolean,
    private val onClick: (VideoItem) -> Unit,
    private val onMore: ((View, VideoItem) -> Unit)?
) : RecyclerView.Adapter<VideoListAdapter.Holder>() {

    var items: List<VideoItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selected: Set<VideoItem> = emptySet()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onLongClick: ((VideoItem) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! throws if the inflated layout lacks any of these ids.
         */
        val title: TextView = view.findViewById(R.id.video_title)!!
        val info: TextView = view.findViewById(R.id.video_info)!!
        val more: View = view.findViewById(R.id.video_more)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.video_list_item, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val video = items[position]
        val context = holder.itemView.context
        if (folders) {
            holder.title.text = video.folderName
            // The count both picks the plural form and fills its placeholder.
            holder.info.text = context.resources.getQuantityString(R.plurals.video_count, video.videoCount, video.videoCount)
            holder.more.visibility = View.GONE
        } else {
            holder.title.text = video.title
            // Milliseconds become seconds for formatting, e.g. 125000 shows as 02:05.
            holder.info.text = DateUtils.formatElapsedTime(video.duration / 1000) + "  " +
                Formatter.formatShortFileSize(context, video.size)
            holder.more.visibility = if (onMore == null) View.GONE else View.VISIBLE
            holder.more.setOnClickListener { onMore?.invoke(it, video) }
        }
        holder.itemView.setOnClickListener { onClick(video) }
        // Membership uses VideoItem.equals, which compares videoId, so another instance with the
        // same id also counts as selected.
        holder.itemView.isActivated = video in selected
        holder.itemView.setBackgroundColor(if (video in selected) 0x402196F3 else 0)
        // The long press counts as handled only when a listener is set; otherwise false lets the
        // view treat it as unhandled.
        holder.itemView.setOnLongClickListener { view -> onLongClick?.let { it(video); true } ?: false }
    }
}
