/*
 * Builds a home screen with an auto-advancing image slider, a horizontal row of option tiles that
 * each open an activity, and a horizontal list of current customer requests fetched over the
 * network. onCreateView sets up homeViewModel and context, then runs initWidgets, imageSlider and
 * initFireBase in that order; imageSlider needs the pager that initWidgets looks up. Credentials
 * come from the first token returned by HomeViewModel.getTokens, and each network call runs in its
 * own coroutine on Dispatchers.IO through helpers such as loadCustomerRequests. Pull-to-refresh
 * reloads the current requests, and onDestroyView cancels the slider timer.
 */
package com.sellarex.inseedms.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.AllArrivalsActivity
import com.sellarex.inseedms.activity.ApprovalRequestsActivity
import com.sellarex.inseedms.activity.JobConfirmationSearchActivity
import com.sellarex.inseedms.activity.LoginActivity
import com.sellarex.inseedms.activity.MyTransportSearchActivity
import com.sellarex.inseedms.activity.RequestHistorySearchActivity
import com.sellarex.inseedms.activity.VehicleAssignmentSearchActivity
import com.sellarex.inseedms.adapter.CurrentRequestRecyclerViewDataAdapter
import com.sellarex.inseedms.adapter.OtherOptionsRecyclerViewDataAdapter
import com.sellarex.inseedms.adapter.SliderAdapter
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.database.model.FcmRegistration
import com.sellarex.inseedms.database.model.OtherOption
import com.sellarex.inseedms.database.model.SearchParamsRequest
import com.sellarex.inseedms.listener.RecyclerItemListener
import com.sellarex.inseedms.listener.RecyclerTouchListener
import com.sellarex.inseedms.util.AppHelper
import com.sellarex.inseedms.viewmodel.HomeViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import me.relex.circleindicator.CircleIndicator

class HomeFragment : Fragment(){

    /**
     * Assigned in onCreateView before initWidgets calls getTokens, so every later method can use
     * it.
     */
    internal lateinit var homeViewModel: HomeViewModel
    private lateinit var appUpdateManager: AppUpdateManager
    /**
     * Set from the host activity in onCreateView; any method that touches it before then throws an
     * uninitialized-property exception.
     */
    internal lateinit var context: Context
    var currentReqRecyclerView: RecyclerView? = null
    var otherOptRecyclerView: RecyclerView? = null
    var emptyCurrentRequestText: TextView? = null
    var progressBarHome: ProgressBar? = null
    /**
     * Kept on the fragment, so a recreated view reuses the list that onViewCreated built the first
     * time.
     */
    var optionList: MutableList<OtherOption>? = null
    /**
     * The close-icon handler dereferences this with !!, so loadCurrentRequests must have run
     * before that icon is tapped.
     */
    var customerRequestList: MutableList<CustomerRequest>? = null
    var fcmToken: String? = null
    var otherOptionsRecyclerViewDataAdapter: OtherOptionsRecyclerViewDataAdapter? = null
    var mAdapter: CurrentRequestRecyclerViewDataAdapter? = null
    private var mPager: ViewPager? = null
    /**
     * Index of the next slider page to show; the slider runnable wraps it back to 0.
     */
    private var currentPage = 0
    private var pullToRefresh: SwipeRefreshLayout? = null
    /**
     * Held so that onDestroyView can stop the ticks once the pager's view is gone.
     */
    private var sliderTimer: Timer? = null
    var searchTv : TextView? = null
    var closeIcon : TextView? = null

    companion object {
        /**
         * Request code passed to startUpdateFlowForResult in onResume.
         */
        private const val REQUEST_CODE_FLEXI_UPDATE = 17362
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        // ViewModelProviders.of(this) scopes the model to this fragment, not to the activity.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        // activity!! throws if the fragment is not attached when its view is created.
        context = activity!!

        appUpdateManager = AppUpdateManagerFactory.create(activity)
        // initWidgets must run first, because imageSlider dereferences mPager with !!.
        initWidgets(view)
        imageSlider(view)
        initFireBase()

        pullToRefresh = view.findViewById<View>(R.id.swipe_container) as SwipeRefreshLayout
        // loadCurrentRequests waits only for getTokens and then starts the fetch in the
        // background, so the spinner is cleared before any results come back.
        pullToRefresh!!.setOnRefreshListener{
            loadCurrentRequests()
            pullToRefresh!!.isRefreshing = false
        }

        return view
    }

    private fun initFireBase() {
        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        // The token arrives asynchronously through InstanceIdCompleteListener, after onCreateView
        // has returned.
        firebaseInstanceId.instanceId.addOnCompleteListener(InstanceIdCompleteListener(this))
    }

