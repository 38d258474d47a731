/*
 * Drives the home screen of BottomNavigationActivity under Robolectric against the seeded backend
 * and database that BackendRule holds, checking what a customer and a transporter each see. Every
 * test that needs a session signs in through the rule, stores the customer flag and only then
 * builds the activity, so the flag is in place before the fragment is created. Data reaches the
 * screen asynchronously, so each check first hands a condition on the fragment's state to
 * waitUntil. Assertions read the fragment's public fields (mAdapter, customerRequestList,
 * optionList) and the backend's JSON tables, not only the drawn views.
 */
package com.sellarex.inseedms.home

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.sellarex.inseedms.BackendRule
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.BottomNavigationActivity
import com.sellarex.inseedms.activity.RequestHistorySearchActivity
import com.sellarex.inseedms.activity.RequestMapActivity
import com.sellarex.inseedms.adapter.CurrentRequestRecyclerViewDataAdapter
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.fragment.HomeFragment
import com.sellarex.inseedms.waitUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    /**
     * Supplies the backend tables and local database the tests sign in against and edit; signIn
     * also returns the stored token, which the expired-token test alters.
     */
    @get:Rule val rule = BackendRule()
    private val app = RuntimeEnvironment.getApplication()

    /** Opens the home screen as sign-in leaves it: the customer flag stored, the bottom bar on home. */
    private fun home(customer: Boolean): HomeFragment {
        // commit rather than apply writes synchronously, so the flag is already stored when setup
        // below creates the activity and its fragment.
        app.getSharedPreferences(app.getString(R.string.shared_preference_file), Context.MODE_PRIVATE).edit()
            .putBoolean(app.getString(R.string.key_customer), customer).commit()
        val activity = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        // single() fails the test unless setup leaves exactly one fragment in the activity.
        return activity.supportFragmentManager.fragments.single() as HomeFragment
    }

    /**
     * Sends a down and then an up touch five pixels inside the row's top-left corner, which
     * reaches listeners that watch the list's touch events rather than a click on the row; the row
     * at position must already be laid out, or the !! throws.
     */
    private fun tap(list: RecyclerView, position: Int) {
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // row.left and row.top are relative to the list, so the points are already in the
            // coordinates the list dispatches from; event time and meta state are zero.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.left + 5f, row.top + 5f, 0))
        }
    }

    @Test
    fun customerSeesTodaysRequestsSearchesRestoresRefreshesAndOpensOne() {
        rule.signIn("customer", "customer123")
        val home = home(true)
        val all = listOf("REQ-24050401", "REQ-24050402", "REQ-24050403", "REQ-24050302")
        // The expected order of all four booking numbers is checked only after the adapter holds
        // four rows.
        waitUntil { home.mAdapter?.itemCount == 4 }
        assertEquals(all, home.customerRequestList!!.map { it.bookingNumber })

        home.searchTv!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Typing filters the list while the dialog is still open: "0402" matches one booking only,
        // so the count drops to one before Search is pressed.
        dialog.findViewById<EditText>(R.id.searchViewEditText).setText("0402")
        waitUntil { home.mAdapter!!.itemCount == 1 }
        dialog.findViewById<Button>(R.id.searchBtn).performClick()
        // After Search the query text moves to the close chip, and clicking that chip restores all
        // four rows.
        assertEquals("0402", home.closeIcon!!.text.toString())
        home.closeIcon!!.performClick()
        assertEquals(4, home.mAdapter!!.itemCount)

        // Copies the first stored request under a new booking number, so the next refresh has one
        // more row to fetch, five in all.
        val added = rule.backend.table("customerRequests")[0].asJsonObject.deepCopy().apply { addProperty("bookingNumber", "REQ-NEW") }
        rule.backend.table("customerRequests").add(added)
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, which runs the handler a pull gesture would call without
        // simulating the drag.
        val swipe = home.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { home.mAdapter?.itemCount == 5 }

        // Robolectric records the intent the row click starts instead of launching it, so the test
        // reads the target class from that intent.
        home.currentReqRecyclerView!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val map = shadowOf(home.activity).nextStartedActivity
        assertEquals(RequestMapActivity::class.java.name, map.component!!.className)
    }

    @Test
    fun customerTilesFollowTheRoleAnswersAndOpenTheirScreens() {
        rule.signIn("customer", "customer123")
        val home = home(true)
        // Tile names a customer must get, in this order; optionList only equals them once loading
        // has finished, hence the wait.
        val expected = listOf(R.string.request_history, R.string.all_arrival, R.string.job_confirmation).map { app.getString(it) }
        waitUntil { home.optionList!!.map { it.name } == expected }
        // The first tile must open RequestHistorySearchActivity.
        tap(home.otherOptRecyclerView!!, 0)
        assertEquals(RequestHistorySearchActivity::class.java.name, shadowOf(home.activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun transporterLosesTheCustomerTiles() {
        rule.signIn("transporter", "transporter123")
        val home = home(false)
        val expected = listOf(R.string.vehicle_assignment, R.string.my_transport).map { app.getString(it) }
        waitUntil { home.optionList!!.map { it.name } == expected }
        // With the flag set to false the home screen has no request adapter at all.
        assertNull(home.mAdapter)
    }

    @Test
    fun pushKeyIsRegisteredWithTheServer() {
        rule.signIn("customer", "customer123")
        home(true)
        // The size is read while holding the backend's monitor, so it does not race with writes
        // arriving while the app runs.
        waitUntil { synchronized(rule.backend) { rule.backend.table("fcmRegistrations").size() } == 1 }
        val registration = rule.backend.table("fcmRegistrations")[0].asJsonObject
        // The stored registration must carry the token Firebase returns for this instance, the
        // signed-in username and the platform string.
        assertEquals(FirebaseInstanceId.getInstance().instanceId.result!!.token, registration.get("fcmRegistrationKey").asString)
        assertEquals("customer", registration.get("username").asString)
        assertEquals("Android", registration.get("platform").asString)
    }

    @Test
    fun expiredTokenIsRefreshedAndTheRequestsLoad() {
        val token = rule.signIn("customer", "customer123")
        // The token table is emptied first, so the only stored token is the copy whose access
        // token is replaced.
        runBlocking(Dispatchers.IO) {
            rule.db.userTokenDao().deleteUserTokenTable()
            rule.db.userTokenDao().insert(token.copy(access_token = "expired"))
        }
        val home = home(true)
        waitUntil { home.mAdapter?.itemCount == 4 }
        val stored = runBlocking(Dispatchers.IO) { rule.db.userTokenDao().getUserTokens() }
        // single() also checks that the refresh replaced the token rather than storing a second
        // one.
        assertNotEquals("expired", stored.single().access_token)
    }

    @Test
    fun homeOpensWithNoStoredTokenAndItsSliderTimerEndsWithTheView() {
        // java.util.Timer names its threads "Timer-" plus a counter, so the live threads with that
        // prefix are the running timers.
        val timers = { Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") && it.isAlive }.toSet() }
        val before = timers()
        val controller = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup()
        // No one signs in here; the slider's timer threads are those alive after setup that were
        // not alive before.
        val slider = timers() - before
        assertTrue(slider.isNotEmpty())
        controller.destroy()
        // destroy runs the activity's teardown, after which every timer thread that setup started
        // must stop.
        waitUntil { slider.none { it.isAlive } }
    }

    @Test
    fun requestRowRecycledFromOneWithoutStatusShowsItsStatus() {
        rule.signIn("customer", "customer123")
        val home = home(true)
        waitUntil { home.mAdapter?.itemCount == 4 }
        val withStatus = home.customerRequestList!![0]
        val gson = Gson()
        // A round trip through Gson drops statusTrackingRequest, giving a copy of the same request
        // without a status.
        val noStatus = gson.fromJson(gson.toJsonTree(withStatus).asJsonObject.apply { remove("statusTrackingRequest") }, CustomerRequest::class.java)
        val adapter = CurrentRequestRecyclerViewDataAdapter(home.context, listOf(noStatus, withStatus))
        // One holder is bound first to the row without status and then to the row with it, as a
        // recycled holder would be; the status views must be visible again after the second bind.
        val holder = adapter.onCreateViewHolder(home.currentReqRecyclerView!!, 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        assertEquals(View.VISIBLE, holder.statusText.visibility)
        assertEquals(View.VISIBLE, holder.viewStatus.visibility)
    }
}
