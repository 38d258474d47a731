/*
 * Collects an email address, checks it against Android's email pattern as the user types and again
 * on the button click, and asks the backend to send a password reset. Validation errors appear on
 * the TextInputLayout and move focus back to the field with the soft keyboard forced visible. A
 * valid address starts a Retrofit call on the IO dispatcher, which is then awaited on the main
 * thread, where the progress bar is hidden and a toast reports the outcome. onCreate assigns
 * context before setupActionBar runs, since setupActionBar passes it on.
 */
package com.sellarex.inseedms.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import com.google.android.material.textfield.TextInputLayout
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.remote_service.NetworkService

import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class ForgetPasswordActivity : BaseActivity() {
    private lateinit var btnForgetPassword: Button
    private lateinit var etEmail: EditText
    private lateinit var textInputLayoutEmail: TextInputLayout
    private lateinit var progressBarForgetPw : ProgressBar
    internal lateinit var context : Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)

        // This must be assigned before setupActionBar, which reads it; reading a lateinit property
        // before assignment throws.
        context = this

        setupActionBar()
        initWidgets()
    }

    private fun initWidgets() {
        btnForgetPassword = findViewById(R.id.btnVerifyEmail)

        etEmail = findViewById(R.id.etEmail)
        textInputLayoutEmail = findViewById(R.id.textInputLayoutEmail)
        progressBarForgetPw = findViewById(R.id.progressBarForgetPw)
        // Validation runs again after every edit, so error messages appear and clear while the
        // user types.
        etEmail.addTextChangedListener(LoginTextWatcher(etEmail))

        // The bar stays hidden until networkCallPasswordResetByEmail starts a request.
        progressBarForgetPw.visibility = View.INVISIBLE
    }

    private fun setupActionBar() {
        var actionBar = supportActionBar
        if (actionBar != null) {
            setActionBar(
                context, actionBar,
                getString(R.string.forget_pw), 24f
            )
            displayHomeAsUpEnabled(actionBar, true)
        }
    }

    /**
     * The request is sent only when submitForm reports the field valid, and the untrimmed text is
     * what gets sent.
     */
    fun onClickBtnForgetPw(view: View) {
        if (submitForm()) {
            networkCallPasswordResetByEmail(etEmail.text.toString())
        }
    }

    private fun networkCallPasswordResetByEmail(email: String) {
        progressBarForgetPw.visibility = View.VISIBLE
        val retrofit: NetworkService = RetrofitFactory.makeRetrofitService()
        // The deferred call is created on the IO dispatcher, then awaited on Main so views and
        // toasts can be touched once the response arrives.
        CoroutineScope(Dispatchers.IO).launch {
            val callResetPassword = retrofit.passwordResetByEmailAsync(email)
            withContext(Dispatchers.Main) {
                try {
                    val response = callResetPassword.await()
                    if (response.isSuccessful) {
                        val forgetPasswordResponse = response.body()
                        if (forgetPasswordResponse != null) {
                            progressBarForgetPw.visibility = View.INVISIBLE
                            Toast.makeText(
                                context,
                                getString(R.string.forget_password_msg),
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }
                    } else {
                        // Any non-successful status is reported to the user as an incorrect email.
                        progressBarForgetPw.visibility = View.INVISIBLE
                        Toast.makeText(
                            context,
                            getString(R.string.incorrect_email),
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                } catch (e: HttpException) {
                    // An HTTP error gets the same handling as a non-successful response: hide the
                    // bar and show the incorrect-email toast.
                    progressBarForgetPw.visibility = View.INVISIBLE
                    Toast.makeText(
                        context,
                        getString(R.string.incorrect_email),
                        Toast.LENGTH_LONG
                    )
                        .show()
                } catch (e: Throwable) {
                    // Any other failure, such as a network error while awaiting, is also shown as
                    // an incorrect email.
                    progressBarForgetPw.visibility = View.INVISIBLE
                    Toast.makeText(
                        context,
                        getString(R.string.incorrect_email),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
        }
    }

    //Form validation
    private fun submitForm(): Boolean {
        // The result is just that of validateUserName.
        if (!validateUserName()) {
            return false
        }
        return true
    }

    private fun validateUserName(): Boolean {
        if (etEmail.text.toString().trim().isEmpty()) {
            textInputLayoutEmail.setError(getString(R.string.please_type_email))
            requestFocus(etEmail)
            return false
        } else if (!isEmailValid(etEmail.text.toString())) {
            textInputLayoutEmail.setError(getString(R.string.please_enter_valid_email))
            requestFocus(etEmail)
            return false
        }
        // Disabling the error clears any message shown earlier once the input is valid.
        textInputLayoutEmail.isErrorEnabled = false
        return true
    }

    private fun isEmailValid(email: String): Boolean {
        val expression: Pattern = Patterns.EMAIL_ADDRESS
        // matches requires the whole string to fit the pattern, not just a substring of it.
        return expression.toRegex().matches(email)
    }

    private fun requestFocus(view: View) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )
        }
    }

    private inner class LoginTextWatcher(private val view: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            // The id check ties this watcher to the email field, the only view it is attached to.
            if (view.getId() == R.id.etEmail) {
                validateUserName()
            }
        }
    }

    /**
     * The action bar's up arrow acts like back, and returning true marks the event handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


}
