/*
 * Opens a search dialog when clicked and filters the home fragment's adapter as the user types.
 * The search button shows the entered text in the fragment's closeIcon view and hides searchTv, or
 * restores searchTv when the text is blank. The close button reloads the full customerRequestList
 * through currentRequestData when text was entered. Both buttons dismiss the dialog.
 */
package com.sellarex.inseedms.fragment

import android.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.google.android.material.button.MaterialButton
import com.sellarex.inseedms.R

class OpenSearchDialogListener(private val homeFragment: HomeFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val dialogView = LayoutInflater.from(
            homeFragment.context
        ).inflate(R.layout.request_search_layout, null)
        val alertDialog = AlertDialog.Builder(
            homeFragment.context
        ).setView(dialogView).show()
        val searchViewEditText = dialogView.findViewById<EditText>(R.id.searchViewEditText)
        // Each non-blank edit filters the adapter twice, once from onTextChanged and once from
        // afterTextChanged. Blank or whitespace-only text triggers no filtering, so the last
        // filter stays in effect.
        searchViewEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (charSequence.trim().isNotEmpty()) {
                    homeFragment.mAdapter!!.getFilter().filter(charSequence)
                }
            }

            override fun afterTextChanged(editable: Editable) {
                if (editable.trim().isNotEmpty()) {
                    homeFragment.mAdapter!!.getFilter().filter(editable)
                }
            }
        })
        val searchBtn = dialogView.findViewById<MaterialButton>(R.id.searchBtn)
        searchBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val searchView = dialogView.findViewById<EditText>(R.id.searchViewEditText)
                val searchText = searchView!!.text
                // Whitespace-only input counts as empty, so text like "  " restores searchTv
                // instead of showing the label.
                if (searchText.trim().isNotEmpty()) {
                    homeFragment.closeIcon?.visibility = View.VISIBLE
                    homeFragment.searchTv?.visibility = View.GONE
                    // The closeIcon text is the untrimmed input, read again from the same
                    // EditText.
                    homeFragment.closeIcon?.text =
                        dialogView.findViewById<EditText>(R.id.searchViewEditText)?.text.toString()
                } else {
                    homeFragment.closeIcon?.visibility = View.GONE
                    homeFragment.searchTv?.visibility = View.VISIBLE
                }
                alertDialog.dismiss()
            }
        })

        val closeBtn = dialogView.findViewById<MaterialButton>(R.id.closeBtn)
        closeBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val searchView = dialogView.findViewById<EditText>(R.id.searchViewEditText)
                val searchText = searchView!!.text
                // Only non-blank input reloads the unfiltered list, so closing with blank text
                // leaves any earlier filter in place.
                if (searchText.trim().isNotEmpty()) {
                    homeFragment.currentRequestData(homeFragment.customerRequestList!!)
                }
                alertDialog.dismiss()
            }
        })
    }
}
