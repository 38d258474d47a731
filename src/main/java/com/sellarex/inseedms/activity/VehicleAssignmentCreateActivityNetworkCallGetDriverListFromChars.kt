/*
 * Searches drivers and helpers that match the typed characters for VehicleAssignmentCreateActivity
 * and feeds the matches into the driver autocomplete. The deferred request is awaited on
 * Dispatchers.Main, so the adapter and toasts are updated on the UI thread. finalDriverObjList
 * keeps the returned objects, while the adapter gets only their employee ID strings.
 */
package com.sellarex.inseedms.activity

import android.widget.Toast
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VehicleAssignmentCreateActivity.networkCallGetDriverListFromChars(    token:String,
                                                            retrofitAPI : NetworkService,
                                                            companyprofileseq:Int,
                                                            des_seq:Int,
                                                            drivercharcater:String,
                                                            stakeholderDataBaseId:Int){

        //Api call
        val bearerToken = this.getString(R.string.bearer)+ " " + token
        val type = this.getString(R.string.content_type_json)
        // companyprofileseq is passed twice, in the first and fifth argument positions, and
        // des_seq and stakeholderDataBaseId are passed as given.
        val call = retrofitAPI.searchDriverAndHelperByCharAsync(
            companyprofileseq,
            type,
            bearerToken,
            des_seq,
            companyprofileseq,
            drivercharcater,
            stakeholderDataBaseId
        )
          withContext(Dispatchers.Main) {
              try {
                  val response = call.await()
                  if (response.isSuccessful) {
                      val data = response.body()
                      if (data != null) {
                          // An empty result leaves the adapter's earlier suggestions in place and
                          // shows no toast.
                          if (data.isNotEmpty()) {
                              var datalist: MutableList<String> = ArrayList()
                              finalDriverObjList = ArrayList()
                              finalDriverObjList = data.toMutableList()
                              for (dataitem in data) {
                                  // The dropdown shows empId, so the adapter holds plain strings,
                                  // not the driver objects.
                                  datalist.add(dataitem.empId)
                                  finalDriverObjList!!.add(dataitem)
                              }
                              // The adapter's data is replaced, and notifyDataSetChanged makes the
                              // dropdown redraw with the new list.
                              autoSuggestAdapterDriver.setData(datalist)
                              autoSuggestAdapterDriver.notifyDataSetChanged()

                          }

                      }
                  } else {
                      Toast.makeText(context, "No similar driver records found", Toast.LENGTH_SHORT).show()

                  }
              }catch (e : Throwable){
                  Toast.makeText(context, "No similar driver records found", Toast.LENGTH_SHORT).show()

              }
          }
    

}
