package com.sellarex.inseedms.approval

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.sellarex.inseedms.BackendRule
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.ApprovalRequestsActivity
import com.sellarex.inseedms.adapter.ApprovalsRecyclerViewAdapter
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
        return screen to (list.adapter as ApprovalsRecyclerViewAdapter).customerRequestList.map { it.bookingNumber }
    }

    private fun stored(booking: String) = rule.backend.table("customerRequests").map { it.asJsonObject }
        .first { it.get("bookingNumber").asString == booking }

    /** Taps the button of the first row, confirms, and checks the row leaves the list and the search. */
    private fun decideFirst(button: (ApprovalsRecyclerViewAdapter.ViewHolder) -> View, status: String) {
        rule.signIn("approver", "approver123")
        val (screen, before) = approverList()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        button(list.findViewHolderForAdapterPosition(0) as ApprovalsRecyclerViewAdapter.ViewHolder).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { list.adapter!!.itemCount == before.size - 1 }
        assertEquals(status, stored(before[0]).get("statusDescription").asString)
        assertEquals(before.drop(1), approverList().second)
    }

    @Test
    fun approverSeesTheRequestsPendingApproval() {
        rule.signIn("approver", "approver123")
        val pending = rule.backend.table("customerRequests").map { it.asJsonObject }
            .filter { it.get("statusDescription").asString == "Pending approval" }.map { it.get("bookingNumber").asString }
        assertEquals(pending, approverList().second)
    }

    @Test
    fun approvingARequestTakesItOutOfThePendingSearch() = decideFirst({ it.btnApprove }, "Approved")

    @Test
    fun rejectingARequestTakesItOutOfThePendingSearch() = decideFirst({ it.btnReject }, "Rejected")

    @Test
    fun userWithNothingPendingSeesTheEmptyState() {
        rule.signIn("customer", "customer123")
        val screen = open()
        waitUntil { screen.findViewById<View>(R.id.noResultsText).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.recyclerView).visibility)
    }
}
