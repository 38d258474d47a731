/*
 * Builds a search form for transport records: it holds a date range that defaults to yesterday
 * through tomorrow, a date type, and transporter, vehicle and driver picks, then hands the
 * activity to a click listener on the search button. With a network connection, it reads the
 * stored token through the view model and starts lookups whose replies fill suggestion adapters,
 * spinners and raw result lists kept in fields. Typing in each auto-complete field is debounced by
 * its own Handler before a lookup is sent off the main thread. A 401 reply to any call clears the
 * stored user and token, and selectedTransporterSeq ties the three pickers together.
 */
package com.sellarex.inseedms.activity

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.ViewModelProviders

import com.androidbuts.multispinnerfilter.MultiSpinnerSearch
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sellarex.inseedms.R
import com.sellarex.inseedms.adapter.AutoSuggestAdapterDriver
import com.sellarex.inseedms.adapter.AutoSuggestAdapterTransporter
import com.sellarex.inseedms.adapter.AutoSuggestAdapterVehicle
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.CompanyProfile
import com.sellarex.inseedms.database.model.Employee
import com.sellarex.inseedms.database.model.EmployeeBasic
import com.sellarex.inseedms.database.model.StakeholderBasicWithAddressBook
import com.sellarex.inseedms.database.model.Vehicle
import com.sellarex.inseedms.database.model.VehicleDetailBasic
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.viewmodel.MyTransportSearchViewModel

import org.json.JSONObject

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Search form for My Transport. It collects request id, transporter, vehicle, driver, date type and
 * date range, and opens the transport list with them.
 */
class MyTransportSearchActivity : BaseActivity() {

    /**
     * Set to the activity itself in onCreate, and used wherever a Context is needed for dialogs,
     * adapters and toasts; reading it before onCreate throws, since it is lateinit.
     */
    internal lateinit var context: Context
    /**
     * Both date fields show zero-padded "yyyy-MM-dd" text produced by getCurrentDate, and clicking
     * either one opens a date picker.
     */
    internal var etFromDate: TextInputEditText? = null
    internal var etToDate: TextInputEditText? = null
    internal var dateTypeSpinner: AppCompatSpinner? = null
    /**
     * Both multi-spinners start disabled in initializations and are enabled only after their list
     * call returns a non-empty list.
     */
    internal var customerMultiSpinnerUnlimited: MultiSpinnerSearch? = null
    internal var shipperMultiSpinnerUnlimited: MultiSpinnerSearch? = null

    /**
     * Supplies the stored tokens and the delete calls made on a 401; it is obtained in onCreate
     * before initializations, which needs it for the startup calls.
     */
    internal lateinit var myTransportSearchViewModel: MyTransportSearchViewModel

    /**
     * Customer names and seqs from networkCallGetCustomerList, built from the same reply list in
     * the same order, so index i in one matches index i in the other.
     */
    internal var selectedCustomerList: MutableList<String>? = null
    internal var selectedCustomerSeqList: MutableList<Int>? = null

    /**
     * Shipper seqs and names filled together by networkCallGetStakeholderShipperList; like the
     * customer lists, the two share one order.
     */
    internal var selectedStakeholderSeqList: MutableList<Int>? = null
    internal var selectedStakeholderList: MutableList<String>? = null
    /**
     * Raw results of the latest vehicle and driver lookups, replaced on every OK reply; item
     * clicks search them by the picked text to recover seqs, and a null list makes the pick copy
     * nothing.
     */
    internal var finalVehicleObjList: MutableList<Vehicle>? = null
    internal var finalDriverObjList: MutableList<Employee>? = null

    /**
     * Created empty in initializations and filled field by field when a vehicle or driver is
     * picked from the suggestions.
     */
    internal lateinit var selectedVehicleObj: VehicleDetailBasic
    internal lateinit var selectedDriverObj: EmployeeBasic

    private var btnSearch: Button? = null
    /**
     * Written by networkCallGetCompanyProfileObj from an IO thread; null until such a reply
     * arrives.
     */
    internal var companyProfile: CompanyProfile? = null
    internal var progressBar: ProgressBar? = null
    /**
     * Labels that hold the last picked suggestion text; the text watchers toggle their visibility
     * on every edit.
     */
    private lateinit var selectedItemTransporter: TextView
    private lateinit var selectedItemVehicle: TextView
    private lateinit var selectedItemDriver: TextView

    /**
     * One Handler per auto-complete field, created in the matching setup method after its text
     * watcher is attached; the watcher fires only on later edits, so the lateinit field is set by
     * the time it is read.
     */
    internal lateinit var handlerTransporter: Handler
    internal lateinit var handlerVehicle: Handler
    internal lateinit var handlerDriver: Handler
    /**
     * Suggestion adapters created by the setup methods; lookup replies replace their data on the
     * main thread.
     */
    internal lateinit var autoSuggestAdapterTransporter: AutoSuggestAdapterTransporter
    internal lateinit var autoSuggestAdapterVehicle: AutoSuggestAdapterVehicle
    internal lateinit var autoSuggestAdapterDriver: AutoSuggestAdapterDriver
    internal lateinit var autoCompleteTextViewTransporter: AppCompatAutoCompleteTextView
    internal lateinit var autoCompleteTextViewVehicle: AppCompatAutoCompleteTextView
    internal lateinit var autoCompleteTextViewDriver: AppCompatAutoCompleteTextView

