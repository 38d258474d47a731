/*
 * Exercises job confirmation: a date and status search, the result list, the confirmation screen
 * with its confirm and dispute actions, and the KPI summary, all against BackendRule's seeded
 * backend. Tests add their own requests by copying a seed request into the customerRequests table,
 * then call results() to search the month and open the list. Screens are chained by reading the
 * intent Robolectric recorded from one activity and building the next from it. A result goes back
 * by handing the confirmation screen's result code and intent to the list with receiveResult.
 * Checks read the JSON rows the backend stored.
 */
package com.sellarex.inseedms.jobconfirmation

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Looper
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.sellarex.inseedms.BackendRule
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.JobConfirmationActivity
import com.sellarex.inseedms.activity.JobConfirmationResultActivity
import com.sellarex.inseedms.activity.JobConfirmationSearchActivity
import com.sellarex.inseedms.activity.KPIActivity
import com.sellarex.inseedms.typeInSearch
import com.sellarex.inseedms.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JobConfirmationTest {
    @get:Rule val rule = BackendRule()

    /**
     * Returns the table's own JsonObject, not a copy, so changes made to it are what the app later
     * loads; first throws if no row has that booking.
     */
    private fun stored(booking: String) = rule.backend.table("customerRequests").map { it.asJsonObject }
        .first { it.get("bookingNumber").asString == booking }

    /** Stores a copy of a seed request under this booking, arrival day and status. */
    private fun store(booking: String, day: String, status: Int, from: String = "JC-24050301") {
        // deepCopy leaves the seed row untouched; the copy gets the booking, a requestSeq from the
        // booking's hash code, an arrival at 08:00 at offset +0530 on the given day, and the given
        // master status sequence.
        val request = stored(from).deepCopy()
        request.addProperty("bookingNumber", booking)
        request.addProperty("requestSeq", booking.hashCode())
        request.addProperty("factoryRequestArrivalTime", "${day}T08:00:00.000+0530")
        request.getAsJsonObject("statusTrackingRequest").getAsJsonObject("masterStatus").addProperty("masterStatusSeq", status)
        rule.backend.table("customerRequests").add(request)
    }

    /**
     * Opens the field's picker, sets the given day with month index 2 (DatePickerDialog counts
     * months from zero) and confirms, then idles the main looper so the dialog's callbacks run
     * before the next step.
     */
    private fun pick(field: View, day: Int) {
        field.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(2031, 2, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Searches 2031-03-01..31 as the user, unticking the status named, and opens the result list. */
    private fun results(user: String = "customer", untick: String = ""): JobConfirmationResultActivity {
        rule.signIn(user, "${user}123")
        val search = Robolectric.buildActivity(JobConfirmationSearchActivity::class.java).setup().get()
        // Both the date filters and the two status checkboxes must be loaded before the fields are
        // filled and a box is unticked.
        waitUntil { search.dateFilterList != null && search.checkBoxRecyclerView!!.childCount == 2 }
        pick(search.etFromDate!!, 1)
        pick(search.etToDate!!, 31)
        // Clicking a checkbox toggles it, so only a box whose text equals untick is cleared; with
        // the default empty text no box matches and every box stays as loaded.
        val statuses = search.checkBoxRecyclerView!!
        (0 until statuses.childCount).map { statuses.getChildAt(it) as CheckBox }.filter { it.text == untick }.forEach { it.performClick() }
        search.btnSearch!!.performClick()
        // The result screen is built from the intent the Search click recorded.
        val list = Robolectric.buildActivity(JobConfirmationResultActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        // The wait ends on either rows or the no-results text, so a search with no match also
        // returns a list.
        waitUntil { list.mAdapter != null || list.findViewById<View>(R.id.noResultsText).visibility == View.VISIBLE }
        return list
    }

    /**
     * Reads the booking ids of the children attached to the RecyclerView, in their on-screen
     * order.
     */
    private fun RecyclerView.bookings() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tvBookingId).text.toString() }

    /** Taps the first row of the list and opens the confirmation screen it asks for. */
    private fun tapFirst(list: JobConfirmationResultActivity): Intent {
        // The touch lands five pixels inside the first child's position; the list opens the
        // confirmation screen for a result, and that recorded intent is returned for reuse with
        // receiveResult.
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rows.getChildAt(0).x + 5, rows.getChildAt(0).y + 5, 0))
        }
        return shadowOf(list).nextStartedActivityForResult.intent
    }

    private fun confirmationScreen(intent: Intent) = Robolectric.buildActivity(JobConfirmationActivity::class.java, intent).setup().get()

    /**
     * Presses the positive button of the latest AlertDialog, then idles the main looper so its
     * handler completes.
     */
    private fun yes() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun searchListsJustTheRequestsOfTheDatesAndStatuses() {
        // JT-3 lies outside the searched dates, and JT-2 differs from JT-1 only by day and status,
        // so it is the unticked status that leaves JT-2 out.
        store("JT-1", "2031-03-10", 8)
        store("JT-2", "2031-03-12", 9)
        store("JT-3", "2031-04-20", 8)
        val rows = results(untick = "Completed").findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("JT-1"), rows.bookings())
    }

    @Test
    fun confirmingStoresTheActionAndTheListDropsTheRow() {
        store("JT-1", "2031-03-10", 8)
        store("JT-2", "2031-03-11", 8)
        val list = results()
        val request = tapFirst(list)
        val screen = confirmationScreen(request)
        screen.findViewById<View>(R.id.btnConfirm).performClick()
        yes()
        waitUntil { screen.isFinishing }
        // A confirm stores action 1 on the request's transaction; the dispute tests below expect
        // 2.
        assertEquals(1, stored("JT-1").getAsJsonObject("requestTransaction").get("jobConfirmationAction").asInt)
        // The list only learns of the confirmation when the screen's result is delivered to it
        // here; it then drops the confirmed row, leaving JT-2.
        shadowOf(list).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows.childCount == 1 }
        assertEquals(listOf("JT-2"), rows.bookings())
    }

    @Test
    fun aSearchedRowShowsItsOwnTimesAndItsConfirmationDropsThatRequest() {
        store("JT-1", "2031-03-10", 8)
        store("JT-2", "2031-03-11", 8)
        // JT-2 loses its pickup arrival and gets a blank delivery departure, so its row must show
        // empty times, not ones left from binding JT-1.
        stored("JT-2").getAsJsonObject("currentJobMonitoring").apply { remove("arrdAtPickupPoint"); addProperty("depFromDeliveryPoint", "") }
        val list = results()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Filters the list down to JT-2; the confirmation that follows must remove that request
        // from the full customerRequestList, so JT-1 is what remains.
        typeInSearch(list, "JT-2", true)
        waitUntil { rows.childCount == 1 }
        val row = rows.getChildAt(0)
        assertEquals(listOf("JT-2", "", ""), listOf(R.id.tvBookingId, R.id.tvPickUpPoint, R.id.tvDeliveryPoint).map { row.findViewById<TextView>(it).text.toString() })
        val request = tapFirst(list)
        val screen = confirmationScreen(request)
        screen.findViewById<View>(R.id.btnConfirm).performClick()
        yes()
        waitUntil { screen.isFinishing }
        shadowOf(list).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // Zero rows stay on screen while the filter is still on, yet the unfiltered list keeps
        // JT-1.
        waitUntil { rows.childCount == 0 }
        assertEquals(listOf("JT-1"), list.customerRequestList!!.map { it.bookingNumber })
    }

    @Test
    fun searchingAnEmptyResultDoesNotCrash() {
        // No request is stored in the range, so the list opens empty; filtering that empty list
        // must keep the no-results text showing.
        val list = results()
        typeInSearch(list, "JT", true)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.noResultsText).visibility)
    }

    @Test
    fun aFailedStatusListStopsTheSpinnerAndSaysSo() {
        rule.signIn("customer", "customer123")
        // With the backend shut down the status list cannot load, which must show the try-again
        // toast and hide the progress bar.
        rule.backend.shutdown()
        val search = Robolectric.buildActivity(JobConfirmationSearchActivity::class.java).setup().get()
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(search.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast())
        assertEquals(View.INVISIBLE, search.progressBarHistorySearch!!.visibility)
    }

    @Test
    fun aJobWithoutItsAssignerHidesTheAttendedByRow() {
        store("JT-1", "2031-03-10", 8)
        // Without vehicleAssignBy on the stored job transaction, the attended-by row must be gone.
        stored("JT-1").getAsJsonObject("currentJobTransaction").remove("vehicleAssignBy")
        val screen = confirmationScreen(tapFirst(results()))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.trAttendedBy).visibility)
    }

    /**
     * Disputes JT-1: answers yes to the dispute prompt, types the remark into the remarks dialog,
     * submits, and returns the stored transaction once the screen is finishing.
     */
    private fun dispute(remark: String): JsonObject {
        store("JT-1", "2031-03-10", 8)
        val screen = confirmationScreen(tapFirst(results()))
        screen.findViewById<View>(R.id.btnDispute).performClick()
        yes()
        val remarks = ShadowDialog.getLatestDialog()
        remarks.findViewById<EditText>(R.id.remarksEditText).setText(remark)
        remarks.findViewById<View>(R.id.submitBtn).performClick()
        waitUntil { screen.isFinishing }
        return stored("JT-1").getAsJsonObject("requestTransaction")
    }

    @Test
    fun aDisputeStoresItsRemark() {
        val transaction = dispute("Seal broken")
        assertEquals(2, transaction.get("jobConfirmationAction").asInt)
        assertEquals("Seal broken", transaction.get("jobConfirmationActionRemark").asString)
    }

    @Test
    fun aBlankRemarkSendsTheDisputeWithoutOne() {
        // A remark of only spaces still sends the dispute, action 2, but with no remark property
        // at all.
        val transaction = dispute("   ")
        assertEquals(2, transaction.get("jobConfirmationAction").asInt)
        assertFalse(transaction.has("jobConfirmationActionRemark"))
    }

    @Test
    fun aUserWithoutTheCreateRoleGetsNoConfirmOrDispute() {
        store("JT-1", "2031-03-10", 8)
        // The approver opens the same row; both buttons end invisible, and the wait allows for
        // that happening after the screen appears.
        val screen = confirmationScreen(tapFirst(results("approver")))
        waitUntil { screen.findViewById<View>(R.id.btnConfirm).visibility == View.INVISIBLE }
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.btnDispute).visibility)
    }

    @Test
    fun theKpiScreenShowsTheFiguresOfTheResults() {
        store("JT-1", "2031-03-10", 8)
        // JT-2 is copied from a different seed request, so the two results feed the figures from
        // different jobs; the late-bookings field shows a percentage while the others are counts.
        store("JT-2", "2031-03-11", 9, from = "JC-24050101")
        val list = results()
        // The KPI menu item starts KPIActivity, which is built from the recorded intent.
        shadowOf(list).clickMenuItem(R.id.kpi)
        val kpi = Robolectric.buildActivity(KPIActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        fun shown(id: Int) = kpi.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("2", "1", "50%", "1"), listOf(shown(R.id.tvCompletedJobs), shown(R.id.tvDisputedJobs),
            shown(R.id.tvLateBookings), shown(R.id.tvSpentAtPickupPointMoreThan5Hours)))
    }
}
