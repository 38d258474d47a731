/*
 * Declares the Room database with four tables (user tokens, shipments, customer requests and
 * users) and one DAO accessor for each. Callers reach the DAOs through getDatabase, which builds
 * the database on first use and caches it in a static field.
 */
package com.sellarex.inseedms.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.sellarex.inseedms.database.dao.CustomerRequestDao
import com.sellarex.inseedms.database.dao.ShipmentDao
import com.sellarex.inseedms.database.dao.UserDao
import com.sellarex.inseedms.database.dao.UserTokenDao
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.database.model.Shipment
import com.sellarex.inseedms.database.model.User
import com.sellarex.inseedms.database.model.UserToken

/**
 * Room refuses to open the database if an entity's columns change while this version stays the
 * same. Raising it makes the destructive fallback in getDatabase wipe the stored rows on devices
 * that had the older schema.
 */
@Database(entities = [UserToken::class, Shipment::class, CustomerRequest::class, User::class], version = 3)
@TypeConverters(Converters::class)
abstract class TmsDb : RoomDatabase() {

    abstract fun userTokenDao(): UserTokenDao

    abstract fun userDao(): UserDao

    abstract fun shipmentDao(): ShipmentDao

    abstract fun customerRequestDao(): CustomerRequestDao

    companion object {
        @Volatile
        private var INSTANCE: TmsDb? = null

        /**
         * One database per process: every caller shares the instance built on first use. There are
         * no migrations, so an older schema version is dropped and recreated.
         */
        fun getDatabase(context: Context): TmsDb {
            // The fast path returns the cached instance without locking. Inside the lock the field
            // is read again, so two threads that both saw null build only one database. Using
            // applicationContext keeps the cached instance from holding on to a shorter-lived
            // context.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, TmsDb::class.java, "tms_database")
                        .fallbackToDestructiveMigration()
                        .build()
                        .also { INSTANCE = it }
            }
        }
    }
}
