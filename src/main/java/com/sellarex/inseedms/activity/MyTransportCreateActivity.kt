/*
 * Drives a form that assigns a transporter, vehicle, driver, helper, secondary driver and
 * secondary helper to a job passed in the launching intent, either as a first save or as an
 * update. onCreate reads the Job. initWidgets binds the views, resets the selection objects,
 * starts the company-profile and change-reason requests, and picks save or update mode from the
 * audit fields of the job's transaction. Each autoCompleteTextView* setup method attaches an
 * adapter, a click listener that copies the chosen row into a selected*Obj, and a TextWatcher that
 * debounces typing through a Handler whose callback receives the activity. Every networkCall*
 * wrapper builds a Retrofit service, launches a coroutine on Dispatchers.IO and returns at once
 * without a result.
 */
package com.sellarex.inseedms.activity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.lifecycle.ViewModelProviders

import com.sellarex.inseedms.R
import com.sellarex.inseedms.adapter.AutoSuggestAdapterDriver
import com.sellarex.inseedms.adapter.AutoSuggestAdapterHelper
import com.sellarex.inseedms.adapter.AutoSuggestAdapterSecondaryDriver
import com.sellarex.inseedms.adapter.AutoSuggestAdapterSecondaryHelper
import com.sellarex.inseedms.adapter.AutoSuggestAdapterTransporter
import com.sellarex.inseedms.adapter.AutoSuggestAdapterVehicle
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.CompanyProfile
import com.sellarex.inseedms.database.model.Employee
import com.sellarex.inseedms.database.model.EmployeeBasic
import com.sellarex.inseedms.database.model.Job
import com.sellarex.inseedms.database.model.JobTransaction
import com.sellarex.inseedms.database.model.JobTransactionReason
import com.sellarex.inseedms.database.model.Stakeholder
import com.sellarex.inseedms.database.model.StakeholderBasic
import com.sellarex.inseedms.database.model.StakeholderBasicWithAddressBook
import com.sellarex.inseedms.database.model.Vehicle
import com.sellarex.inseedms.database.model.VehicleDetailBasic
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.viewmodel.MyTransportCreateViewModel

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Screen for the assignment form. Its selected*Obj fields and selectedTransporterSeq are the
 * shared state that bindJobData and the item-click listeners write. The activity is handed as
 * `this` to SaveClickListener, to the Handler callbacks and to the save, update and
 * secondary-search tasks.
 */
class MyTransportCreateActivity : BaseActivity() {
    lateinit var myTransportCreateViewModel: MyTransportCreateViewModel
    private lateinit var btnUpdate: Button
    internal lateinit var context: Context
    /**
     * Created empty in initWidgets. bindJobData copies only the createdBy, createdDate,
     * lastModifiedBy and lastModifiedDate audit fields into it, from the job's transaction.
     */
    var finalizedJobTransaction: JobTransaction? = null
    var serverJobTransaction: JobTransaction? = null

    lateinit var autoCompleteTextViewTransporter: AppCompatAutoCompleteTextView
    lateinit var autoCompleteTextViewVehicle: AppCompatAutoCompleteTextView
    lateinit var autoCompleteTextViewDriver: AppCompatAutoCompleteTextView
    lateinit var autoCompleteTextViewHelper: AppCompatAutoCompleteTextView
    lateinit var autoCompleteTextViewSecondaryDriver: AppCompatAutoCompleteTextView
    lateinit var autoCompleteTextViewSecondaryHelper: AppCompatAutoCompleteTextView

    lateinit var autoSuggestAdapterTransporter: AutoSuggestAdapterTransporter
    lateinit var autoSuggestAdapterVehicle: AutoSuggestAdapterVehicle
    lateinit var autoSuggestAdapterDriver: AutoSuggestAdapterDriver
    lateinit var autoSuggestAdapterHelper: AutoSuggestAdapterHelper
    lateinit var autoSuggestAdapterSecondaryDriver: AutoSuggestAdapterSecondaryDriver
    lateinit var autoSuggestAdapterSecondaryHelper: AutoSuggestAdapterSecondaryHelper

    /**
     * Label under each field. An item click writes the chosen text into it and hides it in the
     * same call. Every edit leaves it INVISIBLE, because afterTextChanged runs after onTextChanged
     * for the same change.
     */
    private lateinit var selectedItemTransporter: TextView
    private lateinit var selectedItemVehicle: TextView
    private lateinit var selectedItemDriver: TextView
    private lateinit var selectedItemHelper: TextView
    private lateinit var selectedItemSecondaryDriver: TextView
    private lateinit var selectedItemSecondaryHelper: TextView

    lateinit var spnrReasonForChange: Spinner

    private lateinit var tvCreatedBy: TextView
    private lateinit var tvCreatedDate: TextView
    private lateinit var tvLastModifiedBy: TextView
    private lateinit var tvLastModifiedDate: TextView
    private lateinit var tvReasonForChange: TextView

    /**
     * Message codes for the per-field Handlers. Each watcher removes and reposts only its own code
     * on its own handler, so pending searches for different fields never cancel each other.
     */
    val TRIGGER_AUTO_COMPLETE = 100
    val TRIGGER_AUTO_COMPLETE_VEHICLE = 101
    val TRIGGER_AUTO_COMPLETE_DRIVER = 102
    val TRIGGER_AUTO_COMPLETE_HELPER = 103
    val TRIGGER_AUTO_COMPLETE_SECONDARY_DRIVER = 104
    val TRIGGER_AUTO_COMPLETE_SECONDARY_HELPER = 105
    /**
     * Debounce window in milliseconds. The vehicle field uses its own constant with the same value
     * of 300; the other five fields share AUTO_COMPLETE_DELAY.
     */
    private val AUTO_COMPLETE_DELAY = 300L
    private val AUTO_COMPLETE_DELAY_VEHICLE = 300L

