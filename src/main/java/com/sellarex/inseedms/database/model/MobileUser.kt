/*
 * Room entity for the user table, keyed by email, with every column defaulting to an empty string.
 */
package com.sellarex.inseedms.database.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "user")
data class MobileUser(

    val userName: String="",
    @PrimaryKey val email: String="",
    val mobile: String="",
    val password: String="",
    val login: String=""

) {
    @Ignore
    constructor() : this("", "", "", "")
}