    private var textInputRequestId: TextInputLayout? = null
    private var etJobNo: TextInputEditText? = null
    internal var etRequestId: TextInputEditText? = null
    private var textInputVehicleNo: TextInputLayout? = null
    internal var textInputFromDate: TextInputLayout? = null
    internal var textInputToDate: TextInputLayout? = null
    /**
     * Filled from a picked vehicle's stakeholder or transporter record, never from a click in the
     * transporter dropdown.
     */
    private lateinit var selectedTransporterObj: StakeholderBasicWithAddressBook

    /**
     * Seq of the chosen transporter, where 0 means none; the vehicle lookup and the vehicle pick
     * treat it as chosen only when it is above 0 and the transporter field is not empty.
     */
    internal var selectedTransporterSeq: Int = 0
    /**
     * Defaults are set as "yyyy-MM-dd", but a date picked in a dialog is stored unpadded, as
     * "Y-3-9", while its field shows the padded form.
     */
    internal var selectedFromDate = ""
    internal var selectedToDate = ""
    /**
     * Seq of the selected date type; stays 0 until networkCallGetDateTypes sets the first entry.
     */
    internal var dateTypeSeq = 0
    /**
     * Seqs of the latest transporter suggestions, in the same order as the names handed to the
     * transporter adapter, so a clicked position indexes straight into it.
     */
    internal var stakeholderSeqList: MutableList<Int>? = null

    /**
     * Message codes checked in each handler's callback; removeMessages with the same code is what
     * cancels a pending lookup.
     */
    internal val TRIGGER_AUTO_COMPLETE = 100
    internal val TRIGGER_AUTO_COMPLETE_VEHICLE = 101
    internal val TRIGGER_AUTO_COMPLETE_DRIVER = 102
    /**
     * Debounce time in milliseconds: a lookup is sent only after 300 ms pass with no further edit.
     * The driver field reuses this value.
     */
    private val AUTO_COMPLETE_DELAY = 300L
    private val AUTO_COMPLETE_DELAY_VEHICLE = 300L

    /**
     * Order matters: context and the view model are set before initializations, which uses both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_transport_search)
        context = this
        myTransportSearchViewModel =
            ViewModelProviders.of(this).get(MyTransportSearchViewModel::class.java)
        setupActionBar()
        initializations()
    }

    /**
     * Runs only when the theme supplies a support action bar; with none, no title or Up arrow is
     * set.
     */
    private fun setupActionBar() {
        supportActionBar?.let {
            val actionBarTitle = getString(R.string.my_transport)
            setActionBar(context, it, actionBarTitle, 24.0f)
            displayHomeAsUpEnabled(it, true)
        }
    }

