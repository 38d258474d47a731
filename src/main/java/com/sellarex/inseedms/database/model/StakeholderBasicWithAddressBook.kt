/*
 * A mutable, serializable stakeholder summary that can be created empty and filled one field at a
 * time.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class StakeholderBasicWithAddressBook : Serializable {
    /**
     * Every field starts as null, so readers must handle unset values.
     */
    var stakeholderSeq: Int? = null
    var stakeholderName: String? = null
    var stakeholderCode: String? = null
    var companyProfileSeq: Int? = null
}
