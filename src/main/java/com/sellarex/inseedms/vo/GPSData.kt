package com.sellarex.inseedms.vo

/**
 * One GPS point of a tracked vehicle, as the tracking socket sends it.
 */
data class GPSData(
    val latitude: Double,
    val longitude: Double,
    val speed: Double?,
    val direction: Double?
)
