/*
 * Room access to shipments: a blocking batch insert and a suspended read of the whole shipment
 * table.
 */
package com.sellarex.inseedms.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sellarex.inseedms.database.model.Shipment

@Dao
interface ShipmentDao {
    /**
     * Conflicting keys are replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(shipments:List<Shipment>)

    @Query("SELECT * FROM shipment")
    suspend fun getShipments():List<Shipment>

}
