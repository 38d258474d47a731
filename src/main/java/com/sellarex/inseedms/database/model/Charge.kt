/*
 * Serializable charge definition that carries its modes and modules, plus percent flag and status.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class Charge(
    val chargeSeq: Int,
    val companyProfileSeq: Int,
    val chargeName: String,
    val description: String,
    val percentFlag: Int,
    val chargeModes: List<ChargeMode>,
    val moduleList: List<Module>,
    val status: Int
):Serializable
