/*
 * Holds its own suggestion list, so getCount and getItem read dataList instead of ArrayAdapter's
 * storage. setData replaces the list without notifying, so callers must call notifyDataSetChanged
 * afterwards. The filter passes the whole list through.
 */
package com.sellarex.inseedms.adapter

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

/**
 * Suggestions for an auto-complete field. The server search already matched the typed characters,
 * so the filter offers every entry set by setData.
 */
class AutoSuggestAdapter(context: Context, resource: Int) : ArrayAdapter<String>(context, resource) {

    private val dataList = ArrayList<String?>()

    fun setData(list: List<String?>) {
        // The old entries are dropped, not merged, so each search result fully replaces the
        // previous one.
        dataList.clear()
        dataList.addAll(list)
    }

    override fun getCount(): Int = dataList.size

    override fun getItem(position: Int): String? = dataList[position]

    /**
     * Returns the same value as getItem.
     */
    fun getObject(position: Int): String? = dataList[position]

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            // A null constraint gives a count of 0, so publishResults invalidates the list. Any
            // non-null constraint, even one character, returns every entry.
            if (constraint != null) {
                filterResults.values = dataList
                filterResults.count = dataList.size
            }
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            if (results != null && results.count > 0) notifyDataSetChanged() else notifyDataSetInvalidated()
        }
    }
}

/**
 * These aliases all name the same class and add no behaviour.
 */
typealias AutoSuggestAdapterTransporter = AutoSuggestAdapter
typealias AutoSuggestAdapterVehicle = AutoSuggestAdapter
typealias AutoSuggestAdapterDriver = AutoSuggestAdapter
typealias AutoSuggestAdapterHelper = AutoSuggestAdapter
typealias AutoSuggestAdapterSecondaryDriver = AutoSuggestAdapter
typealias AutoSuggestAdapterSecondaryHelper = AutoSuggestAdapter
