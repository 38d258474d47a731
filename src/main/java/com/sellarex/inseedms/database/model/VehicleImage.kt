/*
 * Immutable record of one uploaded vehicle image, linking vehicle, component detail and uploaded
 * document by sequence numbers.
 */
package com.sellarex.inseedms.database.model

/**
 * Only the two author fields have defaults, so every other field must be passed.
 */
data class VehicleImage(
    val createdBy: String = "",
    val createdDate:String,
    val lastModifiedBy: String = "",
    val lastModifiedDate:String,
    val status: Int,
    val statusDescription: String,
    val vehicleImageUploadSeq: Int,
    val vehicleSeq: Int,
    val uploadedDocumentSeq:Int,
    val componentDetailSeq: Int,
    val displayName: String,
    val fileName: String,
    val fileType: String,
)
