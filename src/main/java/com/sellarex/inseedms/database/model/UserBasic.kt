/*
 * Groups a user's basic profile fields in a Serializable class with a no-argument constructor.
 * Every field is private, nullable and starts as null.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class UserBasic: Serializable {

    private var companyProfileSeq: Int? = null

    private var contactNo: String? = null

    private var email: String? = null

    private var firstName: String? = null

    private var secondName: String? = null

    private var uploadDocumentSeq: Int? = null

    private var userSeq: Int? = null

    private var username: String? = null
}
