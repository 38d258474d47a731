/*
 * Builds a search form for job confirmations with request id, reference number, vehicle number, a
 * date-type spinner, a from/to date range and a grid of status checkboxes. On creation it fills
 * the date fields with yesterday and tomorrow. If the network is reachable, it reads stored tokens
 * from the view model and starts two background requests, one for the spinner's date types and one
 * for the status list. Picked dates are kept as text in selectedFromDate and selectedToDate, and
 * the spinner keeps dateTypeSeq in step with the chosen filter. Pressing search checks that the
 * range is in order and then starts JobConfirmationResultActivity with all the filters as intent
 * extras.
 */
package com.sellarex.inseedms.activity

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.sellarex.inseedms.R
import com.sellarex.inseedms.adapter.CheckBoxAdapter
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.DateFilterType
import com.sellarex.inseedms.database.model.MasterStatus
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.viewmodel.JobConfirmationSearchViewModel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class JobConfirmationSearchActivity : BaseActivity() {
    internal lateinit var context: Context
    private lateinit var jobConfirmationSearchViewModel: JobConfirmationSearchViewModel
    private var textInputRequestId: TextInputLayout? = null
    private var textInputReferenceNo: TextInputLayout? = null
    private var textInputVehicleNo: TextInputLayout? = null
    private var dateTypeSpinner: AppCompatSpinner? = null
    var textInputFromDate: TextInputLayout? = null
    var textInputToDate: TextInputLayout? = null
    var checkBoxRecyclerView: RecyclerView? = null
    var btnSearch: Button? = null
    var progressBarHistorySearch: ProgressBar? = null
    /**
     * Set to zero-padded "yyyy-MM-dd" in initializations but to unpadded "yyyy-M-d" after a pick.
     * Both forms parse with the "yyyy-MM-dd" pattern, because SimpleDateFormat ignores the letter
     * count for numeric fields that are separated by dashes.
     */
    var selectedFromDate = ""
    var selectedToDate = ""
    var dateFilterList: List<DateFilterType>? = null
    private lateinit var dateFilterNamesList: MutableList<String>
    /**
     * Stays 1 until the spinner reports a selection, and is sent to the result screen as is.
     */
    var dateTypeSeq = 1
    /**
     * Filled only by a successful status request. The search button reads isChecked from these
     * same objects to build its status filter.
     */
    var masterStatusList: List<MasterStatus>? = null
    var checkBoxRecyclerViewAdapter: CheckBoxAdapter? = null
    var etFromDate: EditText? = null
    var etToDate: EditText? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_confirmation_search)
        context = this
        // The view model is scoped to this activity, so it is created once and kept across
        // configuration changes.
        jobConfirmationSearchViewModel = ViewModelProviders.of(this)[JobConfirmationSearchViewModel::class.java]
        // Views and listeners must be bound before setupActionBar, and the network calls inside
        // initializations read the view model assigned just above.
        initializations()
        setupActionBar()
    }

    private fun setupActionBar() {
        supportActionBar?.let {
            val textTitle = getString(R.string.job_search)
            setActionBar(context, it, textTitle, 24.0f)
            displayHomeAsUpEnabled(it, true)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /** Converts a "yyyy-M-d" date into zero-padded "yyyy-MM-dd". */
    fun getCurrentDate(dateAndTme: String): String {
        val weAreScheduledFormat: DateFormat = SimpleDateFormat("yyyy-M-d", Locale.US)
        val weAreScheduledDate = weAreScheduledFormat.parse(dateAndTme)
        val dateTimeFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return dateTimeFormat.format(weAreScheduledDate)
    }

    @SuppressLint("SimpleDateFormat")
    private fun initializations() {

        progressBarHistorySearch = findViewById(R.id.progressBarHistorySearch)
        textInputRequestId = findViewById(R.id.textInputRequestId)
        textInputReferenceNo = findViewById(R.id.textInputReferenceNo)
        textInputVehicleNo = findViewById(R.id.textInputVehicleNo)
        dateTypeSpinner = findViewById(R.id.dateTypeSpinner)
        textInputFromDate = findViewById(R.id.textInputFromDate)
        textInputToDate = findViewById(R.id.textInputToDate)
        checkBoxRecyclerView = findViewById(R.id.checkBoxRecyclerView)
        val etRequestId = findViewById<TextInputEditText>(R.id.etRequestId)
        val etReferenceNo = findViewById<TextInputEditText>(R.id.etReferenceNo)
        val etVehicleNo = findViewById<TextInputEditText>(R.id.etVehicleNo)
        etFromDate = findViewById(R.id.etFromDate)
        etToDate = findViewById(R.id.etToDate)
        btnSearch = findViewById(R.id.btnSearch)

        // Default range: yesterday to tomorrow
        val calendar = Calendar.getInstance()
        // Both range fields share one calendar instance. Subtracting one day gives yesterday, and
        // adding two more gives tomorrow, so if today is day 10 the range runs from day 9 to day
        // 11.
        @SuppressLint("SimpleDateFormat") val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

        calendar.add(Calendar.DAY_OF_MONTH, -1)
        selectedFromDate = simpleDateFormat.format(calendar.time)

        calendar.add(Calendar.DAY_OF_MONTH, 2)
        selectedToDate = simpleDateFormat.format(calendar.time)

        etFromDate!!.setText(selectedFromDate)
        // selectedToDate is already padded here. Passing it through getCurrentDate leaves its text
        // as it is.
        etToDate!!.setText(getCurrentDate(selectedToDate))

        // The picker opens on the currently stored from-date, or on today when nothing is stored
        // yet.
        etFromDate?.setOnClickListener {
            val dateAndTime = Calendar.getInstance()
            if (selectedFromDate?.length ?: 0 > 0) {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                val fromDate = simpleDateFormat.parse(selectedFromDate)
                fromDate?.let { dateAndTime.time = it }
            }

            val yearFull = dateAndTime.get(Calendar.YEAR)
            val month = dateAndTime.get(Calendar.MONTH)
            val day = dateAndTime.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog =
                DatePickerDialog(context, { _, year, month, dayOfMonth ->
                    selectedFromDate = "$year-${month + 1}-$dayOfMonth"
                    etFromDate!!.setText(selectedFromDate?.let { getCurrentDate(it) })
                }, yearFull, month, day)
            datePickerDialog.show()
        }
        etToDate?.setOnClickListener {

            val dateAndTime = Calendar.getInstance()
            if (selectedToDate.length > 0) {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                val toDate = simpleDateFormat.parse(selectedToDate)
                toDate?.let { dateAndTime.time = it }
            }

            val yearFull = dateAndTime.get(Calendar.YEAR)
            val month = dateAndTime.get(Calendar.MONTH)
            val day = dateAndTime.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog =
                DatePickerDialog(context, { _, year, month, dayOfMonth ->
                    selectedToDate = "$year-${month + 1}-$dayOfMonth"
                    etToDate!!.setText(getCurrentDate(selectedToDate))
                }, yearFull, month, day)
            datePickerDialog.show()
        }

        // The status checkboxes are laid out two per row.
        checkBoxRecyclerView!!.layoutManager = GridLayoutManager(context, 2)
        // Without a connection neither request runs, so the spinner and the status grid stay
        // empty.
        if (AppHelper.isInternetAvailable(context)) {

            // runBlocking holds the main thread until the tokens are read. The two calls below
            // launch their own coroutines and return at once. Only the first token row is used, so
            // that list must have at least one entry.
            runBlocking {
                val tokens =
                    jobConfirmationSearchViewModel.getTokens()
                networkCallDateFiltersList(
                    tokens[0].access_token,
                    tokens[0].companyProfileSeq
                )
                networkCallMasterStatusList(
                    tokens[0].access_token,
                    tokens[0].companyProfileSeq
                )
            }
        }
        dateTypeSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The position maps straight into dateFilterList because populateSpinner builds
                // the adapter's names from that list in the same order.
                dateTypeSeq = dateFilterList!![position].dateTypeSeq.toInt()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }

        }
        // Only a to-date strictly earlier than the from-date is rejected. Equal dates pass because
        // Date.before returns false for them.
        btnSearch!!.setOnClickListener {
            @SuppressLint("SimpleDateFormat") val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val durationDate = simpleDateFormat.parse(selectedToDate)
            val fromDateDate = simpleDateFormat.parse(selectedFromDate)
            if (durationDate!!.before(fromDateDate)) {
                textInputToDate!!.error = "To Date should be at least a day after From Date!"
                textInputFromDate!!.error = "From Date should be at least a day before To Date!"
            } else {
                textInputToDate!!.isErrorEnabled = false
                textInputFromDate!!.isErrorEnabled = false
                val arrayMasterStatusSeqList = ArrayList<Int>()
                // Requires the status request to have finished successfully, since
                // masterStatusList is asserted non-null here. The button is made visible on that
                // success.
                for (status in masterStatusList!!) {
                    if (status.isChecked) {
                        // Unchecked statuses are dropped. If every box is cleared, an empty list
                        // is sent.
                        status.masterStatusSeq.let { seq -> arrayMasterStatusSeqList.add(seq) }
                    }
                }

                runBlocking {

                    // Every extra key is taken from a string resource, so the result screen must
                    // read with the same resource strings.
                    val intent = Intent(context, JobConfirmationResultActivity::class.java)
                    intent.putExtra(getString(R.string.selectedFromDate), selectedFromDate)
                    intent.putExtra(getString(R.string.selectedToDate), selectedToDate)
                    // The text fields are sent as typed, including empty strings. No trimming or
                    // validation happens here.
                    intent.putExtra(getString(R.string.requestId), etRequestId.text!!.toString())
                    intent.putExtra(getString(R.string.referenceNo), etReferenceNo.text!!.toString())
                    intent.putExtra(getString(R.string.vehicleNo), etVehicleNo.text!!.toString())
                    intent.putExtra(getString(R.string.dateTypeSeq), dateTypeSeq)
                    intent.putExtra(
                        getString(R.string.arrayMasterStatusSeqLit),
                        arrayMasterStatusSeqList
                    )
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Creates a service, then in an IO coroutine builds the headers and issues the request. It
     * switches to the main thread before awaiting, because the response handling touches views.
     * Codes 403, 304 and 208 are matched but change nothing, so the progress bar keeps its current
     * state for them.
     */
    private fun networkCallDateFiltersList(token: String, companyProfileSeq: Int) {
        val service = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {

            // The Authorization value is the resource prefix, then one space, then the raw token.
            val bearerToken = getString(R.string.bearer) + " " + token
            val contentType = getString(R.string.content_type_urlencoded)
            val getDateFiltersAsync =
                service.getDateFiltersAsync(companyProfileSeq, contentType, bearerToken)
            withContext(Dispatchers.Main) {
                try {
                    val response = getDateFiltersAsync.await()
                    if (response.isSuccessful) {
                        // On success the progress bar is removed from layout (GONE). Failure
                        // branches only hide it (INVISIBLE), so it keeps its space.
                        progressBarHistorySearch!!.visibility = View.GONE
                        response.body()?.let {
                            dateFilterList = it
                            populateSpinner()
                        }
                    } else if (response.code() == 401) {
                        progressBarHistorySearch!!.visibility = View.INVISIBLE
                        // Shows the toString of the error body object, not the body text read out
                        // of it.
                        Toast.makeText(context, "${response.errorBody()}", Toast.LENGTH_SHORT)
                            .show()

                    } else if (response.code() == 403) {

                    } else if (response.code() == 304) {

                    } else if (response.code() == 208) {

                    } else {

                        progressBarHistorySearch!!.visibility = View.INVISIBLE
                        Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: HttpException) {

                    // Exceptions raised by await, including network and parsing failures, land in
                    // these two catches and get the same retry toast.
                    e.printStackTrace()
                    progressBarHistorySearch!!.visibility = View.INVISIBLE
                    Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    progressBarHistorySearch!!.visibility = View.INVISIBLE
                    Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Works like networkCallDateFiltersList but uses a JSON content type. On success it reveals
     * the search button and fills the status grid.
     */
    private fun networkCallMasterStatusList(token: String, companyProfileSeq: Int) {
        val service = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {

            val bearerToken = getString(R.string.bearer) + " " + token
            val contentType = getString(R.string.content_type_json)
            val statusListRequest =
                service.getJobConfirmationStatusListAsync(
                    companyProfileSeq,
                    contentType,
                    bearerToken,
                    companyProfileSeq
                )
            withContext(Dispatchers.Main) {
                try {
                    val response = statusListRequest.await()
                    if (response.isSuccessful) {
                        progressBarHistorySearch!!.visibility = View.GONE
                        btnSearch!!.visibility = View.VISIBLE
                        response.body()?.let {
                            masterStatusList = it
                            // Every status starts checked, so a search made without touching the
                            // boxes filters on all statuses.
                            for (mstatus in masterStatusList!!){
                                mstatus.isChecked = true
                            }
                            // A new adapter is built over the same list objects each time.
                            // Checkbox state therefore lives on the MasterStatus items that the
                            // search button reads.
                            checkBoxRecyclerViewAdapter =
                                CheckBoxAdapter(masterStatusList)
                            checkBoxRecyclerView!!.adapter = checkBoxRecyclerViewAdapter
                            checkBoxRecyclerViewAdapter!!.notifyDataSetChanged()
                        }

                    } else if (response.code() == 401) {
                        // Unlike the date-filter call, a 401 here hides the progress bar without
                        // showing any message.
                        progressBarHistorySearch!!.visibility = View.INVISIBLE
                    } else if (response.code() == 403) {

                    } else if (response.code() == 304) {

                    } else if (response.code() == 208) {

                    } else {

                        progressBarHistorySearch!!.visibility = View.INVISIBLE
                        Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: HttpException) {
                    progressBarHistorySearch!!.visibility = View.INVISIBLE
                    Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                } catch (e: Throwable) {
                    progressBarHistorySearch!!.visibility = View.INVISIBLE
                    Toast.makeText(context, getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Copies each filter's dateType into a name list at matching indexes, then replaces the
     * spinner adapter. Positions therefore line up one to one with dateFilterList for the listener
     * in initializations.
     */
    fun populateSpinner() {
        dateFilterNamesList =  ArrayList()
        for (i in 0 until dateFilterList!!.size) {
            dateFilterNamesList.add(i, dateFilterList!![i].dateType)
        }

        dateTypeSpinner?.adapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_item, dateFilterNamesList)
    }
}
