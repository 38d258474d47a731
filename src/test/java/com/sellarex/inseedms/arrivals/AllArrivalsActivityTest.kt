/*
 * Robolectric tests of the all-arrivals screen for a signed-in customer. The listed booking
 * numbers must match, in stored order, exactly the stored requests with a non-empty pickup arrival
 * time. The toolbar search must narrow that list, and an empty result must show the empty state
 * instead of the list.
 */
package com.sellarex.inseedms.arrivals

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellarex.inseedms.BackendRule
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.AllArrivalsActivity
import com.sellarex.inseedms.typeInSearch
import com.sellarex.inseedms.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AllArrivalsActivityTest {
    @get:Rule val rule = BackendRule()

    private fun open(): AllArrivalsActivity {
        rule.signIn("customer", "customer123")
        return Robolectric.buildActivity(AllArrivalsActivity::class.java).setup().get()
    }

    private fun AllArrivalsActivity.rows(): RecyclerView = findViewById(R.id.recyclerView)

    /** The booking numbers of the stored requests whose arrival at the pickup point is recorded. */
    private fun arrived(): List<String> = rule.backend.table("customerRequests").map { it.asJsonObject }
        .filter { it.getAsJsonObject("currentJobMonitoring").get("arrdAtPickupPoint").asString.isNotEmpty() }
        .map { it.get("bookingNumber").asString }

    private fun RecyclerView.bookings(): List<String> {
        // Laying the list out 100000 pixels tall lets it create a child for every item, so
        // childCount covers all rows rather than only those a real screen would fit.
        measure(0, 0)
        layout(0, 0, 1080, 100000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tvBookingId).text.toString() }
    }

    @Test
    fun listsTheStoredArrivalsOnly() {
        val screen = open()
        waitUntil { screen.rows().adapter != null }
        assertEquals(arrived(), screen.rows().bookings())
    }

    @Test
    fun searchNarrowsTheArrivals() {
        val screen = open()
        waitUntil { screen.rows().adapter != null }
        // The lower-case query is matched against upper-case ARR- numbers, so the filter must
        // ignore case.
        typeInSearch(screen, "arr-", false)
        waitUntil { screen.rows().adapter!!.itemCount < arrived().size }
        assertEquals(arrived().filter { it.startsWith("ARR-") }, screen.rows().bookings())
    }

    @Test
    fun noArrivalsShowsTheEmptyState() {
        rule.backend.table("customerRequests").forEach {
            it.asJsonObject.getAsJsonObject("currentJobMonitoring").addProperty("arrdAtPickupPoint", "")
        }
        val screen = open()
        waitUntil { screen.findViewById<View>(R.id.noResultsText).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.rows().visibility)
    }
}
