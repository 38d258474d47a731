/*
 * Carries a stakeholder's full record as one serializable object: identifiers, export licence,
 * IATA code, bank details, and company profile and group sequences.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

/**
 * This is a plain class, so instances compare by identity.
 */
class Stakeholder(
    val stakeholderSeq: Int,
    val stakeholderName: String,
    val stakeholderCode: String,
    val exportLicenceNo: String,
    val nominee: String,
    val iataCode: String,
    val bankAccountNo: String,
    val beneficiaryName: String,
    val companyProfileSeq: Int,
    val stakeholderGroupSeq: Int,
) : Serializable
