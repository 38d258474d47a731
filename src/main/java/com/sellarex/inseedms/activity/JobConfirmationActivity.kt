/*
 * Shows one customer request's pickup and delivery points, vehicle, driver, status, timings and
 * charge, and offers buttons for a map, a dispute and a confirmation. onCreate reads the request
 * from the intent, sets the action bar, binds the views and wires the buttons in
 * initializeWidgets, then fills or hides each table row in setDataToDrawer. Blocking reads take
 * the first stored token entry from the view model, and its company, token and user values feed
 * network wrappers. Each wrapper obtains a NetworkService, launches on the IO dispatcher and hands
 * off to a same-named overload with reordered arguments. The isSuccessful flag decides whether
 * finish hands the request back to the caller.
 */
package com.sellarex.inseedms.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.TableRow
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.database.model.DriverImage
import com.sellarex.inseedms.database.model.Image
import com.sellarex.inseedms.database.model.VehicleImage
import com.sellarex.inseedms.database.remote_service.NetworkService
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.util.PhotoType
import com.sellarex.inseedms.viewmodel.JobConfirmationViewModel
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.io.Serializable

class JobConfirmationActivity : BaseActivity() {
    /**
     * Set to this activity in onCreate before anything reads it; a read before onCreate throws
     * because the property is lateinit.
     */
    internal lateinit var context: Context
    internal lateinit var jobConfirmationViewModel: JobConfirmationViewModel
    private var fromLocTextView: TextView? = null
    private var fromTimeTextView: TextView? = null
    private var toLocTextView: TextView? = null
    private var toTimeTextView: TextView? = null
    internal var ivVehicleImage: CircleImageView? = null
    internal var ivDriverImage: CircleImageView? = null
    private var tvVehicleNo: TextView? = null
    private var tvDriverDetails: TextView? = null
    private var tvStatus: TextView? = null
    private var tvRequestPlant: TextView? = null
    private var tvTruckType: TextView? = null
    private var tvViaLocations: TextView? = null
    private var tvTotalCharge: TextView? = null
    private var tvArrivedAtPickupPoint: TextView? = null
    private var tvDepartureFromPickupPoint: TextView? = null
    private var tvArrivedAtDeliveryPoint: TextView? = null
    private var tvDepartureAtDeliveryPoint: TextView? = null
    private var tvDriverTel: TextView? = null

    private var trTotalCharge: TableRow? = null
    private var trArrivedAtPickupPoint: TableRow? = null
    private var trDepartedFromPickupPoint: TableRow? = null
    private var trArrivedAtDeliveryPoint: TableRow? = null
    private var trDepartedFromDeliveryPoint: TableRow? = null
    private var trViaLocations: TableRow? = null
    private var trAttendedBy: TableRow? = null
    private var trStakeholder: TableRow? = null
    private var trDriverTel: TableRow? = null
    private var trDisputeRemark: TableRow? = null

    private var tvAttendedBy: TextView? = null
    private var tvStakeholder: TextView? = null
    private var tvDisputeRemark: TextView? = null

    private var btnMap: MaterialButton? = null
    internal var btnDispute: MaterialButton? = null
    internal var btnConfirm: MaterialButton? = null
    /**
     * Taken from the "CustomRequest" extra in onCreate; the same key carries it to
     * RequestMapActivity and back to the caller in finish.
     */
    internal lateinit var customerRequest: CustomerRequest

    internal var remarksText = ""
    /**
     * Both lists start empty and are internal, so other code in the module can fill them; nothing
     * in this class adds to them.
     */
    internal var lorryBitMapImageList: MutableList<Bitmap> = ArrayList()
    internal var driverBitMapImageList: MutableList<Bitmap> = ArrayList()

