/*
 * Covers the transporter's job screens: searching jobs by dates, transporter, customer and
 * shipper, listing the results, and assigning a transporter, vehicle and driver to a job. @Before
 * signs in as the transporter, and tests needing another user clear the tables and sign in again
 * through openSearchAs. Auto-complete fields are driven by typing, advancing the main looper 300
 * ms and then waiting for the adapter to fill. Saves go through the confirmation dialog; their
 * effect is read back from the backend's jobs table, whose rows tests also edit before a screen
 * opens.
 */
package com.sellarex.inseedms.mytransport

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.sellarex.inseedms.BackendRule
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.MyTransportCreateActivity
import com.sellarex.inseedms.activity.MyTransportListActivity
import com.sellarex.inseedms.activity.MyTransportSearchActivity
import com.sellarex.inseedms.database.model.Job
import com.sellarex.inseedms.chooseIn
import com.sellarex.inseedms.pickByKeys
import com.sellarex.inseedms.waitUntil
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
class MyTransportTest {
    @get:Rule val rule = BackendRule()

    @Before
    fun signIn() {
        rule.signIn("transporter", "transporter123")
    }

    /** Types into an auto-complete field, waits for the looked-up suggestions and returns the field. */
    private fun type(activity: Activity, field: Int, chars: String): AutoCompleteTextView {
        // The adapter must exist before typing, since the suggestions are read from it below.
        val view = activity.findViewById<AutoCompleteTextView>(field)
        waitUntil { view.adapter != null }
        view.setText(chars)
        // Advances the main looper's clock by 300 ms so tasks the typing posted with a delay can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitUntil { view.adapter.count > 0 }
        return view
    }

    /**
     * Suggestions as strings in adapter order, for comparing what a field offers.
     */
    private fun offered(view: AutoCompleteTextView) = (0 until view.adapter.count).map { view.adapter.getItem(it).toString() }

    /** Types into an auto-complete field and picks the first suggestion by keys. */
    private fun pick(activity: Activity, field: Int, chars: String) = pickByKeys(type(activity, field, chars), 0)

