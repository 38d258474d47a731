/*
 * Asks the server whether the given username holds the job confirmation create role, then reads
 * the boolean answer on the main dispatcher. Only an explicit false hides the dispute and confirm
 * buttons. A true answer, a null body, an unsuccessful response or a thrown error all leave the
 * buttons as they are.
 */
package com.sellarex.inseedms.activity

import android.view.View
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.remote_service.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

@Throws(HttpException::class, Throwable::class)
suspend fun JobConfirmationActivity.networkCallRoleJobConfirmationCreate(
    token: String,
    service: NetworkService,
    companyProfileSeq: Int,
    username: String
) {
    val tokenBearer = "${getString(R.string.bearer)} $token"
    val contentType = getString(R.string.content_type_json)
    val request = service.getRoleAsync(
        companyProfileSeq = companyProfileSeq,
        contentType = contentType,
        authorization = tokenBearer,
        role = getString(R.string.user_role_job_confirmation_create),
        username = username
    )

    withContext(Dispatchers.Main)
    {
        try {

            val response = request.await()

            if (response.isSuccessful) {

                val roleStatus = response.body()

                // hide the actions when the user lacks the role
                if (roleStatus != null && !roleStatus) {
                    // INVISIBLE keeps the buttons' layout space, so nearby views do not shift, and
                    // the !! requires both buttons to be bound before this runs.
                    btnDispute!!.visibility = View.INVISIBLE
                    btnConfirm!!.visibility = View.INVISIBLE
                }

            }

        } catch (e: HttpException) {
            e.printStackTrace()
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }
}
