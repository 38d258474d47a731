/*
 * Gives callers access to the stored user tokens and users. Token reads are suspend calls that run
 * in the caller's coroutine. Inserts and table deletes are launched on Dispatchers.IO inside a
 * scope owned by parentJob. The repositories are built once in init from TmsDb DAOs, and onCleared
 * cancels parentJob, so any write still running then is cancelled with it.
 */
package com.sellarex.inseedms.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.sellarex.inseedms.database.TmsDb
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.database.repository.UserRepository
import com.sellarex.inseedms.database.repository.UserTokenRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyTransportViewModel (application: Application) : AndroidViewModel(application) {


    /**
     * Parent of every coroutine started through scope; cancelling it cancels all of them at once.
     */
    private var parentJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    private val scope = CoroutineScope(coroutineContext)
    private val userTokenRepository: UserTokenRepository
    private val userRepository: UserRepository
    private val currentUserToken: LiveData<UserToken>

    init {
        val userTokenDao = TmsDb.getDatabase(application).userTokenDao()
        val userDao = TmsDb.getDatabase(application).userDao()
        userTokenRepository = UserTokenRepository(userTokenDao)
        userRepository = UserRepository(userDao)
        currentUserToken = userTokenRepository.currentUserToken

    }
    suspend fun getTokens() : List<UserToken> {
        return userTokenRepository.allUserTokens()
    }
    /**
     * Returns the launched Job, so a caller can join it before reading the token back.
     */
    fun insert(userToken: UserToken) = scope.launch(Dispatchers.IO) {userTokenRepository.insert(userToken) }

    fun deleteUserTokenTable() = scope.launch(Dispatchers.IO) {userTokenRepository.deleteUserTokenTable() }

    fun deleteUserTable() = scope.launch(Dispatchers.IO) {userRepository.deleteUserTable() }


    override fun onCleared() {
        super.onCleared()
        parentJob.cancel()
    }

}
