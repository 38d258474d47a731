/*
 * Robolectric tests of the sign-in screen against the rule's backend and the database it exposes.
 * signIn() builds LoginActivity, fills the user name and password and clicks sign-in. It returns
 * the activity without waiting, so each test waits on its own sign: a started activity, a toast,
 * or nothing at all for a field error. The cases are a good login after another user's, a wrong
 * password and an empty user name.
 */
package com.sellarex.inseedms.signin

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.sellarex.inseedms.BackendRule
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.BottomNavigationActivity
import com.sellarex.inseedms.activity.LoginActivity
import com.sellarex.inseedms.database.model.User
import com.sellarex.inseedms.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule val rule = BackendRule()

    private fun signIn(username: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etUsername).setText(username)
        activity.findViewById<EditText>(R.id.etPassword).setText(password)
        activity.findViewById<Button>(R.id.btnSignIn).performClick()
        return activity
    }

    @Test
    fun goodCredentialsLandOnHomeWithTokenUserAndCustomerFlag() {
        // Gives the database an earlier user, so the checks below can tell a replaced row from an
        // added one.
        rule.signIn("transporter", "transporter123")
        val activity = signIn("customer", "customer123")
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
        // finds it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // Checked as home starts: the earlier user's rows are replaced by exactly one of each.
        assertEquals(BottomNavigationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        runBlocking {
            assertEquals("customer", rule.db.userTokenDao().getUserTokens().single().username)
            assertEquals(listOf(User("customer", "customer123")), rule.db.userDao().getUsers())
        }
        val preferences = activity.getSharedPreferences(activity.getString(R.string.shared_preference_file), Context.MODE_PRIVATE)
        // The default is false, so this passes only if the login stored true under the customer
        // key.
        assertTrue(preferences.getBoolean(activity.getString(R.string.key_customer), false))
    }

    @Test
    fun wrongPasswordStaysWithUnsuccessfulMessage() {
        val activity = signIn("customer", "wrong-password")
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.login_unsuccessful), ShadowToast.getTextOfLatestToast())
        // Neither finishing nor starting another activity means the user is left on the sign-in
        // screen.
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun emptyUserNameShowsFieldErrorAndSendsNothing() {
        // Checked straight after the click with no wait, so the field error must be set during the
        // click itself.
        val activity = signIn("", "customer123")
        assertEquals(activity.getString(R.string.please_type_username),
            activity.findViewById<TextInputLayout>(R.id.textInputLayoutUsername).error)
        // The request starts by showing the progress bar.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.progressBarLogin).visibility)
    }
}
