/*
 * Declares the user-table queries: an insert that replaces any conflicting row, a suspending read
 * of all rows, and a blocking wipe of the table.
 */
package com.sellarex.inseedms.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sellarex.inseedms.database.model.User

@Dao
interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: User)

    @Query("SELECT * FROM user")
    suspend fun getUsers(): List<User>

    @Query("DELETE FROM user")
    fun deleteUserTable()

}
