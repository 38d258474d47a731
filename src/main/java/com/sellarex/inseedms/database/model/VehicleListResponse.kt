package com.sellarex.inseedms.database.model

/**
 * Body of the My Transport vehicle searches: the vehicles found.
 */
class VehicleListResponse(val vehicleList: List<Vehicle>)
