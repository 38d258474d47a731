/*
 * Builds the screen that assigns a transporter, a vehicle, drivers and helpers to one job's
 * transaction, and picks between saving a new transaction and updating an existing one. onCreate
 * reads the Job from the intent, and initWidgets binds the views, loads the company profile and
 * change reasons, and either fills the form from the intent or fetches the job from the server.
 * Each autocomplete field follows one pattern: a TextWatcher debounces keystrokes into a Handler
 * message, the Handler callback runs a search, and an item click copies sequence numbers from the
 * latest result lists into the matching selected object. Each network wrapper starts a fresh IO
 * coroutine that runs an overload taking the Retrofit service, so UI updates made from those paths
 * must be posted back to the main thread. The button listener then submits
 * finalizedJobTransaction.
 */
package com.sellarex.inseedms.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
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
import com.sellarex.inseedms.database.model.StakeholderBasic
import com.sellarex.inseedms.database.model.VehicleDetailBasic
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.viewmodel.VehicleAssignmentCreateViewModel

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Fields are internal or public, and SaveButtonListener, VehicleItemClickListener and the handler
 * callbacks are all built with this activity, so the state below is reachable from those classes
 * as well as from the methods here.
 */
class VehicleAssignmentCreateActivity : BaseActivity() {

    /**
     * Set to this in onCreate and used for adapters, toasts and the connectivity check; nothing
     * here reads it before onCreate assigns it.
     */
    internal lateinit var context: Context
    lateinit var vehicleAssignmentCreateViewModel: VehicleAssignmentCreateViewModel
    private lateinit var btnUpdate: Button

    /**
     * The click listeners read these result lists to turn a picked row back into sequence numbers;
     * for transporters the FMCG list wins whenever it is non-null and non-empty.
     */
    var finalTransporterObjList: MutableList<com.sellarex.inseedms.database.model.Stakeholder>? = null
    var finalVehicleObjList: MutableList<com.sellarex.inseedms.database.model.Vehicle>? = null
    var finalTransporterFmcgObjList: MutableList<StakeholderBasic>? = null
    var finalVehicleFmcgObjList: MutableList<VehicleDetailBasic>? = null
    var finalDriverObjList: MutableList<Employee>? = null
    var finalHelperObjList: MutableList<Employee>? = null
    var finalSecondaryDriverObjList: MutableList<Employee>? = null
    var finalSecondaryHelperObjList: MutableList<Employee>? = null
    var reasonForChangeSeqList: MutableList<Int>? = null
    /**
     * Runs parallel to the transporter adapter's rows: the click listener reads it by dropdown
     * position, so entry n must belong to row n.
     */
    var stakeholderSeqList: MutableList<Int>? = null
    /**
     * Stays 0 until a transporter is bound or clicked; employee clicks copy it into stakeholderSeq
     * at click time, so a later change of transporter does not reach employees picked earlier.
     */
    var selectedTransporterSeq: Int = 0

    var companyProfile: CompanyProfile? = null
    var jobIntent: Job? = null
    lateinit var autoCompleteTextViewVehicle: androidx.appcompat.widget.AppCompatAutoCompleteTextView
    lateinit var autoCompleteTextViewTransporter: androidx.appcompat.widget.AppCompatAutoCompleteTextView
    lateinit var autoCompleteTextViewDriver: androidx.appcompat.widget.AppCompatAutoCompleteTextView
    lateinit var autoCompleteTextViewHelper: androidx.appcompat.widget.AppCompatAutoCompleteTextView
    lateinit var autoCompleteTextViewSecondaryDriver: androidx.appcompat.widget.AppCompatAutoCompleteTextView
    lateinit var autoCompleteTextViewSecondaryHelper: androidx.appcompat.widget.AppCompatAutoCompleteTextView

    lateinit var autoSuggestAdapterVehicle: AutoSuggestAdapterVehicle
    lateinit var autoSuggestAdapterTransporter: AutoSuggestAdapterTransporter
    lateinit var autoSuggestAdapterDriver: AutoSuggestAdapterDriver
    lateinit var autoSuggestAdapterHelper: AutoSuggestAdapterHelper
    lateinit var autoSuggestAdapterSecondaryDriver: AutoSuggestAdapterSecondaryDriver
    lateinit var autoSuggestAdapterSecondaryHelper: AutoSuggestAdapterSecondaryHelper

    /**
     * Handler message codes; each watcher removes and sends only its own code, so one field's
     * pending search never cancels another's.
     */
    internal val TRIGGER_AUTO_COMPLETE = 100
    internal val TRIGGER_AUTO_COMPLETE_VEHICLE = 101
    internal val TRIGGER_AUTO_COMPLETE_DRIVER = 102
    internal val TRIGGER_AUTO_COMPLETE_HELPER = 103
    internal val TRIGGER_AUTO_COMPLETE_SECONDARY_DRIVER = 104
    internal val TRIGGER_AUTO_COMPLETE_SECONDARY_HELPER = 105
    /**
     * Debounce window in milliseconds: a search message fires only after typing in the field
     * pauses this long.
     */
    private val AUTO_COMPLETE_DELAY = 300L
    private val AUTO_COMPLETE_DELAY_VEHICLE = 300L

