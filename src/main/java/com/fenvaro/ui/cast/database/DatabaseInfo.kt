/*
 * Declares a Room database whose single DAO accessor returns InfoDao.
 */
package com.fenvaro.ui.cast.database

import androidx.room.RoomDatabase
import unnamed.InfoDao

abstract class DatabaseInfo : RoomDatabase() {

    abstract fun getDao(): InfoDao
}
