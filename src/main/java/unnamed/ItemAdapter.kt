/*
 * Backs a RecyclerView with a mutable list: each row view is inflated from one layout and handed,
 * with its item and position, to the caller's bind function.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** A list of [items], each row inflated from [layoutId] and filled by [bind] (row, item, position). */
class ItemAdapter<T>(@LayoutRes private val layoutId: Int, private val bind: (View, T, Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers edit this list directly and must notify the adapter themselves, because the count
     * and binding read it live.
     */
    val items = ArrayList<T>()

    /**
     * Every row gets a plain anonymous holder, since bind works on the itemView alone.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {}

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bind(holder.itemView, items[position], position)
}
