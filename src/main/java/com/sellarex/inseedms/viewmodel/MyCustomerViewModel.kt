/*
 * Backs the customer screen with the same pattern. Init builds user-token, user and shipment
 * repositories from TmsDb DAOs and keeps the repository's current-token LiveData. Writes and table
 * wipes are launched on the IO dispatcher as children of one parent Job, while getTokens suspends
 * in the caller's coroutine. onCleared cancels that Job, so pending writes are dropped once the
 * ViewModel is cleared.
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

class MyCustomerViewModel(application: Application) : AndroidViewModel(application) {

    // Parent job for all coroutines launched by this ViewModel
    private var parentJob = Job()
    private val coroutineContext: CoroutineContext get() = parentJob + Dispatchers.Main
    /**
     * Captures coroutineContext once at construction, which is why parentJob must be declared
     * first; the Main dispatcher is only a default that each launch replaces with IO.
     */
    private val scope = CoroutineScope(coroutineContext)

    // Repositories
    private val userTokenRepository: UserTokenRepository
    private val userRepository: UserRepository
    private val shipmentRepository: ShipmentRepository

    // current token
    private val currentUserToken: LiveData<UserToken>

    init {
        val usersTokenDao = TmsDb.getDatabase(application).userTokenDao()
        val shipmentDao = TmsDb.getDatabase(application).shipmentDao()
        val userDao = TmsDb.getDatabase(application).userDao()

        userTokenRepository = UserTokenRepository(usersTokenDao)
        userRepository = UserRepository(userDao)
        shipmentRepository = ShipmentRepository(shipmentDao)
        currentUserToken = userTokenRepository.currentUserToken
    }

    /**
     * Runs outside scope, so onCleared does not cancel it, and the caller's dispatcher decides
     * which thread it starts on.
     */
    suspend fun getTokens(): List<UserToken> {
        return userTokenRepository.allUserTokens()
    }


    // User/UserToken
    fun insert(userToken: UserToken) = scope.launch(Dispatchers.IO) {
        userTokenRepository.insert(userToken)
    }

    fun deleteUserTokenTable() = scope.launch(Dispatchers.IO){
        // This and deleteUserTable are independent launches with no ordering between them, so
        // either table may be emptied first.
        userTokenRepository.deleteUserTokenTable()
    }

    fun deleteUserTable() = scope.launch(Dispatchers.IO) {
        userRepository.deleteUserTable()
    }

    // cancel running coroutines when the ViewModel is cleared
    override fun onCleared() {
        super.onCleared()
        // This also cancels deletes still running, and any launch on scope after this point never
        // executes its body.
        parentJob.cancel()
    }

}
