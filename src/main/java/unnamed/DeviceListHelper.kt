/*
 * Edits the item list of a device RecyclerView's adapter and sends the matching change notice.
 * Duplicates are judged by CastDevice equality, which compares ids.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Keeps the device rows of a RecyclerView whose adapter is an ItemAdapter of CastDevice. */
object DeviceListHelper {
    @Suppress("UNCHECKED_CAST")
    private fun adapter(list: RecyclerView) = list.adapter as ItemAdapter<CastDevice>

    fun createLayoutManager(list: RecyclerView) = LinearLayoutManager(list.context)

    fun addDevice(list: RecyclerView, device: CastDevice) {
        val a = adapter(list)
        // A device already listed with the same id is not added again.
        if (device in a.items) return
        a.items.add(device)
        a.notifyItemInserted(a.items.size - 1)
    }

    fun insertDevice(list: RecyclerView, index: Int, device: CastDevice) {
        val a = adapter(list)
        if (device in a.items) return
        // The index is clamped: an index of 10 with 3 rows inserts at the end, at 3.
        a.items.add(index.coerceIn(0, a.items.size), device)
        a.notifyDataSetChanged()
    }

    fun removeDevice(list: RecyclerView, device: CastDevice) {
        val a = adapter(list)
        val i = a.items.indexOf(device)
        // A device not listed means nothing is removed and no notice is sent.
        if (i < 0) return
        a.items.removeAt(i)
        a.notifyItemRemoved(i)
    }

    fun clearDevices(list: RecyclerView) {
        val a = adapter(list)
        a.items.clear()
        a.notifyDataSetChanged()
    }

    fun deviceCount(list: RecyclerView) = adapter(list).items.size
}
