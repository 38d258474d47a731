/*
 * Decides at startup whether to send the user to the login screen or sign them back in silently
 * with the credentials of a stored user. When a stored user exists, it clears the token table and
 * starts an endless sliding animation. After a short delay it requests a fresh access token,
 * stores it, and then runs a chain of role lookups: the general role, then a customer check, then
 * a transporter check when the user is not a customer. Each lookup writes its result to the global
 * USER_ROLE or to shared preferences. The shared animator keeps running until a navigation path
 * cancels it. Failures while getting the token lead back to login, while failures in the customer
 * and transporter checks still open the bottom navigation screen.
 */
package com.sellarex.inseedms.activity

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.google.firebase.FirebaseApp
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.remote_service.NetworkService
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.util.USER_ROLE
import com.sellarex.inseedms.viewmodel.DrawerMainViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class SplashScreenActivity : BaseActivity() {

    /**
     * Runs from 1 to 0. It is a field so that every network callback that leaves this screen can
     * cancel it.
     */
    private val animator = ValueAnimator.ofFloat(1.0f, 0.0f)
    /**
     * Assigned at the start of onCreate; the action bar setup and every network callback read it
     * for toasts, strings and preferences.
     */
    internal lateinit var context: Context
    private lateinit var drawerMainViewModel: DrawerMainViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        // Must come before FirebaseApp and setupActionBar, both of which read context.
        context = this
        FirebaseApp.initializeApp(context)
        setupActionBar()

        val frameLayoutOne: ImageView = this.findViewById(R.id.frameLayoutOne)
        val frameLayoutTwo: ImageView = this.findViewById(R.id.frameLayoutTwo)
        drawerMainViewModel = ViewModelProviders.of(this).get(DrawerMainViewModel::class.java)

        // Loops forever, 5 seconds per pass; only the cancel calls before navigating stop it.
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = LinearInterpolator()
        animator.duration = 5000L
        // Slides the two images side by side so they scroll endlessly
        animator.addUpdateListener {
            // With a width of 400 and progress 0.25, the first image sits at x=100 and the second
            // at x=-300. Keeping the two exactly one width apart makes them tile as they slide
            // from right to left.
            val progress = it.animatedValue as Float
            val width = frameLayoutOne.width.toFloat()
            val translationX = width * progress
            frameLayoutOne.translationX = translationX
            frameLayoutTwo.translationX = translationX - width

        }


        // Blocks the main thread while the stored users are read, so the choice of screen is made
        // before onCreate returns.
        runBlocking {
            val users = drawerMainViewModel.getUsers()
            // With no stored user, login opens directly and the animation never starts.
            if (users.isEmpty()) {
                callLoginActivity()

            } else {
                // Stored tokens are cleared here; networkCallToken inserts the new one.
                drawerMainViewModel.deleteUserTokenTable()
                animator.start()
                if (AppHelper.isInternetAvailable(context)) {
                    scheduleSplashScreen()

                } else {
                    // When offline, only a toast is shown; the animation keeps running and no
                    // navigation is scheduled, so the screen stays up.
                    Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_LONG).show()
                }
            }
        }

    }

    private fun setupActionBar() {
        val supportActionBar = supportActionBar

        if (supportActionBar != null) {
            val title = getString(R.string.welcome_to_tms)
            setActionBar(context, supportActionBar, title, 24F)
            displayHomeAsUpEnabled(supportActionBar, false)
        }

    }

    /**
     * Handler() binds to the main looper of the calling thread, so the token request starts on the
     * main thread after the 2000 ms delay from getSplashScreenDuration.
     */
    private fun scheduleSplashScreen() {
        val splashScreenDuration = getSplashScreenDuration()
        val handler = Handler()
        handler.postDelayed({
            runBlocking {
                // Uses the first stored user, which onCreate has already found to exist.
                val username = drawerMainViewModel.getUsers()[0].username
                val password = drawerMainViewModel.getUsers()[0].password
                networkCallToken(username, password)
            }
        }, splashScreenDuration)
    }


    private fun getSplashScreenDuration(): Long {
        return 2000L
    }

    /**
     * Fetches the general role with a bearer header, making the request on IO and awaiting it on
     * Main. A non-null body goes into USER_ROLE, and any successful response then moves on to the
     * customer check. An unsuccessful response takes no further step, and an exception only shows
     * a toast.
     */
    fun networkCallRole(companyProfileSeq: Int, token: String, username: String) {
        val retrofitService: NetworkService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            // For example, if the bearer string is "Bearer" and the token is "abc", the header
            // value becomes "Bearer abc".
            val tokenNK = getString(R.string.bearer) + " " + token
            val contentTypeJson = getString(R.string.content_type_json)
            val userRole = getString(R.string.user_role)
            val result = retrofitService.getRoleAsync(
                companyProfileSeq,
                contentTypeJson,
                tokenNK, userRole, username
            )
            // Because the deferred is awaited inside this try on Main, network and HTTP errors are
            // caught here, and toasts and navigation run on the UI thread.
            withContext(Dispatchers.Main) {
                try {
                    val response = result.await()
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null) {
                            USER_ROLE = data
                        }
                        runBlocking {
                            networkCallRoleGetAuthoritiesForCustomer(
                                companyProfileSeq, token, username)

                        }

                    }

                } catch (e: retrofit2.HttpException) {
                    Toast.makeText(context, getString(R.string.login_unsuccessful), Toast.LENGTH_SHORT).show()
                } catch (e: Throwable) {
                    Toast.makeText(context, getString(R.string.login_unsuccessful), Toast.LENGTH_SHORT).show()
                }

            }

        }

    }

    /**
     * Asks whether the user holds the customer role. True stores the customer flag as true and
     * opens home. False starts the transporter check and stores the flag as false. A null body, an
     * unsuccessful response or any exception opens home without writing a flag.
     */
    fun networkCallRoleGetAuthoritiesForCustomer(companyProfileSeq: Int, token: String, username: String) {
        val retrofitService: NetworkService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            val tokenNK = getString(R.string.bearer) + " " + token
            val contentTypeJson = getString(R.string.content_type_json)
            val userRole = getString(R.string.user_role_customer)
            val result = retrofitService.getRoleAsync(
                companyProfileSeq,
                contentTypeJson,
                tokenNK, userRole, username
            )
            withContext(Dispatchers.Main) {
                try {
                    val response = result.await()
                    if (response.isSuccessful) {
                        val data = response.body()

                        if (data != null) {
                            val sharedPref = context.getSharedPreferences(
                                getString(R.string.shared_preference_file),
                                Context.MODE_PRIVATE
                            )
                            with(sharedPref.edit()) {

                                // The transporter call only launches a coroutine and returns at
                                // once, so the customer flag is written before the transporter
                                // result arrives, and that call does the navigation.
                                if (data == false) {
                                    runBlocking {
                                        networkCallRoleGetAuthoritiesForTransporter(companyProfileSeq, token, username)
                                    }

                                    putBoolean(getString(R.string.key_customer), false)
                                    // apply queues the write in the background; commit then writes
                                    // it synchronously. Both persist the same edit.
                                    apply()
                                    commit()
                                } else {
                                    putBoolean(getString(R.string.key_customer), true)
                                    apply()
                                    commit()
                                    animator.cancel()
                                    callBottomNavActivity()
                                }

                            }

                        } else {
                            animator.cancel()
                            callBottomNavActivity()
                        }
                    }
                    else{

                        animator.cancel()
                        callBottomNavActivity()
                    }

                } catch (e: retrofit2.HttpException) {
                    e.printStackTrace()
                    animator.cancel()
                    callBottomNavActivity()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    animator.cancel()
                    callBottomNavActivity()
                }

            }

        }

    }


    /**
     * Asks whether the user holds the transporter role. Either boolean value is stored under the
     * transporter key before home opens. A null body, an unsuccessful response or an exception
     * opens home without writing the flag.
     */
    fun networkCallRoleGetAuthoritiesForTransporter(companyProfileSeq: Int, token: String, username: String) {
        val retrofitService: NetworkService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            val tokenNK = getString(R.string.bearer) + " " + token
            val contentTypeJson = getString(R.string.content_type_json)
            val userRole = getString(R.string.user_role_transporter)
            val result = retrofitService.getRoleAsync(
                companyProfileSeq,
                contentTypeJson,
                tokenNK, userRole, username
            )
            withContext(Dispatchers.Main) {
                try {
                    val response = result.await()
                    if (response.isSuccessful) {
                        val data = response.body()

                        if (data != null) {
                            val sharedPref = context.getSharedPreferences(
                                getString(R.string.shared_preference_file),
                                Context.MODE_PRIVATE
                            )
                            with(sharedPref.edit()) {

                                if (data) {

                                    putBoolean(getString(R.string.key_transporter), true)
                                    apply()
                                    commit()
                                    animator.cancel()
                                    callBottomNavActivity()

                                } else {
                                    putBoolean(getString(R.string.key_transporter), false)
                                    apply()
                                    commit()
                                    animator.cancel()
                                    callBottomNavActivity()
                                }

                            }

                        } else {
                            animator.cancel()
                            callBottomNavActivity()
                        }
                    }
                    else{

                        animator.cancel()
                        callBottomNavActivity()
                    }

                } catch (e: retrofit2.HttpException) {
                    e.printStackTrace()
                    animator.cancel()
                    callBottomNavActivity()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    animator.cancel()
                    callBottomNavActivity()
                }

            }

        }

    }


    /**
     * Requests an access token with the stored username and password and the grant type from
     * resources. A non-null body gets placeholder text in its missing fields, is inserted through
     * the view model, and starts the role chain with its company sequence and access token. An
     * unsuccessful response or an exception shows a toast and returns to login.
     */
    fun networkCallToken(username: String, password: String) {
        val retrofitService: NetworkService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            val grantType = getString(R.string.grant_type)
            val result = retrofitService.getAccessTokenAsync(grantType, username, password)
            withContext(Dispatchers.Main) {
                try {
                    val response = result.await()
                    if (response.isSuccessful) {
                        val data = response.body()

                        if (data != null) {
                            // Each nullable field that came back null gets fixed placeholder text,
                            // so the inserted record has no null values in these fields.
                            if (data.contactNumber == null) {
                                data.contactNumber = ""

                            }
                            if (data.firstName == null) {
                                data.firstName = "A"

                            }
                            if (data.secondName == null) {
                                data.secondName = "B"

                            }
                            if (data.jti == null) {
                                data.jti = "jtl"

                            }

                            if (data.scope == null) {
                                data.scope = "scope"

                            }

                            if (data.token_type == null) {
                                data.token_type = "type"

                            }

                            // Inserted before the role chain starts, into the token table that
                            // onCreate emptied.
                            drawerMainViewModel.insert(data)
                            networkCallRole(data.companyProfileSeq, data.access_token, username)
                        }
                    }else{
                        // Only this branch cancels the animator before opening login; the two
                        // catch branches below go to login without cancelling it.
                        Toast.makeText(context, getString(R.string.login_unsuccessful), Toast.LENGTH_SHORT).show()
                        animator.cancel()
                        callLoginActivity()
                    }
                } catch (e: retrofit2.HttpException) {
                    Toast.makeText(context, getString(R.string.login_unsuccessful), Toast.LENGTH_SHORT).show()
                    callLoginActivity()
                } catch (e: Throwable) {
                    Toast.makeText(context, getString(R.string.login_unsuccessful), Toast.LENGTH_SHORT).show()
                    callLoginActivity()
                }

            }

        }
    }

    /**
     * finish removes the splash screen from the back stack, so pressing back from login does not
     * return here.
     */
    fun callLoginActivity() {

        val loginIntent = Intent(this, LoginActivity::class.java)
        loginIntent.putExtra("msg", "msg")
        startActivity(loginIntent)
        finish()
    }

    /**
     * Called only after the animator has been cancelled; finish keeps the splash screen off the
     * back stack.
     */
    fun callBottomNavActivity() {

        val homeIntent = Intent(this, BottomNavigationActivity::class.java)
        homeIntent.putExtra("msg", "msg")

        startActivity(homeIntent)
        finish()
    }


}
