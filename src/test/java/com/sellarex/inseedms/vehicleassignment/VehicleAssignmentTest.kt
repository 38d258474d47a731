/*
 * Robolectric tests of vehicle assignment for a signed-in transporter. They cover the search
 * screen's customer, shipper and date-type choices, the job list it opens, and the create screen
 * that saves a transporter, vehicle and driver onto a job. storedJob() and transaction() read a
 * job's row and its jobTransaction straight from the backend's jobs table. Several tests edit that
 * row before opening a screen. open(), type(), list() and saveAndConfirm() drive the screens in
 * the order a user would.
 */
package com.sellarex.inseedms.vehicleassignment

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sellarex.inseedms.BackendRule
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.VehicleAssignmentActivity
import com.sellarex.inseedms.activity.VehicleAssignmentCreateActivity
import com.sellarex.inseedms.activity.VehicleAssignmentSearchActivity
import com.sellarex.inseedms.database.model.Job
import com.sellarex.inseedms.database.model.JobTransactionVo
import com.sellarex.inseedms.chooseIn
import com.sellarex.inseedms.pickByKeys
import com.sellarex.inseedms.typeInSearch
import com.sellarex.inseedms.waitUntil
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VehicleAssignmentTest {
    @get:Rule val rule = BackendRule()

    /**
     * Every test runs as transporter, the name the saves are expected to record in createdBy and
     * lastModifiedBy.
     */
    @Before
    fun signIn() {
        rule.signIn("transporter", "transporter123")
    }

    /**
     * first throws NoSuchElementException when no job has that jobSeq, failing the test at once.
     */
    private fun storedJob(seq: Int): JsonObject =
        rule.backend.table("jobs").map { it.asJsonObject }.first { it.get("jobSeq").asInt == seq }

    /**
     * Gives null both when the key is absent and when it holds a non-object such as JSON null, so
     * callers need only one null check.
     */
    private fun transaction(seq: Int): JsonObject? = storedJob(seq).get("jobTransaction")?.takeIf { it.isJsonObject }?.asJsonObject

    /** The create screen for the stored job, once its fields are wired (and, for a saved job, bound). */
    private fun open(seq: Int): VehicleAssignmentCreateActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, VehicleAssignmentCreateActivity::class.java)
            .putExtra(app.getString(R.string.job_transaction_vo), Gson().fromJson(storedJob(seq), Job::class.java))
        val activity = Robolectric.buildActivity(VehicleAssignmentCreateActivity::class.java, intent).setup().get()
        // The vehicle field's threshold reaching 3 is the sign that the wiring is done. The second
        // wait is made only for a job whose row already holds a jobTransaction.
        waitUntil { activity.autoCompleteTextViewVehicle.threshold == 3 }
        if (transaction(seq) != null) waitUntil { activity.autoCompleteTextViewVehicle.text.isNotEmpty() }
        return activity
    }

    /** Types into an auto-complete field, lets the debounce pass and returns the suggestions offered. */
    private fun type(field: AutoCompleteTextView, chars: String): List<String> {
        field.setText(chars)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val adapter = field.adapter
        // The first item must also start with the typed characters, so suggestions left from an
        // earlier query are not returned.
        waitUntil { adapter.count > 0 && adapter.getItem(0).toString().startsWith(chars) }
        return (0 until adapter.count).map { adapter.getItem(it).toString() }
    }

    /** The job list for a search of the requested arrivals from yesterday to tomorrow, once its request is answered. */
    private fun list(bookingNo: String? = null): VehicleAssignmentActivity {
        val app = RuntimeEnvironment.getApplication()
        // The dates come from LocalDate.toString in ISO year-month-day form and are recomputed on
        // each call. dateType 2 and rateTypeSeq 1 are the same for every call.
        val search = JobTransactionVo(dateType = 2, startDate = "${LocalDate.now().minusDays(1)}", endDate = "${LocalDate.now().plusDays(1)}", bookingNo = bookingNo, rateTypeSeq = 1)
        val list = Robolectric.buildActivity(VehicleAssignmentActivity::class.java, Intent(app, VehicleAssignmentActivity::class.java)
            .putExtra(app.getString(R.string.job_transaction_vo), search)).setup().get()
        // Ends on either outcome, an adapter for results or the no-results text for an empty
        // answer, so callers must not assume mAdapter is set.
        waitUntil { list.mAdapter != null || list.findViewById<View>(R.id.noResultsText).visibility == View.VISIBLE }
        return list
    }

    private fun saveAndConfirm(activity: VehicleAssignmentCreateActivity) {
        activity.findViewById<Button>(R.id.btnUpdate).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun searchForACustomerListsItsStoredJobsOfTheDateRangeAndAJobOpensItsAssignment() {
        val search = Robolectric.buildActivity(VehicleAssignmentSearchActivity::class.java).setup().get()
        // Both the date-type adapter and the customer selection list must exist before a customer
        // is chosen.
        waitUntil { search.dateTypeSpinner!!.adapter != null && search.selectedCustomerSeqList != null }
        chooseIn(search.customerMultiSpinnerUnlimited!!, 0) // Ceylon Tea Exports
        // Choosing index 0 is expected to select customer seq 1.
        waitUntil { search.selectedCustomerSeqList == listOf(1) }
        search.findViewById<Button>(R.id.btnSearch).performClick()
        // The list is built from the intent the search screen actually started, so the search
        // values reach it exactly as that screen passed them.
        val list = Robolectric.buildActivity(VehicleAssignmentActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        waitUntil { list.mAdapter != null }
        val adapter = list.mAdapter!!
        // Each position gets its own holder, created and bound directly, so every row's text is
        // read whatever the RecyclerView has laid out.
        val holders = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list.findViewById<RecyclerView>(R.id.recyclerView), 0).also { adapter.bindViewHolder(it, position) }
        }
        // Not the customer's jobs of ten days ago (BK-1994) or of next week, nor other customers' jobs.
        assertEquals(listOf("BK-2001"), holders.map { it.tvBookingId.text.toString() })
        holders[0].cardView.performClick()
        val started = shadowOf(list).nextStartedActivity
        assertEquals(VehicleAssignmentCreateActivity::class.java.name, started.component!!.className)
        // 501 is BK-2001's jobSeq in the backend data, so the click must pass that row's Job.
        assertEquals(501, (started.getSerializableExtra(list.getString(R.string.job_transaction_vo)) as Job).jobSeq)
    }

    @Test
    fun shippersOfTheChosenCustomerArePickedAgainWithoutRepeatsOrLosingTheCustomer() {
        val search = Robolectric.buildActivity(VehicleAssignmentSearchActivity::class.java).setup().get()
        waitUntil { search.selectedCustomerSeqList != null }
        chooseIn(search.customerMultiSpinnerUnlimited!!, 0) // Ceylon Tea Exports; the other two stay unchosen
        waitUntil { search.selectedStakeholderSeqList != null }
        assertEquals(listOf("Dilmah Estates", "Nuwara Tea Growers"), chooseIn(search.shipperMultiSpinnerUnlimited!!, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // The second choice comes after the looper has run the first one's work, so the checks see
        // the state left by two rounds of choosing.
        chooseIn(search.shipperMultiSpinnerUnlimited!!, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(11, 12), search.selectedStakeholderSeqList)
        assertEquals(listOf("Ceylon Tea Exports"), search.selectedCustomerList)
    }

    @Test
    fun aSingleDateTypeIsTheOneSelected() {
        // Dropping the row at index 1 is meant to leave one date type, which the test expects
        // selected with no user action.
        rule.backend.table("vehicleAssignmentDateFilters").remove(1)
        val search = Robolectric.buildActivity(VehicleAssignmentSearchActivity::class.java).setup().get()
        waitUntil { search.dateTypeSpinner!!.adapter != null }
        // Runs pending main-looper work after the adapter appears and before the selection is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Job date", search.dateTypeSpinner!!.selectedItem)
    }

    @Test
    fun aRecycledRowOfAJobWithoutStatusTrackingShowsNoOldStatus() {
        // The stored row is edited before list() runs, so the second row arrives without a
        // statusTracking key.
        storedJob(502).remove("statusTracking")
        val list = list()
        val adapter = list.mAdapter!!
        // Binding one holder twice imitates recycling. If binding BK-2002 kept BK-2001's colour,
        // the background would not be status_default.
        val holder = adapter.createViewHolder(list.findViewById<RecyclerView>(R.id.recyclerView), 0)
        adapter.bindViewHolder(holder, 0) // BK-2001, approved
        adapter.bindViewHolder(holder, 1) // BK-2002, no status tracking
        assertEquals(list.getColor(R.color.status_default), (holder.viewStatus.background as ColorDrawable).color)
    }

    @Test
    fun typingInTheSearchBoxOfAnEmptyListKeepsTheNoResultsText() {
        val list = list("BK-9999")
        typeInSearch(list, "BK", false)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.noResultsText).visibility)
    }

    @Test
    fun vehiclePickedByCharactersIsSavedThenASecondSaveUpdatesIt() {
        val activity = open(501)
        // No transporter chosen yet: every company vehicle whose number holds the characters.
        assertEquals(listOf("LB-4521", "LB-7788", "LB-6060"), type(activity.autoCompleteTextViewVehicle, "LB-"))
        // Index 0 is LB-4521, and the transporter and driver are then expected to fill in from
        // that vehicle.
        pickByKeys(activity.autoCompleteTextViewVehicle, 0)
        assertEquals("Lanka Express Haulage", activity.autoCompleteTextViewTransporter.text.toString())
        waitUntil { activity.autoCompleteTextViewDriver.text.toString() == "EMP-031" }

        saveAndConfirm(activity)
        waitUntil { transaction(501) != null }
        val created = transaction(501)!!
        // Seqs 51, 21 and 31 are Lanka Express Haulage, LB-4521 and EMP-031 in the backend data.
        assertEquals(listOf(51, 21, 31), listOf("transporterSeq", "vehicleSeq", "driverSeq").map { created.get(it).asInt })
        assertEquals("transporter", created.get("createdBy").asString)
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.successfully_saved) }

        // The row now holds a jobTransaction, so open() also waits for the fields to be bound.
        val again = open(501)
        assertEquals(activity.getString(R.string.update), again.findViewById<Button>(R.id.btnUpdate).text)
        // The transporter is chosen now, so only its vehicles are offered.
        assertEquals(listOf("WP-CAB-1234"), type(again.autoCompleteTextViewVehicle, "WP-"))
        pickByKeys(again.autoCompleteTextViewVehicle, 0)
        saveAndConfirm(again)
        // lastModifiedBy appearing marks the update. The unchanged jobTransactionSeq below shows
        // that the row was updated rather than a second transaction made.
        waitUntil { transaction(501)!!.has("lastModifiedBy") }
        val updated = transaction(501)!!
        assertEquals("WP-CAB-1234", updated.getAsJsonObject("vehicle").get("vehicleNo").asString)
        assertEquals(created.get("jobTransactionSeq"), updated.get("jobTransactionSeq"))
        assertEquals("transporter", updated.get("lastModifiedBy").asString)
    }

    @Test
    fun customerVehicleEnabledJobOffersOnlyThatCustomersVehiclesOfItsTransporter() {
        val activity = open(502)
        // LB-6060 is the transporter's too, but not one of the customer's vehicles.
        assertEquals(listOf("LB-4521"), type(activity.autoCompleteTextViewVehicle, "LB-"))
    }

    @Test
    fun customerVehiclePickedAfterTheTransporterIsSaved() {
        val activity = open(504)
        assertEquals(listOf("Lanka Express Haulage"), type(activity.autoCompleteTextViewTransporter, "Lanka"))
        pickByKeys(activity.autoCompleteTextViewTransporter, 0)
        assertEquals(listOf("LB-4521", "LB-6060"), type(activity.autoCompleteTextViewVehicle, "LB-"))
        // Index 1 of the two offered vehicles is LB-6060, expected to be saved as vehicle seq 25.
        // The driver is then typed and picked rather than filled in.
        pickByKeys(activity.autoCompleteTextViewVehicle, 1)
        type(activity.autoCompleteTextViewDriver, "EMP-031")
        pickByKeys(activity.autoCompleteTextViewDriver, 0)

        saveAndConfirm(activity)
        waitUntil { transaction(504) != null }
        assertEquals(listOf(51, 25, 31), listOf("transporterSeq", "vehicleSeq", "driverSeq").map { transaction(504)!!.get(it).asInt })
    }

    @Test
    fun savingWithoutAVehicleIsRefused() {
        val activity = open(501)
        // Transporter and driver are set as plain text with no vehicle. The click must stop at the
        // field check: a toast, no confirmation dialog and no transaction in the row.
        activity.autoCompleteTextViewTransporter.setText("Lanka Express Haulage")
        activity.autoCompleteTextViewDriver.setText("EMP-031")
        activity.findViewById<Button>(R.id.btnUpdate).performClick()
        assertEquals("Please select transporter, vehicle and driver", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(transaction(501))
    }
}
