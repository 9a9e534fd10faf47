/*
 * Stores connected devices in a one-table SQLite database behind a lazily created singleton.
 * DeviceDao is an inner class that shares the helper's connection; it inserts or replaces rows and
 * looks up the newest row for a given name and identifier pair.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** Remembers the renderers the user connected to (table "device"). */
class CastDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "cast_device.db", null, 1) {

    private val dao = DeviceDao()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE device (id INTEGER PRIMARY KEY AUTOINCREMENT, device_name TEXT, " +
                "serial_number TEXT, identifier_string TEXT, connect_date INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun deviceDao() = dao

    inner class DeviceDao : InfoDao {
        override fun insertDevices(vararg devices: DeviceEntity) {
            for (d in devices) {
                val values = ContentValues().apply {
                    // An id of 0 is left out so AUTOINCREMENT assigns one, while a set id replaces
                    // the row with that id.
                    if (d.id != 0L) put("id", d.id)
                    put("device_name", d.deviceName)
                    put("serial_number", d.serialNumber)
                    put("identifier_string", d.identifierString)
                    put("connect_date", d.connectDate)
                }
                // Writes the new row id back into the entity, or -1 if the insert failed.
                d.id = writableDatabase.insertWithOnConflict("device", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }

        override fun findDevice(deviceName: String?, identifierString: String?): DeviceEntity? =
            readableDatabase.query(
                "device", null, "device_name = ? AND identifier_string = ?",
                arrayOf(deviceName.orEmpty(), identifierString.orEmpty()), null, null, "connect_date DESC", "1"
            ).use { c ->
                if (!c.moveToFirst()) null else DeviceEntity(
                    c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4)
                )
            }
    }

    companion object {
        @Volatile
        private var instance: CastDatabase? = null

        @JvmStatic
        fun getInstance(): CastDatabase = instance ?: synchronized(this) {
            instance ?: CastDatabase(CastManager.getContext()).also { instance = it }
        }
    }
}
