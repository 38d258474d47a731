/*
 * Builds the contact entries by pairing three resource string arrays by index. It hands them to
 * ContactUsAdapter in a list laid out by a LinearLayoutManager.
 */
package com.sellarex.inseedms.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellarex.inseedms.R
import com.sellarex.inseedms.adapter.ContactUsAdapter
import com.sellarex.inseedms.database.model.ContactUs

/**
 * Lists the contact entries held in the app's resources; tapping one calls or mails it.
 */
class ContactUsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)

        // With no action bar, the screen gets no custom title and no Up button.
        val ab = supportActionBar
        if (ab != null) {
            setActionBar(this, ab, getString(R.string.contact_us), 24F)
            displayHomeAsUpEnabled(ab, true)
        }

        val headings = resources.getStringArray(R.array.contact_us_headings)
        val values = resources.getStringArray(R.array.contact_us_values)
        val types = resources.getStringArray(R.array.contact_us_types)
        // Entry i takes heading i, value i and type i, so three headings give three entries. The
        // headings array sets the count: a shorter values or types array throws an index error,
        // and extra items in a longer one are ignored.
        val contacts = headings.indices.map { ContactUs(headings[it], values[it], types[it]) }

        val contactUsRecyclerView = findViewById<RecyclerView>(R.id.contactUs_recyclerView)
        // The default LinearLayoutManager stacks the entries vertically.
        contactUsRecyclerView.layoutManager = LinearLayoutManager(this)
        contactUsRecyclerView.adapter = ContactUsAdapter(this, contacts)
    }

    /**
     * The action bar's Up button behaves like Back.
     */
    override fun onSupportNavigateUp(): Boolean {
        // Up goes through the normal Back handling.
        onBackPressed()
        return true
    }
}