    /**
     * Finds every view, sets the default dates and the pickers, disables the multi-spinners,
     * starts the startup calls and wires the search button; the later !! uses throw if a layout id
     * is missing.
     */
    private fun initializations() {

        progressBar = findViewById(R.id.progressBarMyTransporter)
        textInputRequestId = findViewById(R.id.textInputRequestId)

        textInputVehicleNo = findViewById(R.id.textInputVehicleNo)
        dateTypeSpinner = findViewById(R.id.dateTypeSpinner)
        textInputFromDate = findViewById(R.id.textInputFromDate)
        textInputToDate = findViewById(R.id.textInputToDate)
        customerMultiSpinnerUnlimited = findViewById(R.id.customerMultiSpinnerUnlimited)
        shipperMultiSpinnerUnlimited = findViewById(R.id.shipperMultiSpinnerUnlimited)
        etJobNo = findViewById(R.id.etJobNo)
        etRequestId = findViewById(R.id.etRequestId)
        etFromDate = findViewById(R.id.etFromDate)
        etToDate = findViewById(R.id.etToDate)
        autoCompleteTextViewTransporter = findViewById(R.id.autoCompleteTvTransporter)
        autoCompleteTextViewVehicle = findViewById(R.id.etVehicle)
        autoCompleteTextViewDriver = findViewById(R.id.etDriver)

        selectedItemTransporter = findViewById(R.id.selected_item_transporter)
        selectedItemVehicle = findViewById(R.id.selected_item_vehicle)
        selectedItemDriver = findViewById(R.id.selected_item_driver)

        btnSearch = findViewById(R.id.btnSearch)

        val now = Calendar.getInstance()
        val formatter = SimpleDateFormat("yyyy-MM-dd")

        // Calendar starts at the current moment; adding -1 day gives yesterday and adding 2 more
        // gives tomorrow, so the default range covers three days. Calendar.add carries across
        // month and year borders.
        now.add(Calendar.DATE, -1)
        selectedFromDate = formatter.format(now.time)

        now.add(Calendar.DATE, 2)
        selectedToDate = formatter.format(now.time)

        // getCurrentDate also accepts this padded text, since its "yyyy-M-d" parse reads two-digit
        // fields too.
        etFromDate!!.setText(selectedFromDate)
        etToDate!!.setText(getCurrentDate(selectedToDate))

        // Both fields end up holding the normalised form of their default date, overwriting the
        // two setText calls above.
        etFromDate!!.setText(getCurrentDate(selectedFromDate))
        etToDate!!.setText(getCurrentDate(selectedToDate))

        // Kept disabled until a customer or shipper list arrives, so neither can be opened with no
        // entries.
        customerMultiSpinnerUnlimited!!.setEnabled(false)
        shipperMultiSpinnerUnlimited!!.setEnabled(false)

        // Created empty so the pick handlers can assign into them without a null check.
        selectedTransporterObj = StakeholderBasicWithAddressBook()
        selectedVehicleObj = VehicleDetailBasic()
        selectedDriverObj = EmployeeBasic()
        etFromDate?.setOnClickListener {
            val calendar = Calendar.getInstance()
            // The dialog opens on today's date, not on the current selection. DatePickerDialog
            // months are 0-based, hence month + 1: picking day 10 of month index 2 stores "Y-3-10"
            // and shows "Y-03-10".
            DatePickerDialog(
                context,
                { _, year, month, dayOfMonth ->
                    selectedFromDate = "$year-${month + 1}-$dayOfMonth"
                    // Only the field text is padded; selectedFromDate keeps the unpadded form
                    // built in the callback.
                    etFromDate?.setText(getCurrentDate(selectedFromDate))
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
        // Mirrors the from-date picker, writing selectedToDate and etToDate instead.
        etToDate?.setOnClickListener {
            val calendar = Calendar.getInstance()
            DatePickerDialog(
                context,
                { _, year, month, dayOfMonth ->
                    selectedToDate = "$year-${month + 1}-$dayOfMonth"
                    etToDate?.setText(getCurrentDate(selectedToDate))
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        // runBlocking waits on the calling thread only for getTokens. Each network call launches
        // its own coroutine and returns at once. tokenParentList[0] requires at least one
        // stored token row, and an empty list throws.
        if (AppHelper.isInternetAvailable(context)) {
            runBlocking {
                val tokenParentList = myTransportSearchViewModel.getTokens()
                CoroutineScope(Dispatchers.IO).launch {
                    // The loader receives this activity, a new Retrofit service and the first
                    // token's values; it is launched on Dispatchers.IO, so load() runs off the
                    // main thread.
                    CustomerListLoader(this@MyTransportSearchActivity, tokenParentList[0].access_token,
                        RetrofitFactory.makeRetrofitService(), tokenParentList[0].companyProfileSeq).load()
                }
            }
        }

        // Each startup call checks connectivity and reads the tokens again on its own, so one call
        // can run while another is skipped if the connection changes between checks.
        if (AppHelper.isInternetAvailable(context)) {
            runBlocking {
                val tokenParentList = myTransportSearchViewModel.getTokens()
                // Called directly rather than through an IO launch, because
                // networkCallGetDateTypes launches its own Main coroutine and returns at once.
                networkCallGetDateTypes(tokenParentList[0].access_token, tokenParentList[0].companyProfileSeq)
            }
        }

        if (AppHelper.isInternetAvailable(context)) {
            runBlocking {
                val tokenParentList = myTransportSearchViewModel.getTokens()
                CoroutineScope(Dispatchers.IO).launch {
                    // Gets the same token values as the loader above and runs on Dispatchers.IO.
                    fetchCompanyProfile(tokenParentList[0].access_token, RetrofitFactory.makeRetrofitService(),
                        tokenParentList[0].companyProfileSeq)
                }
            }
        } else {
            // Only the third connectivity check shows this toast; the first two skip their calls
            // without a message.
            Toast.makeText(
                context,
                getString(R.string.check_internet),
                Toast.LENGTH_SHORT
            ).show()
        }

        // The search opens the transport list with the chosen filters.
        btnSearch!!.setOnClickListener(DateSearchClickListener(this))
    }

    /**
     * Wires the transporter field for one customer seq: adapter, threshold, item click and
     * debounced lookup. setAdapter replaces the previous adapter, but addTextChangedListener adds,
     * so calling this again leaves earlier watchers attached; all of them post to whichever
     * handlerTransporter is current.
     */
    internal fun autoCompleteTextViewTransporter(customerSeq: Int) {
        autoSuggestAdapterTransporter =
            AutoSuggestAdapterTransporter(context, android.R.layout.simple_dropdown_item_1line)
        // The dropdown opens only once the field holds at least 2 characters.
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
                    selectedItemTransporter.text = autoSuggestAdapterTransporter.getObject(position)
                    // The clicked position indexes stakeholderSeqList, built from the same reply
                    // list and in the same order as the names given to the adapter, so the seq
                    // matches the picked name.
                    selectedTransporterSeq = stakeholderSeqList!![position]

                    selectedItemTransporter.visibility = View.INVISIBLE
                }
            }

        // Each edit cancels any pending lookup and schedules a new one 300 ms later; typing five
        // characters in quick succession sends one lookup, carrying the final text.
        autoCompleteTextViewTransporter.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                handlerTransporter.removeMessages(TRIGGER_AUTO_COMPLETE)
                handlerTransporter.sendEmptyMessageDelayed(
                    TRIGGER_AUTO_COMPLETE,
                    AUTO_COMPLETE_DELAY
                )
                // afterTextChanged runs after onTextChanged for the same edit, so the label ends
                // hidden once each edit completes.
                selectedItemTransporter.visibility = View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                selectedItemTransporter.visibility = View.INVISIBLE
            }
        })

        // Handler(Callback) binds to the calling thread's looper; when called from a Main
        // coroutine, as networkCallGetCustomerList does, the callback runs on the main thread and
        // may touch views.
        handlerTransporter = Handler(Handler.Callback { msg ->
            when (msg.what) {
                TRIGGER_AUTO_COMPLETE ->
                    if (!TextUtils.isEmpty(autoCompleteTextViewTransporter.text)) {

                        if (AppHelper.isInternetAvailable(context)) {
                            // runBlocking holds the main thread only while getTokens runs; the
                            // lookup itself launches on IO and returns.
                            runBlocking {
                                val tokenParentList = myTransportSearchViewModel.getTokens()
                                // A 401 on an earlier lookup deletes the stored token; no lookup
                                // is sent then.
                                if (tokenParentList.isEmpty()) return@runBlocking
                                // The customer seq travels as the userName argument, and the field
                                // text at the moment the delay expires is the text matched.
                                networkCallGetTransporterListFromChars(
                                    customerSeq.toString(),
                                    tokenParentList[0].access_token,
                                    tokenParentList[0].companyProfileSeq,
                                    autoCompleteTextViewTransporter.text.toString()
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
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // plain Handler.
            false
        })
    }

    /**
     * Vehicle counterpart of the transporter setup with a 3-character threshold; a pick copies the
     * vehicle's seqs and may fill the transporter field from the vehicle record.
     */
    internal fun autoCompleteTextViewVehicle() {
        autoSuggestAdapterVehicle =
            AutoSuggestAdapterVehicle(context, android.R.layout.simple_dropdown_item_1line)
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

                    // Finds the vehicle whose number equals the picked text in the latest results.
                    // The loop does not stop at a match, so with duplicate numbers the vehicle
                    // number and seq come from the last match.
                    if (finalVehicleObjList != null) {
                        if (finalVehicleObjList!!.size > 0) {
                            for (vehicle in finalVehicleObjList!!) {
                                if (vehicle.vehicleNo.equals(autoSuggestAdapterVehicle.getObject(position))) {
                                    // Number and seq are copied before the transporter check, so
                                    // they are set whichever branch follows.
                                    selectedVehicleObj.vehicleNo = vehicle.vehicleNo
                                    selectedVehicleObj.vehicleSeq = vehicle.vehicleSeq

                                    // A transporter already chosen by the user takes precedence
                                    if (selectedTransporterSeq > 0 && autoCompleteTextViewTransporter.text.isNotEmpty()) {
                                        selectedVehicleObj.transporterSeq = selectedTransporterSeq
                                        // Skips filling the transporter from this vehicle, keeping
                                        // the user's own choice.
                                        continue
                                    }
                                    // When the vehicle has a named stakeholder, the transporter
                                    // field and both selection objects take its values; setText
                                    // also fires the transporter text watcher, if attached, which
                                    // schedules a transporter lookup for that name.
                                    if (vehicle.stakeholder != null && vehicle.stakeholder.stakeholderName != null) {
                                        autoCompleteTextViewTransporter.setText(vehicle.stakeholder.stakeholderName)
                                        selectedVehicleObj.transporterSeq = vehicle.stakeholder.stakeholderSeq
                                        selectedTransporterSeq = vehicle.stakeholder.stakeholderSeq
                                        selectedTransporterObj.stakeholderSeq =
                                            vehicle.stakeholder.stakeholderSeq
                                        selectedTransporterObj.companyProfileSeq =
                                            vehicle.stakeholder.companyProfileSeq
                                        selectedTransporterObj.stakeholderCode =
                                            vehicle.stakeholder.stakeholderCode
                                        selectedTransporterObj.stakeholderName =
                                            vehicle.stakeholder.stakeholderName
                                    }
                                    // Checked after the stakeholder block, so when both are named
                                    // the transporter's values overwrite the stakeholder's.
                                    if (vehicle.transporter != null && vehicle.transporter.stakeholderName != null) {
                                        autoCompleteTextViewTransporter.setText(vehicle.transporter.stakeholderName)
                                        selectedVehicleObj.transporterSeq = vehicle.transporter.stakeholderSeq
                                        selectedTransporterSeq = vehicle.transporter.stakeholderSeq
                                        selectedTransporterObj.stakeholderSeq =
                                            vehicle.transporter.stakeholderSeq
                                        selectedTransporterObj.companyProfileSeq =
                                            vehicle.transporter.companyProfileSeq
                                        selectedTransporterObj.stakeholderCode =
                                            vehicle.transporter.stakeholderCode
                                        selectedTransporterObj.stakeholderName =
                                            vehicle.transporter.stakeholderName
                                    }

                                }
                            }
                        }
                    }
                }
            }

        // Same debounce as the transporter field, on its own handler with its own message code.
        autoCompleteTextViewVehicle.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                handlerVehicle.removeMessages(TRIGGER_AUTO_COMPLETE_VEHICLE)
                handlerVehicle.sendEmptyMessageDelayed(
                    TRIGGER_AUTO_COMPLETE_VEHICLE,
                    AUTO_COMPLETE_DELAY_VEHICLE
                )
                selectedItemVehicle.visibility = View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                selectedItemVehicle.visibility = View.INVISIBLE
            }
        })

        handlerVehicle = Handler(Handler.Callback { msg ->
            when (msg.what) {
                TRIGGER_AUTO_COMPLETE_VEHICLE ->
                    if (!TextUtils.isEmpty(autoCompleteTextViewVehicle.text)) {

                        if (AppHelper.isInternetAvailable(context)) {
                            runBlocking {
                                val tokenParentList = myTransportSearchViewModel.getTokens()
                                if (tokenParentList.isEmpty()) return@runBlocking
                                // With a transporter chosen, the lookup is narrowed to that
                                // transporter; otherwise the general lookup runs. Example: seq 12
                                // with text in the transporter field takes the narrowed call,
                                // while seq 12 with the field cleared takes the general one.
                                if (selectedTransporterSeq > 0 && autoCompleteTextViewTransporter.text.isNotEmpty()) {
                                    networkCallGetVehicleListFromCharsAndTransporterSeq(
                                        "0",
                                        tokenParentList[0].access_token,
                                        tokenParentList[0].companyProfileSeq,
                                        selectedTransporterSeq,
                                        autoCompleteTextViewVehicle.text.toString()
                                    )
                                } else {
                                    networkCallGetVehicleListFromChars(
                                        "0",
                                        tokenParentList[0].access_token,
                                        tokenParentList[0].companyProfileSeq,
                                        autoCompleteTextViewVehicle.text.toString()
                                    )
                                }
                            }
                        } else {
                            Toast.makeText(
                                context,
                                getString(R.string.check_internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
            }
            // Returning true marks the message as handled, so Handler.handleMessage is not called.
            true
        })
    }

    /**
     * Driver counterpart with a 4-character threshold; both the lookup and the pick read
     * selectedTransporterSeq at the moment they run, not when the field was set up.
     */
    internal fun autoCompleteTextViewDriver() {
        autoSuggestAdapterDriver =
            AutoSuggestAdapterDriver(context, android.R.layout.simple_dropdown_item_1line)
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

                    if (finalDriverObjList != null) {
                        if (finalDriverObjList!!.size > 0) {
                            for (driver in finalDriverObjList!!) {
                                // Drivers are matched by empId, the same value the adapter shows;
                                // with duplicate empIds the last match wins, as the loop does not
                                // stop.
                                if (driver.empId.equals(autoSuggestAdapterDriver.getObject(position))) {
                                    selectedDriverObj.employeeSeq = driver.employeeSeq
                                    // Taken from the transporter selected at click time, not from
                                    // the driver record.
                                    selectedDriverObj.stakeholderSeq = selectedTransporterSeq
                                    selectedDriverObj.designationSeq = driver.designationSeq
                                }
                            }
                        }
                    }
                }
            }

        autoCompleteTextViewDriver.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                handlerDriver.removeMessages(TRIGGER_AUTO_COMPLETE_DRIVER)
                handlerDriver.sendEmptyMessageDelayed(
                    TRIGGER_AUTO_COMPLETE_DRIVER,
                    AUTO_COMPLETE_DELAY
                )
                selectedItemDriver.visibility = View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                selectedItemDriver.visibility = View.INVISIBLE
            }
        })

        handlerDriver = Handler(Handler.Callback { msg ->
            when (msg.what) {
                TRIGGER_AUTO_COMPLETE_DRIVER ->
                    if (!TextUtils.isEmpty(autoCompleteTextViewDriver.text)) {

                        if (AppHelper.isInternetAvailable(context)) {
                            runBlocking {
                                val tokenParentList = myTransportSearchViewModel.getTokens()
                                if (tokenParentList.isEmpty()) return@runBlocking
                                // Designation seq 0 and the current transporter seq go with the
                                // typed text; with no transporter chosen, 0 is sent.
                                networkCallGetDriverListFromChars(
                                    tokenParentList[0].access_token,
                                    tokenParentList[0].companyProfileSeq,
                                    0,
                                    autoCompleteTextViewDriver.text.toString(),
                                    selectedTransporterSeq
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
            }
            true
        })
    }


    /**
     * Sends a transporter lookup on an IO coroutine and returns at once; the reply sets
     * stakeholderSeqList on the IO thread and then updates the adapter on Main.
     */
    internal fun networkCallGetTransporterListFromChars(
        userName: String,
        token: String,
        companyProfileSeq: Int,
        transporterChar: String
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The body is built with org.json and then reparsed from its text into a Gson
                // JsonObject, the type handed to the service call.
                val jsonObject = JSONObject()
                jsonObject.put("clientCharacters", transporterChar)
                jsonObject.put("companyProfileSeq", companyProfileSeq)
                jsonObject.put("sessionDate", "")

                // Logs the request body at error level under the tag "request".
                Log.e("request", jsonObject.toString())

                val jsonParser = JsonParser()
                val finalObject = jsonParser.parse(jsonObject.toString()) as JsonObject

                val getStakeholderResponse = networkService.postGetTransporterListFromChars(
                    "Bearer $token",
                    finalObject
                )

                // isSuccessful covers only 2xx codes, so a 401 reaches the next branch; any other
                // failure code is dropped with no message.
                when {
                    getStakeholderResponse.isSuccessful -> {
                        // Reply data is used only when the HTTP reason phrase equals "OK" exactly.
                        if (getStakeholderResponse.message().equals("OK")) {
                            stakeholderSeqList =
                                getStakeholderResponse.body()?.stakeholderBasicList?.map { p -> p.stakeholderSeq }?.toMutableList()

                            val providerList = getStakeholderResponse.body()?.stakeholderBasicList?.map { p -> p.stakeholderName }

                            // A null or empty name list clears the adapter, so suggestions from an
                            // earlier lookup do not linger.
                            if (providerList != null && providerList.isNotEmpty()) {

                                withContext(Dispatchers.Main) {
                                    autoSuggestAdapterTransporter.setData(providerList)
                                    autoSuggestAdapterTransporter.notifyDataSetChanged()
                                }
                            } else {

                                withContext(Dispatchers.Main) {
                                    autoSuggestAdapterTransporter.setData(arrayListOf())
                                    autoSuggestAdapterTransporter.notifyDataSetChanged()
                                }
                            }
                        }
                    }

                    // Clears the stored user and token; later lookups then find no token and
                    // return before sending.
                    getStakeholderResponse.code() == 401 -> {
                        myTransportSearchViewModel.deleteUserTable()
                        myTransportSearchViewModel.deleteToken()
                    }

                    else -> {

                    }
                }
            } catch (e: Exception) {
                // Any exception, from the call or from body handling, is caught here and ends the
                // coroutine with nothing shown.
                e.localizedMessage
            }
        }
    }

    /**
     * Vehicle lookup with no transporter filter, built like the transporter lookup;
     * finalVehicleObjList is replaced before the adapter receives the vehicle numbers.
     */
    internal fun networkCallGetVehicleListFromChars(
        userName: String,
        token: String,
        companyProfileSeq: Int,
        vehicleNoChar: String
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("clientCharacters", vehicleNoChar)
                jsonObject.put("companyProfileSeq", companyProfileSeq)
                jsonObject.put("sessionDate", "")

                Log.e("request", jsonObject.toString())

                val jsonParser = JsonParser()
                val finalObject = jsonParser.parse(jsonObject.toString()) as JsonObject

                val getVehicleResponse = networkService.postGetVehicleListFromChars(
                    "Bearer $token",
                    finalObject
                )

                when {
                    getVehicleResponse.isSuccessful -> {
                        if (getVehicleResponse.message().equals("OK")) {

                            // A missing list leaves this null, which the vehicle pick checks
                            // before searching.
                            finalVehicleObjList = getVehicleResponse.body()?.vehicleList?.toMutableList()

                            val vehicleList = getVehicleResponse.body()?.vehicleList?.map { p -> p.vehicleNo }

                            if (vehicleList != null && vehicleList.isNotEmpty()) {

                                withContext(Dispatchers.Main) {
                                    autoSuggestAdapterVehicle.setData(vehicleList)
                                    autoSuggestAdapterVehicle.notifyDataSetChanged()
                                }
                            } else {

                                withContext(Dispatchers.Main) {
                                    autoSuggestAdapterVehicle.setData(arrayListOf())
                                    autoSuggestAdapterVehicle.notifyDataSetChanged()
                                }
                            }
                        }
                    }

                    getVehicleResponse.code() == 401 -> {
                        myTransportSearchViewModel.deleteUserTable()
                        myTransportSearchViewModel.deleteToken()
                    }

                    else -> {

                    }
                }
            } catch (e: Exception) {
                e.localizedMessage
            }
        }
    }