    /**
     * These lateinit properties are never assigned in this class; reading one before it is set
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var image: Image
    internal lateinit var vehicleImageList: List<VehicleImage>
    internal lateinit var vehicleBitMap: Bitmap
    internal lateinit var driverImageList: List<DriverImage>
    internal lateinit var driverBitMap: Bitmap

    /**
     * Starts false; finish attaches the request with RESULT_OK only while it is true.
     */
    internal var isSuccessful: Boolean = false

    /**
     * The order matters: context must be set before setupActionBar uses it, and the view model
     * must exist before initializeWidgets and setDataToDrawer ask it for tokens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_confirmation)
        context = this
        jobConfirmationViewModel = ViewModelProviders.of(this).get(JobConfirmationViewModel::class.java)
        // A missing extra makes the cast of null to the non-null CustomerRequest throw, so callers
        // must always pass this key.
        customerRequest = intent?.extras?.get("CustomRequest") as CustomerRequest
        setupActionBar(customerRequest.bookingNumber)
        initializeWidgets()
        // Runs after initializeWidgets because it writes to the views and buttons bound there.
        setDataToDrawer()
    }

    private fun initializeWidgets() {
        fromLocTextView = findViewById(R.id.tvFromLoc)
        fromTimeTextView = findViewById(R.id.tvFromTime)
        toLocTextView = findViewById(R.id.tvToLoc)
        toTimeTextView = findViewById(R.id.tvToTime)
        ivVehicleImage = findViewById(R.id.ivVehicleImage)
        ivDriverImage = findViewById(R.id.ivDriverImage)
        tvVehicleNo = findViewById(R.id.tvVehicleNo)
        tvDriverDetails = findViewById(R.id.tvDriverDetails)
        tvStatus = findViewById(R.id.tvCurrentStatus)
        tvRequestPlant = findViewById(R.id.tvRequestPlant)
        tvTruckType = findViewById(R.id.tvTruckType)
        tvViaLocations = findViewById(R.id.tvViaLocations)
        tvTotalCharge = findViewById(R.id.tvTotalCharge)
        tvArrivedAtPickupPoint = findViewById(R.id.tvArrivedAtPickPoint)
        tvDepartureFromPickupPoint = findViewById(R.id.tvDepartedFromPickPoint)
        tvArrivedAtDeliveryPoint = findViewById(R.id.tvArrivedAtDeliveryPoint)
        tvDepartureAtDeliveryPoint = findViewById(R.id.tvDepartedFromDeliveryPoint)
        tvDriverTel = findViewById(R.id.tvDriverTel)

        trTotalCharge = findViewById(R.id.trTotalCharge)
        trArrivedAtPickupPoint = findViewById(R.id.trArrivedAtPickupPoint)
        trDepartedFromPickupPoint = findViewById(R.id.trDepartureFromPickupPoint)
        trArrivedAtDeliveryPoint = findViewById(R.id.trArrivedAtDeliveryPoint)
        trDepartedFromDeliveryPoint = findViewById(R.id.trDepartedFromDelivery)
        trViaLocations = findViewById(R.id.trViaLocations)
        trAttendedBy = findViewById(R.id.trAttendedBy)
        trStakeholder = findViewById(R.id.trStakeholder)
        tvAttendedBy = findViewById(R.id.tvAttendedBy)
        tvStakeholder = findViewById(R.id.tvStakeholder)
        tvDisputeRemark = findViewById(R.id.tvDisputeRemark)
        trDisputeRemark = findViewById(R.id.trDisputeRemark)
        trDriverTel = findViewById(R.id.trDriverTel)

        btnMap = findViewById(R.id.btnMap)
        btnDispute = findViewById(R.id.btnDispute)
        btnConfirm = findViewById(R.id.btnConfirm)
        // An empty token list makes list[0] throw; the catch prints it and the role request is
        // skipped while the screen still opens.
        try {
            // runBlocking holds the calling thread until getTokens returns, but the request itself
            // only starts a coroutine and does not wait.
            runBlocking {
                val list = jobConfirmationViewModel.getTokens()
                networkCallRoleJobConfirmationCreate(
                    list[0].companyProfileSeq,
                    list[0].access_token,
                    list[0].username
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        btnMap?.setOnClickListener {
            val mIntent = Intent(context, RequestMapActivity::class.java)
            // The request goes to the map screen under the same key this activity reads it from.
            mIntent.putExtra("CustomRequest", customerRequest as Serializable)
            context.startActivity(mIntent)
        }
        // Both listeners receive this activity; once setDataToDrawer finds a dispute remark it
        // hides these two buttons.
        btnDispute?.setOnClickListener(DisputeClickListener(this))
        btnConfirm?.setOnClickListener(ConfirmClickListener(this))
    }

    private fun networkCallRoleJobConfirmationCreate(
        currentCompany: Int,
        token: String,
        username: String
    ) {
        // A fresh service is obtained on each call, so every request uses whatever RetrofitFactory
        // builds at that moment.
        val service: NetworkService = RetrofitFactory.makeRetrofitService()
        // The caller returns at once. networkCallRoleJobConfirmationCreate runs on the IO dispatcher
        // with this activity as its receiver.
        CoroutineScope(Dispatchers.IO).launch {
            // The arguments here are (String, NetworkService, Int, String), so this resolves to a
            // different overload and does not call this method again.
            networkCallRoleJobConfirmationCreate(
                token,
                service,
                currentCompany,
                username
            )
        }
    }

    /**
     * Without a successful flag no result is set here, so the caller gets the default cancelled
     * result; logout also passes through this override.
     */
    override fun finish() {
        if (isSuccessful) {
            val returnIntent = Intent()
            returnIntent.putExtra("CustomRequest", customerRequest as Serializable)
            setResult(Activity.RESULT_OK, returnIntent)
        }
        super.finish()
    }

