/*
 * Room entity stored in the user table, where username is the primary key, so each username fills
 * one row only.
 */
package com.sellarex.inseedms.database.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user")
data class User(
    @PrimaryKey val username: String,
    val password: String
)
