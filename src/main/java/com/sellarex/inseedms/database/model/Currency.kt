/*
 * Serializable currency: sequence key, code and display name.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class Currency(
    val currencySeq: Int,
    val currencyCode: String,
    val currencyName: String
) :Serializable
