/*
 * Room access to stored user tokens, mostly as LiveData that re-emits whenever the user_token
 * table changes, plus blocking inserts and deletes and one coroutine read.
 */
package com.sellarex.inseedms.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sellarex.inseedms.database.model.UserToken

@Dao
interface UserTokenDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userToken: UserToken?)

    /**
     * Emits null when the table is empty; with several rows, only the first row the query returns
     * is delivered.
     */
    @Query("SELECT * FROM user_token")
    fun getAccessUserToken(): LiveData<UserToken>

    @Query("SELECT * from user_token ORDER BY email ASC")
    fun getAllUserToken(): LiveData<List<UserToken>>

    @Query("SELECT * FROM user_token WHERE access_token = :access_token")
    fun getUserToken(access_token: String): LiveData<UserToken>

    @Query("SELECT * FROM user_token")
    suspend fun getUserTokens(): List<UserToken>

    /**
     * MAX compares access_token as text, so the chosen row is the one whose token sorts last as a
     * string.
     */
    @Query("SELECT * FROM user_token WHERE access_token = (SELECT MAX(access_token)  FROM user_token)")
    fun getCurrentUserToken(): LiveData<UserToken>

    @Query("DELETE FROM user_token WHERE access_token = :access_token")
    fun deleteUserToken(access_token: String)

    @Query("DELETE FROM user_token")
    fun deleteUserTokenTable()

}
