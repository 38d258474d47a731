/*
 * Same pattern for shipments: the whole list goes to the DAO in one call, unchanged.
 */
package com.sellarex.inseedms.database.repository

import androidx.annotation.WorkerThread

import com.sellarex.inseedms.database.dao.ShipmentDao
import com.sellarex.inseedms.database.model.Shipment

class ShipmentRepository(private val shipmentDao: ShipmentDao) {

    @WorkerThread
    fun insert(shipments: List<Shipment>) {
        shipmentDao.insert(shipments)
    }

}
