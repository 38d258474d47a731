/*
 * Checks whether the user holds the transporter role and, on a definite false, removes the
 * my-transport entry from HomeFragment's option list and refreshes the adapter. The call starts on
 * the caller's context. It is then awaited and handled on Dispatchers.Main, so the list and
 * adapter only change on the main thread. Any failure is only printed, and the list stays as it
 * was.
 */
package com.sellarex.inseedms.fragment

import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.OtherOption
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

internal class MyTransporterRoleRequest(
    private val fragment: HomeFragment,
    private val token: String,
    private val service: NetworkService,
    private val companyProfileSeq: Int,
    private val username: String,
) {
    suspend operator fun invoke() {
        val bearerToken: String =
            fragment.getString(R.string.bearer) + " " + token
        val contentType: String = fragment.getString(R.string.content_type_json)
        val myTransporter: String = fragment.getString(R.string.user_role_transporter)
        val deferred = service.getRoleAsync(
            companyProfileSeq,
            contentType,
            bearerToken,
            myTransporter,
            username
        )
        withContext(Dispatchers.Main) {
            try {
                val response = deferred.await()
                if (response.isSuccessful) {
                    // A successful response with a null body is treated as no answer, so nothing
                    // is removed and the option stays visible.
                    val hasRole = response.body()
                    if (hasRole != null) {
                        if (!hasRole) {
                            // Removal compares the stored entries against a newly built
                            // OtherOption with this icon, label and false flag. If no entry
                            // matches, the list is unchanged, but the adapter is still notified. A
                            // null optionList throws here, and the Throwable catch below handles
                            // it.
                            fragment.optionList!!.remove(
                                OtherOption(
                                    R.drawable.my_transport,
                                    fragment.getString(
                                        R.string.my_transport
                                    ), false
                                )
                            )
                            //update the adapter
                            fragment.otherOptionsRecyclerViewDataAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            } catch (httpException: HttpException) {
                // HttpException is caught before Throwable, and both handlers only print the stack
                // trace.
                httpException.printStackTrace()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }
}