    /**
     * Each handler is assigned at the end of its setup method, and the field's watcher uses it, so
     * a watcher must never fire before that assignment or the lateinit access throws.
     */
    internal lateinit var handlerTransporter: android.os.Handler
    internal lateinit var handlerVehicle: android.os.Handler
    internal lateinit var handlerDriver: android.os.Handler
    internal lateinit var handlerHelper: android.os.Handler
    internal lateinit var handlerSecondaryDriver: android.os.Handler
    internal lateinit var handlerSecondaryHelper: android.os.Handler

    /**
     * These show the text of the picked suggestion; every listener below leaves them INVISIBLE
     * once an edit or click finishes.
     */
    private lateinit var selectedItemTransporter: TextView
    lateinit var selectedItemVehicle: TextView
    private lateinit var selectedItemDriver: TextView
    private lateinit var selectedItemHelper: TextView
    private lateinit var selectedItemSecondaryDriver: TextView
    private lateinit var selectedItemSecondaryHelper: TextView

    lateinit var spnrReasonForChange: Spinner

    /**
     * initWidgets gives these empty placeholders, bindJobData may replace them with the job's own
     * objects, and click listeners then change single fields on whichever object is held.
     */
    lateinit var selectedTransporterObj: com.sellarex.inseedms.database.model.StakeholderBasicWithAddressBook
    lateinit var selectedVehicleObj: VehicleDetailBasic
    lateinit var selectedDriverObj: EmployeeBasic
    lateinit var selectedHelperObj: EmployeeBasic
    lateinit var selectedSecondaryDriverObj: EmployeeBasic
    lateinit var selectedSecondaryHelperObj: EmployeeBasic
    lateinit var selectedJobTransactionReasonObj: JobTransactionReason

    private lateinit var tvCreatedBy: TextView
    private lateinit var tvCreatedDate: TextView
    private lateinit var tvLastModifiedBy: TextView
    private lateinit var tvLastModifiedDate: TextView
    private lateinit var tvReasonForChange: TextView
    /**
     * Starts as an empty JobTransaction in initWidgets; bindJobData copies the audit fields into
     * it, so they stay set on the object the button listener is given access to.
     */
    var finalizedJobTransaction: JobTransaction? = null
    var serverJobTransaction: JobTransaction? = null
    var progressBar: ProgressBar? = null
    /**
     * Starts at 0, which holds until some code sets a reason.
     */
    internal var selectedReasonForChangeSeq: Int? = 0

