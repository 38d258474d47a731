/*
 * Groups the creator, last modifier, both dates as strings, and a numeric status with its
 * description into one serializable object.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class SharedModel(
    val createdBy: String,
    val createdDate: String,
    val lastModifiedBy: String,
    val lastModifiedDate: String,
    val status: Int,
    val statusDescription: String
) : Serializable
