/*
 * Gives an account screen a lifecycle-bound way to read saved user tokens, insert a token, and
 * wipe the token and user tables in the local database. The init block builds repositories over
 * DAOs taken from TmsDb. Each write method launches on Dispatchers.IO inside a scope whose parent
 * is parentJob, so onCleared cancels any write still running. getTokens is a suspend function and
 * runs in the caller's coroutine, not in this scope.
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

class AccountViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every coroutine launched by this view model is a child of this job, so cancelling it stops
     * them all together.
     */
    private var parentJob = Job()
    private val coroutineContext: CoroutineContext get() = parentJob + Dispatchers.Main
    /**
     * The scope is built once here, so it keeps the Job that exists at construction; each launch
     * below replaces its Main dispatcher with IO.
     */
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

    suspend fun getTokens():List<UserToken>{
        return userTokenRepository.allUserTokens()
    }

    /**
     * Returns the launched Job, so a caller that needs the row stored before reading can join it.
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

    override fun onCleared() {
        super.onCleared()
        // Cancelling the parent job stops pending inserts or deletes once the view model is
        // cleared.
        parentJob.cancel()
    }

}
