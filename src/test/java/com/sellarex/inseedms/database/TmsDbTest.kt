/*
 * Round-trips one User and one UserToken through the repositories over TmsDb's DAOs on the
 * Robolectric application database, then clears both tables. The clean-up runs in finally, so a
 * failed assertion still leaves the shared database empty. The last assertion checks that the
 * clearing itself worked.
 */
package com.sellarex.inseedms.database

import com.sellarex.inseedms.database.model.User
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.database.repository.UserRepository
import com.sellarex.inseedms.database.repository.UserTokenRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TmsDbTest {

    @Test
    fun keepsAndReturnsUserAndToken() = runBlocking {
        // The repositories over TmsDb's DAOs, written on IO as the view models do.
        val db = TmsDb.getDatabase(RuntimeEnvironment.getApplication())
        val users = UserRepository(db.userDao())
        val tokens = UserTokenRepository(db.userTokenDao())
        val user = User("driver1", "secret")
        val token = UserToken("access-1", "bearer", "refresh-1", 3600, "read write", "d@x.lk",
                "Dan", "Perera", "driver1", 1, "0771234567", "jti-1", 7)
        try {
            withContext(Dispatchers.IO) {
                users.insert(user)
                tokens.insert(token)
            }
            // Each list must hold exactly the one row written. BackendRule is not used here, so
            // the tables must already be empty when the test starts.
            assertEquals(listOf(user), users.allUsers())
            assertEquals(listOf(token), tokens.allUserTokens())
        } finally {
            // TmsDb is a process-wide singleton: leave it empty for the tests that follow.
            withContext(Dispatchers.IO) {
                users.deleteUserTable()
                tokens.deleteUserTokenTable()
            }
        }
        // Runs only when the assertions above passed, and checks the users table that
        // deleteUserTable emptied.
        assertEquals(emptyList<User>(), users.allUsers())
    }
}
