/*
 * Wraps the TmsDb token and user DAOs in repositories and lets the UI read tokens or wipe either
 * table. Wipes run on Dispatchers.IO in a scope whose parent job is cancelled when the ViewModel
 * is cleared.
 */
package com.sellarex.inseedms.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.sellarex.inseedms.database.TmsDb
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.database.repository.UserRepository
import com.sellarex.inseedms.database.repository.UserTokenRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class JobConfirmationViewModel(application: Application) :
    AndroidViewModel(application) {

    private val userTokenRepository: UserTokenRepository
    private val userRepository: UserRepository

    /**
     * scope below reads this Job once when it is built, so it must stay declared first and must
     * not be reassigned.
     */
    private var parentJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    private val scope = CoroutineScope(coroutineContext)

    init {
        val userTokenDao = TmsDb.getDatabase(application).userTokenDao()
        val userDao = TmsDb.getDatabase(application).userDao()

        userTokenRepository = UserTokenRepository(userTokenDao)
        userRepository = UserRepository(userDao)
    }

    /**
     * Runs inside whatever coroutine calls it, so it is not cancelled by onCleared.
     */
    suspend fun getTokens() : List<UserToken>{
        return userTokenRepository.allUserTokens()
    }

    /**
     * Both deletes run as independent children of parentJob, so calling them together gives no
     * fixed order.
     */
    fun deleteUserTokenTable() = scope.launch(Dispatchers.IO) {
        userTokenRepository.deleteUserTokenTable()
    }

    fun deleteUserTable() = scope.launch(Dispatchers.IO) {
        userRepository.deleteUserTable()
    }

    /**
     * Cancels parentJob, which stops any IO launches that have not finished yet.
     */
    override fun onCleared() {
        super.onCleared()
        parentJob.cancel()
    }

}
