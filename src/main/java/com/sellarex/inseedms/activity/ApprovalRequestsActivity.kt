/*
 * Shows the customer approval requests fetched from the server for a date window, with an
 * action-bar search box that filters the list. onCreate binds the views, gets the view model and,
 * if the device is online, reads the stored user tokens and starts a background request. The
 * response is handled on the main thread: it either fills the RecyclerView through an
 * ApprovalsRecyclerViewAdapter or shows the no-results text. Search text is passed to the
 * adapter's filter, and Back or Up first collapses an open search view before leaving the screen.
 */
package com.sellarex.inseedms.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sellarex.inseedms.R
import com.sellarex.inseedms.adapter.ApprovalsRecyclerViewAdapter
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.ApproveRequestSearchVo
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.viewmodel.ApprovalRequestsViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class ApprovalRequestsActivity : BaseActivity() {
    private lateinit var recyclerView: RecyclerView
    private var progressBar: ProgressBar? = null
    private var noResultsText: TextView? = null
    private lateinit var approvalRequestsViewModel: ApprovalRequestsViewModel
    /**
     * Set to the activity itself in onCreate and used for resources, toasts and the adapter.
     */
    internal lateinit var context: Context
    /**
     * Stays null until a non-empty result arrives, so the safe calls in the search listener skip
     * filtering before then.
     */
    private var mAdapter: ApprovalsRecyclerViewAdapter? = null

    private var searchView: SearchView? = null
    /**
     * Replaced by a mutable copy of the response when the response has items.
     */
    private var customerRequestList: MutableList<CustomerRequest>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.results_list_layout)
        context = this
        approvalRequestsViewModel = ViewModelProviders.of(this).get(ApprovalRequestsViewModel::class.java)
        // Views are bound before the request starts, because the response handler writes to
        // progressBar, noResultsText and recyclerView.
        initWidgets()
        initializations()
        setupActionBar()
    }

    private fun setupActionBar() {
        supportActionBar?.let { actionBar ->
            setActionBar(context, actionBar,getString(R.string.requests_approval), 24F)
            displayHomeAsUpEnabled(actionBar,true)
        }
    }

    private fun initializations() {
        if (AppHelper.isInternetAvailable(context)) {
            // runBlocking waits for the suspending token read on the calling thread; tokensInfo[0]
            // needs at least one stored token, and an empty list throws.
            runBlocking {
                val tokensInfo: List<UserToken> = approvalRequestsViewModel.getTokens()
                networkCallApprovalList(
                    tokensInfo[0].access_token,
                    tokensInfo[0].companyProfileSeq
                )
            }
        } else
            Toast.makeText(context, getString(R.string.check_internet),  Toast.LENGTH_LONG).show()

        // This runs right after the request is launched, so the list starts empty and the response
        // handler replaces it later.
        customerRequestList = ArrayList()
    }

    private fun initWidgets() {
        recyclerView = findViewById(R.id.recyclerView)
        progressBar = findViewById(R.id.progressBar)
        noResultsText = findViewById(R.id.noResultsText)
    }

    //Network call for fetching customer requests
    private fun networkCallApprovalList(token: String, companyProfileSeq: Int) {
        // The dates come from AppHelper for offsets -7 and 3 and are sent as yyyy-MM-dd strings
        // through the private Date.toString extension below.
        val startDate = AppHelper.getDateTimeSumOrAdd(-7)
        val endDate = AppHelper.getDateTimeSumOrAdd(3)

        val mRequestFormatedDateStart = startDate.toString("yyyy-MM-dd")
        val mRequestFormatedDateEnd = endDate.toString("yyyy-MM-dd")

        RetrofitFactory.makeRetrofitService().also { service ->
            CoroutineScope(Dispatchers.IO).launch {
                // The authorization value is the bearer string resource, a space, then the token.
                val authBearerToken =
                    context.resources.getString(R.string.bearer) + " " + token
                val contentType = context.resources.getString(R.string.content_type_json)
                // companyProfileSeq is passed both as a call argument and inside the search body,
                // along with the two formatted dates.
                val approveRequestSearchVo = ApproveRequestSearchVo(
                    1,
                    mRequestFormatedDateStart,
                    mRequestFormatedDateEnd,
                    companyProfileSeq
                )

                val approvalListResponse = service.getApprovalSearchAsync(
                    companyProfileSeq,
                    contentType,
                    authBearerToken,
                    approveRequestSearchVo
                )
                // Awaiting and all view updates happen on the main thread, so exceptions thrown by
                // await are caught by the try below.
                withContext(Dispatchers.Main) {
                    try {
                        val approvalListResult = approvalListResponse.await()
                        if (approvalListResult.isSuccessful) {
                            // Only the success path hides the progress bar with GONE; the error
                            // paths use INVISIBLE.
                            progressBar!!.visibility = View.GONE
                            val approvalList = approvalListResult.body()
                            // A null body hides the progress bar but shows neither the list nor
                            // the no-results text.
                            if (approvalList != null) {
                                if (approvalList.isNotEmpty()) {
                                    customerRequestList = approvalList.toMutableList()
                                    // Tokens are read again so the adapter gets the first stored
                                    // token along with the list.
                                    runBlocking {
                                        val tokensInfo: List<UserToken> =
                                            approvalRequestsViewModel.getTokens()
                                        mAdapter =
                                            ApprovalsRecyclerViewAdapter(
                                                context,
                                                customerRequestList as ArrayList<CustomerRequest>, tokensInfo[0]
                                            )

                                        val mLayoutManager =
                                            LinearLayoutManager(applicationContext)
                                        // The layout manager, animator and adapter are set here,
                                        // on the first and only result.
                                        recyclerView.layoutManager = mLayoutManager
                                        recyclerView.itemAnimator = DefaultItemAnimator()
                                        recyclerView.invalidateItemDecorations()
                                        recyclerView.adapter = mAdapter
                                    }
                                } else {
                                    // An empty list shows the no-results text and hides the
                                    // RecyclerView.
                                    noResultsText!!.visibility = View.VISIBLE
                                    recyclerView.visibility = View.GONE
                                }
                            }
                        } else if (approvalListResult.code() == 401) {
                            progressBar!!.visibility = View.INVISIBLE
                            // The toast shows the server's error body text; if errorBody is null,
                            // the string template yields the text "null".
                            Toast.makeText(
                                context,
                                "${approvalListResult.errorBody()?.string()}",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else if (approvalListResult.code() == 403) {
                        } else if (approvalListResult.code() == 304) {
                        } else if (approvalListResult.code() == 208) {
                        } else {
                            // A failure code not matched above shows the generic retry message.
                            progressBar!!.visibility = View.INVISIBLE
                            Toast.makeText(
                                context,
                                getText(R.string.please_try_again),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    } catch (e: HttpException) {
                        progressBar!!.visibility = View.INVISIBLE
                    } catch (e: Throwable) {
                        // A stack trace is printed only for errors other than HttpException.
                        e.printStackTrace()
                        progressBar!!.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun Date.toString(format: String, locale: Locale = Locale.getDefault()): String {
        val formatter = SimpleDateFormat(format, locale)
        return formatter.format(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        val myActionMenuItem = menu.findItem(R.id.search)
        // The search menu item must have a SearchView as its action view, or this cast throws.
        searchView = myActionMenuItem.actionView as SearchView
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // On submit the search view is iconified and collapsed; the query is filtered
                // untrimmed, and only if its trimmed text is non-blank.
                if (!searchView!!.isIconified) {
                    searchView!!.isIconified = true
                }
                if (query.trim().isNotEmpty()) {
                    mAdapter?.filter?.filter(query)
                }
                myActionMenuItem.collapseActionView()
                // Returning false leaves the SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                // Every text change filters with the trimmed query, and an empty query is passed
                // on too, unlike on submit.
                mAdapter?.filter?.filter(query.trim())
                return true
            }
        })

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The search item is reported as handled, so the superclass never sees it.
            R.id.search -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up is routed through onBackPressed, so an expanded search view collapses before the
        // screen closes.
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // A Back press while the search view is expanded only iconifies it; the next Back press
        // leaves the activity.
        if (!searchView!!.isIconified) {
            searchView!!.isIconified = true
            return
        }
        super.onBackPressed()
    }
}