    override fun onResume() {
        super.onResume()
        // The update check runs only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                appUpdateManager.appUpdateInfo.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
                    override fun onSuccess(result: AppUpdateInfo) {
                        // Only an update that was already started by the app and is still in
                        // progress gets its immediate-update flow resumed; every other
                        // availability state does nothing.
                        if (result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            appUpdateManager.startUpdateFlowForResult(result,
                                AppUpdateType.IMMEDIATE, activity, REQUEST_CODE_FLEXI_UPDATE)

                        }
                    }
                })
            } catch (e: Exception) {
                // Any exception from the update request is printed and swallowed, so a failed
                // check never stops the screen from resuming.
                e.printStackTrace()
            }
        }
    }

    private fun imageSlider(view: View) {
        val images = arrayOf(R.drawable.image_1,R.drawable.image_2,R.drawable.image_3)
        mPager!!.adapter = SliderAdapter(context, images)
        val indicator = view.findViewById<CircleIndicator>(R.id.indicator)
        indicator.setViewPager(mPager)
        // Handler() binds to the looper of the thread that creates it, which is the main thread
        // here because onCreateView runs on it.
        val handler = Handler()
        val Update = Runnable {
            // With three images the ticks show pages 0, 1 and 2; on the fourth tick currentPage is
            // 3, so it resets to 0. The first tick shows page 0, the page already on screen, so
            // the first visible change comes on the second tick.
            if (currentPage == images.size) {
                currentPage = 0
            }
            mPager!!.setCurrentItem(currentPage++, true)
        }
        val timer = Timer()
        sliderTimer = timer
        // The first advance comes 5000 ms after creation, then one every 5000 ms, until the view
        // is destroyed.
        timer.schedule(SliderTask(handler,Update), 5000, 5000)

    }

    override fun onDestroyView() {
        // Cancelling the timer stops further slider ticks from running against a destroyed view.
        sliderTimer?.cancel()
        super.onDestroyView()
    }

    //  The code here makes horizontal list View And RecyclerView Work
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list is filled only once per fragment instance; later view creations reuse it.
        if (optionList == null) {
            optionList = mutableListOf()
            optionList!!.add(OtherOption(R.drawable.approve_req, getString(R.string.approve_requests), false))
            optionList!!.add(OtherOption(R.drawable.req_history, getString(R.string.request_history), false))
            optionList!!.add(OtherOption(R.drawable.all_arrivals, getString(R.string.all_arrival), false))
            optionList!!.add(OtherOption(R.drawable.job_confirmation, getString(R.string.job_confirmation), false))
            optionList!!.add(OtherOption(R.drawable.truck_vehicle_assignment, getString(R.string.vehicle_assignment), false))
            optionList!!.add(OtherOption(R.drawable.my_transport, getString(R.string.my_transport), false))

            optionList!!.remove(OtherOption(R.drawable.coming_soon, getString(R.string.new_request), true))
        }
        // A new adapter is bound every time the view is created, because the RecyclerView is
        // freshly inflated.
        otherOptionsRecyclerViewDataAdapter = OtherOptionsRecyclerViewDataAdapter(optionList!!)
        otherOptRecyclerView!!.adapter = otherOptionsRecyclerViewDataAdapter
        otherOptionsRecyclerViewDataAdapter!!.notifyDataSetChanged()
        // The touch listener is attached to the new RecyclerView, so each view creation adds
        // exactly one listener.
        otherOptRecyclerView!!.addOnItemTouchListener(RecyclerTouchListener(context, otherOptRecyclerView!!, object : RecyclerItemListener {
            override fun onClick(view: View, position: Int) {
                // Tiles are matched by comparing their names with the string resources, ignoring
                // case, so the order of optionList does not matter; a tile whose name matches none
                // of them does nothing.
                if (optionList!![position].name.equals(getString(R.string.approve_requests), true)) {
                    val intent = Intent(context, ApprovalRequestsActivity::class.java)
                    startActivity(intent)
                } else if (optionList!![position].name.equals(getString(R.string.request_history), true)) {
                    val intent = Intent(context, RequestHistorySearchActivity::class.java)
                    startActivity(intent)
                } else if (optionList!![position].name.equals(getString(R.string.all_arrival), true)) {
                    val intent = Intent(context, AllArrivalsActivity::class.java)
                    startActivity(intent)
                } else if (optionList!![position].name.equals(getString(R.string.job_confirmation), true)) {
                    val intent = Intent(context, JobConfirmationSearchActivity::class.java)
                    startActivity(intent)
                } else if (optionList!![position].name.equals(getString(R.string.vehicle_assignment), true)) {
                    val intent = Intent(context, VehicleAssignmentSearchActivity::class.java)
                    startActivity(intent)
                } else if (optionList!![position].name.equals(getString(R.string.my_transport), true)) {
                    val intent = Intent(context, MyTransportSearchActivity::class.java)
                    startActivity(intent)
                }
            }

            // Long presses are ignored.
            override fun onLongClick(view: View?, position: Int) {
            }
        }))
    }

    @SuppressLint("InflateParams")
    private fun initWidgets(view : View) {
        //  This for the Load image in slider
        mPager = view.findViewById(R.id.pager)
        // These views are dereferenced later with !!, so each id must exist in fragment_home.
        emptyCurrentRequestText = view.findViewById(R.id.emptyCurrentReqText)
        progressBarHome = view.findViewById(R.id.progressBarHome)
        currentReqRecyclerView = view.findViewById(R.id.currentReqRecyclerView)
        otherOptRecyclerView = view.findViewById(R.id.otherOpt_recyclerView)

        searchTv = view.findViewById(R.id.searchTv)
        closeIcon = view.findViewById(R.id.closeIcon)

        searchTv?.setOnClickListener(OpenSearchDialogListener(this))

        // Hides the close icon, shows the search text again and rebinds the list to the full
        // customerRequestList.
        closeIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                closeIcon?.visibility = View.GONE
                searchTv?.visibility = View.VISIBLE
                currentRequestData(customerRequestList!!)
            }
        })

        // Both lists scroll horizontally
        val gridLayoutManager = GridLayoutManager(context, 1)
        // A span count of 1 with horizontal orientation lays each list out as a single row.
        val gridLayoutManagerOption = GridLayoutManager(context, 1)
        gridLayoutManager.orientation = GridLayoutManager.HORIZONTAL
        gridLayoutManagerOption.orientation = GridLayoutManager.HORIZONTAL
        currentReqRecyclerView!!.layoutManager = gridLayoutManager
        otherOptRecyclerView!!.layoutManager = gridLayoutManagerOption
        // The key_customer flag decides the role; if it is missing, the default of false takes the
        // transporter branch.
        val userRole = context.getSharedPreferences(getString(R.string.shared_preference_file), Context.MODE_PRIVATE)
        val checkCustomer = userRole.getBoolean(getString(R.string.key_customer), false)

        if (checkCustomer) {
            loadCurrentRequests()
            Log.i("TMS", "CUSTOMER")
        } else {
            Log.i("TMS", "TRANSPORTER")
        }

        // This runs for both roles, after the customer-only load above.
        if(AppHelper.isInternetAvailable(context)) {

            // Blocks the calling thread until getTokens returns. The first stored token, if any,
            // supplies the credentials.
            runBlocking {
                val tokenList = homeViewModel.getTokens()
                // The first token is used only when it has an access token and a company profile
                // sequence; otherwise no role request is sent.
                if (tokenList.isNotEmpty() && tokenList[0] != null && tokenList[0].access_token != null && tokenList[0].companyProfileSeq != null) {
                    val accessToken = tokenList[0].access_token!!
                    val companyProfileSeq = tokenList[0].companyProfileSeq!!
                    val username = tokenList[0].username!!
                    // This call only launches a coroutine and returns, so runBlocking holds the
                    // main thread just for getTokens.
                    networkCallRoleVehicleAssignment(companyProfileSeq, accessToken, username)
                }
            }
        }
    }

    private fun loadCurrentRequests() {
        if (AppHelper.isInternetAvailable(context)) {
            // Blocks the main thread until getTokens returns.
            runBlocking {
                val tokenList = homeViewModel.getTokens()
                // The spinner is shown and the list, search text and close icon are hidden before
                // the request starts.
                progressBarHome!!.visibility = View.VISIBLE
                currentReqRecyclerView!!.visibility = View.GONE
                searchTv!!.visibility = View.GONE
                closeIcon!!.visibility = View.GONE
                // All three failure cases (no tokens, a null first token, or a missing access
                // token or company profile sequence) show the same sign-in-again toast.
                if (tokenList != null && tokenList.isNotEmpty()) {
                    val token = tokenList[0]
                    if (token != null) {
                        if (token.access_token != null && token.companyProfileSeq != null) {
                            val accessToken = token.access_token!!
                            val companyProfileSeq = token.companyProfileSeq!!
                            networkCallCustomerRequest(accessToken, companyProfileSeq)
                        } else {
                            Toast.makeText(context, getString(R.string.please_sign_in_again), Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.please_sign_in_again), Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(context, getString(R.string.please_sign_in_again), Toast.LENGTH_LONG).show()
                }
            }
        } else {
            Toast.makeText(context, getString(R.string.check_internet), Toast.LENGTH_LONG).show()
        }
        // Reset in every branch, including the offline one. It runs right after the background
        // request is launched, not after it finishes.
        customerRequestList = mutableListOf()
    }

    fun currentRequestData(customerRequest: MutableList<CustomerRequest>) {
        runBlocking {
            // A new adapter is created for every list passed in, replacing the previous one.
            mAdapter = CurrentRequestRecyclerViewDataAdapter(context, customerRequest)
            currentReqRecyclerView!!.adapter = mAdapter
            mAdapter!!.notifyDataSetChanged()
        }
    }

    private fun networkCallRoleVehicleAssignment(companyProfileSeq: Int, accessToken: String, username: String) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        // A fresh CoroutineScope is not tied to the fragment's lifecycle, so the request can keep
        // running after the view is destroyed.
        CoroutineScope(Dispatchers.IO).launch {
            // The request object is built with the fragment and the credentials, then invoked at
            // once with ().
            VehicleAssignmentRoleRequest(this@HomeFragment,
                accessToken, retrofitService, companyProfileSeq, username)()
        }
    }

    fun networkCallRoleApproveRequest(companyProfileSeq: Int, accessToken: String, username: String) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            // Unlike the other role calls, this one calls a suspend function directly and does not
            // pass the fragment.
            approveRoleRequest(
                accessToken, retrofitService, companyProfileSeq, username)
        }
    }

    fun networkCallRoleJobConfirmation(companyProfileSeq: Int, accessToken: String, username: String) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            JobConfirmationRoleRequest(this@HomeFragment,
                accessToken, retrofitService, companyProfileSeq, username)()
        }
    }

    fun networkCallRoleMyTransporter(companyProfileSeq: Int, accessToken: String, username: String) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            MyTransporterRoleRequest(this@HomeFragment,
                accessToken, retrofitService, companyProfileSeq, username)()
        }
    }

    fun networkCallCustomerRequest(accessToken: String,companyProfileSeq: Int) {
        // The seven numbers are passed unchanged as the items-to-retrieve list of
        // SearchParamsRequest.
        val itemsToRetrieve = listOf(1, 2, 3, 4, 5, 6 ,7)
        // The offsets -1 and 0 passed to AppHelper.getDateTimeSumOrAdd give the from and to dates,
        // and both are formatted as yyyy-MM-dd through the Date.toString extension below.
        val fromDate = AppHelper.getDateTimeSumOrAdd(-1).toString("yyyy-MM-dd")
        val toDate = AppHelper.getDateTimeSumOrAdd(0).toString("yyyy-MM-dd")
        // Arguments are positional; the first value of 1, the empty list and the two empty strings
        // are sent exactly as written.
        val searchParams = SearchParamsRequest(1,
            fromDate, toDate,companyProfileSeq,itemsToRetrieve, listOf(), "", "")
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            loadCustomerRequests(accessToken, retrofitService,
                companyProfileSeq, searchParams)
        }
    }

    /**
     * A new SimpleDateFormat is created on every call, so no formatter instance is shared between
     * the IO coroutines. The output follows the device's default locale unless a locale is passed.
     */
    private fun Date.toString(format: String, locale: Locale = Locale.getDefault()): String {
        val formatter = SimpleDateFormat(format, locale)
        return formatter.format(this)
    }

    fun networkCallRefreshToken(refreshToken: String, accessToken: String) {
        val retrofitService = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            refreshAccessToken(retrofitService, refreshToken, accessToken)
        }
    }

    fun createFcmRegistrationKeyAsync(companyProfileSeq : Int, accessToken: String, fcmRegistration: FcmRegistration) {
        val service = RetrofitFactory.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {
            // The header value is the bearer string resource, a space, then the token. getString
            // runs on the IO thread and throws if the fragment is no longer attached.
            val authToken = getString(R.string.bearer) + " " + accessToken
            val contentType = getString(R.string.content_type_json)
            val response = service.createFcmRegistrationKeyAsync(companyProfileSeq,
                contentType, authToken, fcmRegistration)
            // The response is awaited on the main thread, after the request call has returned on
            // the IO thread.
            withContext(Dispatchers.Main) {
                // Registration failures are ignored
                try {
                    awaitFcmRegistrationKey(response)
                } catch (e: Throwable) {

                }
            }
        }
    }

    fun logout() {
        // Both the token table and the user table are cleared before the login screen opens, so
        // getTokens finds nothing on the next load.
        homeViewModel.deleteUserTokenTable()
        homeViewModel.deleteUserTable()
        val intent = Intent(activity, LoginActivity::class.java)
        startActivity(intent)
        // Finishing the host activity keeps back navigation from returning to this screen;
        // requireNonNull throws if the fragment has already been detached.
        Objects.requireNonNull(activity)!!.finish()
    }
}
