package com.sellarex.inseedms.history

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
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
import com.sellarex.inseedms.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RequestHistoryTest {
    @get:Rule val rule = BackendRule()

    /** Stores a copy of the first seed request with this booking number, arrival day and status. */
    private fun store(booking: String, arrival: String, status: Int) {
        val request = rule.backend.table("customerRequests")[0].asJsonObject.deepCopy()
        request.addProperty("bookingNumber", booking)
        request.addProperty("factoryRequestArrivalTime", "${arrival}T10:15:00.000+0530")
        request.getAsJsonObject("statusTrackingRequest").getAsJsonObject("masterStatus").addProperty("masterStatusSeq", status)
        rule.backend.table("customerRequests").add(request)
    }

    private fun openSearch(): RequestHistorySearchActivity {
        rule.signIn("customer", "customer123")
        val search = Robolectric.buildActivity(RequestHistorySearchActivity::class.java).setup().get()
        waitUntil { search.customerList != null && search.checkBoxRecyclerView!!.childCount == 12 }
        return search
    }

    private fun pick(field: View, year: Int, month: Int, day: Int) {
        field.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(year, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Searches and opens the result list; waits until it shows rows or the empty state. */
    private fun results(search: RequestHistorySearchActivity): RequestHistoryActivity {
        search.btnSearch!!.performClick()
        val list = Robolectric.buildActivity(RequestHistoryActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        waitUntil { list.findViewById<RecyclerView>(R.id.recyclerView).childCount > 0 ||
                list.findViewById<View>(R.id.noResultsText).visibility == View.VISIBLE }
        return list
    }

    private fun View.listView(): ListView? = this as? ListView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).listView() } }

    @Test
    fun searchOverDatesAndOneStatusListsJustTheMatchingRequests() {
        store("H6-1", "2031-03-10", 2)
        store("H6-2", "2031-03-10", 8)
        store("H6-3", "2031-04-20", 2)
        val search = openSearch()
        pick(search.etFromDate!!, 2031, 2, 1)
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
    }

    @Test
    fun customerMultiChoiceReportsTheChosenCustomers() {
        val search = openSearch()
        search.customerMultiSpinnerUnlimited!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.window!!.decorView.listView()!!.performItemClick(null, 1, 0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Lanka Apparel", search.customerMultiSpinnerUnlimited!!.text.toString())
        search.btnSearch!!.performClick()
        assertEquals(listOf(2), shadowOf(search).nextStartedActivity.getSerializableExtra("arrayCustomerSeqList"))
    }

    @Test
    fun toDateBeforeFromDateIsRejected() {
        val search = openSearch()
        pick(search.etFromDate!!, 2031, 2, 10)
        pick(search.etToDate!!, 2031, 2, 9)
        search.btnSearch!!.performClick()
        assertNotNull(search.textInputToDate!!.error)
        assertNull(shadowOf(search).nextStartedActivity)
    }
}
