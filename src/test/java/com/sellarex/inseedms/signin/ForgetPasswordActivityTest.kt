/*
 * Robolectric tests of the password-reset screen: reset() builds ForgetPasswordActivity, types an
 * e-mail, clicks the verify button and compares the latest toast with a string resource. Each test
 * then reads the rule's backend. A known address leaves a passwordResets row naming its user, and
 * an unknown one leaves that table empty.
 */
package com.sellarex.inseedms.signin

import android.widget.Button
import android.widget.EditText
import com.sellarex.inseedms.BackendRule
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.ForgetPasswordActivity
import com.sellarex.inseedms.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgetPasswordActivityTest {
    @get:Rule val rule = BackendRule()

    /** Sends the reset for the e-mail; true when the screen shows the given message. */
    private fun reset(email: String, message: Int): Boolean {
        val activity = Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etEmail).setText(email)
        activity.findViewById<Button>(R.id.btnVerifyEmail).performClick()
        // The comparison runs only once a toast has been shown, so a toast raised some time after
        // the click is still the one compared.
        waitUntil { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast() == activity.getString(message)
    }

    @Test
    fun knownEmailStartsTheReset() {
        assertTrue(reset("customer@example.com", R.string.forget_password_msg))
        assertEquals("customer", rule.backend.table("passwordResets")[0].asJsonObject["username"].asString)
    }

    @Test
    fun unknownEmailIsReportedIncorrect() {
        assertTrue(reset("nobody@example.com", R.string.incorrect_email))
        assertEquals(0, rule.backend.table("passwordResets").size())
    }
}
