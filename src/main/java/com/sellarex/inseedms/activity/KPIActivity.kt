/*
 * Shows a read-only screen of job confirmation KPIs taken from a JobConfirmation object passed in
 * the launching intent. onCreate inflates the KPI layout, stores the activity as context, reads
 * the object, then sets up the action bar, looks up every TextView and copies each KPI field into
 * its view. The view lookups must run before the values are written, because the writes
 * dereference the view fields with !!. Nothing is refreshed later, so the screen reflects the
 * object as it was when the activity started.
 */
package com.sellarex.inseedms.activity

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.JobConfirmation

class KPIActivity : BaseActivity() {
    /**
     * Set to the activity itself in onCreate before setupActionBar reads it; it is internal, so
     * other code in the module can reach it.
     */
    internal lateinit var context: Context
    private lateinit var jobConfirmation: JobConfirmation
    /**
     * These twenty TextView fields stay null until initializeWidgets assigns them. Each id must
     * exist in job_confirmation_kpi_layout, or findViewById returns null and setDataToDrawer
     * throws on the !!.
     */
    private var tvCompletedJobs: TextView? = null
    private var tvConfirmedJobs: TextView? = null
    private var tvDisputedJobs: TextView? = null
    private var tvFinanceConfirmedJobs: TextView? = null
    private var tvFinanceDisputedJobs: TextView? = null
    private var tvFinanceResolvedJobs: TextView? = null
    private var tvLateBookings: TextView? = null
    private var tvOnTimeBookings: TextView? = null
    private var tvOnTimeDelivery: TextView? = null
    private var tvOnTimePlacement: TextView? = null
    private var tvOnTimePlacementForOnTimeBookings: TextView? = null
    private var tvResolvedJobs: TextView? = null
    private var tvSameDayDelivery: TextView? = null
    private var tvSpentAtDeparturePoint: TextView? = null
    private var tvSpentAtDeparturePointAverage: TextView? = null
    private var tvSpentAtDeparturePointMoreThan5Hours: TextView? = null
    private var tvSpentAtPickupPoint: TextView? = null
    private var tvSpentAtPickupPointAverage: TextView? = null
    private var tvSpentAtPickupPointMoreThan5Hours: TextView? = null
    private var tvTransitTime: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.job_confirmation_kpi_layout)
        context = this@KPIActivity

        val bundle = intent?.extras
        // The extra under the key JobConfirmation is required. If the intent has no extras or no
        // such entry, the non-null cast throws and the activity fails in onCreate.
        this.jobConfirmation = bundle?.get("JobConfirmation") as JobConfirmation

        val activityTitle = getString(R.string.kpi_title)
        setupActionBar(activityTitle)
        // initializeWidgets must run before setDataToDrawer, which writes into the views it finds.
        initializeWidgets()
        setDataToDrawer()


    }

    /**
     * Does nothing when there is no support action bar, so the title and up button then do not
     * appear.
     */
    private fun setupActionBar(activityTitle: String) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            setActionBar(context, actionBar, activityTitle, 24f)
            displayHomeAsUpEnabled(actionBar, true)
        }

    }

    /**
     * Makes the action bar up arrow act like the back button and leave this screen. Returning true
     * marks the navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun initializeWidgets() {

        tvCompletedJobs = findViewById(R.id.tvCompletedJobs)
        tvConfirmedJobs = findViewById(R.id.tvConfirmedJobs)
        tvDisputedJobs = findViewById(R.id.tvDisputedJobs)
        tvFinanceConfirmedJobs = findViewById(R.id.tvFinanceConfirmedJobs)
        tvFinanceDisputedJobs = findViewById(R.id.tvFinanceDisputedJobs)
        tvFinanceResolvedJobs = findViewById(R.id.tvFinanceResolvedJobs)
        tvLateBookings = findViewById(R.id.tvLateBookings)
        tvOnTimeBookings = findViewById(R.id.tvOnTimeBookings)
        tvOnTimeDelivery = findViewById(R.id.tvOnTimeDelivery)
        tvOnTimePlacement = findViewById(R.id.tvOnTimePlacement)
        tvOnTimePlacementForOnTimeBookings = findViewById(R.id.tvOnTimePlacementForOnTimeBookings)
        tvResolvedJobs = findViewById(R.id.tvResolvedJobs)
        tvSameDayDelivery = findViewById(R.id.tvSameDayDelivery)
        tvSpentAtDeparturePoint = findViewById(R.id.tvSpentAtDeparturePoint)
        tvSpentAtDeparturePointAverage = findViewById(R.id.tvSpentAtDeparturePointAverage)
        tvSpentAtDeparturePointMoreThan5Hours = findViewById(R.id.tvSpentAtDeparturePointMoreThan5Hours)
        tvSpentAtPickupPoint = findViewById(R.id.tvSpentAtPickupPoint)
        tvSpentAtPickupPointAverage = findViewById(R.id.tvSpentAtPickupPointAverage)
        tvSpentAtPickupPointMoreThan5Hours = findViewById(R.id.tvSpentAtPickupPointMoreThan5Hours)
        tvTransitTime = findViewById(R.id.tvTransitTime)


    }


    /**
     * Copies each KPI from jobConfirmation into its TextView. Fields shown with toString are
     * converted to text and the rest are assigned as they are, so changing a field's type in
     * JobConfirmation means changing its line here.
     */
    private fun setDataToDrawer() {

                tvCompletedJobs!!.text = jobConfirmation.completedJobs.toString()
                tvConfirmedJobs!!.text = jobConfirmation.confirmedJobs.toString()
                tvDisputedJobs!!.text = jobConfirmation.disputedJobs.toString()
                tvFinanceConfirmedJobs!!.text = jobConfirmation.financeConfirmedJobs.toString()
                tvFinanceDisputedJobs!!.text = jobConfirmation.financeDisputedJobs.toString()
                tvFinanceResolvedJobs!!.text = jobConfirmation.financeResolvedJobs.toString()
                tvLateBookings!!.text = jobConfirmation.lateBookings
                tvOnTimeBookings!!.text = jobConfirmation.onTimeBookings.toString()
                tvOnTimeDelivery!!.text = jobConfirmation.onTimeDelivery
                tvOnTimePlacement!!.text = jobConfirmation.onTimePlacement
                tvOnTimePlacementForOnTimeBookings!!.text = jobConfirmation.onTimePlacementForOnTimeBookings.toString()
                tvResolvedJobs!!.text = jobConfirmation.resolvedJobs.toString()
                tvSameDayDelivery!!.text = jobConfirmation.sameDayDelivery
                tvSpentAtDeparturePoint!!.text = jobConfirmation.spentAtDeparturePoint
                tvSpentAtDeparturePointAverage!!.text = jobConfirmation.spentAtDeparturePointAverage
                tvSpentAtDeparturePointMoreThan5Hours!!.text = jobConfirmation.spentAtDeparturePointMoreThan5Hours
                tvSpentAtPickupPoint!!.text = jobConfirmation.spentAtPickupPoint
                tvSpentAtPickupPointAverage!!.text = jobConfirmation.spentAtPickupPointAverage
                tvSpentAtPickupPointMoreThan5Hours!!.text = jobConfirmation.spentAtPickupPointMoreThan5Hours
                tvTransitTime!!.text = jobConfirmation.transitTime


    }
}
