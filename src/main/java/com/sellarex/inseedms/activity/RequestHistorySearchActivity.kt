/*
 * Collects search criteria for the request history screen and starts RequestHistoryActivity with
 * them as intent extras. onCreate gets the view model and then calls initializations, which sets
 * the default dates, wires the pickers, spinner and search button, and starts the date-filter and
 * master-status requests with the first stored token. A successful master-status response then
 * starts the customer request, so the customer spinner fills only after the status grid. Network
 * results are handled on the main thread, and the search button reads the shared state they leave
 * behind: the selected dates, dateTypeSeq, the checked flags in masterStatusList and
 * selectedCustomerSeqList.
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
import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch
import com.androidbuts.multispinnerfilter.SpinnerListener
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.sellarex.inseedms.R
import com.sellarex.inseedms.adapter.CheckBoxAdapter
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.Customer
import com.sellarex.inseedms.database.model.DateFilterType
import com.sellarex.inseedms.database.model.MasterStatus
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.viewmodel.ResquestHistorySearchViewModel
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class RequestHistorySearchActivity : BaseActivity() {

    /**
     * Filled by networkCallDateFiltersList. Its indices match the spinner positions because
     * populateSpinner adds the names in the same order.
     */
    var dateFilterList : List<DateFilterType>? = null
    private lateinit var requestHistorySearchViewModel: ResquestHistorySearchViewModel
    private var dateTypeSpinner: AppCompatSpinner? = null
    private lateinit var dateFilterNamesList: MutableList<String>
    var progressBarHistorySearch : ProgressBar? = null
    var masterStatusList : List<MasterStatus>? = null
    var customerList : List<Customer>? = null
    /**
     * Starts as yesterday in yyyy-MM-dd form. The picker replaces it with an unpadded y-M-d
     * string, which both the picker and the search button read back with the yyyy-MM-dd pattern.
     */
    var selectedFromDate :String =""
    var selectedToDate :String =""
    private var textInputRequestId: TextInputLayout? =null
    private var textInputVehicleNo: TextInputLayout? =null
    var textInputFromDate: TextInputLayout?= null
    var textInputToDate: TextInputLayout?= null
    var etFromDate: EditText? = null
    var etToDate: EditText? = null
    var btnSearch: Button? = null
    /**
     * Stays 1 until the spinner reports a selection, so a search before the filters load sends 1.
     */
    var dateTypeSeq : Int = 1
    var customerMultiSpinnerUnlimited: MultiSpinnerSearch? = null
    var checkBoxRecyclerView: RecyclerView? =null
    var checkBoxRecyclerViewAdapter: CheckBoxAdapter? = null
    internal lateinit  var context: Context
    /**
     * Null until the customer list loads, then an empty list, then replaced by the multi-spinner
     * listener on each change.
     */
    var selectedCustomerList: MutableList<String>? = null
    var selectedCustomerSeqList: MutableList<Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_history_search)
        context = this
        // Must run before initializations, which reads tokens from this view model.
        requestHistorySearchViewModel = ViewModelProviders.of(this).get(ResquestHistorySearchViewModel::class.java)
        initializations()
        setupActionBar()
    }

    private fun setupActionBar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            val title = getString(R.string.request_search)
            setActionBar(context, actionBar, title, 24f)
            displayHomeAsUpEnabled( actionBar,true)
        }
    }

    /**
     * Makes the action-bar up arrow act like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    //date and time format changing
    internal fun getCurrentDate(dateAndTme: String): String {
        @SuppressLint("SimpleDateFormat")
        val inputFormat = SimpleDateFormat("yyyy-M-d", Locale.US)
        val date: Date = inputFormat.parse(dateAndTme)
        val outputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return outputFormat.format(date)
    }
    @SuppressLint("SimpleDateFormat")
    private fun initializations() {
        progressBarHistorySearch = findViewById(R.id.progressBarHistorySearch)
        textInputRequestId = findViewById(R.id.textInputRequestId)
        textInputVehicleNo = findViewById(R.id.textInputVehicleNo)
        textInputToDate = findViewById(R.id.textInputToDate)
        textInputFromDate = findViewById(R.id.textInputFromDate)
        dateTypeSpinner = findViewById(R.id.dateTypeSpinner)
        checkBoxRecyclerView = findViewById(R.id.checkBoxRecyclerView)
        customerMultiSpinnerUnlimited = findViewById(R.id.customerMultiSpinnerUnlimited)
        val etRequestId = findViewById<TextInputEditText>(R.id.etRequestId)
        val etVehicleNo = findViewById<TextInputEditText>(R.id.etVehicleNo)
        etFromDate = findViewById(R.id.etFromDate)
        etToDate = findViewById(R.id.etToDate)
        btnSearch = findViewById(R.id.btnSearch)
        // The calendar is moved back one day and then forward two, so the default range runs from
        // yesterday to tomorrow. For example, on day 10 the range is day 9 to day 11.
        var cal = Calendar.getInstance()
        val df = SimpleDateFormat("yyyy-MM-dd")
        cal.add(Calendar.DATE, -1)

        selectedFromDate = df.format(cal.time)
        cal.add(Calendar.DATE, 2)
        selectedToDate = df.format(cal.time)
        // The boxes show the normalized text, while the fields keep their own form for later
        // parsing.
        etFromDate!!.setText(selectedFromDate)
        etToDate!!.setText(getCurrentDate(selectedToDate))
        etFromDate!!.setText(getCurrentDate(selectedFromDate))
        etToDate!!.setText(getCurrentDate(selectedToDate))
        // The picker opens on the current selection, or on today when the field is empty.
        etFromDate?.setOnClickListener {
            val cal =
                Calendar.getInstance()
            if (selectedFromDate.isNotEmpty()) {
                val date = SimpleDateFormat("yyyy-MM-dd").parse(selectedFromDate)
                cal.time = date
            }
            val year = cal[Calendar.YEAR]
            val month = cal[Calendar.MONTH]
            val day = cal[Calendar.DAY_OF_MONTH]

            val picker = DatePickerDialog(
                context,
                DatePickerDialog.OnDateSetListener { dp, y, m, d ->
                    selectedFromDate = "$y-${m+1}-$d"
                    etFromDate!!.setText(getCurrentDate(selectedFromDate))
                }, year, month, day
            )
            picker.show()
        }
        etToDate?.setOnClickListener {
            val cal =
                Calendar.getInstance()
            if (selectedToDate.isNotEmpty()) {
                val date = SimpleDateFormat("yyyy-MM-dd").parse(selectedToDate)
                cal.time = date
            }
            val year = cal[Calendar.YEAR]
            val month = cal[Calendar.MONTH]
            val day = cal[Calendar.DAY_OF_MONTH]

            val picker = DatePickerDialog(
                context,
                DatePickerDialog.OnDateSetListener { dp, y, m, d ->
                    selectedToDate = "$y-${m+1}-$d"
                    etToDate!!.setText(getCurrentDate(selectedToDate))
                }, year, month, day
            )
            picker.show()
        }

        // Status checkboxes are laid out in two columns.
        val layoutManager = GridLayoutManager(context, 2)
        checkBoxRecyclerView!!.layoutManager = layoutManager

        if (AppHelper.isInternetAvailable(context)) {
            // runBlocking waits on the main thread for the token lookup. getTokens must return at
            // least one entry, because index 0 is read. Both calls below only launch their
            // requests and return at once.
            runBlocking {
                val tokens = requestHistorySearchViewModel.getTokens()
                networkCallDateFiltersList(
                    tokens[0].access_token,
                    tokens[0].companyProfileSeq
                )
                networkCallMasterStatusList(
                    tokens[0].access_token,
                    tokens[0].companyProfileSeq
                )
            }
        } else {
            // Without a connection no lists are requested, so masterStatusList, dateFilterList and
            // the customer lists stay null.
            Toast.makeText(
                context,
                getString(R.string.check_internet),
                Toast.LENGTH_SHORT
            ).show()
        }

        dateTypeSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, v: View, position: Int, id: Long) {
                // The position indexes dateFilterList directly, which relies on populateSpinner
                // keeping the same order.
                dateTypeSeq = dateFilterList!![position].dateTypeSeq.toInt()
            }
            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        // Both dates are parsed with the same pattern. Parsing ignores the digit count, so padded
        // and unpadded strings both read correctly.
        btnSearch!!.setOnClickListener {
            @SuppressLint("SimpleDateFormat")
            val df = SimpleDateFormat("yyyy-MM-dd")
            val datetimeFrom = df.parse(selectedFromDate)
            val datetimeTo = df.parse(selectedToDate)
            // before is strict, so equal From and To dates pass. For example, day 9 to day 9 is
            // accepted, while day 9 to day 8 sets both errors and starts nothing.
            if (datetimeTo.before(datetimeFrom)) {
                textInputToDate!!.error = "To Date should be at least a day after From Date!"
                textInputFromDate!!.error ="From Date should be at least a day before To Date!"
            } else {
                textInputToDate!!.isErrorEnabled = false
                textInputFromDate!!.isErrorEnabled = false
                // Reads isChecked from the same list objects that were handed to CheckBoxAdapter.
                val masterStatusSeqLit = ArrayList<Int>()
                for (i in 0 until masterStatusList!!.size) {
                    if (masterStatusList!![i].isChecked) {
                        masterStatusSeqLit.add(masterStatusList!![i].masterStatusSeq)
                    }
                }
                runBlocking {
                    val intent = Intent(context, RequestHistoryActivity::class.java)
                    intent.putExtra(getString(R.string.selectedFromDate), selectedFromDate)
                    intent.putExtra(getString(R.string.selectedToDate), selectedToDate)
                    intent.putExtra(getString(R.string.requestId), etRequestId.text!!.toString())
                    intent.putExtra(getString(R.string.vehicleNo), etVehicleNo.text!!.toString())
                    intent.putExtra(getString(R.string.dateTypeSeq), dateTypeSeq)
                    // The cast selects the Serializable overload of putExtra. ArrayList implements
                    // Serializable.
                    intent.putExtra(getString(R.string.arrayMasterStatusSeqLit), masterStatusSeqLit as Serializable)

                    // The customer extra is left out when nothing is selected, so the receiver
                    // finds no key rather than an empty list.
                    if (selectedCustomerSeqList != null && selectedCustomerSeqList!!.size > 0) {
                        intent.putExtra(getString(R.string.arrayCustomerSeqList), selectedCustomerSeqList as Serializable)
                    }

                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Sends the date-filter request on the IO dispatcher and handles the result on Main. A
     * successful response with a body fills dateFilterList and the spinner. A 401 shows the
     * server's error body as a toast. Codes 403, 304 and 208 do nothing. Any other code, or any
     * other throwable, hides the progress bar and asks the user to try again.
     */
    private fun networkCallDateFiltersList(token: String, companyProfileSeq:Int) {

        val requestService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            // The header value is the bearer resource text, a space and the token.
            val bearerToken = getString(R.string.bearer) + " " + token
            val content_type: String = getString(R.string.content_type_urlencoded)
            // This request uses the url-encoded content type, while the other two use JSON.
            val response = requestService.getDateFiltersAsync(companyProfileSeq,content_type,bearerToken)

            // Switching to Main before await means all view updates in the block run on the UI
            // thread.
            withContext(Dispatchers.Main) {
                try {
                    // await sits inside the try so network and parsing failures land in the catch
                    // blocks. Those hide the progress bar and ask the user to try again.
                    val listResult = response.await()
                    // Show the content and ErrorCode
                    if (listResult.isSuccessful) {
                        progressBarHistorySearch!!.visibility = View.GONE
                        listResult.body()?.let {
                            // Only a non-null body updates the list. An empty body leaves the
                            // spinner as it was.
                            dateFilterList = it
                            populateSpinner()
                        }
                    } else if (listResult.code() == 401) {
                        progressBarHistorySearch!!.visibility = View.INVISIBLE
                        Toast.makeText(context,
                            "${listResult.errorBody()?.string()}", Toast.LENGTH_SHORT).show()
                    } else if (listResult.code() == 403) {

                    } else if (listResult.code() == 304) {

                    } else if (listResult.code() == 208) {

                    } else {
                        progressBarHistorySearch!!.visibility = View.INVISIBLE
                        Toast.makeText(context,
                            getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                    }

                } catch (e: HttpException) {
                    // An HttpException is only printed, so the progress bar keeps its state and no
                    // toast appears.
                    e.printStackTrace()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    progressBarHistorySearch!!.visibility = View.INVISIBLE
                    Toast.makeText(context,
                        getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Follows the same response handling as networkCallDateFiltersList. On success it also builds
     * the status checkbox grid and then requests the customers. companyProfileSeq is passed twice
     * because the service call takes it in two places.
     */
    private fun networkCallMasterStatusList(token: String, companyProfileSeq:Int) {

        val requestService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            val bearerToken = getString(R.string.bearer) + " " + token
            val content_type: String = getString(R.string.content_type_json)
            val response = requestService.getMasterStatusListAsync(companyProfileSeq,content_type,bearerToken,companyProfileSeq)

            withContext(Dispatchers.Main) {
                try {
                    val listResult = response.await()
                    // Show the content and ErrorCode
                    if (listResult.isSuccessful) {
                        progressBarHistorySearch!!.visibility = View.GONE
                        listResult.body()?.let {
                            masterStatusList = it
                            // The search button is made visible once the statuses exist, because
                            // the search handler reads masterStatusList.
                            btnSearch!!.visibility = View.VISIBLE
                            // The adapter gets this same list, which the search button later scans
                            // for checked items.
                            checkBoxRecyclerViewAdapter = CheckBoxAdapter(masterStatusList)
                            checkBoxRecyclerView!!.adapter = checkBoxRecyclerViewAdapter
                            checkBoxRecyclerViewAdapter!!.notifyDataSetChanged()
                            // The customer request reuses the token and profile received here, so
                            // it starts only after the statuses load successfully with a body.
                            runBlocking {
                                networkCallCustomerList(
                                    token,
                                    companyProfileSeq
                                )
                            }
                        }
                    } else if (listResult.code() == 401) {
                        progressBarHistorySearch!!.visibility = View.INVISIBLE
                        Toast.makeText(context,
                            "${listResult.errorBody()?.string()}", Toast.LENGTH_SHORT).show()
                    } else if (listResult.code() == 403) {

                    } else if (listResult.code() == 304) {

                    } else if (listResult.code() == 208) {

                    } else {
                        progressBarHistorySearch!!.visibility = View.INVISIBLE
                        Toast.makeText(context,
                            getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                    }

                } catch (e: HttpException) {
                    e.printStackTrace()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    progressBarHistorySearch!!.visibility = View.INVISIBLE
                    Toast.makeText(context,
                        getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Requests the customers on the IO dispatcher and, on success, loads them into the
     * multi-select spinner. Errors are handled like the other two requests, except that a 401
     * shows a fixed message instead of the error body.
     */
    internal fun networkCallCustomerList(token: String, companyProfileSeq:Int) {
        val requestService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            val bearerToken = getString(R.string.bearer) + " " + token
            val content_type: String = getString(R.string.content_type_json)
            val response = requestService.getCustomersForRequestSearchAsync(companyProfileSeq,content_type,bearerToken,companyProfileSeq)

            withContext(Dispatchers.Main) {
                try {
                    val customerListResult = response.await()
                    // Show the content and ErrorCode
                    if (customerListResult.isSuccessful) {
                        progressBarHistorySearch!!.visibility = View.GONE
                        // The button is shown here too, so it appears if either this call or the
                        // status call succeeds.
                        btnSearch!!.visibility = View.VISIBLE
                        customerListResult.body()?.let {
                            customerList = it
                            // Each customer becomes an unselected entry whose id is the customer
                            // sequence number and whose name is the customer name.
                            val listArray = java.util.ArrayList<KeyPairBoolData>()
                            for (i in 0 until customerList!!.size) {
                                val customerNameSetModel = KeyPairBoolData()
                                customerNameSetModel.id = customerList!![i].customerSeq.toLong()
                                customerNameSetModel.name = customerList!![i].customerName
                                customerNameSetModel.isSelected = false
                                listArray.add(customerNameSetModel)
                            }

                            // Reset on each load, so selections from an earlier load are dropped
                            // before the spinner is refilled.
                            selectedCustomerList = ArrayList<String>()
                            selectedCustomerSeqList = ArrayList<Int>()
                            customerMultiSpinnerUnlimited!!.setItems(listArray, -1,
                                SpinnerListener { items ->
                                    // collect the names and ids of the selected customers
                                    selectedCustomerList = ArrayList<String>()
                                    // Both lists are rebuilt from the full item set on each
                                    // change, so deselected customers drop out. The names and
                                    // sequence numbers stay in the same order as the items.
                                    selectedCustomerSeqList = ArrayList<Int>()
                                    for (i in items.indices)
                                        if (items[i].isSelected) {
                                            selectedCustomerList!!.add(items[i].name)
                                            // The id was set from an Int sequence, so converting
                                            // it back with toInt recovers the same value.
                                            selectedCustomerSeqList!!.add(items[i].id.toInt())
                                        }
                                })
                        }
                    } else if (customerListResult.code() == 401) {
                        progressBarHistorySearch!!.visibility = View.INVISIBLE
                        Toast.makeText(context,
                            "Customer names not available", Toast.LENGTH_SHORT).show()
                    } else if (customerListResult.code() == 403) {

                    } else if (customerListResult.code() == 304) {

                    } else if (customerListResult.code() == 208) {

                    } else {
                        progressBarHistorySearch!!.visibility = View.INVISIBLE
                        Toast.makeText(context,
                            getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                    }

                } catch (e: HttpException) {
                    e.printStackTrace()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    progressBarHistorySearch!!.visibility = View.INVISIBLE
                    Toast.makeText(context,
                        getText(R.string.please_try_again), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    /**
     * Rebuilds the names in dateFilterList order, so spinner position n shows entry n. The old
     * adapter is replaced, not updated.
     */
    internal fun populateSpinner() {
        dateFilterNamesList = ArrayList()
        for (eachitem in 0 until dateFilterList!!.size) {
            // Inserting at eachitem on a list that grows by one each pass works the same as
            // appending.
            dateFilterNamesList.add(eachitem, dateFilterList!![eachitem].dateType)
        }
        val dateFilterListAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, dateFilterNamesList)
        dateTypeSpinner?.adapter = dateFilterListAdapter
    }
}
