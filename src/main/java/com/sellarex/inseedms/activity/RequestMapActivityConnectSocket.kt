/*
 * Opens a STOMP connection over OkHttp to the backend's socket-mobile endpoint, authenticating
 * with headers built from the first stored user token, then logs lifecycle events. When the
 * connection opens, it uses arrdAtPickupPoint and depFromDeliveryPoint to decide which
 * path-history or current-location requests to start. The returned Boolean is the result of adding
 * the lifecycle subscription to a new CompositeDisposable.
 */
package com.sellarex.inseedms.activity

import android.annotation.SuppressLint
import android.util.Base64
import android.util.Log
import com.sellarex.inseedms.database.RetrofitFactory
import com.sellarex.inseedms.database.model.UserToken
import io.reactivex.disposables.CompositeDisposable
import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompHeader

@SuppressLint("CheckResult")
suspend fun RequestMapActivity.connectSocket(fromDate: String, toDate: String, headers: ArrayList<StompHeader>): Boolean {

    // Only index 0 is used, so an empty token list throws before any connection is made.
    val tokenList: List<UserToken> = requestMapActivityViewModel.getTokens()

    // The username is followed directly by a JSON object, with no separator between them.
    val userIdString: String = """${tokenList[0].username}{
  "gpsTerminalKey": "$gpsTerminalKey",
  "fromDate": "$fromDate",
  "toDate": "$toDate"
}"""
    val userIDArray = userIdString.toByteArray(charset = Charsets.UTF_8)
    // NO_WRAP keeps the encoded value on one line, which a header value needs.
    val encodedUserID = Base64.encodeToString(userIDArray, Base64.NO_WRAP)

    // Appends to the caller's list, so reusing the same list in a second call adds duplicate
    // headers.
    headers.add(StompHeader("USER-ID", "$encodedUserID"))
    headers.add(StompHeader("ACCESS-TOKEN", tokenList[0].access_token))

    // The socket lives on the backend: ws(s)://<backend host:port>/socket-mobile.
    mStompClient = Stomp.over(Stomp.ConnectionProvider.OKHTTP, RetrofitFactory.backendUrl().replaceFirst("http", "ws") + "socket-mobile")
    mStompClient.connect(headers)
    return CompositeDisposable().add(mStompClient.lifecycle().subscribe { lifecycleEvent ->
        when (lifecycleEvent.type) {
            LifecycleEvent.Type.OPENED -> {
                Log.d("TMS LOG", "Stomp connection opened")
                // Non-null arrival but no departure yet: history runs from arrival to
                // getOneHourPast(). An empty arrival string still passes this check.
                if (arrdAtPickupPoint != null &&
                    (customerRequest.currentJobMonitoring.depFromDeliveryPoint == null ||
                            customerRequest.currentJobMonitoring.depFromDeliveryPoint.isEmpty())
                ) {
                    getPathHistory(arrdAtPickupPoint!!, getOneHourPast())
                }
                // Both timestamps are set and non-empty, so history covers arrival to departure.
                if (arrdAtPickupPoint != null &&
                    arrdAtPickupPoint!!.isNotEmpty() &&
                    customerRequest.currentJobMonitoring.depFromDeliveryPoint != null &&
                    customerRequest.currentJobMonitoring.depFromDeliveryPoint.isNotEmpty()
                ) {
                    getPathHistory(
                        arrdAtPickupPoint!!,
                        customerRequest.currentJobMonitoring.depFromDeliveryPoint
                    )
                }
                // Only a null departure triggers this. An empty departure string gets history but
                // no current location.
                if(customerRequest.currentJobMonitoring.depFromDeliveryPoint==null){
                    getCurrentLocation(getOneHourBefore(), getOneHourPast())
                }
            }
            LifecycleEvent.Type.ERROR -> {
                Log.e("TMS LOG", "Error", lifecycleEvent.exception)
            }
            LifecycleEvent.Type.CLOSED -> {
                Log.d("TMS LOG", "Stomp connection closed")
            }
        }
    })
}
