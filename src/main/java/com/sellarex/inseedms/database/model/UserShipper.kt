/*
 * Serializable record that ties a user-customer sequence to a shipper and its details.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

data class UserShipper(
    val userShipperSeq: Int,
    val userCustomerSeq: Int,
    val shipperSeq: Int,
    val shipper: Shipper
) : Serializable
