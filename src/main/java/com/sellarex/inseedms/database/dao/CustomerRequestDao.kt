/*
 * Room access to customer requests: batch writes, and a coroutine read of every stored row.
 */
package com.sellarex.inseedms.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sellarex.inseedms.database.model.CustomerRequest

@Dao
interface CustomerRequestDao {
    /**
     * REPLACE overwrites any existing row whose key collides.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(customerRequest:List<CustomerRequest>)

    @Query("SELECT * FROM customer_request")
    suspend fun getCustomerRequests():List<CustomerRequest>
}
