/*
 * Shows one customer transport request on a map screen with a sliding details panel. onCreate
 * reads the CustomerRequest from the launching Intent and fills the panel from it. It uses the
 * pickup arrival and requested arrival times to decide whether to open a STOMP socket for GPS
 * tracking. Requests go to integration destinations and replies come back on user tracking topics.
 * Those replies fill historyLatLngList, currentLatLng and currentGPSData, which the marker methods
 * draw on the GoogleMap. A Timer runs from onResume to onPause and drives repeated refreshes,
 * while vehicle and driver images are fetched with stored tokens on IO coroutines.
 */
package com.sellarex.inseedms.activity

import android.Manifest
import android.annotation.SuppressLint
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
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.database.model.DriverImage
import com.sellarex.inseedms.database.model.Image
import com.sellarex.inseedms.database.model.VehicleImage
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.util.PhotoType
import com.sellarex.inseedms.viewmodel.RequestMapActivityViewModel
import com.sellarex.inseedms.vo.GPSData
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState

import de.hdodenhof.circleimageview.CircleImageView

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.jetbrains.anko.async

import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.StompHeader

/**
 * Acts as the map callback target, so onMapReady runs once mapFragment.getMapAsync delivers the
 * map; until then mMap stays uninitialized and any marker method touching it would throw.
 */
class RequestMapActivity : BaseActivity(), OnMapReadyCallback {

    private lateinit var mapFragment: SupportMapFragment

    /**
     * Set once in onCreate from the "CustomRequest" extra; every panel field, the socket window
     * and the map markers are derived from it.
     */
    lateinit var customerRequest: CustomerRequest
    lateinit var mMap: GoogleMap
    lateinit var mStompClient: StompClient
    internal lateinit var context: Context

    lateinit var requestMapActivityViewModel: RequestMapActivityViewModel

    private lateinit var viewMainLayout: View
    private lateinit var viewSlidingLayout: View

    private lateinit var fromLocTextView: TextView
    private lateinit var fromTimeTextView: TextView

    private lateinit var toLocTextView: TextView
    private lateinit var toTimeTextView: TextView

    private lateinit var trRequestPlant: TableRow
    private lateinit var trTruckType: TableRow
    private lateinit var trViaLocations: TableRow
    private lateinit var trVehicleNo: TableRow
    private lateinit var trDriverDetails: TableRow
    private lateinit var trStakeholder: TableRow
    private lateinit var trDriverTel: TableRow
    private lateinit var trArrivedAtPickupPoint: TableRow
    private lateinit var trDepartedFromPickupPoint: TableRow
    private lateinit var trArrivedAtDeliveryPoint: TableRow
    private lateinit var trDepartedFromDeliveryPoint: TableRow
    private lateinit var trCurrentStatus: TableRow
    private lateinit var trAttendedBy: TableRow

    private lateinit var tvStakeholder:TextView
    private lateinit var tvDriverTel:TextView
    private lateinit var tvRequestPlant: TextView
    private lateinit var tvTruckType: TextView
    private lateinit var tvViaLocations: TextView
    private lateinit var tvArrivedAtPickupPoint: TextView
    private lateinit var tvDepartureFromPickupPoint: TextView
    private lateinit var tvArrivedAtDeliveryPoint: TextView
    private lateinit var tvDepartureAtDeliveryPoint: TextView
    private lateinit var tvStatus: TextView
    private lateinit var tvAttendedBy: TextView

    private lateinit var tvVehicleNo: TextView
    private lateinit var tvDriverDetails: TextView

    /**
     * Latest truck position; null until a current-location reply is handled, and onMapReady uses
     * that null to pick its fallback camera position.
     */
    var currentLatLng: LatLng? = null
    /**
     * Created by addCurrentLocationMarker and afterwards only moved and re-iconed by
     * setCurrentLocationPosition, so the latter needs the former to have run first.
     */
    private lateinit var currentLocationMarker: Marker
    /**
     * Becomes true inside addCurrentLocationMarker, marking that the marker now exists.
     */
    var currentLocationAddedFirstTime = false
    /**
     * Cleared whenever the user taps the map.
     */
    var needMoveCameraWhenLocationUpdate = false

    /**
     * GPS sample read by setCurrentLocationPosition for the marker's rotation and speed-based
     * icon; it must be assigned before that method is called.
     */
    lateinit var currentGPSData: GPSData
    /**
     * Accumulates every point from every path-history reply in arrival order; nothing in this
     * class removes entries, so repeated replies keep appending.
     */
    var historyLatLngList = mutableListOf<LatLng>()
    /**
     * Kept in step with historyLatLngList: each reply adds its GPSData items here and the matching
     * LatLng values there.
     */
    private var historyGPSDataList = mutableListOf<GPSData>()
    /**
     * Each position passed to setCurrentLocationPosition is appended here before
     * SetCurrentLocationTask is started.
     */
    var latLngListChangePosition = mutableListOf<LatLng>()

    /**
     * Starts as an empty string and is only replaced in setDataToDrawer; an empty or null key
     * means no socket is opened, and onMapReady treats only null specially.
     */
    var gpsTerminalKey: String? = ""
    /**
     * Arrival time at the pickup point as text; when non-empty it becomes the start of the
     * tracking window.
     */
    var arrdAtPickupPoint: String? = ""
    /**
     * Stays empty unless the request carries a factory arrival time, so isNotEmpty later tells
     * whether that branch applies.
     */
    private var factoryRequestArrivalTime = ""

