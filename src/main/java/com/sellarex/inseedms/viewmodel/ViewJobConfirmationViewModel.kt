/*
 * Gives a screen access to the local user-token and user tables through repositories built from
 * the app database. Inserts and table clears run as coroutines on the IO dispatcher inside a scope
 * owned by this view model. Token reads are suspend calls made from the caller's own coroutine.
 * Cancelling the parent job when the view model is cleared stops any launch still running.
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

class ViewJobConfirmationViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Parent of every coroutine launched here; it must be declared before scope, whose initializer
     * reads it through coroutineContext.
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
     * Suspends in the caller's context, because no dispatcher switch happens here.
     */
    suspend fun getTokens(): List<UserToken> {
        return userTokenRepository.allUserTokens()
    }

    /**
     * Returns the launched Job, so a caller can join it or check completion.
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
        // Cancels every child started through scope, so unfinished inserts or clears stop once the
        // view model is gone.
        parentJob.cancel()
    }
}
