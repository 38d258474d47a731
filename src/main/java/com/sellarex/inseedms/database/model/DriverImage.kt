/*
 * Immutable data class pairing four integer sequence keys with a display name, file name and file
 * type.
 */
package com.sellarex.inseedms.database.model

data class DriverImage(

    val employeeImageUploadSeq: Int,
    val employeeSeq: Int,
    val uploadedDocumentSeq: Int,
    val componentDetailSeq: Int,
    val displayName:String,
    val fileName:String,
    val fileType:String

    )
