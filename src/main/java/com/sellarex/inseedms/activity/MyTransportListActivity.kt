/*
 * Shows the transport jobs that match a job-status filter passed in the launching intent, fetched
 * from a Retrofit service, as a searchable list. onCreate reads the JobStatusVo extra and the
 * stored tokens, then calls networkCallGetJobList. That method creates the request on the IO
 * dispatcher and awaits it on the main thread, then either fills the RecyclerView or shows the
 * no-results text. The search action passes query text to the adapter's filter, which exists only
 * after a non-empty result has loaded.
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
import com.sellarex.inseedms.adapter.MyTransportRecyclerViewAdapter
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.JobStatusVo
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.viewmodel.MyTransportViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class MyTransportListActivity : BaseActivity() {
    internal lateinit var context: Context

    /**
     * Stays null until a non-empty response arrives, so the search callbacks use safe calls and do
     * nothing before then.
     */
    private var mAdapter: MyTransportRecyclerViewAdapter? = null

    private lateinit var myTransportViewModel: MyTransportViewModel

    private var searchView: SearchView? = null

    private lateinit var recyclerView: RecyclerView
    private var progressBar: ProgressBar? = null
    private var noResultsText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_transport)
        // Must come before setupActionBar, which passes context on; reading a lateinit before
        // assignment throws.
        context = this

        initWidgets()

        setupActionBar()

        myTransportViewModel = ViewModelProviders.of(this).get(MyTransportViewModel::class.java)

        // The !! throws if the activity was started without extras, while a missing or wrongly
        // typed JobStatusVo only becomes null through as? and is handled below with a toast.
        val bundle = intent?.extras!!

        val jobStatusVo =
            bundle.getSerializable(getString(R.string.job_status_vo)) as? JobStatusVo

        // With no connection, no request is made and no message is shown.
        if (AppHelper.isInternetAvailable(context)) {

            // runBlocking holds the calling thread until getTokens returns, so the first token
            // entry supplies both the access token and companyProfileSeq; an empty token list
            // makes tokens[0] throw.
            runBlocking {
                val tokens = myTransportViewModel.getTokens()
                if (jobStatusVo != null) {
                    networkCallGetJobList(
                        tokens[0].access_token,
                        tokens[0].companyProfileSeq, jobStatusVo
                    )
                } else {
                    Toast.makeText(context, getString(R.string.please_try_again), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    private fun setupActionBar() {
        // Title and up-navigation are set only when an action bar is present.
        supportActionBar?.let {
            setActionBar(context, it, getString(R.string.my_transport), 24F)
            displayHomeAsUpEnabled(it, true)
        }
    }


    private fun initWidgets() {
        recyclerView = findViewById(R.id.recyclerView)
        progressBar = findViewById(R.id.progressBar)
        noResultsText = findViewById(R.id.noResultsText)
    }


    private fun networkCallGetJobList(
        token: String,
        companyProfileSeq: Int,
        jobStatusVo: JobStatusVo
    ) {
        // A new service is built for each request.
        val service = RetrofitFactory.makeRetrofitService()
        // The call is created on the IO dispatcher, and withContext then switches to Main so that
        // await and every view change run on the UI thread.
        CoroutineScope(Dispatchers.IO).launch {
            val call = service.searchMyTransportJobStatusAsync(
                companyProfileSeq,
                getString(R.string.content_type_json),
                getString(R.string.bearer) + " " + token, jobStatusVo
            )
            withContext(Dispatchers.Main) {
                try {
                    val response = call.await()
                    if (response.isSuccessful) {
                        // An exception skips both branches below; the catches hide the progress
                        // bar and show the retry message.
                        progressBar!!.visibility = View.INVISIBLE
                        // Copies the body into a mutable list for the adapter; a null body skips
                        // both branches, leaving the list untouched and showing no message.
                        val responseBody = response.body()?.toMutableList()
                        responseBody?.let { jobs ->
                            if (jobs.isNotEmpty()) {
                                runBlocking {
                                    val tokens = myTransportViewModel.getTokens()
                                    // Assigning mAdapter here is what enables the search filter in
                                    // the options menu.
                                    mAdapter = MyTransportRecyclerViewAdapter(
                                        context,
                                        jobs
                                    )
                                }
                                // The layout manager and animator are set before the adapter is
                                // attached, so the rows lay out as soon as they bind.
                                recyclerView.layoutManager = LinearLayoutManager(applicationContext)
                                recyclerView.itemAnimator = DefaultItemAnimator()
                                recyclerView.invalidateItemDecorations()
                                recyclerView.adapter = mAdapter
                            } else {
                                // An empty list replaces the recycler with the no-results text.
                                noResultsText!!.visibility = View.VISIBLE
                                recyclerView.visibility = View.GONE
                            }
                        }

                    } else {
                        // A non-2xx response hides the progress bar and asks the user to try
                        // again.
                        progressBar!!.visibility = View.INVISIBLE
                        Toast.makeText(
                            context,
                            this@MyTransportListActivity.getText(R.string.please_try_again),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                } catch (e: HttpException) {
                    // HttpException is caught first; the Throwable catch below takes every other
                    // failure, with the same visible result.
                    e.printStackTrace()
                    progressBar!!.visibility = View.INVISIBLE
                    Toast.makeText(context, this@MyTransportListActivity.getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                } catch (t: Throwable) {
                    t.printStackTrace()
                    progressBar!!.visibility = View.INVISIBLE
                    Toast.makeText(context, this@MyTransportListActivity.getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)

        val myActionMenuItem = menu.findItem(R.id.search)
        // The cast allows null, but the !! on the next line throws if the menu item has no
        // SearchView.
        searchView = myActionMenuItem.actionView as SearchView?
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting collapses the field; blank queries are not sent to the filter.
                if (!searchView!!.isIconified) {
                    searchView!!.isIconified = true
                }
                if (query.trim().isNotEmpty()) {
                    // The adapter exists only once a non-empty job list has loaded
                    mAdapter?.filter?.filter(query)
                }
                myActionMenuItem.collapseActionView()
                // Returning false leaves the SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Each text change filters by the trimmed text, so clearing the field passes an
                // empty string.
                mAdapter?.filter?.filter(newText.trim())
                return true
            }
        })

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The search item is consumed here because its SearchView handles the input.
        return if (id == R.id.search) {
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation behaves the same as Back.
        onBackPressed()
        return true
    }
}
