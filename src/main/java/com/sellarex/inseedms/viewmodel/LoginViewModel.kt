/*
 * Provides the login screen's persistence operations. In init it builds user-token, user and
 * customer-request repositories from TmsDb DAOs and publishes the repository's token list as
 * LiveData. Inserts and table wipes run as fire-and-forget coroutines on the IO dispatcher. Every
 * launch is a child of one parent Job, so clearing the ViewModel cancels any write still in
 * flight.
 */
package com.sellarex.inseedms.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.sellarex.inseedms.database.TmsDb
import com.sellarex.inseedms.database.model.User
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.database.repository.CustomerRequestRepository
import com.sellarex.inseedms.database.repository.UserRepository
import com.sellarex.inseedms.database.repository.UserTokenRepository

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    // Parent job for all coroutines launched by this ViewModel
    private var parentJob = Job()
    /**
     * Recomputed on every read, but scope below reads it only once during construction, so scope
     * stays bound to the Job that parentJob held at that moment.
     */
    private val coroutineContext: CoroutineContext get() = parentJob + Dispatchers.Main
    /**
     * Declared after parentJob so that parentJob is already initialized when this initializer
     * runs; Main is only a default, because each launch below overrides it with IO.
     */
    private val scope = CoroutineScope(coroutineContext)

    // Repositories
    private val userTokenRepository: UserTokenRepository
    private val userRepository: UserRepository
    //Customer Requests
    private val customerRequestRepository: CustomerRequestRepository

    // all tokens
    val allUserTokens: LiveData<List<UserToken>>

    init {
        val usersTokenDao = TmsDb.getDatabase(application).userTokenDao()
        //Customer Requests
        val customerRequestDao = TmsDb.getDatabase(application).customerRequestDao()
        val userDao = TmsDb.getDatabase(application).userDao()

        userTokenRepository = UserTokenRepository(usersTokenDao)
        userRepository = UserRepository(userDao)
        customerRequestRepository = CustomerRequestRepository(customerRequestDao)
        allUserTokens = userTokenRepository.allUserTokens
    }


    // User/UserToken

    fun insert(userToken: UserToken) = scope.launch(Dispatchers.IO) {
        // The launched Job is returned, so a caller can join it to wait for the write or cancel
        // it.
        userTokenRepository.insert(userToken)
    }

    fun insertUser(user: User) = scope.launch(Dispatchers.IO) {
        userRepository.insert(user)
    }

    /**
     * Unlike the writes, this does not use scope, so it runs in the caller's coroutine, onCleared
     * does not cancel it, and the caller's dispatcher decides the thread.
     */
    suspend fun getTokens(): List<UserToken> {
        return userTokenRepository.allUserTokens()
    }

    fun deleteUserTokenTable() = scope.launch(Dispatchers.IO){
        // This and deleteUserTable are separate concurrent launches, so calling both back to back
        // can finish in either order.
        userTokenRepository.deleteUserTokenTable()
    }

    fun deleteUserTable() = scope.launch(Dispatchers.IO) {
        userRepository.deleteUserTable()
    }


    // cancel running coroutines when the ViewModel is cleared
    override fun onCleared() {
        super.onCleared()
        // Cancelling the parent cancels every child launched above, and any later launch on scope
        // starts already cancelled and never runs its body.
        parentJob.cancel()
    }

}
