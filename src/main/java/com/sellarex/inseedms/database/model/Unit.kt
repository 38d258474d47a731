/*
 * Describes one measurement unit with its type code, usage, description and status as a
 * Serializable value holder.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class Unit(
    val unitSeq: Int,
    val unitType: Int,
    val usedFor: String,
    val description: String,
    val unitName: String,
    val unitTypeDescription: String,
    val status: Int
) : Serializable
