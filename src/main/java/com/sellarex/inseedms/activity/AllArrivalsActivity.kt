/*
 * Shows a company's arrival requests in a searchable list. onCreate binds the views and gets the
 * view model. It then checks connectivity, reads the stored tokens and starts the fetch. The fetch
 * runs on an IO coroutine and handles the result on the main thread, where it either builds the
 * adapter or shows the no-results text. mAdapter stays null until a non-empty result arrives, so
 * search input typed before then filters nothing. Back first collapses an open SearchView and only
 * then leaves the screen.
 */
package com.sellarex.inseedms.activity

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
import com.sellarex.inseedms.adapter.RequestHistoryRecyclerViewAdapter
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.database.model.SearchParamsRequest
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.viewmodel.AllArrivalsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AllArrivalsActivity : BaseActivity() {

    private lateinit var recyclerView: RecyclerView
    private var searchView: SearchView? = null
    internal lateinit var context: Context
    private var customerRequestList: MutableList<CustomerRequest>? = null
    private var mAdapter: RequestHistoryRecyclerViewAdapter? = null
    private var progressBar: ProgressBar? = null
    private var noResultsText: TextView? = null
    private lateinit var allArrivalsViewModel: AllArrivalsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.results_list_layout)
        context = this@AllArrivalsActivity
        allArrivalsViewModel = ViewModelProviders.of(this@AllArrivalsActivity).get(
            AllArrivalsViewModel::class.java)
        initWidgets()
        initializations()
        setupActionBar()
    }

    private fun setupActionBar() {
        supportActionBar?.also {
            setActionBar(context,
                it,
                context.resources.getString(R.string.all_arrival),
                24.0f)
            displayHomeAsUpEnabled(it, true)
        }
    }

    /**
     * Runs before setupActionBar. Without a connection it only shows a toast, so the list stays
     * empty.
     */
    private fun initializations() {
        when {
            // Internet available.
            AppHelper.isInternetAvailable(context) -> {
                runBlocking {
                    // Uses only the first token record for both the access token and the company
                    // sequence, so getTokens must return at least one entry.
                    val arrayList = allArrivalsViewModel.getTokens()
                    networkCallAllArrivalsRequest(arrayList[0].access_token,
                        arrayList[0].companyProfileSeq)
                }
            }
            // No Internet.
            else -> {
                Toast.makeText(context, resources.getString(R.string.check_internet),
                    Toast.LENGTH_LONG).show()
            }
        }
        // The network callback is posted to the main thread, which is still inside onCreate here.
        // So this empty list is assigned before any result can replace it.
        customerRequestList = ArrayList()
    }

    private fun initWidgets() {
        recyclerView = findViewById(R.id.recyclerView)
        noResultsText = findViewById(R.id.noResultsText)
        progressBar = findViewById(R.id.progressBar)
    }

    private fun networkCallAllArrivalsRequest(accessToken: String, companyProfileSeqNumber: Int) {
        // Only companyProfileSeq carries a value; every other filter is zero, an empty string or
        // an empty list.
        val searchParamsRequest = SearchParamsRequest(
            dateTypeSeq = 0,
            fromDate = "",
            toDate = "",
            companyProfileSeq = companyProfileSeqNumber,
            masterStatusSeqList = emptyList(),
            customerSeqList = emptyList(),
            requestId = "",
            vehicleNo = "")

        val providerService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            val callAllArrivalsAsync = providerService.getAllArrivalsAsync(
                companyProfileSeqNumber,
                resources.getString(R.string.content_type_json),
                "${resources.getString(R.string.bearer)} $accessToken",
                searchParamsRequest)

            // Awaiting on Main lets the callback touch views directly, and any failure from the
            // call surfaces in the catch blocks below.
            withContext(Dispatchers.Main) {
                try {
                    val response = callAllArrivalsAsync.await()
                    when {
                        // The labeled run lets a null body return early. In that case the progress
                        // bar is already hidden and the list is left unchanged.
                        response.isSuccessful -> run isSuccessful@{
                            progressBar!!.visibility = View.INVISIBLE
                            // Response body holds the arrival list.
                            val arrivals = response.body() ?: return@isSuccessful
                            if (arrivals.isNotEmpty()) {
                                // toMutableList on a collection returns an ArrayList, which is
                                // what makes the cast passed to the adapter below succeed.
                                customerRequestList = arrivals.toMutableList()

                                runBlocking {
                                    mAdapter = RequestHistoryRecyclerViewAdapter(context,
                                        customerRequestList as ArrayList<CustomerRequest>)

                                    val mLayoutManager = LinearLayoutManager(applicationContext)
                                    with(recyclerView) {
                                        layoutManager = mLayoutManager
                                        itemAnimator = DefaultItemAnimator()
                                        invalidateItemDecorations()
                                        adapter = mAdapter
                                    }
                                }
                            } else {
                                // An empty but successful result swaps the list for the no-results
                                // text.
                                noResultsText!!.visibility = View.VISIBLE
                                recyclerView.visibility = View.GONE
                            }
                        }
                        response.code() == 401 -> run {}
                        response.code() == 403 -> run {}
                        response.code() == 304 -> run {}
                        response.code() == 208 -> run {}
                        else -> {
                            Toast.makeText(context,
                                getText(R.string.please_try_again),
                                Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (httpException: HttpException) {
                    // Both catch blocks only hide the progress bar, so a failed call shows no
                    // message.
                    progressBar!!.visibility = View.INVISIBLE
                } catch (throwable: Throwable) {
                    progressBar!!.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // Get the search menu item.
        val searchItem = menu.findItem(R.id.search)
        // Get SearchView object.
        searchView = searchItem.actionView as SearchView?
        // Set on query text listener callbacks to respond to changes in the text.
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Collapse the SearchView once a query is submitted.
            override fun onQueryTextSubmit(query: String): Boolean {
                // Setting isIconified to true collapses the field before the menu item itself is
                // collapsed.
                if (!searchView!!.isIconified) searchView!!.isIconified = true
                // A blank submitted query, such as three spaces, is skipped, while
                // onQueryTextChange filters even empty text. Returning false lets SearchView run
                // its default submit handling.
                if (query.trim().length > 0) mAdapter?.filter?.filter(query)
                searchItem.collapseActionView()
                return false
            }

            // On every key press, search query record
            override fun onQueryTextChange(newText: String): Boolean {
                // Each keystroke refilters with the trimmed text, so "abc " and "abc" give the
                // same result.
                mAdapter?.filter?.filter(newText.trim())
                return true
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The search item is handled by its action view, so selecting it just reports the
            // event as consumed.
            R.id.search -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The toolbar's up arrow takes the same path as back, so it also collapses an open search
     * first.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // Check if searchView isIconified close SearchView. In order to exit the activity, click back twice
        if (!searchView!!.isIconified) {
            searchView!!.isIconified = true
            return
        }
        super.onBackPressed()
    }
}
