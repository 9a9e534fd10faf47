package unnamed

import android.os.Environment
import android.os.StatFs

object StorageUtils {
    /** Free bytes of internal storage. */
    @JvmStatic
    fun getAvailableInternalSize(): Long = StatFs(Environment.getDataDirectory().path).availableBytes
}
