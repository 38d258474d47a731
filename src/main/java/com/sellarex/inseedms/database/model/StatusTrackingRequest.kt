/*
 * Wraps a single MasterStatus in a serializable request object.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class StatusTrackingRequest(
    val masterStatus: MasterStatus
) : Serializable
