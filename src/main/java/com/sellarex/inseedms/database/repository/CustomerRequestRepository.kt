/*
 * Hands whole lists of customer requests to its DAO, adding no logic of its own.
 */
package com.sellarex.inseedms.database.repository

import androidx.annotation.WorkerThread

import com.sellarex.inseedms.database.dao.CustomerRequestDao
import com.sellarex.inseedms.database.model.CustomerRequest

class CustomerRequestRepository(private val customerRequestDao: CustomerRequestDao) {

    /**
     * Annotated for worker threads, not the main thread.
     */
    @WorkerThread
    fun insert(customerRequests: List<CustomerRequest>) {
        customerRequestDao.insert(customerRequests)
    }

}
