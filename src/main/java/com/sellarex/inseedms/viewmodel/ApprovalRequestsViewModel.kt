/*
 * Gives the approval-requests screen coroutine-backed access to stored user tokens and to the user
 * table, through repositories built over DAOs from TmsDb. Writes and table deletions are launched
 * on Dispatchers.IO in a scope whose parent is parentJob, and each returns its Job so a caller can
 * wait on it. Token reads are suspend calls that run in the caller's own coroutine. Clearing the
 * ViewModel cancels parentJob, and with it every launched job still running.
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

class ApprovalRequestsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Parent of every coroutine started through scope. It must stay declared before scope, because
     * scope's initializer reads it through coroutineContext and would find it unset otherwise.
     */
    private var parentJob: Job = Job()

    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    private val scope: CoroutineScope = CoroutineScope(coroutineContext)
    private val userTokenRepository: UserTokenRepository =
        UserTokenRepository(TmsDb.getDatabase(application).userTokenDao())
    private val userRepository: UserRepository =
        UserRepository(TmsDb.getDatabase(application).userDao())
    private val shipmentRepository: ShipmentRepository =
        ShipmentRepository(TmsDb.getDatabase(application).shipmentDao())

    private val currentUserToken: LiveData<UserToken> = userTokenRepository.currentUserToken

    suspend fun getTokens(): List<UserToken> {
        return userTokenRepository.allUserTokens()
    }

    fun insert(userToken: UserToken): Job {
        return scope.launch(Dispatchers.IO) {
            userTokenRepository.insert(userToken)
        }
    }

    fun deleteUserTokenTable(): Job {
        return scope.launch(Dispatchers.IO) {
            userTokenRepository.deleteUserTokenTable()
        }
    }

    fun deleteUserTable(): Job {
        return scope.launch(Dispatchers.IO) {
            userRepository.deleteUserTable()
        }
    }

    override fun onCleared() {
        super.onCleared()
        parentJob.cancel()
    }
}
