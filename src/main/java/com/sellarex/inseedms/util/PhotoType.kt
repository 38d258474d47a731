package com.sellarex.inseedms.util

/**
 * Which pictures an image request loads: the first vehicle or driver picture, or all of them.
 */
enum class PhotoType {
    VEHICLE, DRIVER, VEHICLE_ALL, DRIVER_ALL
}
