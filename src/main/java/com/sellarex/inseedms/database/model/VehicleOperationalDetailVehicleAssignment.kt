/*
 * Serializable holder for a default driver sequence that starts null until assigned.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class VehicleOperationalDetailVehicleAssignment : Serializable {
    var defaultDriverSeq: Int? = null
}
