/*
 * A smaller stakeholder view with only the sequence, name, code and company profile. Instances
 * compare by identity.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class StakeholderBasic(
    val stakeholderSeq: Int,
    val stakeholderName: String,
    val stakeholderCode: String,
    val companyProfileSeq: Int
) : Serializable
