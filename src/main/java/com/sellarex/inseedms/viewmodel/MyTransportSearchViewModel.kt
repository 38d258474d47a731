/*
 * Reads, inserts and clears stored user tokens, and clears stored users, through two repositories
 * built in init over one database handle. Writes are launched on the IO dispatcher inside a scope
 * whose parent is parentJob, so onCleared cancels any that are still running. getTokens suspends
 * in the caller's own coroutine instead.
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

class MyTransportSearchViewModel(application: Application) : AndroidViewModel(application) {

	private var parentJob = Job()
	/**
	 * The scope reads this context once. Because parentJob is a plain Job, one failed write
	 * cancels it, and later launches here never run.
	 */
	private val coroutineContext: CoroutineContext get() = parentJob + Dispatchers.Main
	private val scope = CoroutineScope(coroutineContext)
	private val userTokenRepository: UserTokenRepository
	private val userRepository: UserRepository
	private val currentUserToken: LiveData<UserToken>


	suspend fun getTokens(): List<UserToken> = userTokenRepository.allUserTokens()

	fun insert(userToken: UserToken) = scope.launch(Dispatchers.IO) {
		userTokenRepository.insert(userToken)
	}

	/**
	 * A 401 ends the session: the stored user goes first, then deleteToken removes the tokens, so
	 * the next start asks for a sign-in.
	 */
	fun deleteUserTable() = scope.launch(Dispatchers.IO) {
		userRepository.deleteUserTable()
	}

	/**
	 * Empties the whole token table, not a single entry. The returned Job can be joined to wait
	 * until it is empty.
	 */
	fun deleteToken() = scope.launch(Dispatchers.IO) {
		userTokenRepository.deleteUserTokenTable()
	}

	init {
		val userTokenDao = TmsDb.getDatabase(application).userTokenDao()
		val userDao = TmsDb.getDatabase(application).userDao()
		userTokenRepository = UserTokenRepository(userTokenDao)
		userRepository = UserRepository(userDao)
		currentUserToken = userTokenRepository.currentUserToken
	}

	override fun onCleared() {
		super.onCleared()
		parentJob.cancel()
	}

}