    /**
     * Internal so code outside this class can start the confirmation; the coroutine scope is not
     * tied to the activity lifecycle, so the call continues after the activity finishes.
     */
    internal fun networkCallConfirm(
        currentCompany: Int,
        token: String,
        customerRequest: CustomerRequest
    ) {
        val service: NetworkService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            // Resolves to the (String, NetworkService, Int, CustomerRequest) overload, with the
            // token moved to the front.
            networkCallConfirm(
                token,
                service,
                currentCompany,
                customerRequest
            )
        }
    }

    /**
     * Only runs the setup when a support action bar exists; with no action bar the title and Up
     * arrow are left unset.
     */
    private fun setupActionBar(title: String?) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            setActionBar(context, actionBar, title, 24f)
            displayHomeAsUpEnabled(actionBar, true)
        }
    }

    /**
     * Routes the Up arrow through the back behaviour, and returning true marks the navigation as
     * handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Each block fills a row from the request or hides it when its data is absent; rows not
     * touched by any branch keep their layout visibility.
     */
    private fun setDataToDrawer() {
        if (customerRequest.requestKpiData != null) {
            // A zero charge hides the row just as a missing KPI block does; for example, 1234.5 is
            // shown as "Rs. 1234.50".
            if (customerRequest.requestKpiData!!.totalCharge != 0.0) {
                run { tvTotalCharge?.text = "Rs. " + String.format("%.2f", customerRequest.requestKpiData!!.totalCharge) }
            } else {
                trTotalCharge?.visibility = View.GONE
            }
        } else {
            trTotalCharge?.visibility = View.GONE
        }
        // Pickup and delivery locations are required: a null location makes the !! throw and
        // onCreate fail.
        run { fromLocTextView!!.text = customerRequest.pickupLocation!!.finalDestinationDescription }
        run { fromTimeTextView!!.text = AppHelper.formatDate(customerRequest.factoryRequestArrivalTime) }
        run { toLocTextView!!.text = customerRequest.deliveryLocation!!.finalDestinationDescription }
        run { toTimeTextView!!.text = AppHelper.formatDate(customerRequest.yardFlightCutOffDeliveryTime) }
        // Vehicle number and driver id are written only together, and only when the whole chain
        // down to vehicleNo is present; otherwise both keep their layout text.
        if (customerRequest.currentJobTransaction != null &&
            customerRequest.currentJobTransaction!!.vehicle != null &&
            customerRequest.currentJobTransaction!!.vehicle!!.vehicleNo != null
        ) {
            tvVehicleNo!!.text = customerRequest.currentJobTransaction!!.vehicle!!.vehicleNo
            tvDriverDetails!!.text = customerRequest.currentJobTransaction!!.driverId
        }
        if (customerRequest.consignee != null && customerRequest.consignee!!.stakeholderName != null) {
            tvStakeholder!!.text = customerRequest.consignee!!.stakeholderName
        } else {
            trStakeholder?.visibility = View.GONE
        }
        // A present remark fills its row and hides both action buttons, so neither listener can be
        // triggered; without one the remark row is hidden instead.
        if (customerRequest.requestTransaction != null && customerRequest.requestTransaction!!.jobConfirmationActionRemark != null) {
            tvDisputeRemark!!.text = customerRequest.requestTransaction!!.jobConfirmationActionRemark
            btnConfirm?.visibility = View.GONE
            btnDispute?.visibility = View.GONE
        } else {
            trDisputeRemark?.visibility = View.GONE
        }
        // When the status, its master status or its name is null, this whole block is skipped, so
        // the attended-by row stays as the layout sets it.
        if (customerRequest.statusTrackingRequest != null && customerRequest.statusTrackingRequest!!.masterStatus != null && customerRequest.statusTrackingRequest!!.masterStatus!!.statusName != null) {
            tvStatus!!.text = customerRequest.statusTrackingRequest!!.masterStatus!!.statusName
            // Attended-by is shown only for master status 4 and above. A missing or blank
            // vehicleAssignBy hides the row.
            if (customerRequest.statusTrackingRequest!!.masterStatus!!.masterStatusSeq >= 4) {
                if (customerRequest.currentJobTransaction != null) {
                    val vehicleAssignBy = customerRequest.currentJobTransaction!!.vehicleAssignBy
                    // isNotBlank alone already rules out the empty string, so a value of only
                    // spaces hides the row just like null.
                    if (vehicleAssignBy != null && vehicleAssignBy.isNotEmpty() && vehicleAssignBy.isNotBlank()) {
                        run { tvAttendedBy?.text = vehicleAssignBy }
                    } else {
                        tvAttendedBy?.visibility = View.GONE
                        trAttendedBy?.visibility = View.GONE
                    }
                } else {
                    tvAttendedBy?.visibility = View.GONE
                    trAttendedBy?.visibility = View.GONE
                }
            } else {
                tvAttendedBy?.visibility = View.GONE
                trAttendedBy?.visibility = View.GONE
            }
        }
        if (customerRequest.shipper != null && customerRequest.shipper!!.stakeholderName != null) {
            tvRequestPlant!!.text = customerRequest.shipper!!.stakeholderName
        }
        if (customerRequest.vehicleType != null && customerRequest.vehicleType!!.vehicleTypeCategoryName != null) {
            tvTruckType!!.text = customerRequest.vehicleType!!.vehicleTypeName
        }
        var viaLocations = ""
        // Descriptions are appended in list order with nothing between them, so "A" and "B" show
        // as "AB"; every entry needs a non-null finalDestination.
        if (customerRequest.requestViaLocations != null && customerRequest.requestViaLocations!!.isNotEmpty()) {
            for (location in customerRequest.requestViaLocations!!) {
                viaLocations += location.finalDestination!!.finalDestinationDescription
            }
            run { tvViaLocations?.text = viaLocations }
        } else {
            trViaLocations?.visibility = View.GONE
        }
        // With no monitoring data all four timing rows are hidden, and the driver phone row is
        // left at its layout visibility.
        if (customerRequest.currentJobMonitoring != null) {
            // Each timestamp is shown, formatted by AppHelper.formatDate, only when it is a
            // non-blank string; otherwise both its text view and its row are hidden.
            if (customerRequest.currentJobMonitoring!!.arrdAtPickupPoint != null && customerRequest.currentJobMonitoring!!.arrdAtPickupPoint!!.isNotEmpty() && customerRequest.currentJobMonitoring!!.arrdAtPickupPoint!!.isNotBlank()) {
                run { tvArrivedAtPickupPoint?.text = AppHelper.formatDate(customerRequest.currentJobMonitoring!!.arrdAtPickupPoint) }
            } else {
                tvArrivedAtPickupPoint?.visibility = View.GONE
                trArrivedAtPickupPoint?.visibility = View.GONE
            }
            if (customerRequest.currentJobMonitoring!!.depFromPickupPoint != null && customerRequest.currentJobMonitoring!!.depFromPickupPoint!!.isNotEmpty() && customerRequest.currentJobMonitoring!!.depFromPickupPoint!!.isNotBlank()) {
                run { tvDepartureFromPickupPoint?.text = AppHelper.formatDate(customerRequest.currentJobMonitoring!!.depFromPickupPoint) }
            } else {
                tvDepartureFromPickupPoint?.visibility = View.GONE
                trDepartedFromPickupPoint?.visibility = View.GONE
            }
            if (customerRequest.currentJobMonitoring!!.arrdAtDeliveryPoint != null && customerRequest.currentJobMonitoring!!.arrdAtDeliveryPoint!!.isNotEmpty() && customerRequest.currentJobMonitoring!!.arrdAtDeliveryPoint!!.isNotBlank()) {
                run {
                    tvArrivedAtDeliveryPoint?.text = AppHelper.formatDate(customerRequest.currentJobMonitoring!!.arrdAtDeliveryPoint)
                }
            } else {
                tvArrivedAtDeliveryPoint?.visibility = View.GONE
                trArrivedAtDeliveryPoint?.visibility = View.GONE
            }
            if (customerRequest.currentJobMonitoring!!.depFromDeliveryPoint != null && customerRequest.currentJobMonitoring!!.depFromDeliveryPoint!!.isNotEmpty() && customerRequest.currentJobMonitoring!!.depFromDeliveryPoint!!.isNotBlank()) {
                run {
                    tvDepartureAtDeliveryPoint?.text = AppHelper.formatDate(customerRequest.currentJobMonitoring!!.depFromDeliveryPoint)
                }
            } else {
                tvDepartureAtDeliveryPoint?.visibility = View.GONE
                trDepartedFromDeliveryPoint?.visibility = View.GONE
            }
            // The phone row is forced visible here because the layout may hide it; the number is
            // underlined to mark it as tappable.
            if (customerRequest.currentJobTransaction != null) {
                tvDriverTel?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                tvDriverTel?.text = customerRequest.currentJobTransaction!!.driver!!.addressBook!!.mobile
                trDriverTel?.visibility = View.VISIBLE
                tvDriverTel?.setOnClickListener {
                    if (customerRequest.currentJobTransaction!!.driver!!.addressBook!!.mobile != null) {
                        // Without CALL_PHONE the tap only asks for the permission under request
                        // code 66, and this listener places no call on that tap.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED
                        ) {
                            ActivityCompat.requestPermissions(
                                context as Activity,
                                arrayOf(Manifest.permission.CALL_PHONE),
                                66
                            )
                        } else {
                            // ACTION_CALL dials straight away instead of opening the dialer, which
                            // is why the permission is checked first.
                            context.startActivity(
                                Intent(Intent.ACTION_CALL).setData(
                                    Uri.parse(
                                        "tel:${customerRequest.currentJobTransaction!!.driver!!.addressBook!!.mobile}"
                                    )
                                )
                            )
                        }
                    } else {
                        // INVISIBLE keeps the space the number took, and the snackbar is anchored
                        // to that view.
                        tvDriverTel?.visibility = View.INVISIBLE
                        Snackbar.make(tvDriverTel!!, R.string.no_phone_number, Snackbar.LENGTH_SHORT).show()
                    }
                }
            } else {
                trDriverTel?.visibility = View.GONE
            }
        } else {
            tvArrivedAtPickupPoint?.visibility = View.GONE
            trArrivedAtPickupPoint?.visibility = View.GONE
            tvDepartureFromPickupPoint?.visibility = View.GONE
            trDepartedFromPickupPoint?.visibility = View.GONE
            tvArrivedAtDeliveryPoint?.visibility = View.GONE
            trArrivedAtDeliveryPoint?.visibility = View.GONE
            tvDepartureAtDeliveryPoint?.visibility = View.GONE
            trDepartedFromDeliveryPoint?.visibility = View.GONE
        }
        // Each lookup has its own try, so a null transaction, a null vehicle or an empty token
        // list in the vehicle path does not stop the driver path.
        runBlocking {
            val list = jobConfirmationViewModel.getTokens()
            // vehicle images
            try {
                val vehicleSeq = customerRequest.currentJobTransaction!!.vehicle!!.vehicleSeq
                // A sequence of 0 is treated as no vehicle and skips the request; the driver
                // sequence is checked the same way below.
                if (vehicleSeq != 0) {
                    networkCallVehicleImages(list[0].companyProfileSeq, list[0].access_token, vehicleSeq)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // driver images
            try {
                val driverSeq = customerRequest.currentJobTransaction!!.driverSeq
                if (driverSeq != 0) {
                    networkCallDriverImages(list[0].companyProfileSeq, list[0].access_token, driverSeq)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Launches on IO and returns at once; networkCallVehicleImagesRequest gets this activity, the
     * token and the company.
     */
    private fun networkCallVehicleImages(
        currentCompany: Int,
        token: String,
        vehicleSeq: Int
    ) {
        val service: NetworkService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            networkCallVehicleImagesRequest(token, service, currentCompany, vehicleSeq)
        }
    }

    /**
     * Follows the same pattern as networkCallVehicleImages, but for the driver.
     */
    private fun networkCallDriverImages(
        currentCompany: Int,
        token: String,
        driverSeq: Int
    ) {
        val service: NetworkService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            // The (String, NetworkService, Int, Int) arguments select another overload, so this is
            // not a recursive call.
            networkCallDriverImages(token, service, currentCompany, driverSeq)
        }
    }

    /**
     * Launches on IO; uploadDocumentSeq, folderName and photoType are passed through to
     * networkCallVehicleImagesAwsS3Body unchanged.
     */
    internal fun networkCallVehicleImagesAwsS3(
        companyProfileSeq: Int,
        token: String,
        uploadDocumentSeq: Int,
        folderName: String,
        photoType: PhotoType
    ) {
        val service: NetworkService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            networkCallVehicleImagesAwsS3Body(token, service, companyProfileSeq, uploadDocumentSeq, folderName, photoType)
        }
    }

    /**
     * Decodes Base64 text with the DEFAULT flags and turns the bytes into a Bitmap; malformed
     * Base64 makes Base64.decode throw IllegalArgumentException.
     */
    internal fun convertString64ToImage(b64: String?): Bitmap {
        val newBytes = Base64.decode(b64, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(newBytes, 0, newBytes.size)
    }


    /**
     * Both stored tables are cleared before LoginActivity starts, so the login screen finds no
     * saved session; finish then closes this screen through the override above.
     */
    internal fun logout() {
        jobConfirmationViewModel.deleteUserTokenTable()
        jobConfirmationViewModel.deleteUserTable()
        val loginIntent = Intent(context, LoginActivity::class.java)
        startActivity(loginIntent)
        finish()
    }
}