    var lorryBitMapImageList = mutableListOf<Bitmap>()
    var driverBitMapImageList = mutableListOf<Bitmap>()

    private lateinit var slidingLayout: SlidingUpPanelLayout
    private lateinit var ivDownUp: ImageView

    /**
     * A new Timer is created in each onResume because a java.util.Timer cannot schedule tasks
     * again after cancel, which onPause calls.
     */
    private lateinit var timer: Timer
    /**
     * Initial delay in milliseconds for the refresh schedule; zero makes the first
     * LocationRefreshTask run right away.
     */
    private var noDelay: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The layout must be set before findFragmentById and initializeWidgets look up views in
        // it.
        setContentView(R.layout.activity_maps)

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map arrives later through onMapReady, so nothing below may use mMap.
        mapFragment.getMapAsync(this)
        // Assigned before setupActionBar and setDataToDrawer, which both read context (the title
        // setup and the toast).
        context = this@RequestMapActivity
        requestMapActivityViewModel = ViewModelProviders.of(this).get(RequestMapActivityViewModel::class.java)
        // The cast throws when the extra is missing, so callers must always pass a CustomerRequest
        // under this key, as onClickSign does for the signature screen.
        customerRequest = intent?.extras?.get("CustomRequest") as CustomerRequest
        setupActionBar(customerRequest.bookingNumber)
        // Views must be bound before setDataToDrawer writes text and visibility to them.
        initializeWidgets()
        setDataToDrawer()
    }

    /**
     * Binds views from two containers: header fields come from mainContentLayout and detail rows
     * from slidingContent. Each value TextView has a TableRow that is hidden together with it when
     * data is missing.
     */
    private fun initializeWidgets() {
        viewMainLayout = findViewById(R.id.mainContentLayout)
        viewSlidingLayout = findViewById(R.id.slidingContent)

        fromLocTextView = viewMainLayout.findViewById(R.id.tvFromLocation)
        fromTimeTextView = viewMainLayout.findViewById(R.id.tvFromTime)

        toLocTextView = viewMainLayout.findViewById(R.id.tvToLocation)
        toTimeTextView = viewMainLayout.findViewById(R.id.tvToTime)

        ivLorryImage = viewMainLayout.findViewById(R.id.ivVehicleImage)
        ivDriverImage = viewMainLayout.findViewById(R.id.ivDriverImage)

        tvVehicleNo = viewSlidingLayout.findViewById(R.id.tvVehicleNo)
        trVehicleNo = viewSlidingLayout.findViewById(R.id.trVehicleNo)

        tvDriverDetails = viewSlidingLayout.findViewById(R.id.tvDriverDetails)
        trDriverDetails = viewSlidingLayout.findViewById(R.id.trDriverDetails)

        tvStatus = viewSlidingLayout.findViewById(R.id.tvCurrentStatus)
        trCurrentStatus = viewSlidingLayout.findViewById(R.id.trCurrentStatus)

        tvRequestPlant = viewSlidingLayout.findViewById(R.id.tvRequestPlant)
        trRequestPlant = viewSlidingLayout.findViewById(R.id.trRequestPlant)

        tvTruckType = viewSlidingLayout.findViewById(R.id.tvTruckType)
        trTruckType = viewSlidingLayout.findViewById(R.id.trTruckType)

        tvViaLocations = viewSlidingLayout.findViewById(R.id.tvViaLocations)
        trViaLocations = viewSlidingLayout.findViewById(R.id.trViaLocations)

        tvArrivedAtPickupPoint = viewSlidingLayout.findViewById(R.id.tvArrivedAtPickPoint)
        tvDepartureFromPickupPoint = viewSlidingLayout.findViewById(R.id.tvDepartedFromPickPoint)

        tvArrivedAtDeliveryPoint = viewSlidingLayout.findViewById(R.id.tvArrivedAtDeliveryPoint)
        tvDepartureAtDeliveryPoint = viewSlidingLayout.findViewById(R.id.tvDepartedFromDeliveryPoint)

        tvDriverTel = viewSlidingLayout.findViewById(R.id.tvDriverTel)

        trArrivedAtPickupPoint = viewSlidingLayout.findViewById(R.id.trArrivedAtPickupPoint)
        trDepartedFromPickupPoint = viewSlidingLayout.findViewById(R.id.trDepartureFromPickupPoint)
        trArrivedAtDeliveryPoint = viewSlidingLayout.findViewById(R.id.trArrivedAtDeliveryPoint)
        trDepartedFromDeliveryPoint = viewSlidingLayout.findViewById(R.id.trDepartedFromDelivery)

        trAttendedBy = viewSlidingLayout.findViewById(R.id.trAttendedBy)
        trStakeholder = viewSlidingLayout.findViewById(R.id.trStakeholder)

        tvAttendedBy = viewSlidingLayout.findViewById(R.id.tvAttendedBy)
        tvStakeholder = viewSlidingLayout.findViewById(R.id.tvStakeholder)

        trDriverTel = viewSlidingLayout.findViewById(R.id.trDriverTel)

        ivDownUp = viewMainLayout.findViewById(R.id.ivDownUp)

        slidingLayout = findViewById(R.id.sliding_layout)

        // Keeps the arrow icon in step with the panel: it turns to 180 degrees when the panel is
        // fully expanded and back to 0 for any other state.
        slidingLayout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
            override fun onPanelStateChanged(
                panel: View,
                previousState: SlidingUpPanelLayout.PanelState,
                newState: SlidingUpPanelLayout.PanelState
            ) {
                if (slidingLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    ivDownUp.animate().rotation(180f).start()
                } else {
                    ivDownUp.animate().rotation(0f).start()
                }
            }

            // Only state changes matter, so per-frame slide progress is ignored.
            override fun onPanelSlide(panel: View, slideOffset: Float) {}
        })

        // Tapping the faded area over the map collapses the panel, the same result as the back
        // handling.
        slidingLayout.setFadeOnClickListener {
            slidingLayout.panelState = PanelState.COLLAPSED
        }
    }

    /**
     * The when has only an else branch, so every view wired to this handler opens the signature
     * screen with the same request under the "CustomRequest" key.
     */
    fun onClickSign(view: View) {
        when (view.id) {
            else -> {
                val intent = Intent(context, RequestLocationSignature::class.java)
                intent.putExtra("CustomRequest", customerRequest as Serializable)
                context.startActivity(intent)
            }
        }
    }

    lateinit var ivLorryImage: CircleImageView
    lateinit var image: Image
    lateinit var ivDriverImage: CircleImageView
    lateinit var driverImageList: List<DriverImage>
    lateinit var vehicleImageList: List<VehicleImage>
    lateinit var driverBitMap: Bitmap
    lateinit var vehicleBitMap: Bitmap
    /**
     * Runs once from onCreate in three stages. First it works out the tracking window and may open
     * the socket. Then it fills or hides each panel row from the request. Last it blocks on the
     * stored tokens to start the vehicle and driver image downloads. Any value missing along a
     * nullable chain hides that row and its label together instead of showing a blank.
     */
    private fun setDataToDrawer() {
        try {
            // A null anywhere in the !! chain throws; the catch shows a toast and leaves
            // gpsTerminalKey at its previous value, the initial empty string, so the socket is
            // skipped.
            gpsTerminalKey =
                customerRequest.currentJobTransaction!!.vehicle.vehicleOperationalDetail!!.gpsTerminalKey
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, getString(R.string.data_not_available), Toast.LENGTH_LONG)
                .show()
        }

        try {
            arrdAtPickupPoint =
                customerRequest.currentJobMonitoring!!.arrdAtPickupPoint
        } catch (e: Exception) {
            // A missing monitoring record is treated the same as no pickup arrival, which moves
            // the decision to the requested arrival time.
            arrdAtPickupPoint = ""
        }

        // Minutes from the requested arrival time to now; positive once that time has passed, and
        // left at 0 when there is no arrival time or it fails to parse.
        var dateMinusCurrent = 0
        if (arrdAtPickupPoint == null || arrdAtPickupPoint!!.isEmpty()) {
            if (customerRequest.factoryRequestArrivalTime != null) {
                try {
                    factoryRequestArrivalTime =
                        customerRequest.factoryRequestArrivalTime!!
                    // Example: requested 10:00 and now 10:30 gives 30; requested 11:00 and now
                    // 10:30 gives -30.
                    dateMinusCurrent = dateDiffInMinutes(factoryRequestArrivalTime)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        //Load socket
        if (gpsTerminalKey != null && !gpsTerminalKey!!.isEmpty()) {
            try {
                if (!arrdAtPickupPoint.isNullOrEmpty()) {
                    connectSocket(arrdAtPickupPoint!!, getOneHourPast())
                } else if (factoryRequestArrivalTime.isNotEmpty()) {
                    // Both branches use the same window; this one skips the second parse when the
                    // lateness is already known to be between one and sixty minutes inclusive.
                    if (1 <= dateMinusCurrent && 60 >= dateMinusCurrent) {
                        connectSocket(getOneHourBefore(), getOneHourPast())
                    } else {
                        val isHistory =
                            checkRequestedArrivalTimeWithCurrentTime(
                                factoryRequestArrivalTime
                            )
                        if (isHistory) {
                            connectSocket(getOneHourBefore(), getOneHourPast())
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure while connecting is only logged, so the rest of the panel is still
                // filled.
                e.printStackTrace()
            }
        } else {
            Log.w("TMS LOG", "-----gpsTerminalKey n/a------")
        }

        if (customerRequest.pickupLocation != null) {
            if (customerRequest.pickupLocation!!.finalDestinationDescription != null) {
                fromLocTextView.text =
                    customerRequest.pickupLocation!!.finalDestinationDescription
            }
        }

        if (customerRequest.factoryRequestArrivalTime != null) {
            fromTimeTextView.text =
                AppHelper.formatDate(customerRequest.factoryRequestArrivalTime)
        }

        if (customerRequest.deliveryLocation != null) {
            if (customerRequest.deliveryLocation!!.finalDestinationDescription != null) {
                toLocTextView.text =
                    customerRequest.deliveryLocation!!.finalDestinationDescription
            }
        }

        if (customerRequest.yardFlightCutOffDeliveryTime != null) {
            toTimeTextView.text =
                AppHelper.formatDate(customerRequest.yardFlightCutOffDeliveryTime!!)
        }

        // Vehicle number and driver id are shown or hidden as a pair; a null transaction, vehicle
        // or vehicle number hides both rows.
        if (customerRequest.currentJobTransaction != null) {
            if (customerRequest.currentJobTransaction!!.vehicle != null) {
                if (customerRequest.currentJobTransaction!!.vehicle.vehicleNo != null) {
                    tvVehicleNo.text =
                        customerRequest.currentJobTransaction!!.vehicle.vehicleNo
                    // The driver row shows the raw driverId from the transaction.
                    tvDriverDetails.text =  customerRequest.currentJobTransaction!!.driverId
                }else{
                    trVehicleNo.visibility = View.GONE
                    tvVehicleNo.visibility = View.GONE
                    tvDriverDetails.visibility = View.GONE
                    trDriverDetails.visibility = View.GONE
                }
            }else{
                trVehicleNo.visibility = View.GONE
                tvVehicleNo.visibility = View.GONE
                tvDriverDetails.visibility = View.GONE
                trDriverDetails.visibility = View.GONE
            }
        }else{
            trVehicleNo.visibility = View.GONE
            tvVehicleNo.visibility = View.GONE
            tvDriverDetails.visibility = View.GONE
            trDriverDetails.visibility = View.GONE
        }

        // The phone row appears only when the transaction, driver, address book and mobile number
        // are all present.
        if (customerRequest.currentJobTransaction != null) {
            if (customerRequest.currentJobTransaction!!.driver != null) {
                if(customerRequest.currentJobTransaction!!.driver.addressBook !=null){
                    if(customerRequest.currentJobTransaction!!.driver.addressBook
                            .mobile !=null){
                        // Underlined so the number reads as tappable.
                        tvDriverTel.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                        tvDriverTel.text = customerRequest.currentJobTransaction!!.driver.addressBook
                            .mobile

                        // Without CALL_PHONE granted, this tap only asks for the permission; a
                        // later tap after granting places the call, and ACTION_CALL dials at once
                        // without a confirmation step.
                        tvDriverTel.setOnClickListener {
                            if (ContextCompat.checkSelfPermission(context,
                                    Manifest.permission.CALL_PHONE)
                                !=  PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(
                            context as Activity, arrayOf(Manifest.permission.CALL_PHONE),
                            66)

                            }else {
                                // The number is read again from the request when tapped, not
                                // captured when the row was filled.
                                context.startActivity(
                                    Intent(Intent.ACTION_CALL)
                                        .setData(
                                            Uri.parse("tel:${customerRequest.currentJobTransaction!!.driver.addressBook
                                                .mobile}")
                                        )
                                )
                            }

                        }
                    }else {
                        trDriverTel.visibility = View.GONE
                        tvDriverTel.visibility = View.GONE
                    }
                }else {
                    trDriverTel.visibility = View.GONE
                    tvDriverTel.visibility = View.GONE
                }
            }else{
                trDriverTel.visibility = View.GONE
                tvDriverTel.visibility = View.GONE
            }
        }else{
            trDriverTel.visibility = View.GONE
            tvDriverTel.visibility = View.GONE
        }

        // Consignee stakeholder name; a missing consignee or name hides the row.
        if (customerRequest.consignee != null) {
            if (customerRequest.consignee!!.stakeholderName != null) {
                tvStakeholder.text =
                    customerRequest.consignee!!.stakeholderName
            }else{
                trStakeholder.visibility = View.GONE
            }
        }else{
                trStakeholder.visibility = View.GONE
        }

        // Status text needs the status request, its master status and a status name; any missing
        // link hides both status views.
        if (customerRequest.statusTrackingRequest != null) {
            if (customerRequest.statusTrackingRequest!!.masterStatus != null) {
                if (customerRequest.statusTrackingRequest!!.masterStatus!!
                        .statusName != null
                ) {
                    tvStatus.text =
                        customerRequest.statusTrackingRequest!!.masterStatus!!
                            .statusName

                    // The attended-by row is shown only at master status sequence 4 or higher and
                    // only with a non-blank vehicleAssignBy; lower sequences always hide it.
                    if (customerRequest.statusTrackingRequest!!.masterStatus!!
                            .masterStatusSeq >= 4
                    ) {

                        if (customerRequest.currentJobTransaction !=null){
                            if(customerRequest.currentJobTransaction!!.vehicleAssignBy.isNotEmpty() && !customerRequest.currentJobTransaction!!.vehicleAssignBy.isBlank()) {
                                tvAttendedBy.text =
                                    customerRequest.currentJobTransaction!!.vehicleAssignBy
                            }else {
                                tvAttendedBy.visibility = View.GONE
                                trAttendedBy.visibility = View.GONE
                            }
                        }else {
                            tvAttendedBy.visibility = View.GONE
                            trAttendedBy.visibility = View.GONE
                        }

                    } else {
                        tvAttendedBy.visibility = View.GONE
                        trAttendedBy.visibility = View.GONE
                    }

                }else {
                    tvStatus.visibility = View.GONE
                    trCurrentStatus.visibility = View.GONE
                }

            }else {
                tvStatus.visibility = View.GONE
                trCurrentStatus.visibility = View.GONE
            }

        } else {
            tvStatus.visibility = View.GONE
            trCurrentStatus.visibility = View.GONE
        }

        // The shipper's stakeholder name fills the request plant row.
        if (customerRequest.shipper != null) {
            if (customerRequest.shipper!!.stakeholderName != null) {
                tvRequestPlant.text =
                    customerRequest.shipper!!.stakeholderName
            } else {
                tvRequestPlant.visibility = View.GONE
                trRequestPlant.visibility = View.GONE
            }
        } else {
            tvRequestPlant.visibility = View.GONE
            trRequestPlant.visibility = View.GONE
        }

        if (customerRequest.vehicleType != null) {
            if (customerRequest.vehicleType!!.vehicleTypeCategoryName != null) {
                tvTruckType.text =
                    customerRequest.vehicleType!!.vehicleTypeName
            } else {
                tvTruckType.visibility = View.GONE
                trTruckType.visibility = View.GONE
            }

        } else {
            tvTruckType.visibility = View.GONE
            trTruckType.visibility = View.GONE
        }

        // Joins each via location's description with ", ", so three stops A, B and C give "A, B,
        // C"; a null or empty list hides the row.
        var viaLocations = ""
        if (customerRequest.requestViaLocations != null) {
            if (customerRequest.requestViaLocations!!.isNotEmpty()) {
                for (requestViaLoc in customerRequest.requestViaLocations!!) {
                    if (viaLocations.isNotEmpty()) viaLocations += ", "
                    viaLocations += requestViaLoc.finalDestination
                        .finalDestinationDescription
                }

                tvViaLocations.text = viaLocations
            } else {
                tvViaLocations.visibility = View.GONE
                trViaLocations.visibility = View.GONE
            }
        } else {
            tvViaLocations.visibility = View.GONE
            trViaLocations.visibility = View.GONE
        }

        // Each of the four monitoring timestamps is formatted through AppHelper.formatDate when
        // non-blank and hidden otherwise; without a monitoring record all four rows are hidden.
        if (customerRequest.currentJobMonitoring != null) {
            if (customerRequest.currentJobMonitoring!!.arrdAtPickupPoint != null) {
                if (customerRequest.currentJobMonitoring!!.arrdAtPickupPoint.isNotEmpty() && !customerRequest.currentJobMonitoring!!.arrdAtPickupPoint.isBlank()) {
                    tvArrivedAtPickupPoint.text =
                        AppHelper.formatDate(customerRequest.currentJobMonitoring!!.arrdAtPickupPoint)
                } else {
                    tvArrivedAtPickupPoint.visibility = View.GONE
                    trArrivedAtPickupPoint.visibility = View.GONE
                }
            }else {
                tvArrivedAtPickupPoint.visibility = View.GONE
                trArrivedAtPickupPoint.visibility = View.GONE
            }

            if (customerRequest.currentJobMonitoring!!.depFromPickupPoint != null) {
                if (customerRequest.currentJobMonitoring!!.depFromPickupPoint.isNotEmpty() && !customerRequest.currentJobMonitoring!!.depFromPickupPoint.isBlank()) {
                    tvDepartureFromPickupPoint.text =
                        AppHelper.formatDate(customerRequest.currentJobMonitoring!!.depFromPickupPoint)
                } else {
                    tvDepartureFromPickupPoint.visibility = View.GONE
                    trDepartedFromPickupPoint.visibility = View.GONE
                }
            }else {
                tvDepartureFromPickupPoint.visibility = View.GONE
                trDepartedFromPickupPoint.visibility = View.GONE
            }


            if (customerRequest.currentJobMonitoring!!.arrdAtDeliveryPoint != null) {
                if (customerRequest.currentJobMonitoring!!.arrdAtDeliveryPoint.isNotEmpty() && !customerRequest.currentJobMonitoring!!.arrdAtDeliveryPoint.isBlank()) {
                    tvArrivedAtDeliveryPoint.text =
                        AppHelper.formatDate(customerRequest.currentJobMonitoring!!.arrdAtDeliveryPoint)
                } else {
                    tvArrivedAtDeliveryPoint.visibility = View.GONE
                    trArrivedAtDeliveryPoint.visibility = View.GONE
                }
            }else {
                tvArrivedAtDeliveryPoint.visibility = View.GONE
                trArrivedAtDeliveryPoint.visibility = View.GONE
            }

            if (customerRequest.currentJobMonitoring!!.depFromDeliveryPoint != null) {
                if (customerRequest.currentJobMonitoring!!.depFromDeliveryPoint.isNotEmpty() && !customerRequest.currentJobMonitoring!!.depFromDeliveryPoint.isBlank()) {
                    tvDepartureAtDeliveryPoint.text =
                        AppHelper.formatDate(customerRequest.currentJobMonitoring!!.depFromDeliveryPoint)
                } else {
                    tvDepartureAtDeliveryPoint.visibility = View.GONE
                    trDepartedFromDeliveryPoint.visibility = View.GONE
                }

            }else {
                tvDepartureAtDeliveryPoint.visibility = View.GONE
                trDepartedFromDeliveryPoint.visibility = View.GONE
            }
        } else {
            tvArrivedAtPickupPoint.visibility = View.GONE
            trArrivedAtPickupPoint.visibility = View.GONE
            tvDepartureFromPickupPoint.visibility = View.GONE
            trDepartedFromPickupPoint.visibility = View.GONE
            tvArrivedAtDeliveryPoint.visibility = View.GONE
            trArrivedAtDeliveryPoint.visibility = View.GONE
            tvDepartureAtDeliveryPoint.visibility = View.GONE
            trDepartedFromDeliveryPoint.visibility = View.GONE
        }
        // Blocks the calling thread until getTokens returns, so the token lookup finishes before
        // onCreate does.
        runBlocking {
            val resultSet = requestMapActivityViewModel.getTokens()
            try {
                // A null transaction or an empty token list throws inside this try, which only
                // skips the vehicle image download; the driver download below is tried separately.
                val vehicleSeq =
                    customerRequest.currentJobTransaction!!.vehicle.vehicleSeq
                // A sequence of 0 means there is no vehicle to fetch images for.
                if (vehicleSeq != 0) {
                    networkCallVehicleImages(
                        resultSet[0].companyProfileSeq,
                        resultSet[0].access_token,
                        vehicleSeq
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val driverSeq =
                    customerRequest.currentJobTransaction!!.driverSeq
                // Same rule as the vehicle: a driver sequence of 0 skips the request.
                if (driverSeq != 0) {
                    networkCallDriverImages(
                        resultSet[0].companyProfileSeq,
                        resultSet[0].access_token,
                        driverSeq
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Wraps the three-argument connectSocket with an empty header list. fromDate and toDate use
     * the yyyy-MM-dd'T'HH:mm:ss.SSSZ pattern, the same pattern as the helpers below.
     */
    @Throws(InterruptedException::class)
    private fun connectSocket(fromDate: String, toDate: String) {
        val headers = ArrayList<StompHeader>()
        // This blocks the caller until the connectSocket extension returns, so setDataToDrawer continues
        // only after the connection setup finishes.
        runBlocking {

            connectSocket(fromDate, toDate, headers)
        }

    }

    /**
     * Asks the server for the truck's path between the two dates and appends the reply to the
     * history lists before drawing it. mStompClient must already be initialized, or the lateinit
     * access throws.
     */
    @SuppressLint("CheckResult")
    internal fun getPathHistory(fromDate: String, toDate: String) {


        // The topic is subscribed before the request is sent, so a quick reply is not missed. The
        // subscription is never limited, so every later message on this topic is also appended and
        // redrawn.
        mStompClient.topic("/user/tracking/pathHistory").subscribe { topicMessage ->
            if (topicMessage.payload != null) {
                Log.e("HISTORY LOCATION", "DATA RECEIVED")
                Log.d("HISTORY LOCATION", topicMessage.payload)

                // The payload must be a JSON array of GPSData objects; Gson maps each element into
                // the list.
                val tempGPSDataList: MutableList<GPSData> =
                        Gson().fromJson(topicMessage.payload, object : TypeToken<MutableList<GPSData>>() {}.type)

                historyGPSDataList.addAll(tempGPSDataList)
                tempGPSDataList.forEach { gpsData ->
                    historyLatLngList.add(LatLng(gpsData.latitude, gpsData.longitude))
                }
                // Runs after both lists are extended, so drawing sees the newly arrived points.
                drawPathHistory()
            } else {
                Log.e("NO HISTORY LOCATION", "DATA NOT RECEIVING...")
            }
        }


        // Hand-built JSON with the terminal key and both dates; the same body shape is used for
        // the current-location requests.
        val requestBody = "{\n" +
                "  \"gpsTerminalKey\": \"${gpsTerminalKey}\",\n" +
                "  \"fromDate\":\"${fromDate}\",\n" +
                "  \"toDate\":\"${toDate}\"\n" +
                "}"

        // The send is subscribed only to trigger it; its result is not observed.
        mStompClient.send("/integration/pathHistory", requestBody)
                .subscribe()

    }

    /**
     * Used for the first current-location request: limit(1) takes only one reply, which goes to
     * RequestMapActivityCurrentLocationConsumer and then ends the subscription.
     */
    @SuppressLint("CheckResult")
    internal fun getCurrentLocation(fromDate: String, toDate: String) {

        mStompClient.topic("/user/tracking/currentLocation").limit(1)
                .subscribe((RequestMapActivityCurrentLocationConsumer(this)))

        val requestBody = "{\n" +
                "  \"gpsTerminalKey\": \"${gpsTerminalKey}\",\n" +
                "  \"fromDate\":\"${fromDate}\",\n" +
                "  \"toDate\":\"${toDate}\"\n" +
                "}"

        mStompClient.send("/integration/currentLocation", requestBody)
                .subscribe()

    }

    /**
     * Same request as getCurrentLocation, but the single reply goes to LocationTopicConsumer, so
     * later polls are handled apart from the first reply.
     */
    @SuppressLint("CheckResult")
    internal fun updateCurrentLocationSecondTimeOnwards(fromDate: String, toDate: String) {


        // Each call adds a fresh one-shot subscription, so one reply is consumed per call.
        mStompClient.topic("/user/tracking/currentLocation").limit(1)
                .subscribe((LocationTopicConsumer(this)))
        val requestBody = "{\n" +
                "  \"gpsTerminalKey\": \"${gpsTerminalKey}\",\n" +
                "  \"fromDate\":\"${fromDate}\",\n" +
                "  \"toDate\":\"${toDate}\"\n" +
                "}"

        mStompClient.send("/integration/currentLocation", requestBody)
                .subscribe()

    }

    /**
     * Creates the truck marker at currentLatLng and centres the camera on it at zoom 13. It needs
     * currentLatLng, the gpsData speed and direction, and the vehicle number to be non-null, and
     * the !! operators throw if any is missing.
     */
    internal fun addCurrentLocationMarker(currentGpsData: GPSData?) {

        currentLocationAddedFirstTime = true

        // A stationary truck is shown with the red arrow, a moving one with the green arrow
        if (currentGpsData!!.speed == 0.0) {

            // Rotation uses the GPS direction as the marker's clockwise angle in degrees, so the
            // arrow points along the heading.
            currentLocationMarker = mMap.addMarker(
                MarkerOptions()
                    .position(currentLatLng!!)
                    .title(customerRequest.currentJobTransaction!!.vehicle.vehicleNo.toString())
                    .icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.up_arrow_red)
                    )
                    .rotation(currentGpsData.direction!!.toFloat())
            )

        } else {
            // Any speed other than exactly 0.0 picks the green icon here.
            currentLocationMarker = mMap.addMarker(
                MarkerOptions()
                    .position(currentLatLng!!)
                    .title(customerRequest.currentJobTransaction!!.vehicle.vehicleNo.toString())
                    .icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.up_arrow_green)
                    )
                    .rotation(currentGpsData.direction!!.toFloat())
            )
        }
        // Opens the vehicle-number title at once so the truck is labelled without a tap.
        currentLocationMarker.showInfoWindow()
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng!!, 13f))
    }

    /**
     * Moves the marker made by addCurrentLocationMarker to currentLatLng and turns it to
     * currentGPSData.direction. The icon is green for speed above 0.0 and red otherwise. The
     * position is then recorded and SetCurrentLocationTask is started through async.
     */
    internal fun setCurrentLocationPosition() {

        currentLocationMarker.position = currentLatLng
        currentLocationMarker.rotation = currentGPSData.direction!!.toFloat()

        if (currentGPSData.speed!! > 0.0) {

            currentLocationMarker.setIcon(
                BitmapDescriptorFactory.fromResource(R.drawable.up_arrow_green)
            )
        } else {
            currentLocationMarker.setIcon(
                BitmapDescriptorFactory.fromResource(R.drawable.up_arrow_red)
            )
        }

        Log.i("CURRENT LOCATION", "POSITION CHANGED")
        // Recorded before the task starts, so the task can find this newest position in the list.
        latLngListChangePosition.add(currentLatLng!!)
        async(SetCurrentLocationTask(this))
    }

    /**
     * Starts the vehicle image download on the IO dispatcher so the network call stays off the
     * main thread. Note the parameter order changes: the inner call takes token, service, sequence
     * and then companyProfileSeq.
     */
    private fun networkCallVehicleImages(
        companyProfileSeq: Int,
        token: String,
        vehicleSeq: Int
    ) {
        val networkService =
            RetrofitFactory.makeRetrofitService()

        CoroutineScope(Dispatchers.IO).launch {
            networkCallVehicleImages(
                token,
                networkService,
                vehicleSeq,
                companyProfileSeq
            )
        }
    }

    /**
     * The driver counterpart of networkCallVehicleImages, with the same IO launch and the same
     * change of parameter order.
     */
    private fun networkCallDriverImages(
        companyProfileSeq: Int,
        token: String,
        driverSeq: Int
    ) {
        val networkService = RetrofitFactory.makeRetrofitService()

        CoroutineScope(Dispatchers.IO).launch {
            networkCallDriverImages(
                token,
                networkService,
                driverSeq,
                companyProfileSeq
            )
        }
    }

    /**
     * Runs VehicleImagesAwsS3Loader.load on the IO dispatcher for one uploaded document, passing
     * the folder name and photo type through unchanged.
     */
    internal fun networkCallVehicleImagesAwsS3(
        companyProfileSeq: Int,
        token: String,
        uploadDocumentSeq: Int,
        folderName: String,
        photoType: PhotoType
    ) {
        val networkService =
            RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            VehicleImagesAwsS3Loader(
                this@RequestMapActivity,
                token,
                networkService,
                companyProfileSeq,
                uploadDocumentSeq,
                folderName,
                photoType

            ).load()
        }
    }

    /**
     * Returns now minus the requested time in whole minutes. Integer division truncates toward
     * zero, so 59 seconds late gives 0 and 61 seconds gives 1. A parse failure returns 0, the same
     * as an on-time request.
     */
    private fun dateDiffInMinutes(requestedArrivalTime: String): Int {
        val sdf = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            Locale.ENGLISH
        )

        val date: Date
        val cDate: Date
        var diffDate = 0
        try {
            date = sdf.parse(requestedArrivalTime)
            // The current time is formatted and parsed with the same pattern, so both values are
            // compared in the same form.
            cDate = sdf.parse(getTodayWithTimeZones())
            val dDifference =
                cDate.time - date.time
            diffDate = (dDifference / (60 * 1000)).toInt()
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return diffDate
    }

    /**
     * True only when the current time is strictly later than the requested arrival time; an
     * unparsable time gives false, so no socket is opened.
     */
    private fun checkRequestedArrivalTimeWithCurrentTime(requestedArrivalTime: String): Boolean {
        val sdf = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            Locale.ENGLISH
        )

        val date: Date
        val cDate: Date
        var isHistory = false
        try {
            date = sdf.parse(requestedArrivalTime)
            cDate = sdf.parse(getTodayWithTimeZones())
            isHistory = cDate.time > date.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return isHistory
    }


    /**
     * Formats the current instant with milliseconds and a numeric zone offset such as +0000.
     * Adding 0 days leaves the calendar unchanged.
     */
    private fun getTodayWithTimeZones(): String {
        val c = Calendar.getInstance()
        c.add(Calendar.DATE, 0)
        val dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
        val sdf = SimpleDateFormat(
            dateFormat,
            Locale.ENGLISH
        )
        return sdf.format(Date(c.timeInMillis))
    }

    /**
     * Decodes Base64 text with the default flags and turns the bytes into a Bitmap with
     * BitmapFactory.
     */
    internal fun convertString64ToImage(base64String: String): Bitmap {
        val decodedString: ByteArray = Base64.decode(base64String, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
    }

    /**
     * One hour before now in the request date pattern; it serves as the start of the tracking
     * window.
     */
    internal fun getOneHourBefore(): String {
        val c = Calendar.getInstance()
        c.add(Calendar.HOUR_OF_DAY, -1)
        val dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
        val sdf = SimpleDateFormat(
            dateFormat,
            Locale.US
        )
        return sdf.format(Date(c.timeInMillis))
    }

    /**
     * One hour after now, despite the name; it serves as the end of every tracking window chosen
     * in setDataToDrawer.
     */
    internal fun getOneHourPast(): String {
        val c = Calendar.getInstance()
        c.add(Calendar.HOUR_OF_DAY, 1)
        val dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
        val sdf = SimpleDateFormat(
            dateFormat,
            Locale.US
        )
        return sdf.format(Date(c.timeInMillis))
    }

    /**
     * Now plus one calendar day, in the same pattern.
     */
    internal fun getTomorrowDate(): String {
        val c = Calendar.getInstance()
        c.add(Calendar.DATE, +1)
        val dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
        val sdf = SimpleDateFormat(
            dateFormat,
            Locale.US
        )
        return sdf.format(Date(c.timeInMillis))
    }

    /**
     * The current time in the request pattern, with the US locale.
     */
    private fun getToday(): String {
        val c = Calendar.getInstance()
        c.add(Calendar.DATE, 0)
        val dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
        val sdf = SimpleDateFormat(
            dateFormat,
            Locale.US
        )
        return sdf.format(Date(c.timeInMillis))
    }

    /**
     * Sets the title at size 24f and turns on the up arrow; nothing happens when the theme
     * provides no support action bar.
     */
    private fun setupActionBar(title: String) {
        supportActionBar?.apply {
            setActionBar(context, this, title, 24f)
            displayHomeAsUpEnabled(this, true)
        }
    }

    /**
     * The up arrow goes through onBackPressed, so an open panel is collapsed before the screen
     * closes.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Stores the map, sets the camera to a fixed fallback view when there is no terminal key or no
     * known position, and adds pickup and delivery markers. Both markers are added only when both
     * locations exist and both have descriptions; otherwise neither is added.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        var latintudePick = 0.0
        var longintudePick = 0.0

        var latintudeDelivery = 0.0
        var longintudeDelivery = 0.0
        mMap = googleMap

        // Without tracking data the camera shows the whole country
        if (gpsTerminalKey == null) {
            val colombo = LatLng(7.52773, 80.757149)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(colombo, 8f))
        }

        // With no history points and no current position yet, the camera falls back to the same
        // fixed view.
        if (historyLatLngList != null && historyLatLngList!!.size == 0 && currentLatLng == null) {
            val colombo = LatLng(7.52773, 80.757149)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(colombo, 8f))
        }



        // Any tap on the map clears needMoveCameraWhenLocationUpdate.
        mMap.setOnMapClickListener {
            needMoveCameraWhenLocationUpdate = false
        }


        if (customerRequest.pickupLocation != null) {
            // Coordinates are read before the description checks, but they are used only inside
            // the innermost branch.
            latintudePick = customerRequest.pickupLocation!!.latitude
            longintudePick = customerRequest.pickupLocation!!.longitude

            if (customerRequest.pickupLocation!!.finalDestinationDescription != null) {

                if (customerRequest.deliveryLocation != null) {
                    latintudeDelivery = customerRequest.deliveryLocation!!.latitude
                    longintudeDelivery = customerRequest.deliveryLocation!!.longitude

                    if (customerRequest.deliveryLocation!!.finalDestinationDescription != null) {

                        mMap.addMarker(
                            MarkerOptions()
                                .position(
                                    LatLng(
                                        latintudePick,
                                        longintudePick
                                    )
                                )
                                .title(customerRequest.pickupLocation!!.finalDestinationDescription)
                        )

                        mMap.addMarker(
                            MarkerOptions()
                                .position(
                                    LatLng(
                                        latintudeDelivery,
                                        longintudeDelivery
                                    )
                                )
                                .title(customerRequest.deliveryLocation!!.finalDestinationDescription)
                        )
                    }
                }
            }
        }
    }

    /**
     * Each resume creates a new timer because the old one was cancelled in onPause.
     */
    override fun onResume() {
        super.onResume()
        timer = Timer()
        // Repeats every 2 seconds while the activity is in the foreground
        timer.schedule(LocationRefreshTask(this), noDelay, 2000)
    }

    /**
     * Back first collapses an expanded or anchored panel and consumes the press; only a collapsed
     * or hidden panel lets the screen close.
     */
    override fun onBackPressed() {
        if (slidingLayout != null &&
            (slidingLayout.panelState == PanelState.EXPANDED || slidingLayout.panelState == PanelState.ANCHORED)
        ) {
            slidingLayout.panelState = PanelState.COLLAPSED
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Stops the periodic refresh while the screen is not in the foreground; purge drops the
     * cancelled tasks from the timer queue.
     */
    override fun onPause() {
        super.onPause()
        timer.cancel()
        timer.purge()
    }

    /**
     * Clears the stored token and user tables, opens the login screen and finishes this activity
     * so back cannot return here.
     */
    internal fun logout() {
        requestMapActivityViewModel.deleteUserTokenTable()
        requestMapActivityViewModel.deleteUserTable()
        val intent = Intent(context, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }
}
