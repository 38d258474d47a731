/*
 * Shows customer requests fetched from a web service, either for one reference number passed by a
 * notification or for search criteria passed in the launching intent. onCreate reads the extras,
 * then initializations gets a stored token through the view model and networkCallCustomerRequest
 * turns the extras into a SearchParamsRequest. webService sends it on an IO coroutine and handles
 * the reply on the main thread. A non-empty reply fills the RecyclerView through setAdapterData,
 * and a single reply for a reference number also opens RequestMapActivity. The toolbar search view
 * filters the adapter's rows, and back closes an open search before leaving.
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
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellarex.inseedms.R
import com.sellarex.inseedms.adapter.RequestHistoryRecyclerViewAdapter
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.database.model.SearchParamsRequest
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.viewmodel.ViewResquestHistoryViewModel
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class RequestHistoryActivity : BaseActivity() {

    //Widgets
    private lateinit var recyclerView: RecyclerView
    private var noResultsText: TextView? = null
    private var progressBar: ProgressBar? = null

    private var mAdapter: RequestHistoryRecyclerViewAdapter? = null

    //Variables
    internal var customerRequestList: List<CustomerRequest>? = null
    private var selectedFromDate: String? = null
    private lateinit var selectedToDate: String
    private var dateTypeSeq = 0
    private var arrayMasterStatusSeqLit: MutableList<Int> = ArrayList()
    private var arrayCustomerSeqLit: MutableList<Int> = ArrayList()
    private lateinit var requestId: String
    private lateinit var vehicleNo: String
    private var referenceKeyNotification: String? = null
    internal lateinit var context: Context
    private var searchView: SearchView? = null
    private lateinit var viewRequestHistoryViewModel: ViewResquestHistoryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.results_list_layout)
        context = this
        viewRequestHistoryViewModel = ViewModelProviders.of(this).get(ViewResquestHistoryViewModel::class.java)
        // A missing extra gives null, and Kotlin's nullable toString turns that into the text
        // "null", which the next check compares against.
        referenceKeyNotification = intent?.extras?.get(getString(R.string.referenceNo)).toString()

        // Without a reference number the screen runs as a search; the casts of dateTypeSeq and the
        // status list require those extras to be present, while absent string extras become the
        // text "null" rather than empty.
        if (referenceKeyNotification == "null") {
            referenceKeyNotification = null
            selectedFromDate = intent?.extras?.get("selectedFromDate").toString()
            selectedToDate = intent?.extras?.get("selectedToDate").toString()
            requestId = intent?.extras?.get("requestId").toString()
            vehicleNo = intent?.extras?.get("vehicleNo").toString()
            dateTypeSeq = intent?.extras?.get("dateTypeSeq") as Int
            arrayMasterStatusSeqLit = intent?.extras?.get("arrayMasterStatusSeqLit") as MutableList<Int>
            // The customer list is optional; when it is absent the field keeps its empty list, and
            // the search falls back to the empty default.
            if (intent?.extras?.get(getString(R.string.arrayCustomerSeqList)) != null)
                arrayCustomerSeqLit =
                    intent?.extras?.get(getString(R.string.arrayCustomerSeqList)) as MutableList<Int>
        }

        // Widgets are bound before the request starts, because its result handler uses
        // recyclerView, progressBar and noResultsText.
        initWidgets()
        initializations()
        setupActionBar()
    }

    private fun setupActionBar() {
        val myToolbar = supportActionBar
        if (myToolbar != null) {
            setActionBar(context, myToolbar, getString(R.string.search_requests), 24f)
            displayHomeAsUpEnabled(myToolbar, true)
        }
    }

    private fun initializations() {
        // runBlocking holds the main thread until the token lookup returns; only the first stored
        // token is used for the access token and company sequence.
        if (AppHelper.isInternetAvailable(context)) {
            runBlocking {
                val token = viewRequestHistoryViewModel.getTokens()
                networkCallCustomerRequest(token[0].access_token, token[0].companyProfileSeq)
            }
        } else
            Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_LONG).show()
        // The reply is posted to the main thread and cannot run until onCreate returns, so this
        // empty list is set first and a successful reply then replaces it.
        customerRequestList = ArrayList()
    }

    private fun initWidgets() {
        recyclerView = findViewById(R.id.recyclerView)
        noResultsText = findViewById(R.id.noResultsText)
        progressBar = findViewById(R.id.progressBar)
    }


    /**
     * Picks one of three search shapes: by reference number, by a default date window, or by the
     * dates the user chose.
     */
    private fun networkCallCustomerRequest(
        token: String, companyProfileSeq: Int
    ) {
        // With no statuses chosen, the sequences 1 through 12 are sent instead of an empty list.
        val arrayMasterStatusSeqLitTemp =
            listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12)
        val arrayCustomerSeqLitTemp: List<Int> = emptyList()
        var searchParams: SearchParamsRequest? = null
        val statusSeqList: List<Int>

        statusSeqList =
            if (arrayMasterStatusSeqLit.isNotEmpty()) arrayMasterStatusSeqLit else arrayMasterStatusSeqLitTemp
        val customerSeqList =
            if (arrayCustomerSeqLit.isNotEmpty()) arrayCustomerSeqLit else arrayCustomerSeqLitTemp

        // For a reference number the date type is 1, the dates and lists are empty, and the key
        // goes where the other branches put requestId; it is sent here, and the check at the end
        // skips a second send.
        if (referenceKeyNotification != null && referenceKeyNotification?.length!! > 0) {
            val arrayCust: List<Int> = emptyList()
            val arrayStatus: List<Int> = emptyList()
            searchParams = SearchParamsRequest(
                1, "", "", companyProfileSeq, arrayStatus, arrayCust,
                referenceKeyNotification!!, ""
            )
            webService(token, companyProfileSeq, searchParams)
        } else if (selectedFromDate?.isEmpty()!! && selectedToDate.isEmpty()) {
            val specificDate = AppHelper.getDateTimeSumOrAdd(-1)
            val fromDate = specificDate.toString("yyyy-MM-dd")
            val specificDateToToday = AppHelper.getDateTimeSumOrAdd(1)
            val fromDateToDate = specificDateToToday.toString("yyyy-MM-dd")
            searchParams = SearchParamsRequest(
                dateTypeSeq, fromDate, fromDateToDate, companyProfileSeq,
                statusSeqList, customerSeqList, requestId, vehicleNo
            )
        } else {
            // Parsing and re-formatting the chosen dates normalises them to zero-padded yyyy-MM-dd
            // before they are sent.
            val formatter = SimpleDateFormat("yyyy-MM-dd")
            val date = formatter.parse(selectedFromDate)
            val date1 = formatter.parse(selectedToDate)
            val fromDate = date.toString("yyyy-MM-dd")
            val toDate = date1.toString("yyyy-MM-dd")
            searchParams = SearchParamsRequest(
                dateTypeSeq, fromDate, toDate, companyProfileSeq, statusSeqList,
                customerSeqList, requestId, vehicleNo
            )
        }
        // Sends only for the two search branches, since the reference branch has already called
        // webService.
        if (referenceKeyNotification == null || referenceKeyNotification?.isEmpty()!!)
            webService(token, companyProfileSeq, searchParams!!)

    }

    private fun webService(
        token: String, companyProfileSeq: Int, searchParams: SearchParamsRequest
    ) {

        // Get an instance of the Retrofit service
        val service = RetrofitFactory.makeRetrofitService()

        // Launch a coroutine
        CoroutineScope(Dispatchers.IO).launch {

            // The Authorization value is the bearer prefix from resources, one space, then the
            // token.
            val bearerToken = getString(R.string.bearer) + " " + token
            val contentType = getString(R.string.content_type_json)
            // The service returns a deferred call here, which is awaited on the main thread below.
            val call =
                service.getCustomerRequestFromSearchParamsAsync(
                    companyProfileSeq, contentType, bearerToken, searchParams
                )
            // Switches to the main thread because the result handling touches views and starts
            // activities.
            withContext(Dispatchers.Main) {
                try {
                    val response = call.await()
                    if (response.isSuccessful) {
                        // The progress bar is hidden only on success or on an exception; error
                        // status codes leave it showing.
                        progressBar!!.visibility = View.INVISIBLE
                        val resourceList = response.body()
                        if (resourceList != null) {
                            // An empty reply shows the no-results text and removes the list from
                            // layout.
                            if (!resourceList.isEmpty()) {
                                customerRequestList = resourceList.toMutableList()
                                // Exactly one result for a reference number opens its map screen,
                                // passing the request as Serializable; the adapter is filled first
                                // so going back shows the list.
                                if (referenceKeyNotification != null && referenceKeyNotification?.length!! > 0
                                    && customerRequestList != null && customerRequestList?.size == 1
                                ) {
                                    setAdapterData()
                                    val i = Intent(context, RequestMapActivity::class.java)
                                    i.putExtra("CustomRequest", customerRequestList!!.get(0) as Serializable)
                                    context.startActivity(i)
                                } else {
                                    setAdapterData()
                                }
                            } else {
                                noResultsText!!.visibility = View.VISIBLE
                                recyclerView.visibility = View.GONE
                            }
                        }
                    } else {
                        // Status codes 401, 403, 304 and 208 end handling silently; any other
                        // failed code shows a retry toast.
                        when {
                            response.code() == 401 -> return@withContext
                            response.code() == 403 -> return@withContext
                            response.code() == 304 -> return@withContext
                            response.code() == 208 -> return@withContext
                            else -> Toast.makeText(
                                context,
                                getText(R.string.please_try_again),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                } catch (e: Throwable) {
                    // Any exception from the await or the handling is swallowed after hiding the
                    // progress bar.
                    progressBar!!.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Replaces the adapter with a new one on each call; the cast to ArrayList holds because
     * toMutableList on a collection builds an ArrayList.
     */
    fun setAdapterData() = runBlocking {
        //Setting the adapter data
        mAdapter = RequestHistoryRecyclerViewAdapter(context, customerRequestList as ArrayList<CustomerRequest>)
        val mLayoutManager =
            LinearLayoutManager(applicationContext)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.invalidateItemDecorations()
        recyclerView.adapter = mAdapter

    }




    override fun onCreateOptionsMenu(menu: Menu): Boolean { // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        val myActionMenuItem = menu.findItem(R.id.search)
        searchView = myActionMenuItem.actionView as SearchView
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Filters the current adapter on every keystroke with the trimmed text; before the
                // first adapter exists this does nothing.
                mAdapter?.filter?.filter(newText.trim())

                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting iconifies the search view, filters with the untrimmed query only when
                // it has non-blank text, and collapses the menu item.
                if (!searchView!!.isIconified) {
                    searchView!!.isIconified = true
                }
                if (query.trim().length > 0)
                    mAdapter?.filter?.filter(query)

                myActionMenuItem.collapseActionView()
                return false
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The search item is consumed here so its action view handles expansion instead of the
        // base class.
        return if (id == R.id.search) {
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Back first iconifies an expanded search view and only leaves the screen when it is already
     * iconified; searchView is assigned in onCreateOptionsMenu, which must have run.
     */
    override fun onBackPressed() {
        if (!searchView!!.isIconified) {
            searchView!!.isIconified = true
        } else super.onBackPressed()
    }


    /**
     * Formats a Date with the given pattern and locale, building a new SimpleDateFormat for each
     * call; it does not clash with Date's own toString because it takes parameters.
     */
    private fun Date.toString(format: String, locale: Locale = Locale.getDefault()): String {
        val formatter = SimpleDateFormat(format, locale)
        return formatter.format(this)
    }

}
