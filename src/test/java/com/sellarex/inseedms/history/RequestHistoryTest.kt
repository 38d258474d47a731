/*
 * Robolectric tests of the request-history flow. The search screen offers date, status, customer
 * and request-id filters and starts the result list, which loads matching requests from the stub
 * backend and can open a request's map. Tests add copies of a seed request to the backend's
 * customerRequests table before signing in. They drive date pickers and dialogs through
 * Robolectric shadows, and build each next screen by hand from the intent read with
 * nextStartedActivity. Load failures are produced by shutting the backend down before the screen
 * is built.
 */
package com.sellarex.inseedms.history

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellarex.inseedms.BackendRule
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.RequestHistoryActivity
import com.sellarex.inseedms.activity.RequestHistorySearchActivity
import com.sellarex.inseedms.activity.RequestMapActivity
import com.sellarex.inseedms.typeInSearch
import com.sellarex.inseedms.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
class RequestHistoryTest {
    @get:Rule val rule = BackendRule()

    /** Stores a copy of the first seed request with this booking number, arrival day and status. */
    private fun store(booking: String, arrival: String, status: Int) {
        // deepCopy leaves the seed request untouched; only the booking number, arrival time and
        // status sequence differ in the copy.
        val request = rule.backend.table("customerRequests")[0].asJsonObject.deepCopy()
        request.addProperty("bookingNumber", booking)
        // The same timestamp shape AppHelper.formatDate parses, with the chosen arrival day filled
        // in.
        request.addProperty("factoryRequestArrivalTime", "${arrival}T10:15:00.000+0530")
        request.getAsJsonObject("statusTrackingRequest").getAsJsonObject("masterStatus").addProperty("masterStatusSeq", status)
        rule.backend.table("customerRequests").add(request)
    }

    private fun openSearch(): RequestHistorySearchActivity {
        rule.signIn("customer", "customer123")
        val search = Robolectric.buildActivity(RequestHistorySearchActivity::class.java).setup().get()
        // The status list must reach twelve check boxes and the customer list must be set, so no
        // test clicks before its filters exist.
        waitUntil { search.customerList != null && search.checkBoxRecyclerView!!.childCount == 12 }
        return search
    }

    private fun pick(field: View, year: Int, month: Int, day: Int) {
        field.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so month 2 is March.
        dialog.updateDate(year, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Searches and opens the result list; waits until it shows rows or the empty state. */
    private fun results(search: RequestHistorySearchActivity): RequestHistoryActivity {
        search.btnSearch!!.performClick()
        // btnSearch only records the intent, and the result screen is built from it here.
        val list = Robolectric.buildActivity(RequestHistoryActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        // Either condition ends the wait, so callers must assert which one they got.
        waitUntil { list.findViewById<RecyclerView>(R.id.recyclerView).childCount > 0 ||
                list.findViewById<View>(R.id.noResultsText).visibility == View.VISIBLE }
        return list
    }

    private fun View.listView(): ListView? = this as? ListView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).listView() } }

    @Test
    fun searchOverDatesAndOneStatusListsJustTheMatchingRequests() {
        // Of the three copies, only H6-1 is both in March 2031 and at status sequence 2, the one
        // row the test expects once Approved is ticked.
        store("H6-1", "2031-03-10", 2)
        store("H6-2", "2031-03-10", 8)
        store("H6-3", "2031-04-20", 2)
        val search = openSearch()
        pick(search.etFromDate!!, 2031, 2, 1)
        // Day 31 of month 2 is 31 March, so the range spans the whole month.
        pick(search.etToDate!!, 2031, 2, 31)
        val statuses = search.checkBoxRecyclerView!!
        (0 until statuses.childCount).map { statuses.getChildAt(it) as CheckBox }.first { it.text == "Approved" }.performClick()
        val list = results(search)
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("H6-1"), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvBookingId).text.toString() })
        rows.getChildAt(0).performClick()
        assertEquals(RequestMapActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun searchMatchingNothingShowsTheEmptyState() {
        val search = openSearch()
        search.findViewById<EditText>(R.id.etRequestId).setText("NO-SUCH-REQUEST")
        val list = results(search)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.noResultsText).visibility)
        assertEquals(View.GONE, list.findViewById<View>(R.id.recyclerView).visibility)
        // Searching the empty list leaves it as it is.
        typeInSearch(list, "H6", true)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.noResultsText).visibility)
    }

    @Test
    fun aRequestWithoutStatusShowsNoneInARedrawnRow() {
        store("H48-1", "2031-03-10", 2)
        store("H48-2", "2031-03-10", 2)
        // The last stored request, H48-2, loses its whole status object; its row must fall back to
        // the default status colour.
        rule.backend.table("customerRequests").last().asJsonObject.remove("statusTrackingRequest")
        rule.signIn("customer", "customer123")
        // Opened by reference, as from a notification.
        val list = Robolectric.buildActivity(RequestHistoryActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            RequestHistoryActivity::class.java).putExtra("referenceNo", "H48-")).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows.childCount == 2 }
        // The search redraws the rows, the first one now with the request that has no status.
        typeInSearch(list, "H48-2", false)
        waitUntil { rows.childCount == 1 }
        assertEquals("H48-2", rows.getChildAt(0).findViewById<TextView>(R.id.tvBookingId).text.toString())
        // The background must be a ColorDrawable, so the row sets a plain colour on view_status.
        assertEquals(list.getColor(R.color.status_default),
            (rows.getChildAt(0).findViewById<View>(R.id.view_status).background as ColorDrawable).color)
    }

    @Test
    fun listsThatFailToLoadAskToTryAgain() {
        rule.signIn("customer", "customer123")
        // With the backend stopped before the screen is built, every load the screen starts fails.
        rule.backend.shutdown()
        val search = Robolectric.buildActivity(RequestHistorySearchActivity::class.java).setup().get()
        // The date types and the statuses each fail to load.
        waitUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals(search.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast())
        // The progress bar ends INVISIBLE and the search button stays GONE, since neither list
        // arrived.
        assertEquals(View.INVISIBLE, search.progressBarHistorySearch!!.visibility)
        assertEquals(View.GONE, search.btnSearch!!.visibility)
    }

    @Test
    fun customerMultiChoiceReportsTheChosenCustomers() {
        val search = openSearch()
        search.customerMultiSpinnerUnlimited!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 1 in the customer dialog must be Lanka Apparel, carrying customer sequence 2,
        // as the two assertions below expect.
        dialog.window!!.decorView.listView()!!.performItemClick(null, 1, 0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Lanka Apparel", search.customerMultiSpinnerUnlimited!!.text.toString())
        search.btnSearch!!.performClick()
        // The chosen customer sequences travel in the intent as a serializable list under
        // arrayCustomerSeqList.
        assertEquals(listOf(2), shadowOf(search).nextStartedActivity.getSerializableExtra("arrayCustomerSeqList"))
    }

    @Test
    fun toDateBeforeFromDateIsRejected() {
        val search = openSearch()
        pick(search.etFromDate!!, 2031, 2, 10)
        pick(search.etToDate!!, 2031, 2, 9)
        search.btnSearch!!.performClick()
        // A to date one day before the from date must set an error on its field and start no
        // result screen.
        assertNotNull(search.textInputToDate!!.error)
        assertNull(shadowOf(search).nextStartedActivity)
    }
}
