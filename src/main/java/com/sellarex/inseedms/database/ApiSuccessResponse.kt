package com.sellarex.inseedms.database

/**
 * Success result with a body. linkHeader is the response's "link" header, or null without one.
 */
data class ApiSuccessResponse<T>(val body: T, val linkHeader: String?) : ApiResponse<T>()
