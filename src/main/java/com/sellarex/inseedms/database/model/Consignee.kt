/*
 * Serializable consignee holding only the stakeholder name.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class Consignee(val stakeholderName: String) : Serializable
