/*
 * Builds a UserTokenRepository and a UserRepository over TmsDb. Through them it lists tokens,
 * inserts a token and empties either table. Mutations are launched on the IO dispatcher in a scope
 * tied to one parent job, and onCleared cancels that job. getTokens instead suspends in whatever
 * coroutine calls it.
 */
package com.sellarex.inseedms.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.sellarex.inseedms.database.TmsDb
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.database.repository.UserRepository
import com.sellarex.inseedms.database.repository.UserTokenRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VehicleAssignmentDetailViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Shared parent of the insert and delete coroutines. Its initializer runs before scope's,
     * which reads it through getCoroutineContext.
     */
    private var parentJob: Job = Job()
    private val scope = CoroutineScope(getCoroutineContext())
    private val userTokenRepository: UserTokenRepository
    private val userRepository: UserRepository
    private val currentUserToken: LiveData<UserToken>

    private fun getCoroutineContext(): CoroutineContext {
        return parentJob + Dispatchers.Main
    }

    suspend fun getTokens(): List<UserToken> {
        return userTokenRepository.allUserTokens()
    }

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

    /**
     * This runs after the property initializers above, so both repositories are assigned before
     * any method can be called.
     */
    init {
        val userTokenDao = TmsDb.getDatabase(application).userTokenDao()
        val userDao = TmsDb.getDatabase(application).userDao()
        userTokenRepository = UserTokenRepository(userTokenDao)
        userRepository = UserRepository(userDao)
        currentUserToken = userTokenRepository.currentUserToken
    }
}
