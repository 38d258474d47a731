/*
 * Runs the login screen. It checks the username and password fields as the user types and again on
 * submit, then requests an access token over Retrofit. The old token and user rows are cleared
 * through LoginViewModel and the new token and the typed credentials are stored. It then asks the
 * server whether the user holds the customer role, and if not, the transporter role, saving each
 * answer as a shared preference flag before opening BottomNavigationActivity. Control runs from
 * onClickBtnLogin through submitForm to networkCallToken, then to the role calls, and ends in
 * callActivity. The widgets, context and loginViewModel are set up in onCreate and shared by all
 * later steps.
 */
package com.sellarex.inseedms.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputLayout
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.User
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.viewmodel.LoginViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class LoginActivity : BaseActivity() {

    private var btnLogin: Button? = null
    private var etUsername: EditText? = null
    private var etPassword: EditText? = null
    private var tilUserName: TextInputLayout? = null
    private var tilPassword: TextInputLayout? = null
    private var tvForgetPw: TextView? = null
    private var progressBarLogin: ProgressBar? = null
    /**
     * Assigned to this activity in initializations; it is lateinit, so any read before that call
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var context: Context
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // initializations must run before setupActionBar, because setupActionBar passes context to
        // setActionBar.
        initializations()
        setupActionBar()
        initWidgets()

    }


    private fun setupActionBar() {
        //ActionBar
        val actionBar: androidx.appcompat.app.ActionBar? = supportActionBar
        // supportActionBar is null when the theme has no action bar, and then the title setup is
        // skipped.
        if (actionBar != null) {
            setActionBar(context, actionBar, getString(R.string.welcome_to_tms), 24f)
            displayHomeAsUpEnabled(actionBar, false)
        }

    }

    /**=============================================
     * Getting token
     ===========================================*/
    private fun networkCallToken(userName: String, password: String) {

        // The progress bar is hidden again only on the failure paths below; on success the
        // activity finishes instead.
        progressBarLogin!!.visibility = View.VISIBLE

        hideKeyboard(this@LoginActivity)

        //Token initializations
        val service = RetrofitFactory.makeRetrofitService()

        // The request is started on the IO dispatcher and its deferred result is awaited on Main,
        // so UI calls such as Toast run on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // Do the request and get response
            val response = service.getAccessTokenAsync(getString(R.string.grant_type), userName, password)

            withContext(Dispatchers.Main) {

                try {
                    // await throws on network or HTTP errors; the catch blocks at the end show the
                    // same login failure toast as a non-successful response.
                    val tokenResponse = response.await()
                    //If the response isn't successful
                    if (!tokenResponse.isSuccessful) {
                        Toast.makeText(context, getString(R.string.login_unsuccessful), Toast.LENGTH_SHORT).show()
                        progressBarLogin!!.visibility = View.INVISIBLE
                        return@withContext
                    }
                    //Else - if the response is successful and won't be null :
                    else {
                        val resource = tokenResponse.body()
                        //CopmanyProfile seq and customers
                        if (resource != null) {


                            // join waits until the old token and user rows are deleted, so the
                            // inserts below cannot run before the deletes finish.
                            loginViewModel.deleteUserTokenTable().join()
                            loginViewModel.deleteUserTable().join()

                            // Each null field gets a fixed placeholder string, so all of these
                            // fields are non-null when the token row is inserted.
                            if (resource.contactNumber == null)
                                resource.contactNumber = ""
                            if (resource.firstName == null)
                                resource.firstName = "A"
                            if (resource.secondName == null)
                                resource.secondName = "B"
                            if (resource.jti == null)
                                resource.jti = "jtl"
                            if (resource.scope == null)
                                resource.scope = "scope"
                            if (resource.token_type == null)
                                resource.token_type = "type"
                            loginViewModel.insert(resource).join()
                            // The username is the trimmed text from onClickBtnLogin, and the
                            // password is stored exactly as it was typed.
                            val user = User(userName, password)
                            loginViewModel.insertUser(user).join()
                            // The company sequence and access token from the token response carry
                            // over into the role checks.
                            networkCallRoleGetAuthoritiesForCustomer(resource.companyProfileSeq, resource.access_token, userName)

                        }
                    }

                } catch (e: HttpException) {
                    Toast.makeText(context, getString(R.string.login_unsuccessful), Toast.LENGTH_SHORT).show()
                    progressBarLogin!!.visibility = View.INVISIBLE
                } catch (e: Throwable) {
                    Toast.makeText(context, getString(R.string.login_unsuccessful), Toast.LENGTH_SHORT).show()
                    progressBarLogin!!.visibility = View.INVISIBLE

                }

            }

        }

    }

    internal fun networkCallRoleGetAuthoritiesForCustomer(companyProfileSeq: Int, access_token: String, userName: String) {


        val service = RetrofitFactory.makeRetrofitService()

        CoroutineScope(Dispatchers.IO).launch {
            // Do the request and get response
            val authorization = getString(R.string.bearer) + " " + access_token
            val contentType = getString(R.string.content_type_json)
            val role = getString(R.string.user_role_customer)
            // The response body is read as a Boolean that says whether the user has the requested
            // role.
            val response = service.getRoleAsync(companyProfileSeq, contentType, authorization, role, userName)

            withContext(Dispatchers.Main) {

                try {
                    val tokenResponse = response.await()
                    //If the response isn't successful
                    if (!tokenResponse.isSuccessful) {
                        // On a non-successful response no customer flag is written, and the user
                        // goes straight to the home screen.
                        callActivity()
                        return@withContext
                    }
                    //Else - if the response is successful and won't be null :
                    else {
                        val resource = tokenResponse.body()
                        if (resource != null) {
                            val sharedPreference = context.getSharedPreferences(getString(R.string.shared_preference_file), Context.MODE_PRIVATE)
                            val editor: SharedPreferences.Editor = sharedPreference.edit()
                            // true sets the customer flag and opens the home screen. false sets
                            // the flag to false and hands off to the transporter check, which
                            // opens the home screen itself.
                            if (resource) {
                                editor.putBoolean(getString(R.string.key_customer), true)
                                editor.apply()
                                editor.commit()
                                callActivity()
                            } else {
                                // networkCallRoleGetAuthoritiesForTransporter launches its own
                                // coroutine and returns at once, so runBlocking does not wait for
                                // that request. The customer flag below is written while the
                                // transporter request is still running.
                                runBlocking {
                                    networkCallRoleGetAuthoritiesForTransporter(companyProfileSeq, access_token, userName)
                                }
                                editor.putBoolean(getString(R.string.key_customer), false)
                                editor.apply()
                                editor.commit()
                            }
                        }

                    }
                } catch (e: HttpException) {
                    e.printStackTrace()
                    callActivity()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    callActivity()
                }

            }

        }

    }

    /**
     * Works like the customer check but writes the transporter key. For a successful non-null body
     * it opens the home screen whether the answer is true or false.
     */
    internal fun networkCallRoleGetAuthoritiesForTransporter(companyProfileSeq: Int, access_token: String, userName: String) {


        val service = RetrofitFactory.makeRetrofitService()

        CoroutineScope(Dispatchers.IO).launch {
            // Do the request and get response
            val authorization = getString(R.string.bearer) + " " + access_token
            val contentType = getString(R.string.content_type_json)
            val role = getString(R.string.user_role_transporter)
            val response = service.getRoleAsync(companyProfileSeq, contentType, authorization, role, userName)

            withContext(Dispatchers.Main) {

                try {
                    val tokenResponse = response.await()
                    //If the response isn't successful
                    if (!tokenResponse.isSuccessful) {
                        callActivity()
                        return@withContext
                    }
                    //Else - if the response is successful and won't be null :
                    else {
                        val resource = tokenResponse.body()
                        if (resource != null) {
                            val sharedPreference = context.getSharedPreferences(getString(R.string.shared_preference_file), Context.MODE_PRIVATE)
                            val editor: SharedPreferences.Editor = sharedPreference.edit()
                            if (resource) {
                                editor.putBoolean(getString(R.string.key_transporter), true)
                                editor.apply()
                                editor.commit()
                                callActivity()
                            } else {
                                editor.putBoolean(getString(R.string.key_transporter), false)
                                editor.apply()
                                editor.commit()
                                callActivity()
                            }
                        }

                    }
                } catch (e: HttpException) {
                    e.printStackTrace()
                    callActivity()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    callActivity()
                }

            }

        }

    }

    //Calling Home activity
    internal fun callActivity() {
        // finish removes the login screen from the back stack, so pressing back from the home
        // screen does not return here.
        val intent = Intent(this, BottomNavigationActivity::class.java)
        intent.putExtra("msg", "msg")
        startActivity(intent)
        finish()

    }

    /**
     * When nothing has focus, a new View is passed in its place, so AppHelper always receives a
     * view.
     */
    private fun hideKeyboard(activity: Activity) {
        // Check if no view has focus:
        AppHelper.hideKeyboard(activity, if (activity.currentFocus == null) View(activity) else activity.currentFocus)
    }

    private fun initializations() {
        context = this
        // ViewModelProviders.of(this) scopes the view model to this activity, so it outlives
        // configuration changes such as rotation.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    private fun initWidgets() {
        btnLogin = findViewById(R.id.btnSignIn)
        etUsername = findViewById(R.id.etUsername)
        etPassword = findViewById(R.id.etPassword)
        tilUserName = findViewById(R.id.textInputLayoutUsername)
        tilPassword = findViewById(R.id.textInputLayoutPw)
        progressBarLogin = findViewById(R.id.progressBarLogin)
        tvForgetPw = findViewById(R.id.tvForgetPassword)

        // Each field gets its own watcher, so its error is set or cleared on every edit.
        etUsername!!.addTextChangedListener(LoginTextWatcher(etUsername!!))
        etPassword!!.addTextChangedListener(LoginTextWatcher(etPassword!!))
        progressBarLogin!!.visibility = View.INVISIBLE
        // This activity is not finished here, so back from ForgetPasswordActivity returns to the
        // login form.
        tvForgetPw!!.setOnClickListener {
            val intent = Intent(this, ForgetPasswordActivity::class.java)
            intent.putExtra("msg", "msg")
            startActivity(intent)
        }

    }

    /**
     * Only the username is trimmed: "  bob " is sent as "bob", while a password of " pw " keeps
     * its spaces.
     */
    fun onClickBtnLogin(view: View) {

        if (submitForm()) {

            val username = etUsername!!.text.trim().toString()
            val password: String = etPassword!!.text.toString()

            // When offline, only a toast is shown; the progress bar stays hidden and no request is
            // made.
            if (AppHelper.isInternetAvailable(context)) {
                networkCallToken(username, password)
            } else {
                Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The username is checked first, and a failure there returns early, so only one field at a
     * time shows an error and takes focus.
     */
    private fun submitForm(): Boolean {
        if (!validateUserName()) {
            return false
        }
        return if (!validatePassword()) {
            false
        } else {
            true
        }
    }

    //Each validation method checks for empty fields
    private fun validateUserName(): Boolean {
        val user = etUsername!!.text.toString()
        // A whitespace-only entry counts as empty.
        if (user.trim().isEmpty()) {
            tilUserName!!.error = getString(R.string.please_type_username)
            requestFocus(etUsername!!)
            return false
        }
        // The length check uses the untrimmed text. For example, "ab  " is not blank and has
        // length 4, so it passes, although its trimmed form has only 2 characters.
        if (etUsername!!.text.length < 4) {
            tilUserName!!.error = getString(R.string.username_min_length)
            requestFocus(etUsername!!)
            return false
        } else {
            // Turning off the error state clears any message left from an earlier failed check.
            tilUserName!!.isErrorEnabled = false
        }
        return true
    }

    private fun validatePassword(): Boolean {
        val pw = etPassword!!.text.toString()
        // The password is only checked for being non-blank; it has no minimum length.
        if (pw.trim().isEmpty()) {
            tilPassword!!.error = getString(R.string.please_type_password)
            requestFocus(etPassword!!)
            return false
        } else {
            tilPassword!!.isErrorEnabled = false
        }

        return true
    }

    private fun requestFocus(view: View) {
        // requestFocus returns true only when the view actually took focus, and only then is the
        // soft keyboard forced visible.
        if (view.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * An inner class, so it can call the activity's validation methods; the view id picks which
     * one to run.
     */
    private inner class LoginTextWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            // A view whose id matches neither field is ignored.
            when (view.id) {
                R.id.etUsername -> {
                    validateUserName()
                }
                R.id.etPassword -> {
                    validatePassword()
                }

            }
        }



    }

}
