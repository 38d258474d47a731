/*
 * Android screen that gathers filters for a vehicle assignment search: job number, request ID,
 * vehicle number, a from and to date, rate type, customers and shippers. onCreate stores the
 * context, gets the view model, sets up the action bar and then runs initializations, which binds
 * the views, seeds the date range, wires the date pickers and rate spinner, and starts background
 * loads of customers and date types when online. The selected values live in the activity's
 * fields, and the to-date and search listeners are given the activity itself.
 */
package com.sellarex.inseedms.activity

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.ViewModelProviders

import com.androidbuts.multispinnerfilter.MultiSpinnerSearch
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.viewmodel.VehicleAssignmentSearchViewModel
import com.sellarex.inseedms.vo.RateType

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class VehicleAssignmentSearchActivity : BaseActivity() {

  var progressBarHistorySearch: ProgressBar? = null

  internal lateinit var context: Context
  lateinit var vehicleAssignmentSearchViewModel: VehicleAssignmentSearchViewModel

  private var textInputRequestId: TextInputLayout? = null
  private var textInputVehicleNo: TextInputLayout? = null
  var dateTypeSpinner: AppCompatSpinner? = null
  private var rateTypeSpinner: AppCompatSpinner? = null
  var textInputFromDate: TextInputLayout? = null
  var textInputToDate: TextInputLayout? = null

  var customerMultiSpinnerUnlimited: MultiSpinnerSearch? = null
  var shipperMultiSpinnerUnlimited: MultiSpinnerSearch? = null

  var etJobNo: TextInputEditText? = null
  var etRequestId: TextInputEditText? = null
  var etVehicleNo: TextInputEditText? = null
  private var etFromDate: TextInputEditText? = null
  var etToDate: TextInputEditText? = null
  private var btnSearch: Button? = null

  /**
   * Both dates are kept as yyyy-MM-dd strings and stay empty until initializations seeds them.
   */
  var selectedFromDate = ""
  var selectedToDate = ""

  /**
   * One-based position in the rate type spinner, so the default of 1 matches its first entry.
   */
  var selectedRateTypeSeq = 1

  var selectedCustomerSeqList: MutableList<Int>? = null
  var selectedCustomerList: MutableList<String>? = null
  var selectedStakeholderSeqList: MutableList<Int>? = null
  var selectedStakeholderList: MutableList<String>? = null
  var dateTypeSeq = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_vehicle_assignment_search)
    // context is lateinit and setupActionBar and initializations read it, so it must be set before
    // either runs or access throws.
    context = this

    // ViewModelProviders scopes the view model to this activity, so the same instance is returned
    // after a configuration change.
    vehicleAssignmentSearchViewModel = ViewModelProviders.of(this).get(VehicleAssignmentSearchViewModel::class.java)
    setupActionBar()
    initializations()
  }

  private fun setupActionBar() {
    val actionBar = supportActionBar
    if (actionBar != null) {
      val title = context.getString(R.string.vehicle_assignment)
      setActionBar(context, actionBar, title, 24F)
      displayHomeAsUpEnabled(actionBar, true)
    }
  }

  private fun initializations() {
    progressBarHistorySearch = findViewById(R.id.progressBarHistorySearch)
    textInputRequestId = findViewById(R.id.textInputRequestId)
    textInputVehicleNo = findViewById(R.id.textInputVehicleNo)
    dateTypeSpinner = findViewById(R.id.dateTypeSpinner)
    rateTypeSpinner = findViewById(R.id.rateTypeSpinner)
    textInputFromDate = findViewById(R.id.textInputFromDate)
    textInputToDate = findViewById(R.id.textInputToDate)
    customerMultiSpinnerUnlimited = findViewById(R.id.customerMultiSpinnerUnlimited)
    shipperMultiSpinnerUnlimited = findViewById(R.id.shipperMultiSpinnerUnlimited)

    etJobNo = findViewById(R.id.etJobNo)
    etRequestId = findViewById(R.id.etRequestId)
    etVehicleNo = findViewById(R.id.etVehicleNo)
    etFromDate = findViewById(R.id.etFromDate)
    etToDate = findViewById(R.id.etToDate)
    btnSearch = findViewById(R.id.btnSearch)

    // The calendar starts at now and is moved back one day, then forward two, so if today is the
    // 10th the range becomes the 9th to the 11th.
    val calendar = Calendar.getInstance()
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    calendar.add(Calendar.DATE, -1)
    selectedFromDate = simpleDateFormat.format(calendar.time)
    calendar.add(Calendar.DATE, 2)
    selectedToDate = simpleDateFormat.format(calendar.time)

    etFromDate!!.setText(selectedFromDate)
    etToDate!!.setText(getCurrentDate(selectedToDate))

    // getCurrentDate parses with a yyyy-M-d pattern, which also accepts zero-padded parts, so
    // these already formatted values come back unchanged.
    etFromDate!!.setText(getCurrentDate(selectedFromDate))
    etToDate!!.setText(getCurrentDate(selectedToDate))

    etFromDate?.setOnClickListener {
      val c = Calendar.getInstance()
      // The picker opens on the current from date, or on today when none is set; the parse uses
      // the default locale and throws on text that does not match.
      if (selectedFromDate.isNotEmpty()) {
        c.time = SimpleDateFormat("yyyy-MM-dd").parse(selectedFromDate)
      }
      val year = c.get(Calendar.YEAR)
      val month = c.get(Calendar.MONTH)
      val day = c.get(Calendar.DAY_OF_MONTH)

      DatePickerDialog(
          context,
          DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            selectedFromDate = "${year}-${(monthOfYear + 1)}-${dayOfMonth}"
            selectedFromDate = getCurrentDate(selectedFromDate)
            etFromDate!!.setText(getCurrentDate(selectedFromDate))
          },
          year, month, day
      ).show()
    }
    etToDate?.setOnClickListener(
        VehicleAssignmentToDateClickListener(this))

    // Items appear in RateType declaration order, which is what lets a spinner position map
    // straight to a sequence number.
    rateTypeSpinner?.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, RateType.values())
    rateTypeSpinner?.onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(
          parentResultView: AdapterView<*>,
          selectedItemView: View,
          position: Int,
          id: Long
      ) {
        // Position 0 gives sequence 1, position 1 gives 2, and so on.
        selectedRateTypeSeq = position + 1
      }

      override fun onNothingSelected(parentView: AdapterView<*>) {
        // Do Nothing
      }
    })

    // get customer from API
    if (AppHelper.isInternetAvailable(context)) {
      // runBlocking holds the main thread until getTokens returns, and tokens[0] throws if the
      // list is empty.
      val tokens = runBlocking {
        vehicleAssignmentSearchViewModel.getTokens()
      }
      val accessToken = tokens[0].access_token
      val companyProfSeq = tokens[0].companyProfileSeq
      networkCallGetCustomerList(accessToken, companyProfSeq)
    }

    // get dateTypes from API
    if (AppHelper.isInternetAvailable(context)) {
      // Connectivity and tokens are checked again independently of the customer request above.
      val tokens = runBlocking {
        vehicleAssignmentSearchViewModel.getTokens()
      }
      val accessToken = tokens[0].access_token
      val companyProfSeq = tokens[0].companyProfileSeq
      networkCallGetDateTypes(accessToken, companyProfSeq)
    }

    btnSearch!!.setOnClickListener(SearchClickListener(this))
  }

  /**
   * Each call builds a new service and launches in a fresh scope on the IO dispatcher, which is
   * not tied to the activity's lifecycle.
   */
  private fun networkCallGetCustomerList(accessToken: String, companyProfSeq: Int) {
    val service = RetrofitFactory.makeRetrofitService()
    CoroutineScope(Dispatchers.IO).launch {
      fetchCustomerList(
          accessToken,
          service,
          companyProfSeq
      )
    }

  }

  /**
   * Inside the coroutine the call resolves to the three-argument overload that takes the service,
   * not to this two-argument method.
   */
  fun networkCallGetStakeholderShipperList(accessToken: String, companyProfSeq: Int) {
    val service = RetrofitFactory.makeRetrofitService()
    CoroutineScope(Dispatchers.IO).launch {
      networkCallGetStakeholderShipperList(
          accessToken,
          service,
          companyProfSeq
      )
    }
  }

  /**
   * Follows the same pattern as the customer request, handing the work to fetchDateTypes.
   */
  private fun networkCallGetDateTypes(accessToken: String, companyProfSeq: Int) {
    val service = RetrofitFactory.makeRetrofitService()
    CoroutineScope(Dispatchers.IO).launch {
      fetchDateTypes(
          accessToken,
          service,
          companyProfSeq
      )
    }

  }


  /**
   * converts a date in the yyyy-M-d format to the yyyy-MM-dd format
   */
  fun getCurrentDate(dateAndTme: String): String {
    // Locale.US fixes how digits are parsed; the parser is lenient by default, so out-of-range
    // parts such as month 13 roll into the next year instead of failing.
    val input = SimpleDateFormat("yyyy-M-d", Locale.US)
    val date = input.parse(dateAndTme)

    // format into the  yyyy-MM-dd format
    val output = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    // Output is always zero-padded, so a value ending in -3-5 becomes one ending in -03-05.
    return output.format(date)
  }


  override fun onSupportNavigateUp(): Boolean {
    // The action bar's up arrow behaves exactly like the back button, and true marks the
    // navigation as handled.
    onBackPressed()
    return true
  }


}
