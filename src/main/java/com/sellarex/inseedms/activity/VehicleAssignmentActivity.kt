/*
 * Shows the vehicle-assignment jobs that match a JobTransactionVo passed in the launching intent,
 * and lets the user filter them from the action-bar search. onCreate reads that extra and, when
 * the device is online, gets stored tokens from the view model before starting the search request.
 * The request is built on the IO dispatcher and its response is handled on the main dispatcher.
 * There it either fills the RecyclerView through a new adapter or swaps the list for a no-results
 * text. Search callbacks pass queries to the adapter's filter, so filtering does nothing until a
 * non-empty response has created mAdapter.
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
import com.sellarex.inseedms.adapter.VehicleAssignmentRecyclerViewAdapter
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.JobTransactionVo
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.viewmodel.VehicleAssignmentViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class VehicleAssignmentActivity: BaseActivity() {

    /**
     * Holds the activity itself. It is set in onCreate before initWidgets and setupActionBar run,
     * because setupActionBar and the later toasts read it.
     */
    internal lateinit var context: Context

    private lateinit var recyclerView: RecyclerView
    /**
     * Stays null until a non-empty job list arrives, which is why the search callbacks reach it
     * only through safe calls.
     */
    var mAdapter: VehicleAssignmentRecyclerViewAdapter? = null
    private var progressBar: ProgressBar? = null
    private var noResultsText: TextView? = null

    private lateinit var vehicleAssignmentViewModel: VehicleAssignmentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_assignment)

        context = this

        initWidgets()
        setupActionBar()

        vehicleAssignmentViewModel = ViewModelProviders.of(this).get(VehicleAssignmentViewModel::class.java)

        // Handling bundle
        val jobTransactionVo = intent?.extras!!.getSerializable(getString(R.string.job_transaction_vo)) as? JobTransactionVo

        // When offline, no request is made and no message is shown, so the screen keeps whatever
        // the layout shows at start.
        if(AppHelper.isInternetAvailable(context)){
            runBlocking {
                // The first token entry supplies both the access token and the company sequence,
                // so the returned list must have at least one element.
                val tokens = vehicleAssignmentViewModel.getTokens()
                // A missing or wrongly typed extra becomes null through the as? cast and leads to
                // the retry toast instead of a request.
                if (jobTransactionVo != null) {
                    networkCallGetJobList(tokens[0].access_token, tokens[0].companyProfileSeq, jobTransactionVo)
                } else {
                    Toast.makeText(context, getString(R.string.please_try_again),Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun setupActionBar(){
        this.supportActionBar?.let {
            setActionBar(context,it, getString(R.string.vehicle_assignment), 24f)
            displayHomeAsUpEnabled(it, true)
        }
    }

    private fun initWidgets(){
        recyclerView = findViewById(R.id.recyclerView)
        progressBar = findViewById(R.id.progressBar)
        noResultsText = findViewById(R.id.noResultsText)
    }

    /**
     * Every finished response, failed response or thrown error hides the progress bar. A
     * successful response with a null body changes nothing else on screen.
     */
    private fun networkCallGetJobList(token: String, companyCd: Int, jobTransactionVo: JobTransactionVo) {
        val service = RetrofitFactory.makeRetrofitService()
        // Request on the IO dispatcher, handle the response on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            // The header value is the bearer string resource, one space, then the token, for
            // example "<bearer> abc123".
            val bearer = "${getString(R.string.bearer)} $token"
            val contentType = getString(R.string.content_type_json)
            val request = service.searchVehicleAssignmentJobsAsync(companyCd, contentType, bearer, jobTransactionVo)
            withContext(Dispatchers.Main) {
                try {
                    // Awaiting on the main dispatcher lets the views below be touched directly;
                    // any failure thrown here is printed and ends like a failed response.
                    val response = request.await()
                    if (response.isSuccessful) {
                        // For Success
                        progressBar!!.visibility = View.INVISIBLE
                        val jobList = response.body()
                        jobList?.let { list->
                            when {
                                list.isNotEmpty() -> {
                                    // The adapter receives a mutable copy of the response body
                                    // rather than the body itself.
                                    list.toMutableList().let { mutableList ->
                                        runBlocking {
                                            vehicleAssignmentViewModel.getTokens()

                                            mAdapter = VehicleAssignmentRecyclerViewAdapter(context, mutableList)
                                            // A new layout manager, animator and adapter are
                                            // installed each time a non-empty result arrives,
                                            // replacing any earlier ones.
                                            val layoutManager = LinearLayoutManager(applicationContext)
                                            recyclerView.layoutManager = layoutManager
                                            recyclerView.itemAnimator = DefaultItemAnimator()
                                            recyclerView.invalidateItemDecorations()
                                            recyclerView.adapter = mAdapter
                                        }
                                    }

                                }
                                else -> {
                                    // An empty result hides the list and shows the no-results
                                    // text. No code path in this class switches them back.
                                    noResultsText!!.visibility = View.VISIBLE
                                    recyclerView.visibility = View.GONE
                                }
                            }
                        }
                    } else {
                        progressBar!!.visibility = View.INVISIBLE
                        Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: HttpException) {
                    e.printStackTrace()
                    progressBar!!.visibility = View.INVISIBLE
                    Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    progressBar!!.visibility = View.INVISIBLE
                    Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)

        val myActionMenuItem = menu.findItem(R.id.search)
        // Stores the search view in the field so the listener below can collapse it.
        searchView = myActionMenuItem.actionView as SearchView?

        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // On submit the search view is always iconified and collapsed. A blank query skips the
            // filter call, and returning false leaves the default submit handling in place.
            override fun onQueryTextSubmit(query: String): Boolean {
                if (!searchView!!.isIconified) {
                    searchView!!.isIconified = true
                }
                if (query.trim().isNotEmpty()) {
                    mAdapter?.filter?.filter(query)
                }
                myActionMenuItem.collapseActionView()
                return false
            }

            // Each text change filters on the trimmed text, so clearing the box passes an empty
            // string to the filter.
            override fun onQueryTextChange(query: String): Boolean {
                mAdapter?.filter?.filter(query.trim())
                return true
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The search item is reported as handled here because its action view takes the input
        // itself.
        return if (id == R.id.search) {
            true
        } else super.onOptionsItemSelected(item)

    }

    /**
     * The toolbar's up arrow acts like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Stays null until onCreateOptionsMenu assigns it, and only the listener created there reads
     * it.
     */
    private var searchView: SearchView? = null
}
