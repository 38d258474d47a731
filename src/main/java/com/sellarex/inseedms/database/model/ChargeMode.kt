/*
 * Serializable link from a charge, by chargeSeq, to a company module and module.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class ChargeMode(
    val chargeModeSeq: Int,
    val chargeSeq: Int,
    val companyModuleSeq: Int,
    val moduleSeq: Int,
    val status: Int
):Serializable