    /**
     * Each handler is assigned only at the end of its autoCompleteTextView* setup method. The
     * matching TextWatcher reads it on every text change, so the field's text must not change
     * before its setup has finished.
     */
    internal lateinit var handlerTransporter: Handler
    internal lateinit var handlerVehicle: Handler
    internal lateinit var handlerDriver: Handler
    internal lateinit var handlerHelper: Handler
    internal lateinit var handlerSecondaryDriver: Handler
    internal lateinit var handlerSecondaryHelper: Handler

    /**
     * The job taken from the intent extra. It is null when the extra is not a Job, yet
     * setupActionBar and the first-entry path dereference it with !!.
     */
    var jobIntent: Job? = null

    /**
     * Results of the latest searches, which the item-click listeners look clicked rows up in. For
     * vehicle and employee fields, a null or empty list means a click updates only the label and
     * leaves the selected object as it was.
     */
    var finalTransporterObjList: MutableList<Stakeholder>? = null
    var finalTransporterFmcgObjList: MutableList<StakeholderBasic>? = null
    var finalVehicleObjList: MutableList<Vehicle>? = null
    var finalDriverObjList: MutableList<Employee>? = null
    var finalHelperObjList: MutableList<Employee>? = null
    var finalSecondaryDriverObjList: MutableList<Employee>? = null
    var finalSecondaryHelperObjList: MutableList<Employee>? = null

    /**
     * Passed unchanged, possibly null, to selectCustomerVehicle on every vehicle click.
     */
    var finalVehicleFmcgObjList: MutableList<VehicleDetailBasic>? = null

    /**
     * Id of the chosen transporter; 0 means none. The vehicle click keeps it only when it is above
     * 0 and the transporter field is non-empty. Driver and helper clicks copy it at click time, so
     * choosing a different transporter afterwards does not reach employees already picked.
     */
    var selectedTransporterSeq: Int = 0

    /**
     * initWidgets replaces these with fresh objects. Click listeners then mutate them field by
     * field, while bindJobData replaces them with the job's own objects.
     */
    lateinit var selectedTransporterObj: StakeholderBasicWithAddressBook
    lateinit var selectedVehicleObj: VehicleDetailBasic
    lateinit var selectedDriverObj: EmployeeBasic
    lateinit var selectedHelperObj: EmployeeBasic
    lateinit var selectedSecondaryDriverObj: EmployeeBasic
    lateinit var selectedSecondaryHelperObj: EmployeeBasic

    lateinit var selectedJobTransactionReasonObj: JobTransactionReason

    /**
     * Must be index-aligned with the transporter adapter's rows, because the transporter click
     * reads the seq at the clicked position.
     */
    var stakeholderSeqList: MutableList<Int>? = null

    var progressBar: ProgressBar? = null

    var reasonForChangeSeqList: MutableList<Int>? = null
    var selectedReasonForChangeSeq: Int? = 0

    var companyProfile: CompanyProfile? = null

