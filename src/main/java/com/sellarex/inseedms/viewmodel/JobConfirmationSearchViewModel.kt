/*
 * Builds token and user repositories from the TmsDb DAOs and also fetches the shipment DAO, then
 * exposes token reads, token inserts and table wipes to the UI. Writes are launched on
 * Dispatchers.IO under parentJob, so onCleared cancels any that are still pending. getTokens
 * instead runs inside the caller's coroutine.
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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class JobConfirmationSearchViewModel(application: Application) :
    AndroidViewModel(application) {

    private val userTokenRepository: UserTokenRepository
    private val userRepository: UserRepository
    private val shipmentRepository: ShipmentRepository

    private val currentUserToken: LiveData<UserToken>

    /**
     * Parent of every coroutine started through scope, so one cancel in onCleared stops them all.
     */
    private var parentJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    /**
     * coroutineContext is read once here, so scope keeps this parentJob; parentJob must be
     * declared above scope, or it would still be null when this line runs.
     */
    private val scope = CoroutineScope(coroutineContext)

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
     * Suspends in the caller's coroutine and dispatcher, not in scope, so the caller decides the
     * thread and how it is cancelled.
     */
    suspend fun getTokens() : List<UserToken>{
        return userTokenRepository.allUserTokens()
    }

    /**
     * Returns the launched Job; Dispatchers.IO replaces the Main dispatcher from scope, while
     * parentJob stays the parent.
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
        parentJob.cancel()
    }

}
