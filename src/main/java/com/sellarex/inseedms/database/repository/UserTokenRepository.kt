/*
 * Offers user tokens as LiveData fields, fetched once at construction, and as a suspending
 * one-shot list; inserts and clearing go straight to the DAO.
 */
package com.sellarex.inseedms.database.repository

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData

import com.sellarex.inseedms.database.dao.UserTokenDao
import com.sellarex.inseedms.database.model.UserToken

class UserTokenRepository(private val userTokenDao: UserTokenDao) {
    val allUserTokens: LiveData<List<UserToken>> = userTokenDao.getAllUserToken()
    val currentUserToken: LiveData<UserToken> = userTokenDao.getCurrentUserToken()

    /**
     * Same name as the LiveData field, but returns a plain list once.
     */
    suspend fun allUserTokens(): List<UserToken> {
        return userTokenDao.getUserTokens()
    }

    @WorkerThread
    fun insert(userToken: UserToken) {
        userTokenDao.insert(userToken)
    }

    fun deleteUserTokenTable() {
        userTokenDao.deleteUserTokenTable()
    }

}
