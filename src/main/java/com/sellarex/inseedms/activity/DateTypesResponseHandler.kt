/*
 * Awaits the date-filter response and, on success, fills the activity's date-type spinner with the
 * type names. A second list holds each type's sequence number at the same index, so any spinner
 * position maps straight to activity.dateTypeSeq. Status 401 and other failure codes hide the
 * progress bar and show a toast, while 403 changes nothing. Exceptions raised while awaiting are
 * caught and only printed, so the caller never sees a failure.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.DateFilterTypeObj
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import retrofit2.Response

class DateTypesResponseHandler(
    private val activity: MyTransportSearchActivity,
    private val request: Deferred<Response<List<DateFilterTypeObj>>>
) {
    suspend fun handle() {
        try {
            val response = request.await()

            if (response.isSuccessful) {
                // A successful response with no body ends handling here and leaves the spinner
                // untouched.
                val dateFilterObjList = response.body() ?: return

                val dateTypeSeqList = ArrayList<Int>()
                val dateTypeList = ArrayList<String>()

                // Both lists are filled in the response's order, so index i in one always matches
                // index i in the other.
                for (dateFilterObj in dateFilterObjList) {
                    dateTypeList.add(dateFilterObj.dateType)
                    dateTypeSeqList.add(dateFilterObj.dateTypeSeq)
                }

                // The first entry's sequence is the starting value, and the listener below
                // replaces it whenever the spinner reports a selection.
                activity.dateTypeSeq = dateTypeSeqList[0]

                activity.dateTypeSpinner?.adapter = ArrayAdapter(
                    activity.context,
                    android.R.layout.simple_spinner_item,
                    dateTypeList
                )

                if (dateTypeList.size > 0) {
                    // Preselects position 1, which is the second returned date type.
                    activity.dateTypeSpinner?.setSelection(1)
                }

                // Keep the selected date type's sequence in step with the spinner
                activity.dateTypeSpinner?.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // For example, selecting position 2 stores dateTypeSeqList[2], the
                            // sequence of the third returned type.
                            activity.dateTypeSeq = dateTypeSeqList[position]
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }
                    }

            } else if (response.code() == 401) {
                activity.progressBar!!.visibility = View.INVISIBLE
                Toast.makeText(
                    activity.context,
                    response.errorBody().toString(),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (response.code() == 403) {
                // Forbidden: nothing is shown
            } else {
                activity.progressBar!!.visibility = View.INVISIBLE
                Toast.makeText(
                    activity.context,
                    activity.getText(R.string.please_try_again),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: HttpException) {
            // HTTP and other errors are only logged, and the progress bar is left as it was.
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
