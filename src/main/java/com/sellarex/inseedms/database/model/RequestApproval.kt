/*
 * Carries a single request sequence number as an immutable, serializable value.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class RequestApproval(
    val requestSeq: Int,
) : Serializable
