/*
 * Holds repositories for user tokens, users and shipments, built in init from the TmsDb DAOs.
 * Token reads suspend in the caller's coroutine. Token inserts and table deletes are launched on
 * Dispatchers.IO as children of parentJob, whose cancellation in onCleared stops any still
 * running. The shipment repository and the current-token LiveData are only kept as fields.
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

class ResquestHistorySearchViewModel(application: Application) : AndroidViewModel(application) {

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
    suspend fun getTokens() : List<UserToken> {
        return userTokenRepository.allUserTokens()
    }
    fun insert(userToken: UserToken) = scope.launch(Dispatchers.IO) {userTokenRepository.insert(userToken) }

    fun deleteUserTokenTable() = scope.launch(Dispatchers.IO) {userTokenRepository.deleteUserTokenTable() }

    /**
     * Clears only the user table; the token table is cleared by deleteUserTokenTable, and the two
     * run as separate jobs with no order between them.
     */
    fun deleteUserTable() = scope.launch(Dispatchers.IO) {userRepository.deleteUserTable() }


    override fun onCleared() {
        super.onCleared()
        // Cancels every job started by insert and the delete methods, so a write begun just before
        // the ViewModel is cleared may never complete.
        parentJob.cancel()
    }


}
