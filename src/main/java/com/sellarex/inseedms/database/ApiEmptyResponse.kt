package com.sellarex.inseedms.database

/**
 * Result for successful responses that carry no body or have HTTP code 204.
 */
class ApiEmptyResponse<T> : ApiResponse<T>()
