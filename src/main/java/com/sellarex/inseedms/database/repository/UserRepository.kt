/*
 * Wraps the user DAO: reads all users through a suspending call, inserts one user at a time, and
 * clears the user table.
 */
package com.sellarex.inseedms.database.repository

import androidx.annotation.WorkerThread

import com.sellarex.inseedms.database.dao.UserDao
import com.sellarex.inseedms.database.model.User

class UserRepository(private val userDao: UserDao) {

    suspend fun allUsers(): List<User> {
        return userDao.getUsers()
    }

    @WorkerThread
    fun insert(user: User) {
        userDao.insert(user)
    }

    fun deleteUserTable() {
        userDao.deleteUserTable()
    }

}