    /**
     * Vehicle lookup narrowed to one transporter. The parameter shadows the field of the same
     * name, so the value passed in by the caller is what is sent.
     */
    internal fun networkCallGetVehicleListFromCharsAndTransporterSeq(
        userName: String,
        token: String,
        companyProfileSeq: Int,
        selectedTransporterSeq: Int,
        vehicleNoChar: String
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("clientCharacters", vehicleNoChar)
                jsonObject.put("companyProfileSeq", companyProfileSeq)
                jsonObject.put("sessionDate", "")

                Log.e("request", jsonObject.toString())

                val jsonParser = JsonParser()
                val finalObject = jsonParser.parse(jsonObject.toString()) as JsonObject

                // Same body as the general lookup, with "True" and the transporter seq as extra
                // service arguments.
                val getVehicleResponse = networkService.postGetVehicleListFromCharsAndTransporterSeq(
                    "Bearer $token",
                    finalObject,
                    "True",
                    selectedTransporterSeq
                )

                when {
                    getVehicleResponse.isSuccessful -> {
                        if (getVehicleResponse.message().equals("OK")) {

                            finalVehicleObjList = getVehicleResponse.body()?.vehicleList?.toMutableList()

                            val vehicleList = getVehicleResponse.body()?.vehicleList?.map { p -> p.vehicleNo }

                            if (vehicleList != null && vehicleList.isNotEmpty()) {

                                withContext(Dispatchers.Main) {
                                    autoSuggestAdapterVehicle.setData(vehicleList)
                                    autoSuggestAdapterVehicle.notifyDataSetChanged()
                                }
                            } else {

                                withContext(Dispatchers.Main) {
                                    autoSuggestAdapterVehicle.setData(arrayListOf())
                                    autoSuggestAdapterVehicle.notifyDataSetChanged()
                                }
                            }
                        }
                    }

                    getVehicleResponse.code() == 401 -> {
                        myTransportSearchViewModel.deleteUserTable()
                        myTransportSearchViewModel.deleteToken()
                    }

                    else -> {

                    }
                }
            } catch (e: Exception) {
                e.localizedMessage
            }
        }
    }

    /**
     * Driver lookup carrying the typed text plus "True" and the stakeholder seq; the result list
     * feeds finalDriverObjList, while the adapter receives each driver's empId.
     */
    internal fun networkCallGetDriverListFromChars(
        token: String,
        companyProfileSeq: Int,
        designationSeq: Int,
        driverChar: String,
        stakeholderSeq: Int
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("clientCharacters", driverChar)
                jsonObject.put("companyProfileSeq", companyProfileSeq)
                jsonObject.put("sessionDate", "")

                Log.e("request", jsonObject.toString())

                val jsonParser = JsonParser()
                val finalObject = jsonParser.parse(jsonObject.toString()) as JsonObject

                val getDriverResponse = networkService.postGetDriverListFromChars(
                    "Bearer $token",
                    finalObject,
                    "True",
                    stakeholderSeq
                )

                when {
                    getDriverResponse.isSuccessful -> {
                        if (getDriverResponse.message().equals("OK")) {

                            // Replaced on every OK reply, so a pick always searches the results of
                            // the latest lookup.
                            finalDriverObjList = getDriverResponse.body()?.employeeList?.toMutableList()

                            val driverList = getDriverResponse.body()?.employeeList?.map { p -> p.empId }

                            if (driverList != null && driverList.isNotEmpty()) {

                                withContext(Dispatchers.Main) {
                                    autoSuggestAdapterDriver.setData(driverList)
                                    autoSuggestAdapterDriver.notifyDataSetChanged()
                                }
                            } else {

                                withContext(Dispatchers.Main) {
                                    autoSuggestAdapterDriver.setData(arrayListOf())
                                    autoSuggestAdapterDriver.notifyDataSetChanged()
                                }
                            }
                        }
                    }

                    getDriverResponse.code() == 401 -> {
                        myTransportSearchViewModel.deleteUserTable()
                        myTransportSearchViewModel.deleteToken()
                    }

                    else -> {

                    }
                }
            } catch (e: Exception) {
                e.localizedMessage
            }
        }
    }

    /**
     * Fetches one company profile by seq and stores it in companyProfile from the IO thread.
     */
    private fun networkCallGetCompanyProfileObj(
        token: String,
        companyProfileSeq: Int
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val getCompanyProfileResponse = networkService.postGetCompanyProfileObj(
                    "Bearer $token",
                    companyProfileSeq
                )

                when {
                    getCompanyProfileResponse.isSuccessful -> {
                        if (getCompanyProfileResponse.message().equals("OK")) {

                            companyProfile = getCompanyProfileResponse.body()?.companyProfile
                        }
                    }

                    getCompanyProfileResponse.code() == 401 -> {
                        myTransportSearchViewModel.deleteUserTable()
                        myTransportSearchViewModel.deleteToken()
                    }

                    else -> {

                    }
                }
            } catch (e: Exception) {
                e.localizedMessage
            }
        }
    }

    /**
     * Runs on Main, where the reply fills the customer lists and enables the customer spinner. The
     * transporter, vehicle and driver fields are wired here only when exactly one customer comes
     * back, all scoped to that customer's seq.
     */
    private fun networkCallGetCustomerList(
        token: String,
        companyProfileSeq: Int
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()
        // On Main, since the reply fills views; the call itself suspends without blocking.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val getCustomerResponse = networkService.postGetCustomerList(
                    "Bearer $token",
                    companyProfileSeq
                )

                when {
                    getCustomerResponse.isSuccessful -> {
                        if (getCustomerResponse.message().equals("OK")) {
                            if (getCustomerResponse.body()?.customerBasicList != null && getCustomerResponse.body()?.customerBasicList!!.isNotEmpty()) {
                                selectedCustomerList =
                                    getCustomerResponse.body()?.customerBasicList!!.map { it.stakeholderName }.toMutableList()
                                selectedCustomerSeqList =
                                    getCustomerResponse.body()?.customerBasicList!!.map { it.stakeholderSeq }.toMutableList()
                                customerMultiSpinnerUnlimited!!.setEnabled(true)

                                // Example: a reply with one customer of seq 7 wires the
                                // transporter lookup for 7; a reply with three customers only
                                // enables the spinner.
                                if (selectedCustomerSeqList!!.isNotEmpty() && selectedCustomerSeqList!!.size == 1) {
                                    autoCompleteTextViewTransporter(selectedCustomerSeqList!![0])
                                    autoCompleteTextViewVehicle()
                                    autoCompleteTextViewDriver()
                                }
                            }


                        }
                    }

                    getCustomerResponse.code() == 401 -> {
                        myTransportSearchViewModel.deleteUserTable()
                        myTransportSearchViewModel.deleteToken()
                    }

                    else -> {

                    }
                }
            } catch (e: Exception) {
                e.localizedMessage
            }
        }
    }

    /**
     * Fills the shipper lists and enables the shipper spinner when the reply has at least one
     * entry; an empty or missing list keeps the spinner disabled.
     */
    internal fun networkCallGetStakeholderShipperList(token: String, companyProfileSeq: Int) {
        val networkService = RetrofitFactory.makeRetrofitService()
        // On Main, since the reply fills views; the call itself suspends without blocking.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val getStakeholderShipperResponse = networkService.postGetStakeholderShipperList(
                    "Bearer $token",
                    companyProfileSeq
                )

                when {
                    getStakeholderShipperResponse.isSuccessful -> {
                        if (getStakeholderShipperResponse.message().equals("OK")) {
                            if (getStakeholderShipperResponse.body()?.stakeholderBasicList != null && getStakeholderShipperResponse.body()?.stakeholderBasicList!!.isNotEmpty()) {
                                selectedStakeholderSeqList =
                                    getStakeholderShipperResponse.body()?.stakeholderBasicList!!.map { it.stakeholderSeq }.toMutableList()
                                selectedStakeholderList =
                                    getStakeholderShipperResponse.body()?.stakeholderBasicList!!.map { it.stakeholderName }.toMutableList()
                                shipperMultiSpinnerUnlimited!!.setEnabled(true)
                            }


                        }
                    }

                    getStakeholderShipperResponse.code() == 401 -> {
                        myTransportSearchViewModel.deleteUserTable()
                        myTransportSearchViewModel.deleteToken()
                    }

                    else -> {

                    }
                }
            } catch (e: Exception) {
                e.localizedMessage
            }
        }
    }

    /**
     * Builds the date type spinner from the reply: the descriptions are shown, and the seqs are
     * kept in a parallel list indexed by the selected position.
     */
    private fun networkCallGetDateTypes(token: String, companyProfileSeq: Int) {
        val networkService = RetrofitFactory.makeRetrofitService()
        // On Main, since the reply fills views; the call itself suspends without blocking.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val getDateTypeResponse = networkService.postGetDateTypes(
                    "Bearer $token",
                    companyProfileSeq
                )

                when {
                    getDateTypeResponse.isSuccessful -> {
                        if (getDateTypeResponse.message().equals("OK")) {
                            if (getDateTypeResponse.body()?.dateTypes != null && getDateTypeResponse.body()?.dateTypes!!.isNotEmpty()) {
                                val dateTypeList =
                                    getDateTypeResponse.body()?.dateTypes!!.map { it.descr }
                                val dateTypeSeqList =
                                    getDateTypeResponse.body()?.dateTypes!!.map { it.dateTypeSeq }
                                val dateTypeAdapter = ArrayAdapter(
                                    context,
                                    android.R.layout.simple_spinner_item,
                                    dateTypeList
                                )
                                dateTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                dateTypeSpinner?.adapter = dateTypeAdapter
                                // The first date type is the default before any selection; with no
                                // date types, dateTypeSeq stays 0.
                                dateTypeSeq = dateTypeSeqList[0]

                                dateTypeSpinner?.onItemSelectedListener =
                                    object : AdapterView.OnItemSelectedListener {
                                        override fun onItemSelected(
                                            parent: AdapterView<*>?,
                                            view: View?,
                                            position: Int,
                                            id: Long
                                        ) {
                                            // Example: for date types with seqs 4, 9 and 11,
                                            // choosing the second row sets dateTypeSeq to 9.
                                            dateTypeSeq = dateTypeSeqList[position]

                                        }

                                        override fun onNothingSelected(parent: AdapterView<*>?) {
                                        }
                                    }
                            }


                        }
                    }

                    getDateTypeResponse.code() == 401 -> {
                        myTransportSearchViewModel.deleteUserTable()
                        myTransportSearchViewModel.deleteToken()
                    }

                    else -> {

                    }
                }
            } catch (e: Exception) {
                e.localizedMessage
            }
        }
    }

    // Normalises a "yyyy-M-d" date to zero-padded "yyyy-MM-dd"
    internal fun getCurrentDate(dateAndTime: String): String {
        // Parsing with single-letter patterns accepts both "Y-3-9" and "Y-03-09", since
        // SimpleDateFormat ignores the pattern letter count for numbers when parsing. Text that
        // cannot be parsed throws ParseException, which nothing here catches.
        // Locale.US keeps ASCII digits in both the parsed and the formatted text, whatever the
        // device locale.
        val simpleDateFormat = SimpleDateFormat("yyyy-M-d", Locale.US)
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over; month 13 of a
        // year parses as January of the next year.
        val date: Date = simpleDateFormat.parse(dateAndTime)
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return dateFormatter.format(date)
    }

    /**
     * Up behaves like back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        // Returning true reports the Up navigation as handled.
        return true
    }


}
