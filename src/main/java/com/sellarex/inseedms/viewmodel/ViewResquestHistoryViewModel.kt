/*
 * Lets a screen read and write the local user-token table and clear the user table, using
 * repositories created from the app database in the initializer. Writes are launched on the IO
 * dispatcher within a scope whose parent job belongs to this view model. Reads are suspend
 * functions run from the caller's coroutine. When the view model is cleared, the parent job is
 * cancelled, ending any pending launches.
 */
package com.sellarex.inseedms.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.sellarex.inseedms.database.TmsDb
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.database.repository.ShipmentRepository
import com.sellarex.inseedms.database.repository.UserRepository
import com.sellarex.inseedms.database.repository.UserTokenRepository

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ViewResquestHistoryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Declared ahead of scope because scope's initializer reads this job through the
     * coroutineContext getter.
     */
    private var parentJob = Job()

    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    private val scope = CoroutineScope(coroutineContext)

    private val userTokenRepository: UserTokenRepository
    private val userRepository: UserRepository
    private val shipmentRepository: ShipmentRepository
    private val currentUserToken: LiveData<UserToken>


    init {
        val userTokenDao = TmsDb.getDatabase(application).userTokenDao()
        val shipmentDao = TmsDb.getDatabase(application).shipmentDao()
        val userDao = TmsDb.getDatabase(application).userDao()
        userTokenRepository = UserTokenRepository(userTokenDao)
        userRepository = UserRepository(userDao)
        shipmentRepository = ShipmentRepository(shipmentDao)
        currentUserToken = userTokenRepository.currentUserToken
    }

    /**
     * Runs on whatever dispatcher the calling coroutine uses; nothing here moves it off the main
     * thread.
     */
    suspend fun getTokens(): List<UserToken> {
        return userTokenRepository.allUserTokens()
    }

    /**
     * The returned Job lets callers wait for the insert to finish.
     */
    fun insert(userToken: UserToken) = scope.launch(Dispatchers.IO) {
        userTokenRepository.insert(userToken)
    }

    // clear UserToken DB
    fun deleteUserTokenTable() = scope.launch(Dispatchers.IO) {
        userTokenRepository.deleteUserTokenTable()
    }

    // clear User DB
    fun deleteUserTable() = scope.launch(Dispatchers.IO) {
        userRepository.deleteUserTable()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops all coroutines launched through scope that are still active.
        parentJob.cancel()
    }
}
