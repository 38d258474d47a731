/*
 * Holds the customer fields without a selection flag, with customerSeq as an Int rather than a
 * String.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

/**
 * As a plain class it compares by identity, and no copy or toString is generated.
 */
class CustomerVehicleAssignment (val customerCode: String,
                                      val customerName: String,
                                      val customerPrefix: String,
                                      val customerSeq: Int,
                                      val customerVehicleEnabled: Boolean): Serializable
