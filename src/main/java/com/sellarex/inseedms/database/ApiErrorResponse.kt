/*
 * Failed result that carries the message describing the error.
 */
package com.sellarex.inseedms.database

data class ApiErrorResponse<T>(val errorMessage: String) : ApiResponse<T>()
