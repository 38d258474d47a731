/*
 * Robolectric tests of the app's start-up path. The activity is found through the package
 * manager's launch intent rather than by class, so the tests follow whichever activity the
 * manifest marks as launcher. With no stored user, it starts sign-in. After the rule signs in as
 * transporter, it signs in again by itself and opens home with a new token and the transporter
 * flag.
 */
package com.sellarex.inseedms.signin

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.sellarex.inseedms.BackendRule
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.BottomNavigationActivity
import com.sellarex.inseedms.activity.LoginActivity
import com.sellarex.inseedms.waitUntil
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
    @get:Rule val rule = BackendRule()

    /** Starts the manifest's launcher activity, as the phone does. */
    private fun launch(): Activity {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // asSubclass throws at once if the launcher class is not an Activity, before buildActivity
        // is reached.
        val launcher = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(launcher, intent).setup().get()
    }

    @Test
    fun launcherWithNoStoredUserOpensSignIn() {
        val activity = launch()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun storedUserSignsInByItself() {
        val oldToken = rule.signIn("transporter", "transporter123")
        val activity = launch()
        // Advances the main looper's clock by two seconds, so work posted with a delay up to that
        // long runs before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(BottomNavigationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val token = runBlocking { rule.db.userTokenDao().getUserTokens().single() }
        // A different access token shows a fresh sign-in rather than reuse of the stored token.
        assertNotEquals(oldToken.access_token, token.access_token)
        val preferences = activity.getSharedPreferences(activity.getString(R.string.shared_preference_file), Context.MODE_PRIVATE)
        // The default is true, so this fails unless false was stored under the customer key.
        assertFalse(preferences.getBoolean(activity.getString(R.string.key_customer), true))
        assertTrue(preferences.getBoolean(activity.getString(R.string.key_transporter), false))
    }
}