    /** Picks the day that lies the given days after today (the seed's jobs are dated relative to today). */
    private fun pickDate(activity: Activity, field: Int, daysFromToday: Long) {
        // The picker's month is zero-based, hence monthValue - 1 below; the positive button then
        // applies the day.
        activity.findViewById<TextView>(field).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = LocalDate.now().plusDays(daysFromToday)
        dialog.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Returns the table's own row for jobSeq, so edits made to it before openJob are what the
     * screen loads; first throws if no job matches.
     */
    private fun job(jobSeq: Int): JsonObject =
        rule.backend.table("jobs").map { it.asJsonObject }.first { it["jobSeq"].asInt == jobSeq }

    private fun openJob(jobSeq: Int): MyTransportCreateActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, MyTransportCreateActivity::class.java)
            .putExtra(app.getString(R.string.job_transaction_vo), rule.backend.gson.fromJson(job(jobSeq), Job::class.java))
        return Robolectric.buildActivity(MyTransportCreateActivity::class.java, intent).setup().get()
    }

    /** Clicks Save or Update and confirms; returns the toast shown. */
    private fun save(activity: Activity): String? {
        // Cleared first so the wait below only ends on a toast this save shows.
        ShadowToast.reset()
        activity.findViewById<Button>(R.id.btnUpdate).performClick()
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        waitUntil { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Clicks Search and returns the list screen's rows once they or its no-results text show. */
    private fun searchedRows(search: MyTransportSearchActivity): RecyclerView {
        search.findViewById<Button>(R.id.btnSearch).performClick()
        // The list screen is built from the intent the Search click recorded.
        val list = Robolectric.buildActivity(MyTransportListActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        val recyclerView = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { recyclerView.childCount > 0 || list.findViewById<View>(R.id.noResultsText).visibility == View.VISIBLE }
        return recyclerView
    }

    private fun bookings(rows: RecyclerView) =
        (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvBookingId).text.toString() }

    /** Opens the search screen once its date types have loaded, with today's range. */
    private fun openSearch(): MyTransportSearchActivity {
        val search = Robolectric.buildActivity(MyTransportSearchActivity::class.java).setup().get()
        // A non-zero dateTypeSeq marks the date types as loaded.
        waitUntil { search.dateTypeSeq != 0 }
        return search
    }

    @Test
    fun searchByDateRangeAndTransporterListsTheMatchingJobs() {
        val search = Robolectric.buildActivity(MyTransportSearchActivity::class.java).setup().get()
        // Days 7 to 9 from today with a transporter matching "Express" must leave exactly one job,
        // BK-2005.
        pickDate(search, R.id.etFromDate, 7)
        pickDate(search, R.id.etToDate, 9)
        pick(search, R.id.autoCompleteTvTransporter, "Express")
        search.findViewById<Button>(R.id.btnSearch).performClick()

        val list = Robolectric.buildActivity(MyTransportListActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        val recyclerView = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { recyclerView.childCount > 0 }
        assertEquals(1, recyclerView.adapter!!.itemCount)
        assertEquals("BK-2005", recyclerView.getChildAt(0).findViewById<TextView>(R.id.tvBookingId).text.toString())
    }

    private fun openSearchAs(username: String, password: String): MyTransportSearchActivity {
        // Drops the transporter session from @Before so the sign-in below stands alone.
        rule.clearTables()
        rule.signIn(username, password)
        return Robolectric.buildActivity(MyTransportSearchActivity::class.java).setup().get()
    }

    @Test
    fun customerPickerListsTheUsersCustomersAndAPickFillsShippersAndNarrowsTheSearch() {
        val search = openSearchAs("customer", "customer123")
        // Both the customer spinner and the date types must be ready before picking.
        waitUntil { search.customerMultiSpinnerUnlimited!!.isEnabled && search.dateTypeSeq != 0 }
        // chooseIn's returned list is compared with the user's two customers; picking index 1 then
        // enables the shipper spinner.
        assertEquals(listOf("Ceylon Tea Exports", "Lanka Apparel"), chooseIn(search.customerMultiSpinnerUnlimited!!, 1))
        waitUntil { search.shipperMultiSpinnerUnlimited!!.isEnabled }
        assertEquals(listOf("Brandix Knit"), chooseIn(search.shipperMultiSpinnerUnlimited!!))
        search.findViewById<Button>(R.id.btnSearch).performClick()

        val list = Robolectric.buildActivity(MyTransportListActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        val recyclerView = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { recyclerView.childCount > 0 }
        // Today's jobs of the other customers (BK-2001, BK-2002) are left out.
        assertEquals(1, recyclerView.adapter!!.itemCount)
        assertEquals("BK-2003", recyclerView.getChildAt(0).findViewById<TextView>(R.id.tvBookingId).text.toString())
    }

    @Test
    fun unpickingAShipperOrTheCustomerDropsTheShipperFilter() {
        val search = openSearchAs("customer", "customer123")
        waitUntil { search.customerMultiSpinnerUnlimited!!.isEnabled && search.dateTypeSeq != 0 }
        pickDate(search, R.id.etFromDate, 7)
        pickDate(search, R.id.etToDate, 9)
        val customers = search.customerMultiSpinnerUnlimited!!
        val shippers = search.shipperMultiSpinnerUnlimited!!
        // Each pick is reported once its dialog has closed.
        val choose = { spinner: View, index: Int -> chooseIn(spinner, index); shadowOf(Looper.getMainLooper()).idle() }
        // Picking the first customer enables the shipper spinner.
        choose(customers, 0)
        waitUntil { shippers.isEnabled }
        // Dilmah Estates picked and unpicked; those days' jobs are Nuwara Tea Growers'.
        choose(shippers, 0)
        choose(shippers, 0)
        // With no shipper left ticked, days 7 to 9 give both of that customer's jobs.
        assertEquals(listOf("BK-2005", "BK-2006"), bookings(searchedRows(search)))
        // Dilmah Estates picked again, then the customer unpicked, which empties the shipper field.
        choose(shippers, 0)
        choose(customers, 0)
        // The same two jobs as the search above show the emptied shipper field sent no shipper
        // filter.
        assertEquals(listOf("BK-2005", "BK-2006"), bookings(searchedRows(search)))
    }

    @Test
    fun anUnreachableServerHidesTheProgressAndAsksToTryAgain() {
        // Once the backend is down every request fails, so both the customer lookup and the list
        // load must show the try-again toast.
        rule.backend.shutdown()
        val search = Robolectric.buildActivity(MyTransportSearchActivity::class.java).setup().get()
        val tryAgain = search.getString(R.string.please_try_again)
        // The customer list cannot load.
        waitUntil { ShadowToast.showedToast(tryAgain) }
        // Reset so the next wait needs a new toast, one shown by the list screen.
        ShadowToast.reset()
        search.findViewById<Button>(R.id.btnSearch).performClick()
        val list = Robolectric.buildActivity(MyTransportListActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        waitUntil { ShadowToast.showedToast(tryAgain) }
        assertEquals(View.INVISIBLE, list.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun aJobWithoutStatusTrackingIsListedButNotOpened() {
        // Job 501 loses statusTracking; it must still be listed first, but opening it must be
        // refused.
        job(501).remove("statusTracking")
        val rows = searchedRows(openSearch())
        assertEquals("BK-2001", bookings(rows)[0])
        // The card click shows the can_not_see_content toast instead of opening the job.
        rows.getChildAt(0).findViewById<View>(R.id.cardView).performClick()
        assertEquals(rows.context.getString(R.string.can_not_see_content), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLookupAfterASessionEndedSendsNothing() {
        val search = openSearch()
        val transporter = search.findViewById<AutoCompleteTextView>(R.id.autoCompleteTvTransporter)
        waitUntil { transporter.adapter != null }
        // A 401 deletes the stored user and token.
        rule.clearTables()
        // Typing after the session is gone must leave the suggestions empty once the looper has
        // advanced.
        transporter.setText("Express")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(0, transporter.adapter.count)
    }

    @Test
    fun transporterLookupOffersSuggestionsToAUserWithTwoCustomers() {
        val search = openSearchAs("customer", "customer123")
        // Both transporters matching "Lanka" are offered to a user with two customers.
        assertEquals(listOf("Lanka Express Haulage", "Lanka Cargo Movers"), offered(type(search, R.id.autoCompleteTvTransporter, "Lanka")))
        // The vehicle field has at least the transporter field's room to type.
        assertTrue(search.autoCompleteTextViewVehicle.height >= search.autoCompleteTextViewTransporter.height)
    }

    @Test
    fun customerVehicleJobOffersOnlyTheCustomersTransportersAndVehiclesAndSavesThePick() {
        // Job 504 is a customer-vehicle job, so the lookups below are limited to that customer.
        val activity = openJob(504)
        // Lanka Cargo Movers and LB-7788 belong only to another customer.
        assertEquals(listOf("Lanka Express Haulage"), offered(type(activity, R.id.autoCompleteTvTransporter, "Lanka")))
        // Calls the item click listener directly with position 0 to choose the one transporter
        // offered; parent and view are passed as null.
        activity.autoCompleteTextViewTransporter.onItemClickListener.onItemClick(null, null, 0, 0L)
        val vehicle = type(activity, R.id.etVehicle, "LB-")
        // Offers are compared after distinct(), so repeated vehicle numbers in the adapter do not
        // change the result.
        assertEquals(listOf("LB-4521", "LB-6060"), offered(vehicle).distinct())
        vehicle.onItemClickListener.onItemClick(null, null, 1, 0L)
        pick(activity, R.id.etDriver, "EMP-032")

        assertEquals(activity.getString(R.string.successfully_saved), save(activity))
        val transaction = job(504)["jobTransaction"].asJsonObject
        // Saved sequences for transporter, vehicle and driver, checked in that order.
        assertEquals(listOf(51, 25, 32), listOf("transporterSeq", "vehicleSeq", "driverSeq").map { transaction[it].asInt })
    }

    @Test
    fun aJobOfACustomerWithoutOwnVehiclesOffersTheCompanysVehicles() {
        // Lanka Apparel has customer vehicles disabled.
        job(501).addProperty("fmcgRequestCustomerSeq", 2)
        // After the customer change the vehicle lookup must offer all three vehicles, including
        // one the previous test's customer could not see.
        val activity = openJob(501)
        assertEquals(listOf("LB-4521", "LB-7788", "LB-6060"), offered(type(activity, R.id.etVehicle, "LB-")).distinct())
    }

    @Test
    fun choosingAVehicleByCharactersAndSavingCreatesTheJobTransaction() {
        val activity = openJob(501)
        // No transporter is typed in this test, yet the save below must store transporterSeq 51
        // along with vehicle and driver.
        pick(activity, R.id.etVehicle, "CAB")
        pick(activity, R.id.etDriver, "EMP-032")

        assertEquals(activity.getString(R.string.successfully_saved), save(activity))
        val transaction = job(501)["jobTransaction"].asJsonObject
        assertEquals(listOf(51, 22, 32), listOf("transporterSeq", "vehicleSeq", "driverSeq").map { transaction[it].asInt })
        // createdBy carries the signed-in username.
        assertEquals("transporter", transaction["createdBy"].asString)
    }

    @Test
    fun updatingAnExistingTransactionStoresTheReason() {
        val activity = openJob(505)
        val reasons = activity.findViewById<Spinner>(R.id.spnrReasonForChange)
        // The reasons adapter and the job's existing driver must both be showing before a reason
        // is chosen.
        waitUntil { reasons.adapter != null && activity.findViewById<TextView>(R.id.etDriver).text.isNotEmpty() }
        // Position 1 in the reasons spinner is stored as jobTransactionReasonSeq 2.
        reasons.setSelection(1)

        assertEquals(activity.getString(R.string.successfully_updated), save(activity))
        val transaction = job(505)["jobTransaction"].asJsonObject
        assertEquals(2, transaction["jobTransactionReasonSeq"].asInt)
        // The vehicle stays at 22, and lastModifiedBy records the user who made the update.
        assertEquals(22, transaction["vehicleSeq"].asInt)
        assertEquals("transporter", transaction["lastModifiedBy"].asString)
    }

    @Test
    fun savingWithoutADriverIsRefused() {
        val activity = openJob(501)
        pick(activity, R.id.etVehicle, "CAB")

        // Without a driver the save is refused with this message, so job 501 still has no
        // jobTransaction.
        assertEquals("Please select transporter, vehicle and driver", save(activity))
        assertNull(job(501)["jobTransaction"])
    }
}
