/*
 * Holds the token and user repositories for an arrivals screen. It reads all stored user tokens on
 * request and runs token inserts and table deletions off the main thread. Writes go through a
 * scope whose parent job is cancelled in onCleared, while getTokens suspends in whichever
 * coroutine calls it.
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

class AllArrivalsViewModel(application: Application) : AndroidViewModel(application) {

    private var parentJob = Job()
    private val coroutineContext: CoroutineContext get() = parentJob + Dispatchers.Main
    /**
     * Launches below switch to Dispatchers.IO, so the Main element here applies only to a launch
     * that names no dispatcher.
     */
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


    /**
     * Nothing is launched here; the caller chooses the coroutine and stays suspended until the
     * repository returns the list.
     */
    suspend fun getTokens():List<UserToken>{
        return userTokenRepository.allUserTokens()
    }

    fun insert(userToken: UserToken) = scope.launch(Dispatchers.IO) {
        userTokenRepository.insert(userToken)
    }

    fun deleteUserTokenTable() = scope.launch(Dispatchers.IO) {
        userTokenRepository.deleteUserTokenTable()
    }

    /**
     * Returns at once; a read made right after may still see the old rows unless the returned Job
     * is joined first.
     */
    fun deleteUserTable() = scope.launch(Dispatchers.IO) {
        userRepository.deleteUserTable()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops any insert or delete still running, since they all descend from parentJob.
        parentJob.cancel()
    }



}
