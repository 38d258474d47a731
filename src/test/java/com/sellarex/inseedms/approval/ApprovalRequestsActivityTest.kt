/*
 * Robolectric tests of the approvals screen against the stub backend that BackendRule starts and
 * resets for each test. Each test signs a user in and builds ApprovalRequestsActivity. It then
 * idles the main looper until the adapter or the empty state appears, and compares the listed
 * booking numbers with the backend's customerRequests table. The decide helper drives approve and
 * reject through the confirm dialog. It then checks the stored status and that a freshly opened
 * screen no longer lists the request.
 */
package com.sellarex.inseedms.approval

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.sellarex.inseedms.BackendRule
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.ApprovalRequestsActivity
import com.sellarex.inseedms.adapter.ApprovalsRecyclerViewAdapter
import com.sellarex.inseedms.typeInSearch
import com.sellarex.inseedms.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ApprovalRequestsActivityTest {
    @get:Rule val rule = BackendRule()

    private fun open(): ApprovalRequestsActivity =
        Robolectric.buildActivity(ApprovalRequestsActivity::class.java).setup().get()

    /** The approver's list once loaded, as booking numbers, with the screen. */
    private fun approverList(): Pair<ApprovalRequestsActivity, List<String>> {
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter != null }
        // Reads the adapter's full backing list rather than its shown items, so a search filter or
        // off-screen rows do not change the result.
        return screen to (list.adapter as ApprovalsRecyclerViewAdapter).customerRequestList.map { it.bookingNumber }
    }

    /**
     * Reads the stub backend's own copy of the request, so the status checked is what the screen
     * sent. first throws if no stored request has that booking number.
     */
    private fun stored(booking: String) = rule.backend.table("customerRequests").map { it.asJsonObject }
        .first { it.get("bookingNumber").asString == booking }

    /**
     * Taps the button of the first shown row (after searching for the last request when [search]),
     * confirms, and checks that request, and only it, leaves the shown and full lists and the search.
     */
    private fun decide(button: (ApprovalsRecyclerViewAdapter.ViewHolder) -> View, status: String, search: Boolean = false) {
        rule.signIn("approver", "approver123")
        val (screen, before) = approverList()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as ApprovalsRecyclerViewAdapter
        // Searching for the last booking number narrows the list to that one row, so position 0
        // holds the target in both modes.
        val target = if (search) before.last() else before.first()
        if (search) adapter.filter.filter(target)
        // Filter runs its work off the main thread, so the wait covers both the filter finishing
        // and row 0 being laid out with a view holder.
        waitUntil { (!search || adapter.itemCount == 1) && list.findViewHolderForAdapterPosition(0) != null }
        // With a search this is 1, so the wait below expects an empty shown list; without a search
        // it is the full count, less one afterwards.
        val shown = adapter.itemCount
        button(list.findViewHolderForAdapterPosition(0) as ApprovalsRecyclerViewAdapter.ViewHolder).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { adapter.itemCount == shown - 1 }
        assertEquals(status, stored(target).get("statusDescription").asString)
        assertEquals(before - target, adapter.customerRequestList.map { it.bookingNumber })
        // A newly opened screen reloads from the backend, which proves the decision was stored and
        // not just removed from the local list.
        assertEquals(before - target, approverList().second)
    }

    @Test
    fun approverSeesTheRequestsPendingApproval() {
        rule.signIn("approver", "approver123")
        val pending = rule.backend.table("customerRequests").map { it.asJsonObject }
            .filter { it.get("statusDescription").asString == "Pending approval" }.map { it.get("bookingNumber").asString }
        assertEquals(pending, approverList().second)
    }

    @Test
    fun approvingARequestTakesItOutOfThePendingSearch() = decide({ it.btnApprove }, "Approved")

    @Test
    fun approvingInASearchedListRemovesThatRequestOnly() = decide({ it.btnApprove }, "Approved", search = true)

    @Test
    fun rejectingARequestTakesItOutOfThePendingSearch() = decide({ it.btnReject }, "Rejected")

    @Test
    fun userWithNothingPendingSeesTheEmptyState() {
        rule.signIn("customer", "customer123")
        val screen = open()
        waitUntil { screen.findViewById<View>(R.id.noResultsText).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.recyclerView).visibility)
        // Searching the empty list leaves it as it is.
        typeInSearch(screen, "REQ", true)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.noResultsText).visibility)
    }

    @Test
    fun rowReusedAfterATapOnAMissingNumberShowsItsNumber() {
        rule.signIn("approver", "approver123")
        val first = rule.backend.table("customerRequests").map { it.asJsonObject }
            .first { it.get("statusDescription").asString == "Pending approval" }
        // Removes the number from the backend's stored request before the screen loads, so row 0
        // binds a request with no contact number.
        first.remove("contactNumber")
        val (screen, _) = approverList()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val holder = list.findViewHolderForAdapterPosition(0) as ApprovalsRecyclerViewAdapter.ViewHolder
        holder.contactNo.performClick()
        // Rebinding the same holder to the next request, whose number was left in place, mimics a
        // scrolled list reusing the row; the number must show again.
        list.adapter!!.onBindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.contactNo.visibility)
    }
}
