/*
 * Describes one Room table row for a shipment. Nested lists and objects are stored through
 * Converters.
 */
package com.sellarex.inseedms.database.model

import androidx.room.Entity
import androidx.room.TypeConverters
import com.sellarex.inseedms.database.Converters

/**
 * Because customerSeq is the only primary key, a second shipment for the same customer clashes
 * with the first.
 */
@Entity(tableName = "shipment", primaryKeys = ["customerSeq"])
@TypeConverters(Converters::class)
data class Shipment(
    val createdBy: String = "",
    val createdDate: String,
    val lastModifiedBy: String = "",
    val lastModifiedDate: String,
    val status: Int,
    val statusDescription: String,
    val userCustomerSeq: Int,
    val userSeq: Int,
    val customerSeq: Int,
    val userShipper: List<UserShipper>,
    val user: User,
    val customer: Customer
)
