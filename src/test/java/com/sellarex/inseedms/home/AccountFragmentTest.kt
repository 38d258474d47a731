/*
 * Robolectric tests of the account tab and the screens it opens, each run against the stub backend
 * with the customer signed in. account() selects the tab on the bottom bar and idles the looper so
 * the fragment is attached. open() clicks an entry, asserts which activity the intent names, and
 * builds that activity from the intent. The tests cover the user's details and picture, sign-out
 * emptying the user and token tables, and the contact and customer lists. They also check that an
 * expired token is refreshed before customers load.
 */
package com.sellarex.inseedms.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sellarex.inseedms.BackendRule
import com.sellarex.inseedms.R
import com.sellarex.inseedms.activity.BottomNavigationActivity
import com.sellarex.inseedms.activity.ContactUsActivity
import com.sellarex.inseedms.activity.LoginActivity
import com.sellarex.inseedms.activity.MyCustomerActivity
import com.sellarex.inseedms.fragment.AccountFragment
import com.sellarex.inseedms.waitUntil
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountFragmentTest {
    @get:Rule val rule = BackendRule()

    /** Signs the customer in and opens the account tab of the bottom bar. */
    private fun account(): AccountFragment {
        rule.signIn("customer", "customer123")
        val activity = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigationAccount
        // Fragment transactions commit through the main looper, so it must be idled before the
        // fragment appears in the manager.
        shadowOf(activity.mainLooper).idle()
        // single throws unless exactly one fragment is attached, so the tab switch must replace
        // the previous fragment.
        return activity.supportFragmentManager.fragments.single() as AccountFragment
    }

    /** Taps the account entry and starts the screen it asks for. */
    private fun <T : Activity> open(account: AccountFragment, entry: Int, screen: Class<T>): T {
        account.view!!.findViewById<TextView>(entry).performClick()
        val intent = shadowOf(account.activity).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun rows(list: RecyclerView, id: Int) =
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString() }

    @Test
    fun showsTheUserAndPictureAndSignOutEmptiesTheTables() {
        val account = account()
        val view = account.view!!
        assertEquals("Nimal Perera", view.findViewById<TextView>(R.id.nameTextView).text.toString())
        assertEquals("customer@example.com", view.findViewById<TextView>(R.id.emailTextView).text.toString())
        // The picture arrives after the view is shown, so the test waits until the image view has
        // a drawable.
        waitUntil { view.findViewById<CircleImageView>(R.id.ivUserImage).drawable != null }

        view.findViewById<TextView>(R.id.btnSignOut).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(account.activity).nextStartedActivity.component!!.className)
        // The tables are emptied off the main thread, so the wait polls both DAOs on IO until both
        // are empty.
        waitUntil { runBlocking(Dispatchers.IO) { rule.db.userTokenDao().getUserTokens().isEmpty() && rule.db.userDao().getUsers().isEmpty() } }
    }

    @Test
    fun contactUsListsTheEntriesAndCallsAPhoneEntry() {
        val contactUs = open(account(), R.id.contactTextView, ContactUsActivity::class.java)
        val list = contactUs.findViewById<RecyclerView>(R.id.contactUs_recyclerView)
        assertEquals(listOf("+94112345678", "+94112345679", "support@inseedms.example.com"), rows(list, R.id.tvContactValue))
        // CALL_PHONE is granted before the tap, and the tap must then start an ACTION_CALL intent
        // with the first number.
        shadowOf(contactUs.application).grantPermissions(Manifest.permission.CALL_PHONE)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val call = shadowOf(contactUs).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+94112345678", call.dataString)
    }

    @Test
    fun myCustomersListsTheUsersShipments() {
        val myCustomers = open(account(), R.id.customersTextView, MyCustomerActivity::class.java)
        val list = myCustomers.findViewById<RecyclerView>(R.id.customerList_recyclerView)
        waitUntil { list.adapter != null }
        assertEquals(listOf("Ceylon Tea Exports", "Lanka Apparel"), rows(list, R.id.customerNameTextView))
    }

    @Test
    fun myCustomersRefreshesAnExpiredTokenFirst() {
        val token = rule.signIn("customer", "customer123")
        runBlocking(Dispatchers.IO) {
            // The table is emptied before the altered token goes in, so the expired access token
            // is the only one stored.
            rule.db.userTokenDao().deleteUserTokenTable()
            rule.db.userTokenDao().insert(token.copy(access_token = "expired"))
        }
        val myCustomers = Robolectric.buildActivity(MyCustomerActivity::class.java).setup().get()
        // Both customers load while only the altered token is stored, which is what shows a
        // refresh happened first.
        waitUntil { myCustomers.myCustomerRecyclerViewAdapter?.itemCount == 2 }
    }
}
