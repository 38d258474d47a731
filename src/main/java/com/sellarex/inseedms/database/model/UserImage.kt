/*
 * Carries a user image's upload document sequence with its status and audit fields. Only createdBy
 * and lastModifiedBy default to empty strings.
 */
package com.sellarex.inseedms.database.model

data class UserImage(
    val createdBy: String = "",
    val createdDate: String,
    val lastModifiedBy: String = "",
    val lastModifiedDate: String,
    val status: Int,
    val statusDescription: String,
    val uploadDocumentSeq: Int
)
