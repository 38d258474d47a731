/*
 * Room entity stored in table user_token and keyed by access_token, holding token fields together
 * with the user's profile details.
 */
package com.sellarex.inseedms.database.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "user_token")
data class UserToken(
        @PrimaryKey
        var access_token: String = "",
        var token_type: String = "",
        var refresh_token: String = "",
        var expires_in: Int = 0,
        var scope: String = "",
        var email: String = "",
        var firstName: String = "",
        var secondName: String = "",
        var username: String = "",
        var companyProfileSeq : Int = 0,
        var contactNumber : String = "",
        var jti: String = "",
        var userSeq : Int
) {

    /**
     * Room ignores this constructor, so it only serves callers that want an all-default instance;
     * it passes 0 for userSeq because that field has no default.
     */
    @Ignore
    constructor() : this("", "", "", 0, "", "", "", "", "",0,"","",0)


}
