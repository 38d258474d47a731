/*
 * Fetches the date filter types for vehicle assignment and builds two parallel lists: display
 * names for the spinner adapter and their sequence numbers. A listener maps each selected position
 * back to its sequence and stores it in the activity's dateTypeSeq. Failure handling follows the
 * customer loader, except that a successful load leaves the progress bar as it is.
 */
package com.sellarex.inseedms.activity

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

// Loads the date filter types and fills the date type spinner.
suspend fun VehicleAssignmentSearchActivity.fetchDateTypes(token: String, service: NetworkService, companyProfileSeq: Int) {

    val header = getString(R.string.bearer) + " " + token
    val contentType = getString(R.string.content_type_json)
    // The request is created before switching to the main thread and awaited there.
    val request = service.getDateFiltersVehicleAssignmentAsync(companyProfileSeq, contentType, header)
    withContext(Dispatchers.Main) {

        try {

            val response = request.await()

            if (response.isSuccessful) {

                val body = response.body()

                if (body != null) {


                    // The two lists are filled in the same order, so index i in one matches index
                    // i in the other.
                    val dateTypes: ArrayList<String> = ArrayList<String>()
                    val dateTypeSeqs: ArrayList<Int> = ArrayList<Int>()
                    for(item in body){
                        dateTypes.add(item.dateType)
                        dateTypeSeqs.add(item.dateTypeSeq)
                    }

                    // The first type's sequence is the starting value until the listener stores
                    // another. An empty body makes this index throw; the Throwable handler prints
                    // it, and the spinner is never filled.
                    dateTypeSeq = dateTypeSeqs[0]

                    // The adapter shows the type names with the platform's simple spinner item
                    // layout.
                    dateTypeSpinner?.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item,dateTypes)
                    // The second entry, when there is one, is preselected rather than the first.
                    if (dateTypes.size > 1)dateTypeSpinner?.setSelection(1)

                    // The listener is attached after the adapter and preselection are set.
                    dateTypeSpinner?.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            adapterView: AdapterView<*>,
                            view: View, position: Int, id: Long
                        ) = run {

                            // The position indexes the parallel sequence list. For example,
                            // position 1 stores the second type's sequence.
                            dateTypeSeq =  dateTypeSeqs[position]

                            // run must end in Unit because onItemSelected returns nothing.
                            Unit
                        }

                        // Clearing the selection keeps the previous dateTypeSeq.
                        override fun onNothingSelected(adapterView: AdapterView<*>) {}
                    }


                }


            } else {

                // error case

                when (response.code()) {
                    401 -> {
                        progressBarHistorySearch!!.visibility = View.INVISIBLE
                        Toast.makeText(
                            context,
                            "${response.errorBody()}",
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                    403 -> {
                        // forbidden: nothing is shown
                    }
                    else -> {
                        progressBarHistorySearch!!.visibility = View.INVISIBLE
                        Toast.makeText(
                            context,
                            getText(R.string.please_try_again),
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                }
            }
        } catch (e: HttpException) {
            e.printStackTrace()
        } catch (e: Throwable) {
            // Any other failure, including the empty-list index error above, is only printed.
            e.printStackTrace()
        }

    }
}
