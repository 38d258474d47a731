/*
 * Shows the logged-in user's shipments as a single-column list, with a progress bar and an
 * empty-state text. onCreate reads the stored tokens through the view model and starts the
 * shipment request. The response is handled on the main thread. A 401 triggers a token refresh
 * that replaces the stored tokens and repeats the shipment request. A 403 clears stored user data
 * and returns to the login screen. Tokens are always read from index 0, so at least one stored
 * token row must exist before any of these calls.
 */
package com.sellarex.inseedms.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellarex.inseedms.R
import com.sellarex.inseedms.adapter.MyCustomerRecyclerViewAdapter
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.viewmodel.MyCustomerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class MyCustomerActivity : BaseActivity() {

    /**
     * Holds the activity itself; it is set in onCreate before any toast or intent uses it.
     */
    internal lateinit var context: Context
    internal lateinit var myCustomerViewModel: MyCustomerViewModel
    /**
     * Created only when a non-empty shipment list arrives, and stays null otherwise.
     */
    internal var myCustomerRecyclerViewAdapter: MyCustomerRecyclerViewAdapter? = null

    internal var emptyText: TextView? = null
    internal var progressBarHome: ProgressBar? = null
    internal var customerListRecyclerView: RecyclerView? = null

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mycustomer)
        context = this

        setupActionBar()

        myCustomerViewModel = ViewModelProviders.of(this).get(MyCustomerViewModel::class.java)

        progressBarHome = findViewById(R.id.progressBar)
        emptyText = findViewById(R.id.emptyText)

        customerListRecyclerView = findViewById(R.id.customerList_recyclerView)
        // A span count of 1 with vertical orientation lays the items out as a plain vertical list.
        val layoutManager = GridLayoutManager(context, 1)
        layoutManager.orientation = RecyclerView.VERTICAL
        customerListRecyclerView!!.layoutManager = layoutManager

        // runBlocking waits for getTokens to return before the request starts; the first token row
        // supplies the company, access token and user values.
        runBlocking {
            val userTokens = myCustomerViewModel.getTokens()
            networkCallShipment(
                userTokens.get(0).companyProfileSeq,
                userTokens.get(0).access_token,
                userTokens.get(0).userSeq
            )
        }
    }

    internal fun networkCallShipment(companyProfileSeq: Int, token: String, userSeq: Int) {
        val retrofitService = RetrofitFactory.makeRetrofitService()

        CoroutineScope(Dispatchers.IO).launch {
            // The Authorization value is the bearer string resource, a space, then the raw stored
            // token.
            val newToken = getString(R.string.bearer) + " " + token
            val contentType = getString(R.string.content_type_urlencoded)
            val getShipmentReponse =
                retrofitService.getShipmentAsync(companyProfileSeq, contentType, newToken, userSeq)
            // The call is created on the IO dispatcher, but awaiting it and every view update
            // happen on the main dispatcher, so failures from await land in the catches below.
            withContext(Dispatchers.Main) {
                try {
                    val listResult = getShipmentReponse.await()
                    if (listResult.isSuccessful) {

                        val shipments = listResult.body()
                        if (shipments != null) {
                            // The progress bar is hidden only when a body arrives; a successful
                            // response with a null body leaves it visible.
                            progressBarHome!!.visibility = View.INVISIBLE

                            if (shipments.isEmpty()) {
                                emptyText!!.visibility = View.VISIBLE
                            } else {
                                emptyText!!.visibility = View.GONE

                                // A new adapter replaces any earlier one on each successful load.
                                myCustomerRecyclerViewAdapter =
                                    MyCustomerRecyclerViewAdapter(shipments);
                                customerListRecyclerView!!.setAdapter(myCustomerRecyclerViewAdapter);
                                myCustomerRecyclerViewAdapter!!.notifyDataSetChanged()
                            }


                        }

                    } else {
                        // On 401, networkCallRefreshToken stores new tokens and, on success, calls
                        // networkCallShipment again, so this method can run again after the
                        // refresh.
                        if (listResult.code() == 401) {
                            Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                            val userTokens = myCustomerViewModel.getTokens()
                            networkCallRefreshToken(userTokens.get(0).refresh_token,
                                userTokens.get(0).access_token)
                        } else if (listResult.code() == 403) {
                            // On 403, the stored tokens and user data are cleared and the screen
                            // moves to login.
                            logout()
                        } else if (listResult.code() == 304) {
                        } else if (listResult.code() == 208) {
                        } else {
                            // Codes other than 401, 403, 304 and 208 get the generic retry toast;
                            // 304 and 208 give no feedback and leave the progress bar as it is.
                            Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                        }
                    }

                } catch (e: HttpException) {
                    Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                } catch (e: Throwable) {
                    Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                }

            }
        }

    }

    internal fun networkCallRefreshToken(refreshToken: String, accessToken: String) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            // The first two arguments are fixed literals, followed by the stored refresh and
            // access tokens.
            val getAuth = retrofitService.refreshAccessTokenAsync(
                "all",
                "refresh_token",
                refreshToken, accessToken
            )
            withContext(Dispatchers.Main) {
                try {
                    val listResult = getAuth.await()
                    // An unsuccessful refresh stops the progress bar; the 401 branch has already
                    // asked the user to try again.
                    if (listResult.isSuccessful) {
                        val users = listResult.body()
                        users?.let {
                            // Each join finishes the delete before the insert, and the insert
                            // before getTokens reads, so the repeated request sees the new token
                            // rather than the old row.
                            myCustomerViewModel.deleteUserTokenTable().join()
                            myCustomerViewModel.insert(users).join()
                            val userTokens = myCustomerViewModel.getTokens()
                            networkCallShipment(
                                userTokens.get(0).companyProfileSeq,
                                userTokens.get(0).access_token,
                                userTokens.get(0).userSeq
                            )
                        }
                    } else {
                        progressBarHome!!.visibility = View.INVISIBLE
                    }
                } catch (e: HttpException) {
                    Log.e("TMS LOG", e.message)
                    progressBarHome!!.visibility = View.INVISIBLE
                } catch (e: Throwable) {
                    Log.e("TMS LOG", "${e.message}")
                    progressBarHome!!.visibility = View.INVISIBLE
                }
            }
        }
    }

    internal fun logout() {
        // Clears the stored token and user tables, then finish removes this screen so Back from
        // login does not return to it.
        myCustomerViewModel.deleteUserTokenTable()
        myCustomerViewModel.deleteUserTable()

        val intent = Intent(context, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The Up arrow behaves exactly like the Back button.
        onBackPressed()
        return true
    }

    private fun setupActionBar() {
        val ab = supportActionBar;
        // The title and the up arrow are set only when the theme provides a support action bar.
        if (ab != null) {
            val title = getString(R.string.my_customers)
            setActionBar(context, ab, title, 24F)
            displayHomeAsUpEnabled(ab, true)
        }
    }
}
