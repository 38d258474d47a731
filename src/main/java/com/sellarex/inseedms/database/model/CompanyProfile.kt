/*
 * Serializable company profile, including the designation keys used for drivers and helpers.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class CompanyProfile(
    val companyProfileSeq: Int,
    val companyName: String,
    val shortCode: String,
    val description: String,
    val driverDesignationSeq:Int,
    val helperDesignationSeq:Int
):Serializable
