/*
 * Holds a shipper's stakeholder sequence, name and code as an immutable, serializable value.
 */
package com.sellarex.inseedms.database.model

import androidx.room.TypeConverters
import com.sellarex.inseedms.database.Converters
import java.io.Serializable

/**
 * As a data class, it compares two shippers by field values.
 */
@TypeConverters(Converters::class)
data class Shipper(
    val stakeholderSeq: Int,
    val stakeholderName: String,
    val stakeholderCode: String
) : Serializable
