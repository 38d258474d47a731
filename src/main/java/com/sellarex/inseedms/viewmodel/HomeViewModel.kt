/*
 * Lets the home screen read, insert and wipe stored user tokens, and wipe the user table, through
 * repositories over TmsDb DAOs. Each write is launched on Dispatchers.IO in a scope whose parent
 * is parentJob, and the expression-bodied functions return the launched Job. onCleared cancels
 * that parent, which ends any write still in progress.
 */
package com.sellarex.inseedms.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.sellarex.inseedms.database.TmsDb
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.database.repository.CustomerRequestRepository
import com.sellarex.inseedms.database.repository.UserRepository
import com.sellarex.inseedms.database.repository.UserTokenRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    private var parentJob: Job = Job()

    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    private val scope = CoroutineScope(coroutineContext)

    private val userTokenRepository =
        UserTokenRepository(TmsDb.getDatabase(application).userTokenDao())
    private val userRepository = UserRepository(TmsDb.getDatabase(application).userDao())
    private val customerRequestRepository = CustomerRequestRepository(TmsDb.getDatabase(application).customerRequestDao())

    /**
     * This method switches no dispatcher itself; it runs in whatever coroutine the caller suspends
     * from.
     */
    suspend fun getTokens(): List<UserToken> {
        return userTokenRepository.allUserTokens()
    }
    /**
     * Returns the Job at once while the deletion finishes later on an IO thread, so a caller that
     * needs the emptied table must join the Job first.
     */
    fun deleteUserTokenTable() = scope.launch(Dispatchers.IO) {
        userTokenRepository.deleteUserTokenTable()
    }

    fun insert(userToken: UserToken) = scope.launch(Dispatchers.IO) {
        userTokenRepository.insert(userToken)
    }

    fun deleteUserTable() = scope.launch(Dispatchers.IO) {
        userRepository.deleteUserTable()
    }

    override fun onCleared() {
        super.onCleared()
        parentJob.cancel()
    }
}