    /**
     * The job must be read before initWidgets and setupActionBar, since both dereference jobIntent
     * with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_assignment_create)

        context = this
        vehicleAssignmentCreateViewModel =
            ViewModelProviders.of(this).get(VehicleAssignmentCreateViewModel::class.java)
        // The !! makes a launch without extras throw at once.
        val extras = intent?.extras
        // as? gives null when the stored value is not a Job, and the later jobIntent!! calls then
        // throw.
        jobIntent = extras!!.getSerializable(getString(R.string.job_transaction_vo)) as? Job
        initWidgets()
        setupActionBar()
    }

    private fun setupActionBar() {
        supportActionBar?.apply {
            // The booking number becomes the action bar title, passed with a 24.0f size to the
            // BaseActivity helper.
            setActionBar(context, this, jobIntent!!.bookingNo, 24.0f)
            displayHomeAsUpEnabled(this, true)
        }
    }

    /**
     * Order matters here: views are bound first, placeholder selections are created next, and only
     * then can bindJobData and the listeners write into them.
     */
    private fun initWidgets() {
        autoCompleteTextViewTransporter =
            findViewById(R.id.autoCompleteTvTransporter)
        autoCompleteTextViewVehicle =
            findViewById(R.id.etVehicle)
        autoCompleteTextViewDriver =
            findViewById(R.id.etDriver)
        autoCompleteTextViewHelper =
            findViewById(R.id.etHelper)
        autoCompleteTextViewSecondaryDriver =
            findViewById(R.id.etSecondaryDriver)
        autoCompleteTextViewSecondaryHelper =
            findViewById(R.id.etSecondaryHelper)

        selectedItemTransporter =
            findViewById(R.id.selected_item_transporter)
        selectedItemVehicle =
            findViewById(R.id.selected_item_vehicle)
        selectedItemDriver = findViewById(R.id.selected_item_driver)
        selectedItemHelper = findViewById(R.id.selected_item_helper)
        selectedItemSecondaryDriver =
            findViewById(R.id.selected_item_secondary_driver)
        selectedItemSecondaryHelper =
            findViewById(R.id.selected_item_secondary_helper)
        spnrReasonForChange = findViewById(R.id.spnrReasonForChange)

        tvCreatedBy = findViewById(R.id.tvCreatedBy)
        tvCreatedDate = findViewById(R.id.tvCreatedDate)
        tvLastModifiedBy = findViewById(R.id.tvLastModifiedBy)
        tvLastModifiedDate = findViewById(R.id.tvLastModifiedDate)

        btnUpdate = findViewById(R.id.btnUpdate)
        progressBar = findViewById(R.id.progressBar2)
        tvReasonForChange = findViewById(R.id.textView3)

        // Empty placeholders initialize every lateinit selection up front, so a click listener or
        // bindJobData can set fields on them even when the job had no value for that role.
        finalizedJobTransaction = JobTransaction()
        serverJobTransaction = JobTransaction()

        selectedTransporterObj = com.sellarex.inseedms.database.model.StakeholderBasicWithAddressBook()
        selectedDriverObj = EmployeeBasic()
        selectedHelperObj = EmployeeBasic()
        selectedSecondaryDriverObj = EmployeeBasic()
        selectedSecondaryHelperObj = EmployeeBasic()
        selectedJobTransactionReasonObj = JobTransactionReason()
        selectedVehicleObj = VehicleDetailBasic()

        // Without a connection neither the company profile nor the change reasons are requested,
        // and this method makes no later retry.
        if (AppHelper.isInternetAvailable(context)) {
            // runBlocking waits only for getTokens; the two calls below start coroutines in their
            // own IO scopes, which are not children of this block, so it returns without waiting
            // for either response.
            runBlocking {
                // Only the first token row is used; an empty list would throw
                // IndexOutOfBoundsException here.
                val tokens = vehicleAssignmentCreateViewModel.getTokens()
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

        // Chosen once here and fixed into SaveButtonListener below, so a later change of the job's
        // audit data does not switch between save and update.
        var isSave = false
        // A transaction without any audit data has not been saved yet
        if (jobIntent?.jobTransaction?.createdBy == null && jobIntent?.jobTransaction?.lastModifiedBy == null) {
            // In the new-transaction branch the form is filled straight from the intent's job,
            // since no server copy exists to fetch.
            bindJobData(jobIntent!!)
            tvCreatedBy.visibility = View.GONE
            tvCreatedDate.visibility = View.GONE

            tvLastModifiedBy.visibility = View.GONE
            tvLastModifiedDate.visibility = View.GONE

            // A new transaction asks for no reason for change, so the spinner and its label stay
            // hidden.
            spnrReasonForChange.visibility = View.GONE
            tvReasonForChange.visibility = View.GONE

            btnUpdate.text = getString(R.string.save)
            isSave = true
        } else {
            tvCreatedBy.visibility = View.VISIBLE
            tvCreatedDate.visibility = View.VISIBLE

            tvLastModifiedBy.visibility = View.VISIBLE
            tvLastModifiedDate.visibility = View.VISIBLE

            spnrReasonForChange.visibility = View.VISIBLE
            tvReasonForChange.visibility = View.VISIBLE

            btnUpdate.text = getString(R.string.update)
            isSave = false

            // For an existing transaction the intent copy is not bound here; the job is fetched
            // fresh by its jobSeq, which must be non-null.
            if (AppHelper.isInternetAvailable(context)) {
                runBlocking {
                    // The bar is shown before the fetch starts, and nothing in this method hides
                    // it again.
                    progressBar!!.visibility = View.VISIBLE
                    val tokens = vehicleAssignmentCreateViewModel.getTokens()
                    networkCallFindJobForJobTransaction(
                        tokens[0].access_token,
                        tokens[0].companyProfileSeq,
                        jobIntent!!.jobSeq!!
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

        // The same listener handles both modes and is told which one through isSave.
        btnUpdate.setOnClickListener(
            SaveButtonListener(this, isSave)
        )
    }

    /**
     * Returns immediately; the lookup runs on an IO thread through the overload that also takes
     * the Retrofit service.
     */
    private fun networkCallFindJobForJobTransaction(
        accessToken: String,
        companyProfileSeq: Int,
        jobSeq: Int
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        // Each call gets its own scope and service instance, so concurrent calls share no
        // coroutine state.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            networkCallFindJobForJobTransaction(
                accessToken,
                networkService,
                companyProfileSeq,
                jobSeq
            )
        }
    }

    /**
     * Safe on a null job or a null transaction: every block below is skipped, and the fields and
     * selections keep their current values.
     */
    internal fun bindJobData(job: Job?) {
        if (job != null && job.jobTransaction != null) {
            // The four audit values go onto finalizedJobTransaction before any view update, so the
            // submitted object carries them even if rendering below fails.
            finalizedJobTransaction!!.apply {
                lastModifiedBy = job.jobTransaction!!.lastModifiedBy
                lastModifiedDate = job.jobTransaction!!.lastModifiedDate
                createdBy = job.jobTransaction!!.createdBy
                createdDate = job.jobTransaction!!.createdDate
            }
        }
        // fromHtml turns the label into bold text; the value is inserted as it is.
        job?.jobTransaction?.createdBy?.let {
            tvCreatedBy.text = Html.fromHtml("<b>Created by:</b> $it")
        }
        // Dates arrive either as formatted text or as epoch milliseconds
        job?.jobTransaction?.createdDate?.let {
            // Tries AppHelper.formatDate first and, when it throws, reads the string as epoch
            // milliseconds; a value such as "abc" fails both because toLong throws
            // NumberFormatException, and the view ends up empty.
            var isFormatted = false
            try {
                tvCreatedDate.text =
                    Html.fromHtml("<b>Created date:</b> ${AppHelper.formatDate(it!!)}")
                isFormatted = true
            } catch (e: java.lang.Exception) {
            }
            if (!isFormatted) {
                isFormatted = false
                try {
                    tvCreatedDate.text =
                        Html.fromHtml("<b>Created date:</b> ${convertLongToTime(it!!.toLong())}")
                    isFormatted = true
                } catch (e: java.lang.Exception) {
                }
            }
            // An empty text here means both parsers failed; the label is dropped too.
            if (!isFormatted)
                tvCreatedDate.text = ""
        }
        job?.jobTransaction?.lastModifiedBy?.let {
            tvLastModifiedBy.text = Html.fromHtml("<b>Last modified by:</b> $it")
        }
        // Same two-step parse as the created date, applied to the last-modified value.
        job?.jobTransaction?.lastModifiedDate?.let {
            var isFormatted = false
            try {
                tvLastModifiedDate.text =
                    Html.fromHtml("<b>Last modified date:</b> ${AppHelper.formatDate(it!!)}")
                isFormatted = true
            } catch (e: java.lang.Exception) {
            }
            if (!isFormatted) {
                isFormatted = false
                try {
                    tvLastModifiedDate.text =
                        Html.fromHtml("<b>Last modified date:</b> ${convertLongToTime(it!!.toLong())}")
                    isFormatted = true
                } catch (e: java.lang.Exception) {
                }
            }
            if (!isFormatted)
                tvLastModifiedDate.text = ""
        }

        // A transporter counts only when it has a name; without one the field, seq and selection
        // all keep their earlier values.
        job?.jobTransaction?.transporter?.stakeholderName?.let {
            autoCompleteTextViewTransporter.setText(it)
            // A named transporter must also have a stakeholderSeq or the !! throws; the job's own
            // transporter object becomes the selection, so later click edits change that same
            // object.
            selectedTransporterSeq = job?.jobTransaction?.transporter!!.stakeholderSeq!!
            selectedTransporterObj = job?.jobTransaction?.transporter!!
        }
        // The vehicle is matched by vehicleNo, and its object is likewise taken over as the
        // selection.
        job?.jobTransaction?.vehicle?.vehicleNo?.let {
            autoCompleteTextViewVehicle.setText(it)
            selectedVehicleObj = job?.jobTransaction?.vehicle!!

        }
        // Each employee role is bound by its empId, the same text the click listeners compare
        // against; setText also fires any TextWatcher already attached, which schedules a search
        // just as typing would.
        job?.jobTransaction?.driver?.empId?.let {
            autoCompleteTextViewDriver.setText(it)
            selectedDriverObj = job?.jobTransaction?.driver!!
        }
        job?.jobTransaction?.helper?.empId?.let {
            autoCompleteTextViewHelper.setText(it)
            selectedHelperObj = job?.jobTransaction?.helper!!
        }
        job?.jobTransaction?.secondaryDriver?.empId?.let {
            autoCompleteTextViewSecondaryDriver.setText(it)
            selectedSecondaryDriverObj = job?.jobTransaction?.secondaryDriver!!
        }
        job?.jobTransaction?.secondaryHelper?.empId?.let {
            autoCompleteTextViewSecondaryHelper.setText(it)
            selectedSecondaryHelperObj = job?.jobTransaction?.secondaryHelper!!
        }
    }

    /**
     * Formats in the device's default time zone and locale, to minute precision; seconds and
     * milliseconds are dropped.
     */
    @SuppressLint("SimpleDateFormat")
    private fun convertLongToTime(time: Long): String {
        val date = Date(time)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return format.format(date)
    }

    /**
     * Sets up the transporter field; fmcgCustomer and customerSeq are given only to the handler
     * callback, which decides the search from them.
     */
    internal fun autoCompleteTextViewTransporter(fmcgCustomer: Boolean, customerSeq: Int) {
        autoSuggestAdapterTransporter =
            AutoSuggestAdapterTransporter(context, android.R.layout.simple_dropdown_item_1line)
        // AutoCompleteTextView shows suggestions only once this many characters are typed, here 2.
        autoCompleteTextViewTransporter.threshold =
            2
        autoCompleteTextViewTransporter.setAdapter(autoSuggestAdapterTransporter)
        autoCompleteTextViewTransporter.onItemClickListener = object :
            AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // position indexes both the adapter and stakeholderSeqList, so picking row 2 takes
                // the seq at index 2.
                selectedItemTransporter.text = autoSuggestAdapterTransporter.getObject(position)
                selectedTransporterSeq = stakeholderSeqList!![position]
                selectedItemTransporter.visibility = View.INVISIBLE

                // forEach does not stop at a match, so if two entries share the seq, the last
                // one's companyProfileSeq is the one kept; with no match, only the seq and visible
                // text change.
                if (finalTransporterFmcgObjList != null && finalTransporterFmcgObjList!!.isNotEmpty()) {
                    finalTransporterFmcgObjList!!
                        .forEach {
                            if (it.stakeholderSeq == stakeholderSeqList!![position]) {
                                selectedTransporterObj.stakeholderSeq =
                                    stakeholderSeqList!![position]
                                selectedTransporterObj.companyProfileSeq = it.companyProfileSeq
                            }
                        }
                } else {
                    finalTransporterObjList!!
                        .forEach {
                            if (it.stakeholderSeq == stakeholderSeqList!![position]) {
                                selectedTransporterObj.stakeholderSeq =
                                    stakeholderSeqList!![position]
                                selectedTransporterObj.companyProfileSeq = it.companyProfileSeq
                            }
                        }
                }
            }
        }
        // Android calls onTextChanged before afterTextChanged, so the VISIBLE set during an edit
        // is replaced by INVISIBLE before the edit completes.
        autoCompleteTextViewTransporter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                selectedItemTransporter.visibility = View.INVISIBLE
            }

            // Removing the pending message before sending a new one debounces typing: keys pressed
            // 100 ms apart leave just one message, handled 300 ms after the last key.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                handlerTransporter.removeMessages(TRIGGER_AUTO_COMPLETE)
                handlerTransporter.sendEmptyMessageDelayed(
                    TRIGGER_AUTO_COMPLETE,
                    AUTO_COMPLETE_DELAY
                )
                selectedItemTransporter.visibility = View.VISIBLE
            }
        })
        // The handler is built last, after its watcher is attached; both happen in this one
        // main-thread call, before any user input can reach the watcher.
        handlerTransporter =
            android.os.Handler(TransporterAutoCompleteCallback(this, fmcgCustomer, customerSeq))
    }

    /**
     * Same debounced pattern as the transporter field but with a threshold of 3; the chosen row is
     * resolved by VehicleItemClickListener, which receives the activity.
     */
    internal fun autoCompleteTextViewVehicle(fmcgCustomer: Boolean, customerSeq: Int) {
        autoSuggestAdapterVehicle =
            AutoSuggestAdapterVehicle(context, android.R.layout.simple_dropdown_item_1line)
        autoCompleteTextViewVehicle.threshold =
            3
        autoCompleteTextViewVehicle.setAdapter(autoSuggestAdapterVehicle)
        autoCompleteTextViewVehicle.setOnItemClickListener(
            VehicleItemClickListener(
                this
            )
        )
        autoCompleteTextViewVehicle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                selectedItemVehicle.visibility = View.INVISIBLE
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                handlerVehicle.removeMessages(TRIGGER_AUTO_COMPLETE_VEHICLE)
                handlerVehicle.sendEmptyMessageDelayed(
                    TRIGGER_AUTO_COMPLETE_VEHICLE,
                    AUTO_COMPLETE_DELAY_VEHICLE
                )
                selectedItemVehicle.visibility = View.VISIBLE
            }
        })
        handlerVehicle =
            android.os.Handler(VehicleAutoCompleteCallback(this, fmcgCustomer, customerSeq))
    }

    /**
     * Same debounced pattern. The search is limited to the company profile's driver designation
     * and to the selected transporter.
     */
    internal fun autoCompleteTextViewDriver() {
        autoSuggestAdapterDriver =
            AutoSuggestAdapterDriver(context, android.R.layout.simple_dropdown_item_1line)
        // Four characters are needed before driver suggestions show, and the same holds for all
        // three other employee fields.
        autoCompleteTextViewDriver.threshold =
            4
        autoCompleteTextViewDriver.setAdapter(autoSuggestAdapterDriver)
        autoCompleteTextViewDriver.onItemClickListener = object :
            AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                selectedItemDriver.text = autoSuggestAdapterDriver.getObject(position)
                selectedItemDriver.visibility = View.INVISIBLE

                // The match is on the displayed empId text; with duplicates the last match wins,
                // and when the list is null or empty the earlier selectedDriverObj values remain.
                if (finalDriverObjList != null && finalDriverObjList!!.isNotEmpty()) {
                    finalDriverObjList!!
                        .forEach {
                            if (it.empId == autoSuggestAdapterDriver.getObject(position)) {
                                selectedDriverObj.employeeSeq = it.employeeSeq
                                // The transporter seq is copied from the current selection, so a
                                // transporter should be picked before the driver.
                                selectedDriverObj.stakeholderSeq = selectedTransporterSeq
                                selectedDriverObj.designationSeq = it.designationSeq
                            }
                        }
                }
            }
        }
        autoCompleteTextViewDriver.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                selectedItemDriver.visibility = View.INVISIBLE
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                handlerDriver.removeMessages(TRIGGER_AUTO_COMPLETE_DRIVER)
                handlerDriver.sendEmptyMessageDelayed(
                    TRIGGER_AUTO_COMPLETE_DRIVER,
                    AUTO_COMPLETE_DELAY
                )
                selectedItemDriver.visibility = View.VISIBLE
            }
        })
        handlerDriver =
            android.os.Handler(DriverAutoCompleteHandler(this))
    }

    /**
     * Sets up the helper field with the same watcher, debounce and empId matching as the driver
     * field, using its own handler, message code and result list.
     */
    internal fun autoCompleteTextViewHelper() {
        autoSuggestAdapterHelper =
            AutoSuggestAdapterHelper(context, android.R.layout.simple_dropdown_item_1line)
        autoCompleteTextViewHelper.threshold =
            4
        autoCompleteTextViewHelper.setAdapter(autoSuggestAdapterHelper)
        autoCompleteTextViewHelper.onItemClickListener = object :
            AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                selectedItemHelper.text = autoSuggestAdapterHelper.getObject(position)
                selectedItemHelper.visibility = View.INVISIBLE

                // Fields are copied only when a result list exists; the last entry whose empId
                // equals the picked text wins.
                if (finalHelperObjList != null && finalHelperObjList!!.isNotEmpty()) {
                    finalHelperObjList!!
                        .forEach {
                            if (it.empId == autoSuggestAdapterHelper.getObject(position)) {
                                selectedHelperObj.employeeSeq = it.employeeSeq
                                selectedHelperObj.stakeholderSeq = selectedTransporterSeq
                                selectedHelperObj.designationSeq = it.designationSeq
                            }
                        }
                }
            }
        }
        autoCompleteTextViewHelper.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                selectedItemHelper.visibility = View.INVISIBLE
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                handlerHelper.removeMessages(TRIGGER_AUTO_COMPLETE_HELPER)
                handlerHelper.sendEmptyMessageDelayed(
                    TRIGGER_AUTO_COMPLETE_HELPER,
                    AUTO_COMPLETE_DELAY
                )
                selectedItemHelper.visibility = View.VISIBLE
            }
        })
        handlerHelper =
            android.os.Handler(HelperAutoCompleteHandler(this))
    }

    /**
     * Sets up the secondary driver field the same way, writing into selectedSecondaryDriverObj and
     * finalSecondaryDriverObjList.
     */
    internal fun autoCompleteTextViewSecondaryDriver() {
        autoSuggestAdapterSecondaryDriver =
            AutoSuggestAdapterSecondaryDriver(context, android.R.layout.simple_dropdown_item_1line)
        autoCompleteTextViewSecondaryDriver.threshold =
            4
        autoCompleteTextViewSecondaryDriver.setAdapter(autoSuggestAdapterSecondaryDriver)
        autoCompleteTextViewSecondaryDriver.onItemClickListener = object :
            AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                selectedItemSecondaryDriver.text =
                    autoSuggestAdapterSecondaryDriver.getObject(position)
                selectedItemSecondaryDriver.visibility = View.INVISIBLE

                if (finalSecondaryDriverObjList != null && finalSecondaryDriverObjList!!.isNotEmpty()) {
                    finalSecondaryDriverObjList!!
                        .forEach {
                            if (it.empId == autoSuggestAdapterSecondaryDriver.getObject(position)) {
                                selectedSecondaryDriverObj.employeeSeq = it.employeeSeq
                                selectedSecondaryDriverObj.designationSeq = it.designationSeq
                                selectedSecondaryDriverObj.stakeholderSeq = selectedTransporterSeq
                            }
                        }
                }
            }
        }
        autoCompleteTextViewSecondaryDriver.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                selectedItemSecondaryDriver.visibility = View.INVISIBLE
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                handlerSecondaryDriver.removeMessages(TRIGGER_AUTO_COMPLETE_SECONDARY_DRIVER)
                handlerSecondaryDriver.sendEmptyMessageDelayed(
                    TRIGGER_AUTO_COMPLETE_SECONDARY_DRIVER,
                    AUTO_COMPLETE_DELAY
                )
                selectedItemSecondaryDriver.visibility = View.VISIBLE
            }
        })
        handlerSecondaryDriver =
            android.os.Handler(SecondaryDriverAutoCompleteHandler(this))
    }

    /**
     * Sets up the secondary helper field the same way, writing into selectedSecondaryHelperObj and
     * finalSecondaryHelperObjList.
     */
    internal fun autoCompleteTextViewSecondaryHelper() {
        autoSuggestAdapterSecondaryHelper =
            AutoSuggestAdapterSecondaryHelper(context, android.R.layout.simple_dropdown_item_1line)
        autoCompleteTextViewSecondaryHelper.threshold =
            4
        autoCompleteTextViewSecondaryHelper.setAdapter(autoSuggestAdapterSecondaryHelper)
        autoCompleteTextViewSecondaryHelper.onItemClickListener = object :
            AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                selectedItemSecondaryHelper.text =
                    autoSuggestAdapterSecondaryHelper.getObject(position)
                selectedItemSecondaryHelper.visibility = View.INVISIBLE

                if (finalSecondaryHelperObjList != null && finalSecondaryHelperObjList!!.isNotEmpty()) {
                    finalSecondaryHelperObjList!!
                        .forEach {
                            if (it.empId == autoSuggestAdapterSecondaryHelper.getObject(position)) {
                                selectedSecondaryHelperObj.employeeSeq = it.employeeSeq
                                selectedSecondaryHelperObj.designationSeq = it.designationSeq
                                selectedSecondaryHelperObj.stakeholderSeq = selectedTransporterSeq
                            }
                        }
                }
            }
        }
        autoCompleteTextViewSecondaryHelper.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                selectedItemSecondaryHelper.visibility = View.INVISIBLE
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                handlerSecondaryHelper.removeMessages(TRIGGER_AUTO_COMPLETE_SECONDARY_HELPER)
                handlerSecondaryHelper.sendEmptyMessageDelayed(
                    TRIGGER_AUTO_COMPLETE_SECONDARY_HELPER,
                    AUTO_COMPLETE_DELAY
                )
                selectedItemSecondaryHelper.visibility = View.VISIBLE
            }
        })
        handlerSecondaryHelper =
            android.os.Handler(SecondaryHelperAutoCompleteHandler(this))
    }

    /**
     * Starts the transporter search for a customer, run by the overload that takes the service;
     * the call returns before any response.
     */
    internal fun networkCallGetTransporterByCharIfCusVehicleEnableFromChars(
        token: String,
        companyProfileSeq: Int,
        transporterChar: String,
        customerSeq: Int
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            networkCallGetTransporterByCharIfCusVehicleEnableFromChars(
                token,
                networkService,
                companyProfileSeq,
                transporterChar,
                customerSeq
            )
        }
    }

    /**
     * Transporter search by typed characters alone, with no customer filter; it runs on a new IO
     * scope like the others.
     */
    internal fun networkCallGetTransporterListFromChars(
        token: String,
        companyProfileSeq: Int,
        transporterChar: String
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            networkCallGetTransporterListFromChars(
                token,
                networkService,
                companyProfileSeq,
                transporterChar
            )
        }
    }

    /**
     * Vehicle search narrowed by customer and transporter; it returns at once.
     */
    internal fun networkCallGetVehicleByCharIfCusVehicleEnableFromChars(
        token: String,
        companyProfileSeq: Int,
        customerSeq: Int,
        transporterSeq: Int,
        vehicleNoChar: String
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // The overload takes its arguments in a different order from this wrapper, with the
            // vehicle text before both seqs, so new parameters must keep that order.
            networkCallGetVehicleByCharIfCusVehicleEnableFromChars(
                token,
                networkService,
                companyProfileSeq,
                vehicleNoChar, customerSeq,
                transporterSeq
            )
        }
    }

    /**
     * Vehicle search within one transporter, run through the overload that takes the service.
     */
    internal fun networkCallGetVehicleListFromChars(
        token: String,
        companyProfileSeq: Int,
        transporterSeq: Int,
        vehicleNoChar: String
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            networkCallGetVehicleListFromChars(
                token,
                networkService,
                companyProfileSeq,
                transporterSeq, vehicleNoChar

            )
        }
    }

    /**
     * Vehicle search with no transporter filter; the work is done by a
     * VehicleSearchCharsWithoutTransporter instance, which receives this activity along with the
     * query and is run inside the coroutine.
     */
    internal fun networkCallGetVehicleListFromCharsWithoutTransporter(
        token: String,
        companyProfileSeq: Int,
        vehicleNoChar: String
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            VehicleSearchCharsWithoutTransporter(
                this@VehicleAssignmentCreateActivity,
                token,
                networkService,
                companyProfileSeq,
                vehicleNoChar

            ).run()
        }
    }

    /**
     * Same as the call above but with a customer seq, using
     * VehicleSearchCharsWithoutTransporterFmcg.
     */
    internal fun networkCallGetVehicleListFromCharsWithoutTransporterFmcg(
        token: String,
        companyProfileSeq: Int,
        customerSeq: Int,
        vehicleNoChar: String
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            VehicleSearchCharsWithoutTransporterFmcg(
                this@VehicleAssignmentCreateActivity,
                token,
                networkService,
                companyProfileSeq,
                customerSeq,
                vehicleNoChar

            ).run()
        }
    }

    /**
     * Driver search limited by designation and stakeholder; the overload runs on an IO thread.
     */
    internal fun networkCallGetDriverListFromChars(
        token: String,
        companyProfileSeq: Int,
        designationSeq: Int,
        driverChar: String,
        stakeholderSeq: Int
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            networkCallGetDriverListFromChars(
                token,
                networkService,
                companyProfileSeq,
                designationSeq, driverChar, stakeholderSeq
            )
        }
    }

    /**
     * Loads one employee by employeeSeq through fetchEmployee on a new IO scope.
     */
    internal fun networkCallGetEmployee(token: String, companyProfileSeq: Int, employeeSeq: Int) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            fetchEmployee(
                token,
                networkService,
                companyProfileSeq,
                employeeSeq
            )
        }
    }

    /**
     * Helper search, delegated to fetchHelperList with the same argument order as the driver
     * search.
     */
    internal fun networkCallGetHelperListFromChars(
        token: String,
        companyProfileSeq: Int,
        designationSeq: Int,
        helperChar: String,
        stakeholderSeq: Int
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            fetchHelperList(
                token,
                networkService,
                companyProfileSeq,
                designationSeq, helperChar, stakeholderSeq
            )
        }
    }

    /**
     * Secondary driver search with the same parameters as the primary driver search, kept as a
     * separate path.
     */
    internal fun networkCallGetSecondaryDriverListFromChars(
        token: String,
        companyProfileSeq: Int,
        designationSeq: Int,
        driverChar: String,
        stakeholderSeq: Int
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            networkCallGetSecondaryDriverListFromChars(
                token,
                networkService,
                companyProfileSeq,
                designationSeq, driverChar, stakeholderSeq
            )
        }
    }

    /**
     * Secondary helper search, run on its own IO scope like the others.
     */
    internal fun networkCallGetSecondaryHelperListFromChars(
        token: String,
        companyProfileSeq: Int,
        designationSeq: Int,
        helperChar: String,
        stakeholderSeq: Int
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            networkCallGetSecondaryHelperListFromChars(
                token,
                networkService,
                companyProfileSeq,
                designationSeq, helperChar, stakeholderSeq
            )
        }
    }

    /**
     * Called only from initWidgets, where runBlocking does not wait for it; code that needs the
     * company profile must allow for it still being missing.
     */
    private fun networkCallGetCompanyProfileObj(token: String, companyProfileSeq: Int) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            networkCallGetCompanyProfileObj(
                token,
                networkService,
                companyProfileSeq
            )
        }
    }

    /**
     * Also fired from initWidgets without waiting; the reasons arrive later on an IO thread.
     */
    private fun networkCallGetTransactionReason(token: String, companyProfileSeq: Int) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            networkCallGetTransactionReason(
                token,
                networkService,
                companyProfileSeq
            )
        }
    }

    /**
     * Loads a customer by customerSeq; this method returns before the response.
     */
    internal fun networkCallGetCustomer(token: String, companyProfileSeq: Int, customerSeq: Int) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            networkCallGetCustomer(
                token,
                networkService,
                companyProfileSeq,
                customerSeq
            )
        }
    }

    /**
     * Sends the finished transaction through the save overload; the object is passed on as given,
     * so later edits to it may race with the request.
     */
    internal fun networkCallSaveJobTransaction(
        token: String,
        companyProfileSeq: Int,
        jobTransaction: JobTransaction
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            networkCallSaveJobTransaction(
                token,
                networkService,
                companyProfileSeq,
                jobTransaction
            )
        }
    }

    /**
     * Update counterpart of the save call, with the same parameters and threading.
     */
    internal fun networkCallUpdateJobTransaction(
        token: String,
        companyProfileSeq: Int,
        jobTransaction: JobTransaction
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            networkCallUpdateJobTransaction(
                token,
                networkService,
                companyProfileSeq,
                jobTransaction
            )
        }
    }

    /**
     * The toolbar's up arrow acts exactly like back, and returning true marks the navigation as
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