    /**
     * Order matters here. The ViewModel must exist before initWidgets, which asks it for tokens.
     * jobIntent must be read before setupActionBar, which titles the bar with its bookingNo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_assignment_create)
        context = this
        myTransportCreateViewModel = ViewModelProviders.of(this).get(MyTransportCreateViewModel::class.java)
        // The intent must carry extras, or this line throws. The key comes from a string resource,
        // so the sending screen must use the same resource.
        val b = intent.extras!!
        val obj = b.getSerializable(getString(R.string.job_transaction_vo))
        // Safe cast: a missing extra or one of another type leaves jobIntent null instead of
        // throwing here.
        jobIntent = obj as? Job
        initWidgets()
        setupActionBar()
    }

    /**
     * Sends the action-bar up arrow down the same path as the back button and reports the event as
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Without a support action bar nothing happens. Otherwise the bar is titled with the booking
     * number, passing 24f, and the up arrow shown here is handled by onSupportNavigateUp.
     */
    private fun setupActionBar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            setActionBar(context, actionBar, jobIntent!!.bookingNo, 24f)
            displayHomeAsUpEnabled(actionBar, true)
        }
    }

    /**
     * Binds every view, then resets state, then starts lookups, then chooses the mode. The mode
     * choice must come after the views are found, because it hides or shows them and may bind data
     * into them.
     */
    private fun initWidgets() {
        autoCompleteTextViewTransporter = findViewById(R.id.autoCompleteTvTransporter)
        autoCompleteTextViewVehicle = findViewById(R.id.etVehicle)
        autoCompleteTextViewDriver = findViewById(R.id.etDriver)
        autoCompleteTextViewHelper = findViewById(R.id.etHelper)
        autoCompleteTextViewSecondaryDriver = findViewById(R.id.etSecondaryDriver)
        autoCompleteTextViewSecondaryHelper = findViewById(R.id.etSecondaryHelper)

        selectedItemTransporter = findViewById(R.id.selected_item_transporter)
        selectedItemVehicle = findViewById(R.id.selected_item_vehicle)
        selectedItemDriver = findViewById(R.id.selected_item_driver)
        selectedItemHelper = findViewById(R.id.selected_item_helper)
        selectedItemSecondaryDriver = findViewById(R.id.selected_item_secondary_driver)
        selectedItemSecondaryHelper = findViewById(R.id.selected_item_secondary_helper)

        spnrReasonForChange = findViewById(R.id.spnrReasonForChange)
        tvCreatedBy = findViewById(R.id.tvCreatedBy)
        tvCreatedDate = findViewById(R.id.tvCreatedDate)
        tvLastModifiedBy = findViewById(R.id.tvLastModifiedBy)
        tvLastModifiedDate = findViewById(R.id.tvLastModifiedDate)
        btnUpdate = findViewById(R.id.btnUpdate)
        progressBar = findViewById(R.id.progressBar2)
        tvReasonForChange = findViewById(R.id.textView3)

        // New objects on every call, so any earlier selection is discarded. On the first-entry
        // path, bindJobData may then replace the selected objects with those carried by the job.
        finalizedJobTransaction = JobTransaction()
        serverJobTransaction = JobTransaction()

        selectedTransporterObj = StakeholderBasicWithAddressBook()
        selectedDriverObj = EmployeeBasic()
        selectedHelperObj = EmployeeBasic()
        selectedSecondaryDriverObj = EmployeeBasic()
        selectedSecondaryHelperObj = EmployeeBasic()
        selectedJobTransactionReasonObj = JobTransactionReason()
        selectedVehicleObj = VehicleDetailBasic()

        // Both lookups run only when a connection is detected. Offline, the user sees a toast and
        // neither the company profile nor the change reasons are requested.
        if (AppHelper.isInternetAvailable(context)) {
            // runBlocking waits only for getTokens. The two network calls launch in their own IO
            // scopes, which are not children of this block, so it returns before they finish and
            // they run in parallel. tokens[0] needs at least one stored token; an empty list
            // throws IndexOutOfBoundsException.
            runBlocking {
                val tokens = myTransportCreateViewModel.getTokens()

                networkCallGetCompanyProfileObj(
                    tokens[0].access_token,
                    tokens[0].companyProfileSeq
                )

                networkCallGetTransactionReason(
                    tokens[0].access_token,
                    tokens[0].companyProfileSeq
                )
            }

        } else {
            Toast.makeText(
                context,
                getString(R.string.check_internet),
                Toast.LENGTH_SHORT
            ).show()
        }

        // Captured later by SaveClickListener, so it must be settled by the end of the branch
        // below.
        var isFirstEntry = false

        // A job counts as new when its transaction has neither createdBy nor lastModifiedBy, which
        // includes a null transaction. For example, both null gives Save mode with the audit
        // labels hidden; either one set gives Update mode.
        if (jobIntent?.jobTransaction?.createdBy == null && jobIntent?.jobTransaction?.lastModifiedBy == null) {
            // Only new jobs are bound straight from the intent copy. The audit labels, the reason
            // label and the reason spinner are hidden, since there is nothing to show or justify
            // yet.
            bindJobData(jobIntent!!)
            tvCreatedBy.visibility = View.GONE
            tvCreatedDate.visibility = View.GONE
            tvLastModifiedBy.visibility = View.GONE
            tvLastModifiedDate.visibility = View.GONE
            spnrReasonForChange.visibility = View.GONE
            tvReasonForChange.visibility = View.GONE
            btnUpdate.text = getString(R.string.save)
            isFirstEntry = true
        } else {
            tvCreatedBy.visibility = View.VISIBLE
            tvCreatedDate.visibility = View.VISIBLE
            tvLastModifiedBy.visibility = View.VISIBLE
            tvLastModifiedDate.visibility = View.VISIBLE
            spnrReasonForChange.visibility = View.VISIBLE
            tvReasonForChange.visibility = View.VISIBLE
            btnUpdate.text = getString(R.string.update)
            isFirstEntry = false

            // In update mode the job is fetched from the server by jobSeq instead of binding the
            // intent copy. The progress bar is made visible before the request, and nothing in
            // this method hides it again.
            if (AppHelper.isInternetAvailable(context)) {
                runBlocking {
                    progressBar!!.visibility = View.VISIBLE
                    val tokens = myTransportCreateViewModel.getTokens()
                    networkCallFindJobForJobTransaction(
                        tokens[0].access_token, tokens[0].companyProfileSeq,
                        jobIntent!!.jobSeq
                    )
                }

            } else {
                Toast.makeText(
                    context,
                    getString(R.string.check_internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // The listener receives isFirstEntry now, so the choice between saving and updating is
        // fixed for this screen instance.
        btnUpdate.setOnClickListener(SaveClickListener(this, isFirstEntry))

    }

    /**
     * Returns immediately. The fetched job is handled inside findJobForJobTransaction, on the IO
     * dispatcher.
     */
    private fun networkCallFindJobForJobTransaction(
        token: String,
        companyProfileSeq: Int,
        jobSeq: Int
    ) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            findJobForJobTransaction(
                token,
                retrofitService,
                companyProfileSeq,
                jobSeq
            )
        }
    }

    /**
     * Accepts null. Each block checks its own part of the job, so a null job or a null transaction
     * binds nothing. Text set on the autocomplete fields goes through their TextWatchers exactly
     * like typed input.
     */
    fun bindJobData(job: Job?) {
        job?.jobTransaction?.let {
            finalizedJobTransaction!!.lastModifiedBy = it.lastModifiedBy
            finalizedJobTransaction!!.lastModifiedDate = it.lastModifiedDate
            finalizedJobTransaction!!.createdBy = it.createdBy
            finalizedJobTransaction!!.createdDate = it.createdDate
        }

        if (job?.jobTransaction?.createdBy != null) {
            // Html.fromHtml renders the bold label, and the creator's name is appended after it as
            // is.
            tvCreatedBy.text = Html.fromHtml("<b>Created by:</b> " + job.jobTransaction?.createdBy)
        }

        // Two attempts. AppHelper.formatDate runs first; if it throws, the value is read as epoch
        // milliseconds and passed to convertLongToTime; if that also throws, the label is cleared.
        // Example: if formatDate throws for 86400000, the label shows 1970-01-02 00:00 in a UTC
        // default time zone.
        if (job?.jobTransaction?.createdDate != null) {
            var isDateBind = false
            try {
                tvCreatedDate.text =
                    Html.fromHtml("<b>Created date:</b> " + AppHelper.formatDate(job.jobTransaction?.createdDate!!))
                isDateBind = true
            } catch (e: Exception) {
            }
            // Any exception from the conversion or from !! is swallowed, and isDateBind stays
            // false.
            if (!isDateBind) {
                try {
                    tvCreatedDate.text = Html.fromHtml(
                        "<b>Created date:</b> " + convertLongToTime(
                            job.jobTransaction?.createdDate?.toLong()!!
                        )
                    )
                    isDateBind = true
                } catch (e: java.lang.Exception) {
                }
            }
            if (!isDateBind) {
                tvCreatedDate.text = ""
            }
        }

        if (job?.jobTransaction?.lastModifiedBy != null) {
            tvLastModifiedBy.text =
                Html.fromHtml("<b>Last modified by:</b> " + job.jobTransaction?.lastModifiedBy)
        }

        // Same two-step fallback as the created date, ending in an empty label if both attempts
        // throw.
        if (job?.jobTransaction?.lastModifiedDate != null) {
            var isDateBind = false
            try {
                tvLastModifiedDate.text = Html.fromHtml(
                    "<b>Last modified date:</b> " + AppHelper.formatDate(
                        job.jobTransaction?.lastModifiedDate!!
                    )
                )
                isDateBind = true
            } catch (e: Exception) {
            }

            if (!isDateBind) {
                try {
                    tvLastModifiedDate.text = Html.fromHtml(
                        "<b>Last modified date:</b> " + convertLongToTime(
                            job.jobTransaction?.lastModifiedDate?.toLong()!!
                        )
                    )
                    isDateBind = true
                } catch (e: java.lang.Exception) {
                }
            }
            if (!isDateBind) {
                tvLastModifiedDate.text = ""
            }
        }

        // Restores each saved role. A present object becomes the selected object, and its display
        // value fills the field.
        job?.jobTransaction?.transporter?.let {
            if (it.stakeholderName != null && job.jobTransaction?.transporter?.stakeholderName != null) {
                autoCompleteTextViewTransporter.setText(job.jobTransaction?.transporter?.stakeholderName)
                // stakeholderSeq!! throws if the job's transporter has a name but no id.
                selectedTransporterSeq = it.stakeholderSeq!!
                selectedTransporterObj = it
            }
        }

        // Vehicles are shown by vehicleNo, the same text the vehicle click matches against.
        job?.jobTransaction?.vehicle?.let {
            if (it.vehicleNo != null && job.jobTransaction?.vehicle?.vehicleNo != null) {
                autoCompleteTextViewVehicle.setText(job.jobTransaction?.vehicle?.vehicleNo)
                selectedVehicleObj = it
            }
        }

        // Employees are shown by empId, the same text the driver and helper clicks compare with
        // finalDriverObjList and finalHelperObjList.
        job?.jobTransaction?.driver?.let {
            if (it.empId != null && job.jobTransaction?.driver?.empId != null) {
                autoCompleteTextViewDriver.setText(job.jobTransaction?.driver?.empId)
                selectedDriverObj = it
            }
        }

        job?.jobTransaction?.helper?.let {
            if (it.empId != null && job.jobTransaction?.helper?.empId != null) {
                autoCompleteTextViewHelper.setText(job.jobTransaction?.helper?.empId)
                selectedHelperObj = it
            }
        }

        job?.jobTransaction?.secondaryDriver?.let {
            if (it.empId != null && job.jobTransaction?.secondaryDriver?.empId != null) {
                autoCompleteTextViewSecondaryDriver.setText(job.jobTransaction?.secondaryDriver?.empId)
                selectedSecondaryDriverObj = it
            }
        }

        job?.jobTransaction?.secondaryHelper?.let {
            if (it.empId != null && job.jobTransaction?.secondaryHelper?.empId != null) {
                autoCompleteTextViewSecondaryHelper.setText(job.jobTransaction?.secondaryHelper?.empId)
                selectedSecondaryHelperObj = it
            }
        }

    }

    /**
     * Fire-and-forget like the other network calls: the caller gets no result, and the outcome is
     * handled inside SaveJobTransactionTask.
     */
    fun networkCallSaveJobTransaction(
        token: String,
        companyProfileSeq: Int,
        finalizedJobTransaction: JobTransaction
    ) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            SaveJobTransactionTask(
                this@MyTransportCreateActivity,
                token,
                retrofitService,
                companyProfileSeq,
                finalizedJobTransaction
            )()
        }
    }

    /**
     * Same shape as the save call, but runs UpdateJobTransactionTask. The task is invoked with (),
     * receiving the activity and the transaction it was given.
     */
    fun networkCallUpdateJobTransaction(
        token: String,
        companyProfileSeq: Int,
        finalizedJobTransaction: JobTransaction
    ) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            UpdateJobTransactionTask(
                this@MyTransportCreateActivity,
                token,
                retrofitService,
                companyProfileSeq,
                finalizedJobTransaction
            )()
        }
    }

    /**
     * Treats time as milliseconds since the epoch and formats it as 24-hour yyyy-MM-dd HH:mm, in
     * the default locale and time zone. For example, 0 in a UTC zone gives 1970-01-01 00:00.
     */
    private fun convertLongToTime(time: Long): String {
        val date = Date(time)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return simpleDateFormat.format(date)
    }

    /**
     * Sets up the transporter field, whose dropdown opens from 2 typed characters. fmcgCustomer
     * and customerSeq are not used here; they are passed only to the Handler callback.
     */
    fun autoCompleteTextViewTransporter(fmcgCustomer: Boolean, customerSeq: Int) {
        autoSuggestAdapterTransporter =
            AutoSuggestAdapterTransporter(
                context,
                android.R.layout.simple_dropdown_item_1line
            )

        autoCompleteTextViewTransporter.threshold = 2
        autoCompleteTextViewTransporter.setAdapter(autoSuggestAdapterTransporter)
        autoCompleteTextViewTransporter.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The label receives the row text and is hidden again in the same call.
                    selectedItemTransporter.text = autoSuggestAdapterTransporter.getObject(
                        position
                    )
                    // The position indexes stakeholderSeqList directly, so the list must be
                    // non-null and ordered like the adapter.
                    selectedTransporterSeq = stakeholderSeqList!!.get(position)
                    selectedItemTransporter.visibility = View.INVISIBLE

                    // The FMCG list wins whenever it has entries; otherwise
                    // finalTransporterObjList is searched and must be non-null. Only
                    // stakeholderSeq and companyProfileSeq are updated, while name and code keep
                    // their old values. When several entries share the id, the last one's
                    // companyProfileSeq is kept.
                    if (finalTransporterFmcgObjList != null && finalTransporterFmcgObjList!!.size > 0) {
                        for (transporter in finalTransporterFmcgObjList!!) {
                            if (transporter.stakeholderSeq == stakeholderSeqList!!.get(
                                    position
                                )
                            ) {
                                selectedTransporterObj.stakeholderSeq =
                                    stakeholderSeqList!!.get(
                                        position
                                    )
                                selectedTransporterObj.companyProfileSeq =
                                    transporter.companyProfileSeq
                            }
                        }
                    } else {
                        for (transporter in finalTransporterObjList!!) {
                            if (transporter.stakeholderSeq == stakeholderSeqList!!.get(
                                    position
                                )
                            ) {
                                selectedTransporterObj.stakeholderSeq =
                                    stakeholderSeqList!!.get(
                                        position
                                    )
                                selectedTransporterObj.companyProfileSeq =
                                    transporter.companyProfileSeq
                            }
                        }
                    }
                }
            }

        autoCompleteTextViewTransporter.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int,
                count: Int
            ) {
                // Cancels the pending search and schedules a new one. Typing a, b and c within 300
                // ms therefore posts a single message, 300 ms after c. This also runs for setText
                // calls made from code.
                handlerTransporter.removeMessages(TRIGGER_AUTO_COMPLETE)
                handlerTransporter.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY)
                // Shown here, but afterTextChanged follows within the same edit and hides it
                // again.
                selectedItemTransporter.visibility = View.VISIBLE
            }

            override fun afterTextChanged(s: Editable) {
                selectedItemTransporter.visibility = View.INVISIBLE
            }
        })

        // The handler is created only after the watcher is attached. With no Looper argument it
        // binds to the calling thread's Looper, which must exist or the constructor throws.
        val handlerCallback: Handler.Callback = AutoCompleteTextViewTransporterCallback(this, fmcgCustomer, customerSeq)

        handlerTransporter = Handler(handlerCallback)

    }

    /**
     * Sets up the vehicle field, whose dropdown opens from 3 characters. fmcgCustomer and
     * customerSeq go only to the vehicle Handler callback.
     */
    fun autoCompleteTextViewVehicle(fmcgCustomer: Boolean, customerSeq: Int) {
        autoSuggestAdapterVehicle =
            AutoSuggestAdapterVehicle(
                context,
                android.R.layout.simple_dropdown_item_1line
            )
        autoCompleteTextViewVehicle.threshold = 3
        autoCompleteTextViewVehicle.setAdapter(autoSuggestAdapterVehicle)

        autoCompleteTextViewVehicle.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    selectedItemVehicle.text = autoSuggestAdapterVehicle.getObject(position)
                    selectedItemVehicle.visibility = View.INVISIBLE
                    // Matching is by vehicleNo text against the clicked row, not by position.
                    // Every matching entry rewrites the selection, so the last match wins.
                    if (finalVehicleObjList != null && finalVehicleObjList!!.size > 0) {
                        for (vehicle in finalVehicleObjList!!) {
                            if (vehicle.vehicleNo
                                == autoSuggestAdapterVehicle.getObject(position)
                            ) {
                                selectedVehicleObj.vehicleNo = vehicle.vehicleNo
                                selectedVehicleObj.vehicleSeq = vehicle.vehicleSeq


                                // When a transporter is already chosen and its field is non-empty,
                                // the vehicle is tied to it, and continue skips copying the
                                // vehicle's own owner. For example, with seq 7 chosen,
                                // transporterSeq becomes 7 even if the vehicle lists another
                                // transporter.
                                if (selectedTransporterSeq > 0
                                    && autoCompleteTextViewTransporter.text
                                        .length > 0
                                ) {
                                    selectedVehicleObj.transporterSeq =
                                        selectedTransporterSeq
                                    continue
                                }
                                // With no transporter chosen, stakeholder is copied first and
                                // transporter second, so when both exist the transporter's values
                                // end up in the fields. Each setText fires the transporter watcher
                                // and schedules a transporter search.
                                if (vehicle.stakeholder != null
                                    && vehicle.stakeholder!!.stakeholderName != null
                                ) {
                                    autoCompleteTextViewTransporter.setText(vehicle.stakeholder!!.stakeholderName)
                                    selectedVehicleObj.transporterSeq =
                                        vehicle.stakeholder!!.stakeholderSeq
                                    selectedTransporterSeq = vehicle.stakeholder!!.stakeholderSeq!!
                                    selectedTransporterObj.stakeholderSeq =
                                        vehicle.stakeholder!!.stakeholderSeq
                                    selectedTransporterObj.companyProfileSeq =
                                        vehicle.stakeholder!!.companyProfileSeq
                                    selectedTransporterObj.stakeholderCode =
                                        vehicle.stakeholder!!.stakeholderCode
                                    selectedTransporterObj.stakeholderName =
                                        vehicle.stakeholder!!.stakeholderName
                                }
                                if (vehicle.transporter != null
                                    && vehicle.transporter!!.stakeholderName != null
                                ) {
                                    autoCompleteTextViewTransporter.setText(vehicle.transporter!!.stakeholderName)
                                    selectedVehicleObj.transporterSeq =
                                        vehicle.transporter!!.stakeholderSeq
                                    selectedTransporterSeq =
                                        vehicle.transporter!!.stakeholderSeq!!
                                    selectedTransporterObj.stakeholderSeq =
                                        vehicle.transporter!!.stakeholderSeq
                                    selectedTransporterObj.companyProfileSeq =
                                        vehicle.transporter!!.companyProfileSeq
                                    selectedTransporterObj.stakeholderCode =
                                        vehicle.transporter!!.stakeholderCode
                                    selectedTransporterObj.stakeholderName =
                                        vehicle.transporter!!.stakeholderName
                                }
                            }
                        }
                    }
                    // Runs on every vehicle click, after the loop, whether or not the loop matched
                    // anything, using the clicked text.
                    selectedVehicleObj.selectCustomerVehicle(finalVehicleFmcgObjList, autoSuggestAdapterVehicle.getObject(position))
                }
            }

        autoCompleteTextViewVehicle.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int,
                count: Int
            ) {
                handlerVehicle.removeMessages(TRIGGER_AUTO_COMPLETE_VEHICLE)
                handlerVehicle.sendEmptyMessageDelayed(
                    TRIGGER_AUTO_COMPLETE_VEHICLE,
                    AUTO_COMPLETE_DELAY_VEHICLE
                )
                selectedItemVehicle.visibility = View.VISIBLE
            }

            override fun afterTextChanged(s: Editable) {
                selectedItemVehicle.visibility = View.INVISIBLE
            }
        })

        val handlerCallback: Handler.Callback = AutoCompleteTextViewVehicleCallback(this, fmcgCustomer, customerSeq)

        handlerVehicle = Handler(handlerCallback)

    }

    /**
     * Sets up the driver field, whose dropdown opens from 4 characters. Its callback is given only
     * the activity, with no customer arguments.
     */
    fun autoCompleteTextViewDriver() {
        autoSuggestAdapterDriver =
            AutoSuggestAdapterDriver(
                context,
                android.R.layout.simple_dropdown_item_1line
            )
        autoCompleteTextViewDriver.threshold = 4
        autoCompleteTextViewDriver.setAdapter(autoSuggestAdapterDriver)
        autoCompleteTextViewDriver.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    selectedItemDriver.text = autoSuggestAdapterDriver.getObject(position)
                    selectedItemDriver.visibility = View.INVISIBLE
                    // Matches on empId text. stakeholderSeq is set to the transporter chosen at
                    // this moment, or 0 if none has been chosen.
                    if (finalDriverObjList != null && finalDriverObjList!!.size > 0) {
                        for (driver in finalDriverObjList!!) {
                            if (driver.empId
                                == autoSuggestAdapterDriver.getObject(position)
                            ) {
                                selectedDriverObj.employeeSeq = driver.employeeSeq
                                selectedDriverObj.stakeholderSeq = selectedTransporterSeq
                                selectedDriverObj.designationSeq = driver.designationSeq
                            }
                        }
                    }
                }
            }

        autoCompleteTextViewDriver.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int,
                count: Int
            ) {
                // Same debounce as the other fields, on the driver's own handler and message code,
                // so it never cancels a pending transporter or vehicle search.
                handlerDriver.removeMessages(TRIGGER_AUTO_COMPLETE_DRIVER)
                handlerDriver.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE_DRIVER, AUTO_COMPLETE_DELAY)
                selectedItemDriver.visibility = View.VISIBLE
            }

            override fun afterTextChanged(s: Editable) {
                selectedItemDriver.visibility = View.INVISIBLE
            }
        })

        val handlerCallback: Handler.Callback = DriverAutoCompleteCallback(this)

        handlerDriver = Handler(handlerCallback)

    }

    /**
     * Sets up the helper field exactly like the driver field: 4-character threshold, empId
     * matching, and the transporter id copied at click time.
     */
    fun autoCompleteTextViewHelper() {
        autoSuggestAdapterHelper =
            AutoSuggestAdapterHelper(
                context,
                android.R.layout.simple_dropdown_item_1line
            )
        autoCompleteTextViewHelper.threshold = 4
        autoCompleteTextViewHelper.setAdapter(autoSuggestAdapterHelper)
        autoCompleteTextViewHelper.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    selectedItemHelper.text = autoSuggestAdapterHelper.getObject(position)
                    selectedItemHelper.visibility = View.INVISIBLE
                    if (finalHelperObjList != null && finalHelperObjList!!.size > 0) {
                        for (helper in finalHelperObjList!!) {
                            if (helper.empId
                                == autoSuggestAdapterHelper.getObject(position)
                            ) {
                                selectedHelperObj.employeeSeq = helper.employeeSeq
                                selectedHelperObj.stakeholderSeq = selectedTransporterSeq
                                selectedHelperObj.designationSeq = helper.designationSeq
                            }
                        }
                    }
                }
            }

        autoCompleteTextViewHelper.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                handlerHelper.removeMessages(TRIGGER_AUTO_COMPLETE_HELPER)
                handlerHelper.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE_HELPER, AUTO_COMPLETE_DELAY)
                selectedItemHelper.visibility = View.VISIBLE
            }

            override fun afterTextChanged(s: Editable) {
                selectedItemHelper.visibility = View.INVISIBLE
            }
        })

        // Create Handler to trigger autocomplete
        val handlerCallback: Handler.Callback = HelperAutoCompleteCallback(this)

        handlerHelper = Handler(handlerCallback)

    }

    /**
     * Sets up the secondary driver field with the same pattern as the driver, using its own
     * adapter, list, handler and message code 104.
     */
    fun autoCompleteTextViewSecondaryDriver() {
        autoSuggestAdapterSecondaryDriver =
            AutoSuggestAdapterSecondaryDriver(
                context,
                android.R.layout.simple_dropdown_item_1line
            )
        autoCompleteTextViewSecondaryDriver.threshold = 4
        autoCompleteTextViewSecondaryDriver.setAdapter(autoSuggestAdapterSecondaryDriver)

        autoCompleteTextViewSecondaryDriver.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    selectedItemSecondaryDriver.text =
                        autoSuggestAdapterSecondaryDriver.getObject(position)
                    selectedItemSecondaryDriver.visibility = TextView.INVISIBLE
                    // A null or empty finalSecondaryDriverObjList leaves
                    // selectedSecondaryDriverObj unchanged; only the label text updates.
                    if (finalSecondaryDriverObjList != null && finalSecondaryDriverObjList!!.size > 0) {
                        for (secondaryDriver in finalSecondaryDriverObjList!!) {
                            if (secondaryDriver.empId
                                == autoSuggestAdapterSecondaryDriver.getObject(position)
                            ) {
                                selectedSecondaryDriverObj.employeeSeq =
                                    secondaryDriver.employeeSeq
                                selectedSecondaryDriverObj.designationSeq =
                                    secondaryDriver.designationSeq
                                selectedSecondaryDriverObj.stakeholderSeq =
                                    selectedTransporterSeq
                            }
                        }
                    }
                }
            }

        autoCompleteTextViewSecondaryDriver.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                handlerSecondaryDriver.removeMessages(TRIGGER_AUTO_COMPLETE_SECONDARY_DRIVER)
                handlerSecondaryDriver.sendEmptyMessageDelayed(
                    TRIGGER_AUTO_COMPLETE_SECONDARY_DRIVER,
                    AUTO_COMPLETE_DELAY
                )
                selectedItemSecondaryDriver.visibility = View.VISIBLE
            }

            override fun afterTextChanged(s: Editable) {
                selectedItemSecondaryDriver.visibility = View.INVISIBLE
            }
        })

        // Create Handler to trigger autocomplete
        val handlerCallback: Handler.Callback = SecondaryDriverAutoCompleteCallback(this)

        handlerSecondaryDriver = Handler(handlerCallback)

    }

    /**
     * Sets up the secondary helper field with the same pattern, using message code 105 and
     * finalSecondaryHelperObjList for matching.
     */
    fun autoCompleteTextViewSecondaryHelper() {
        autoSuggestAdapterSecondaryHelper =
            AutoSuggestAdapterSecondaryHelper(
                context,
                android.R.layout.simple_dropdown_item_1line
            )
        autoCompleteTextViewSecondaryHelper.threshold = 4
        autoCompleteTextViewSecondaryHelper.setAdapter(autoSuggestAdapterSecondaryHelper)

        autoCompleteTextViewSecondaryHelper.onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    selectedItemSecondaryHelper.text =
                        autoSuggestAdapterSecondaryHelper.getObject(position)
                    selectedItemSecondaryHelper.visibility = TextView.INVISIBLE
                    if (finalSecondaryHelperObjList != null && finalSecondaryHelperObjList!!.size > 0) {
                        for (secondaryHelper in finalSecondaryHelperObjList!!) {
                            if (secondaryHelper.empId
                                == autoSuggestAdapterSecondaryHelper.getObject(position)
                            ) {
                                selectedSecondaryHelperObj.employeeSeq =
                                    secondaryHelper.employeeSeq
                                selectedSecondaryHelperObj.designationSeq =
                                    secondaryHelper.designationSeq
                                selectedSecondaryHelperObj.stakeholderSeq =
                                    selectedTransporterSeq
                            }
                        }
                    }
                }
            }

        autoCompleteTextViewSecondaryHelper.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                handlerSecondaryHelper.removeMessages(TRIGGER_AUTO_COMPLETE_SECONDARY_HELPER)
                handlerSecondaryHelper.sendEmptyMessageDelayed(
                    TRIGGER_AUTO_COMPLETE_SECONDARY_HELPER,
                    AUTO_COMPLETE_DELAY
                )
                selectedItemSecondaryHelper.visibility = View.VISIBLE
            }

            override fun afterTextChanged(s: Editable) {
                selectedItemSecondaryHelper.visibility = View.INVISIBLE
            }
        })

        // Create Handler to trigger autocomplete
        val handlerCallback: Handler.Callback = SecondaryHelperAutoCompleteCallback(this)

        handlerSecondaryHelper = Handler(handlerCallback)

    }

    /**
     * The inner call has five arguments, including the Retrofit service, so it resolves to a
     * different overload rather than recursing into this four-parameter method.
     */
    internal fun networkCallGetTransporterByCharIfCusVehicleEnableFromChars(
        token: String,
        companyProfileSeq: Int,
        transporterChar: String,
        customerSeq: Int
    ) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            networkCallGetTransporterByCharIfCusVehicleEnableFromChars(
                token,
                retrofitService,
                companyProfileSeq,
                transporterChar,
                customerSeq
            )
        }
    }

    /**
     * Argument order changes on the way in: this method takes userName first, while the inner
     * overload receives it after companyProfileSeq.
     */
    fun networkCallGetTransporterListFromChars(
        userName: String,
        token: String,
        companyProfileSeq: Int,
        transporterChar: String
    ) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            networkCallGetTransporterListFromChars(
                token,
                retrofitService,
                companyProfileSeq,
                userName,
                transporterChar
            )
        }
    }

    /**
     * The inner call receives vehicleNoChar before customerSeq and transporterSeq, which is the
     * reverse of this method's own order.
     */
    internal fun networkCallGetVehicleByCharIfCusVehicleEnableFromChars(
        token: String,
        companyProfileSeq: Int,
        customerSeq: Int,
        transporterSeq: Int,
        vehicleNoChar: String
    ) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            networkCallGetVehicleByCharIfCusVehicleEnableFromChars(
                token,
                retrofitService,
                companyProfileSeq,
                vehicleNoChar,
                customerSeq,
                transporterSeq
            )
        }
    }

    /**
     * Private four-argument form. Its inner call, with the service added, is yet another overload,
     * distinct from the public userName variant below.
     */
    private fun networkCallGetVehicleListFromChars(
        token: String,
        companyProfileSeq: Int,
        transporterSeq: Int,
        vehicleNoChar: String
    ) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            networkCallGetVehicleListFromChars(
                token,
                retrofitService,
                companyProfileSeq,
                transporterSeq,
                vehicleNoChar
            )
        }
    }

    /**
     * Shares its name with the private method above but differs in signature, and delegates to
     * vehicleListFromCharsCall.
     */
    fun networkCallGetVehicleListFromChars(
        userName: String,
        token: String,
        companyProfileSeq: Int,
        vehicleNoChar: String
    ) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            vehicleListFromCharsCall(
                token,
                retrofitService,
                companyProfileSeq,
                userName,
                vehicleNoChar
            )
        }
    }

    /**
     * The parameter selectedTransporterSeq shadows the field of the same name, so the value the
     * caller passes is what reaches the request.
     */
    fun networkCallGetVehicleListFromCharsAndTransporterSeq(
        userName: String,
        token: String,
        companyProfileSeq: Int,
        selectedTransporterSeq: Int,
        vehicleNoChar: String
    ) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            vehicleListFromCharsAndTransporterSeqCall(
                token,
                retrofitService,
                companyProfileSeq,
                userName,
                selectedTransporterSeq,
                vehicleNoChar
            )
        }
    }

    /**
     * fetchDriverListFromChars receives stakeholderSeq before driverChar, the reverse of the order
     * this method takes them in.
     */
    fun networkCallGetDriverListFromChars(
        token: String,
        companyProfileSeq: Int,
        designationSeq: Int,
        driverChar: String,
        stakeholderSeq: Int
    ) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            fetchDriverListFromChars(
                token,
                retrofitService,
                companyProfileSeq,
                designationSeq,
                stakeholderSeq,
                driverChar
            )
        }
    }

    /**
     * Unlike the driver call, fetchHelperListFromChars receives helperChar before stakeholderSeq.
     */
    fun networkCallGetHelperListFromChars(
        token: String,
        companyProfileSeq: Int,
        designationSeq: Int,
        helperChar: String,
        stakeholderSeq: Int
    ) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            fetchHelperListFromChars(
                token,
                retrofitService,
                companyProfileSeq,
                designationSeq,
                helperChar,
                stakeholderSeq
            )
        }
    }

    /**
     * The secondary searches build task objects and invoke them with (), passing the activity
     * along with the search parameters.
     */
    fun networkCallGetSecondaryDriverListFromChars(
        token: String,
        companyProfileSeq: Int,
        designationSeq: Int,
        driverChar: String,
        stakeholderSeq: Int
    ) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            SecondaryDriverSearch(
                this@MyTransportCreateActivity,
                token,
                retrofitService,
                companyProfileSeq,
                designationSeq,
                driverChar,
                stakeholderSeq
            )()
        }
    }

    /**
     * Mirrors the secondary driver search, passing helperChar and stakeholderSeq to
     * SecondaryHelperSearch in that order.
     */
    fun networkCallGetSecondaryHelperListFromChars(
        token: String,
        companyProfileSeq: Int,
        designationSeq: Int,
        helperChar: String,
        stakeholderSeq: Int
    ) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            SecondaryHelperSearch(
                this@MyTransportCreateActivity,
                token,
                retrofitService,
                companyProfileSeq,
                designationSeq,
                helperChar,
                stakeholderSeq
            )()
        }
    }

    /**
     * Started from initWidgets after the connection check. What happens to the profile once
     * fetched is up to requestCompanyProfile.
     */
    private fun networkCallGetCompanyProfileObj(token: String, companyProfileSeq: Int) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            requestCompanyProfile(token, retrofitService, companyProfileSeq)
        }
    }

    /**
     * Launched right after the company-profile request in a separate scope, so the two requests
     * run concurrently with no guaranteed order of completion.
     */
    private fun networkCallGetTransactionReason(token: String, companyProfileSeq: Int) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            loadTransactionReasons(token, retrofitService, companyProfileSeq)
        }
    }

    /**
     * Fetches a customer by customerSeq and returns before the request completes, like the other
     * wrappers.
     */
    fun networkCallGetCustomer(
        token: String,
        companyProfileSeq: Int,
        customerSeq: Int
    ) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            requestCustomer(token, retrofitService, companyProfileSeq, customerSeq)
        }
    }

}
