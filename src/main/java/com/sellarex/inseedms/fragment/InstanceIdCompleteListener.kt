/*
 * Handles the result of a Firebase instance ID request by storing the token on the home fragment
 * and, when the device is online, registering it with the server. It reads the first saved token
 * entry from the fragment's view model and builds an FcmRegistration from that entry's username
 * and company profile sequence, the new token and the device's Android ID. It then passes the
 * registration to the fragment's createFcmRegistrationKeyAsync. If there are no saved tokens or a
 * required field is missing, it shows a sign-in-again toast instead.
 */
package com.sellarex.inseedms.fragment

import android.widget.Toast
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import com.sellarex.inseedms.R
import com.sellarex.inseedms.database.model.FcmRegistration
import com.sellarex.inseedms.util.AppHelper
import kotlinx.coroutines.runBlocking

class InstanceIdCompleteListener(private val homeFragment: HomeFragment) :
    OnCompleteListener<InstanceIdResult> {
    override fun onComplete(task: Task<InstanceIdResult>) {
        // A failed task leaves fcmToken unchanged and sends nothing.
        if (!task.isSuccessful) {
            return
        }

        // Get new Instance ID token
        homeFragment.fcmToken = task.result!!.token

        if (AppHelper.isInternetAvailable(homeFragment.context)) {
            // runBlocking blocks the calling thread while the suspending getTokens call runs.
            runBlocking {
                val tokenList = homeFragment.homeViewModel.getTokens()
                if (!tokenList.isNullOrEmpty() && tokenList[0] != null) {
                    // The access token and company profile sequence are both required because they
                    // are passed to the call along with the registration.
                    if (tokenList[0].access_token != null && tokenList[0].companyProfileSeq != null) {
                        val fcmRegistration = FcmRegistration()
                        fcmRegistration.username = tokenList[0].username
                        fcmRegistration.fcmRegistrationKey = homeFragment.fcmToken
                        fcmRegistration.companyProfileSeq = tokenList[0].companyProfileSeq
                        fcmRegistration.deviceId = AppHelper.getAndroidId(homeFragment.context)
                        fcmRegistration.platform = "Android"
                        homeFragment.createFcmRegistrationKeyAsync(
                            tokenList[0].companyProfileSeq,
                            tokenList[0].access_token, fcmRegistration
                        )
                    } else {
                        Toast.makeText(
                            homeFragment.context,
                            homeFragment.getString(R.string.please_sign_in_again), Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        homeFragment.context,
                        homeFragment.getString(R.string.please_sign_in_again), Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
}
