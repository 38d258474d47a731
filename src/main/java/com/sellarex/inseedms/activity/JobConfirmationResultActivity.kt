/*
 * Shows the results of a job-confirmation search. onCreate reads the search criteria from the
 * launching intent and builds the widgets, then initializations gets a token from the view model
 * and posts the search through Retrofit, filling a RecyclerView from the reply. Tapping a row
 * opens JobConfirmationActivity, whose returned request updates or removes that row in both the
 * full and the search-filtered lists. A search view filters the adapter, and a KPI menu item opens
 * KPIActivity with the whole response once one has loaded, otherwise showing snackBarText, which
 * holds the last outcome of the load.
 */
package com.sellarex.inseedms.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.sellarex.inseedms.R
import com.sellarex.inseedms.adapter.JobConfirmationRecyclerViewAdapter
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.database.model.JobConfirmation
import com.sellarex.inseedms.database.model.SearchParamsRequest
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.database.remote_service.NetworkService
import com.sellarex.inseedms.listener.RecyclerItemListener
import com.sellarex.inseedms.listener.RecyclerTouchListener
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.viewmodel.ViewJobConfirmationViewModel
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class JobConfirmationResultActivity : BaseActivity() {

    private lateinit var recyclerView: RecyclerView
    internal lateinit var context: Context
    /**
     * Message for the KPI menu when no response is held; starts as the loading text and is
     * replaced by the no-results or try-again text as the request ends.
     */
    private var snackBarText: String? = null
    /**
     * Full result list, replaced by a new list when a non-empty response arrives and edited in
     * place by onActivityResult.
     */
    var customerRequestList: MutableList<CustomerRequest>? = null
    private var constraintLayout: ConstraintLayout? = null
    /**
     * Null until a non-empty result arrives, so every use goes through a null check or assumes
     * rows exist.
     */
    var mAdapter: JobConfirmationRecyclerViewAdapter? = null
    /**
     * Whole search response, kept for the KPI screen; set only when the response has at least one
     * request.
     */
    private var jobConfirmation: JobConfirmation? = null
    private lateinit var viewJobConfirmationViewModel: ViewJobConfirmationViewModel
    private lateinit var vehicleNo: String
    private var dateTypeSeq = 0
    /**
     * Position of the last tapped row in the list the adapter was showing at the time.
     */
    private var arrayPosition = 0
    /**
     * Status sequences chosen by the caller; an empty list makes the search fall back to its
     * default statuses.
     */
    private var arrayMasterStatusSeqLit: MutableList<Int> = ArrayList()
    private lateinit var selectedFromDate: String
    private lateinit var selectedToDate: String
    private lateinit var requestId: String
    private lateinit var referenceNo: String
    private var searchView: SearchView? = null
    private var noResultsText: TextView? = null
    private var progressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.results_list_layout)
        context = this
        viewJobConfirmationViewModel =
            ViewModelProviders.of(this).get(ViewJobConfirmationViewModel::class.java)
        // These fields must be set before initializations runs, since the search request is built
        // from them.
        selectedFromDate = this.intent?.extras?.get(getString(R.string.selectedFromDate)).toString()
        selectedToDate = this.intent?.extras?.get(getString(R.string.selectedToDate)).toString()
        requestId = this.intent?.extras?.get(getString(R.string.requestId)).toString()
        referenceNo = this.intent?.extras?.get(getString(R.string.referenceNo)).toString()
        vehicleNo = this.intent?.extras?.get(getString(R.string.vehicleNo)).toString()
        dateTypeSeq = this.intent?.extras?.get(getString(R.string.dateTypeSeq)) as Int
        arrayMasterStatusSeqLit = this.intent?.extras?.get(
            getString(R.string.arrayMasterStatusSeqLit)
        ) as MutableList<Int>
        snackBarText = getString(R.string.loading_please_wait)
        // Widgets are bound before the network call so the response handler can reach the progress
        // bar, list and no-results text.
        initWidgets()
        initializations()
        setupActionBar()
    }

    private fun setupActionBar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            val title = getString(R.string.job_results)
            setActionBar(context, actionBar, title, 24F)
            displayHomeAsUpEnabled(actionBar, true)
        }
    }

    private fun initializations() {
        if (AppHelper.isInternetAvailable(context)) {
            // runBlocking waits for the view model's token lookup before the request is started;
            // only the first token's access token and company profile are used.
            runBlocking {
                val token: List<UserToken> = viewJobConfirmationViewModel.getTokens()
                networkCallCustomerRequest(token[0].access_token, token[0].companyProfileSeq)
            }
        } else Toast.makeText(
            context,
            getString(R.string.check_internet),
            Toast.LENGTH_LONG
        ).show()
        // The list starts empty here; the response handler runs later on the main thread, after
        // onCreate returns, and replaces it when results arrive.
        customerRequestList = ArrayList()
    }

    private fun initWidgets() {
        constraintLayout = findViewById(R.id.constraintLayout)
        recyclerView = findViewById(R.id.recyclerView)
        noResultsText = findViewById(R.id.noResultsText)
        progressBar = findViewById(R.id.progressBar)
        recyclerView.addOnItemTouchListener(
            RecyclerTouchListener(context, recyclerView, object : RecyclerItemListener {
                override fun onClick(view: View, position: Int) {
                    // The tapped position in the shown list is kept so onActivityResult can update
                    // or remove the same request when JobConfirmationActivity returns.
                    arrayPosition = position
                    val intent = Intent(context, JobConfirmationActivity::class.java)
                    // A filtered list takes precedence over the full result list
                    if (mAdapter!!.requestSearchList!!.isNotEmpty()) {
                        mAdapter!!.requestSearchList?.get(position).run {
                            intent.putExtra("CustomRequest", this as Serializable)
                        }
                    } else {
                        customerRequestList?.get(position).run {
                            intent.putExtra("CustomRequest", this as Serializable)
                        }
                    }
                    // Request code 0 is the one onActivityResult checks for.
                    startActivityForResult(intent, 0)
                }

                override fun onLongClick(view: View?, position: Int) {}
            })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The child activity sends back the request under the same key it was given.
                val res = data?.extras?.get("CustomRequest") as CustomerRequest
                val action = res.requestTransaction.jobConfirmationAction
                // An action of 1 drops the request; any other action replaces it with the
                // returned copy. The tapped row is found in the full list, and a list narrowed by
                // search, being its own copy, takes the same change.
                val shown = mAdapter!!.requestSearchList as MutableList<CustomerRequest>
                // Finds the tapped request in the full list by equals; for example, row 2 of a
                // filtered list may be index 5 of the full list, so action 1 removes index 5 there
                // and index 2 from the filtered list.
                val index = customerRequestList!!.indexOf(shown[arrayPosition])
                if (action == 1) customerRequestList!!.removeAt(index)
                else customerRequestList!!.set(index, res)
                // When the adapter shows the full list itself, the edit above already changed it,
                // so a second edit would drop or replace a second row.
                if (shown !== customerRequestList) {
                    if (action == 1) shown.removeAt(arrayPosition)
                    else shown.set(arrayPosition, res)
                }
                mAdapter?.notifyItemChanged(arrayPosition)
            }
        }
        // Runs for every returned result, so the list is redrawn even when the child activity was
        // cancelled.
        mAdapter?.notifyDataSetChanged()
    }

    private fun networkCallCustomerRequest(access_token: String, companyProfileSeq: Int) {
        val dateFrom: String
        val dateTo: String
        // An empty status selection falls back to the two values 8 and 9.
        val arrayStatusSeqList: List<Int> = if (arrayMasterStatusSeqLit.isNotEmpty()) arrayMasterStatusSeqLit
        else listOf(8, 9)
        // Without a date range, search from the previous day to the next day
        if (selectedFromDate.isEmpty() && selectedToDate.isEmpty()) {
            val previousDayDate = AppHelper.getDateTimeSumOrAdd(-1)
            val nextDayDate = AppHelper.getDateTimeSumOrAdd(1)
            dateFrom = toString(previousDayDate, "yyyy-MM-dd")
            dateTo = toString(nextDayDate, "yyyy-MM-dd")
        } else {
            // Parsing and then formatting with the same pattern hands the server dates in one
            // fixed yyyy-MM-dd form.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val date1 = sdf.parse(selectedFromDate)
            val date2 = sdf.parse(selectedToDate)
            dateFrom = toString(date1, "yyyy-MM-dd")
            dateTo = toString(date2, "yyyy-MM-dd")
        }
        val customerSeqList: List<Int> = emptyList()
        val searchParamsRequest = SearchParamsRequest(
            dateTypeSeq, dateFrom, dateTo, companyProfileSeq,
            arrayStatusSeqList, customerSeqList, requestId, vehicleNo
        )
        val api: NetworkService = RetrofitFactory.makeRetrofitService()
        // The request is issued on the IO dispatcher; awaiting it and every view change happen on
        // the main thread, where the try block also catches failures of the call.
        CoroutineScope(Dispatchers.IO).launch {
            val bearer = getString(R.string.bearer) + " " + access_token
            val contentType = getString(R.string.content_type_json)
            val response = api.getJobConfirmationFromSearchParamsAsync(
                companyProfileSeq, contentType, bearer, searchParamsRequest
            )
            withContext(Dispatchers.Main) {
                try {
                    val res = response.await()
                    if (res.isSuccessful) {
                        progressBar!!.visibility = View.INVISIBLE
                        val result = res.body()
                        result?.run {
                            if (result.requestList.isNotEmpty()) {
                                // toMutableList yields an ArrayList, which the adapter's
                                // constructor cast relies on.
                                customerRequestList = result.requestList.toMutableList()
                                jobConfirmation = result
                                runBlocking {
                                    mAdapter =
                                        JobConfirmationRecyclerViewAdapter(
                                            context,
                                            customerRequestList as ArrayList<CustomerRequest>
                                        )
                                    val linearLayoutManager =
                                        LinearLayoutManager(applicationContext)
                                    recyclerView.layoutManager = linearLayoutManager
                                    recyclerView.itemAnimator = DefaultItemAnimator()
                                    recyclerView.invalidateItemDecorations()
                                    recyclerView.adapter = mAdapter
                                }
                            } else {
                                // With no rows, the list is hidden, and the KPI menu then reports
                                // no results because jobConfirmation stays null.
                                noResultsText!!.visibility = View.VISIBLE
                                snackBarText = getString(R.string.no_results)
                                recyclerView.visibility = View.GONE
                            }
                        }
                    } else if (res.code() == 401) {
                        snackBarText = getString(R.string.please_try_again)
                    } else if (res.code() == 403) {
                        snackBarText = getString(R.string.please_try_again)
                    } else if (res.code() == 304) {
                    } else if (res.code() == 208) {
                    } else {
                        snackBarText = getString(R.string.please_try_again)
                        Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: HttpException) {
                    snackBarText = getString(R.string.please_try_again)
                    progressBar!!.visibility = View.INVISIBLE
                } catch (e: Throwable) {
                    snackBarText = getString(R.string.please_try_again)
                    progressBar!!.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Formats a date with the device's default locale unless another is given.
     */
    private fun toString(
        date: Date,
        format: String,
        locale: Locale = Locale.getDefault()
    ): String {
        val formatter = SimpleDateFormat(format, locale)
        return formatter.format(date)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        val searchItem = menu.findItem(R.id.search)
        // Kept in a field so onBackPressed can close an open search before leaving.
        searchView = searchItem.actionView as SearchView?
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if (!searchView!!.isIconified) searchView!!.isIconified = true
                // Blank queries are ignored on submit, while the untrimmed query is what gets
                // filtered.
                if (query.trim().isNotEmpty()) mAdapter?.getFilter()?.filter(query)
                searchItem.collapseActionView()
                // Returning false leaves the default submit handling in place after the view is
                // collapsed.
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                // Filtering needs the adapter, which exists only after a non-empty result; until
                // then the query is not applied.
                mAdapter?.getFilter()?.filter(query.trim())
                // Returning true marks the change as handled, so each keystroke refilters through
                // the adapter.
                return true
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The search item expands its action view itself, so selecting it needs no further work.
        if (id == R.id.search) return true
        else if (id == R.id.kpi) {
            if (jobConfirmation != null) {
                val i = Intent(context, KPIActivity::class.java)
                i.putExtra(
                    "JobConfirmation",
                    jobConfirmation as Serializable
                )
                context.startActivity(i)
            } else Snackbar.make(constraintLayout!!, snackBarText.toString(), Snackbar.LENGTH_SHORT)
                .show()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The up button goes through onBackPressed so an open search is closed first.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // Back first closes an expanded search view; only a closed one lets the activity finish.
        if (!searchView!!.isIconified) searchView!!.isIconified = true
        else super.onBackPressed()
    }
}
