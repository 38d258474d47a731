/*
 * Immutable pairing of a content type, which defaults to empty, with base64-encoded file text.
 */
package com.sellarex.inseedms.database.model

data class Image(
    val contentType: String = "",
    val base64File: String
)
