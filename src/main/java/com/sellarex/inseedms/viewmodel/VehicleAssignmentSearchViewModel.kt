/*
 * Gives a screen access to stored user tokens and users: it reads the token list and inserts or
 * clears rows in the background. The init block builds both repositories from TmsDb DAOs, and
 * every write runs as a child of one parent Job that onCleared cancels.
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

class VehicleAssignmentSearchViewModel (application : Application) : AndroidViewModel(application){

    private var parentJob= Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    /**
     * The getter is read only once, here, so the scope stays bound to the Job held at construction
     * and to the main dispatcher.
     */
    private val scope = CoroutineScope(coroutineContext)
    private val userTokenRepository: UserTokenRepository
    private val userRepository: UserRepository
    private val currentUserToken: LiveData<UserToken>

    init {
        // Gets the DAOs from TmsDb to construct the repositories.
        val userTokenDao = TmsDb.getDatabase(application).userTokenDao()
        val userDao = TmsDb.getDatabase(application).userDao()
        userTokenRepository = UserTokenRepository(userTokenDao)
        userRepository = UserRepository(userDao)
        currentUserToken = userTokenRepository.currentUserToken
    }

    /**
     * Runs in the caller's coroutine rather than in scope, so onCleared does not cancel it.
     */
    suspend fun getTokens() : List<UserToken>{
        return userTokenRepository.allUserTokens()
    }

    /**
     * Dispatchers.IO replaces the main dispatcher for this block while parentJob stays its parent;
     * the returned Job lets callers wait for the insert.
     */
    fun insert(userToken: UserToken) = scope.launch(Dispatchers.IO) {
        userTokenRepository.insert(userToken)
    }

    fun deleteUserTokenTable() = scope.launch(Dispatchers.IO) {
        userTokenRepository.deleteUserTokenTable()
    }

    fun deleteUserTable() = scope.launch(Dispatchers.IO) {
        userRepository.deleteUserTable()
    }

    /**
     * Cancels all coroutines when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        // Cancels every coroutine launched through scope, and any later launch on it is cancelled
        // at once.
        parentJob.cancel()
    }
}
