package com.sellarex.inseedms

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ListView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.SearchView
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.TmsDb
import com.sellarex.inseedms.database.model.User
import com.sellarex.inseedms.database.model.UserToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.Backend

/** A fresh stub backend for each test, the app pointed at it, and the app's tables empty before and after. */
class BackendRule : ExternalResource() {
    lateinit var backend: Backend
    val db: TmsDb get() = TmsDb.getDatabase(RuntimeEnvironment.getApplication())

    override fun before() {
        backend = Backend().apply { start() }
        System.setProperty("backend.url", backend.url)
        clearTables()
    }

    override fun after() {
        clearTables()
        backend.shutdown()
    }

    fun clearTables() = runBlocking(Dispatchers.IO) { db.clearAllTables() }

    /** Stores the user and the token the backend issues, as the sign-in screen does. */
    fun signIn(username: String, password: String): UserToken = runBlocking(Dispatchers.IO) {
        val grantType = RuntimeEnvironment.getApplication().getString(R.string.grant_type)
        val token = RetrofitFactory.makeRetrofitService().getAccessTokenAsync(grantType, username, password).await().body()!!
        db.userTokenDao().insert(token)
        db.userDao().insert(User(username, password))
        token
    }
}

/** Runs the main looper until the condition holds; fails after the deadline. */
fun waitUntil(timeoutMs: Long = 30000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Opens a multi-spinner's dialog and returns its items, choosing the one at [choose] if given. */
fun chooseIn(spinner: View, choose: Int? = null): List<String> {
    spinner.performClick()
    val dialog = ShadowDialog.getLatestDialog()
    val list = firstListView(dialog.window!!.decorView)!!
    choose?.let { list.performItemClick(null, it, 0L) }
    dialog.dismiss()
    return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
}

/** Picks the suggestion at the position from an auto-complete field's shown drop-down by keys. */
fun pickByKeys(field: AutoCompleteTextView, position: Int) {
    field.requestFocus()
    field.showDropDown()
    shadowOf(Looper.getMainLooper()).idle()
    for (key in List(position + 1) { KeyEvent.KEYCODE_DPAD_DOWN } + KeyEvent.KEYCODE_ENTER) {
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
    }
}

/** Types the query into the screen's menu search field, submitting it when [submit]. */
fun typeInSearch(screen: Activity, query: String, submit: Boolean) {
    val menu = MenuBuilder(screen)
    screen.onCreateOptionsMenu(menu)
    (menu.findItem(R.id.search).actionView as SearchView).setQuery(query, submit)
}

private fun firstListView(view: View): ListView? = view as? ListView
    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { firstListView(group.getChildAt(it)) } }
