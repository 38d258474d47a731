/*
 * Reads all stored user tokens and clears the token and user tables. Reads suspend in the caller's
 * coroutine. The deletes are launched on Dispatchers.IO in a scope whose parent job onCleared
 * cancels, so a delete still running when the ViewModel is cleared is stopped.
 */
package com.sellarex.inseedms.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.sellarex.inseedms.database.TmsDb
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.database.repository.UserRepository
import com.sellarex.inseedms.database.repository.UserTokenRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RequestMapActivityViewModel (application: Application) : AndroidViewModel(application) {

    private var parentJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    /**
     * Built once from the context getter, so it keeps the parentJob that exists at construction
     * time.
     */
    private val scope = CoroutineScope(coroutineContext)
    private val userTokenRepository: UserTokenRepository
    private val userRepository: UserRepository

    init {
        val userTokenDao = TmsDb.getDatabase(application).userTokenDao()
        val userDao = TmsDb.getDatabase(application).userDao()
        userTokenRepository = UserTokenRepository(userTokenDao)
        userRepository = UserRepository(userDao)
    }
    /**
     * No dispatcher switch happens here; the repository call runs on whatever context the caller
     * uses.
     */
    suspend fun getTokens() : List<UserToken> {
        return userTokenRepository.allUserTokens()
    }
    fun deleteUserTokenTable() = scope.launch(Dispatchers.IO) {userTokenRepository.deleteUserTokenTable() }

    fun deleteUserTable() = scope.launch(Dispatchers.IO) {userRepository.deleteUserTable() }


    override fun onCleared() {
        super.onCleared()
        parentJob.cancel()
    }

}
