/*
 * Keeps the activity's dateTypeSeq in step with the spinner. The selected position indexes
 * dateFilterTypeSeqList directly, so the list order must match the adapter's items, and each entry
 * is read as a Number.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.AdapterView

class DateTypeSelectionListener(private val dateFilterTypeSeqList: List<*>,
                                private val activity: MyTransportSearchActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        activity.dateTypeSeq = (dateFilterTypeSeqList[position] as Number).toInt()
    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {}
}
