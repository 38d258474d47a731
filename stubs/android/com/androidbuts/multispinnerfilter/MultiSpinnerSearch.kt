// Replacement for com.androidbuts.multispinnerfilter (MultiSelectSpinner), which no registry serves:
// a spinner-like view showing the chosen names; a tap opens a dialog with a search field over a
// multi-choice list, and closing the dialog reports the items to the listener. Written from the app's calls.
package com.androidbuts.multispinnerfilter

import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.AppCompatTextView

class MultiSpinnerSearch(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var items: List<KeyPairBoolData> = emptyList()
    private var listener: SpinnerListener? = null

    init {
        isClickable = true
    }

    /** position is kept for the callers' signature: every caller passes -1 (no preset choice). */
    @Suppress("UNUSED_PARAMETER")
    fun setItems(items: List<KeyPairBoolData>, position: Int, listener: SpinnerListener) {
        this.items = items
        this.listener = listener
        showChosenNames()
    }

    override fun performClick(): Boolean {
        super.performClick()
        if (isEnabled) {
            showDialog()
        }
        return true
    }

    private fun showDialog() {
        val search = EditText(context)
        search.hint = "Search"
        val list = ListView(context)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        val adapter = ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice)
        list.adapter = adapter
        var shown: List<KeyPairBoolData> = items

        fun filter(query: String) {
            shown = items.filter { (it.name ?: "").contains(query, ignoreCase = true) }
            adapter.clear()
            adapter.addAll(shown.map { it.name })
            shown.forEachIndexed { index, item -> list.setItemChecked(index, item.isSelected) }
        }
        filter("")
        list.setOnItemClickListener { _, _, index, _ -> shown[index].isSelected = list.isItemChecked(index) }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = filter(s.toString())
        })

        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.addView(search)
        content.addView(list)
        AlertDialog.Builder(context)
            .setView(content)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener {
                showChosenNames()
                listener?.onItemsSelected(items)
            }
            .show()
    }

    private fun showChosenNames() {
        text = items.filter { it.isSelected }.joinToString(", ") { it.name ?: "" }
    }
}
