/*
 * Lists three notification kinds, each with a sequence number from 0 to 2 and a description
 * matching its constant name.
 */
package com.sellarex.inseedms.database.model

enum class NotificationType(val notificationTypeSeq: Int?, val notificationTypeDescription: String) {

    APPROVE_REQUEST(0 ,"APPROVE_REQUEST"),
    REJECT_REQUEST(1 ,"REJECT_REQUEST"),
    NEWLY_CREATED_REQUEST(2,"NEWLY_CREATED_REQUEST");
    
}
