/*
 * Backs the main drawer with reads of stored user tokens and users, plus token inserts and
 * token-table deletion, all through repositories over TmsDb DAOs. Reads are suspend functions run
 * in the caller's coroutine. Writes are launched on Dispatchers.IO inside a scope whose parent is
 * parentJob, which onCleared cancels.
 */
package com.sellarex.inseedms.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.sellarex.inseedms.database.TmsDb
import com.sellarex.inseedms.database.model.User
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.database.repository.UserRepository
import com.sellarex.inseedms.database.repository.UserTokenRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class DrawerMainViewModel(application: Application) : AndroidViewModel(application) {
    private var parentJob: Job = Job()

    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    /**
     * The getter is read only once, here, so the scope keeps this first parentJob and
     * Dispatchers.Main. Each launch below swaps only the dispatcher for IO and keeps the job as
     * parent.
     */
    private val scope: CoroutineScope = CoroutineScope(coroutineContext)

    private val userTokenRepository: UserTokenRepository =
        UserTokenRepository(TmsDb.getDatabase(application).userTokenDao())

    private val userRepository: UserRepository =
        UserRepository(TmsDb.getDatabase(application).userDao())

    private val allUserTokens: LiveData<List<UserToken>> = userTokenRepository.allUserTokens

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

    suspend fun getUsers(): List<User> {
        return userRepository.allUsers()
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the parent also cancels any insert or delete still running, and any launch
        // made afterward starts already cancelled.
        parentJob.cancel()
    }
}
