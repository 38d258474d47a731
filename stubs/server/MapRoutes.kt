// Stub backend (a replacement server for the app's backend), map area: the picture lists of a vehicle
// and of a driver (the pictures themselves come from the documents endpoint), and the tracking
// socket: STOMP 1.2 over a WebSocket at /socket-mobile, answering path-history and current-location
// requests from the stored GPS points.
package stubs.server

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

fun Backend.mapRoutes() {
    get("api/vehicles/{vehicleSeq}/images") {
        json(table("vehicleImages").filter { it.asJsonObject.get("vehicleSeq").asString == path("vehicleSeq") })
    }

    get("api/employees/{driverSeq}/images") {
        json(table("driverImages").filter { it.asJsonObject.get("employeeSeq").asString == path("driverSeq") })
    }

    // The socket's token comes in the STOMP CONNECT frame (ACCESS-TOKEN), not with the upgrade.
    get("socket-mobile", open = true) {
        MockResponse().withWebSocketUpgrade(TrackingSession(this@mapRoutes))
    }
}

/**
 * One STOMP session. A SEND to /integration/pathHistory or /integration/currentLocation is answered
 * to this session's subscriptions of /user/tracking/<the same name>: with the terminal's points in
 * the asked range in time order, or with the latest of them (nothing when there is none).
 */
private class TrackingSession(private val backend: Backend) : WebSocketListener() {
    private val subscriptions = mutableMapOf<String, String>()
    private var messageIds = 0

    override fun onMessage(webSocket: WebSocket, text: String) {
        for (raw in text.split('\u0000').map { it.trimStart('\r', '\n') }.filter { it.isNotEmpty() }) {
            val head = raw.substringBefore("\n\n").lines()
            val headers = head.drop(1).associate { it.substringBefore(':') to it.substringAfter(':') }
            when (head[0]) {
                "CONNECT", "STOMP" ->
                    if (backend.bearerUser("Bearer ${headers["ACCESS-TOKEN"]}") == null) {
                        webSocket.send("ERROR\nmessage:invalid_token\n\nFull authentication is required\u0000")
                        webSocket.close(1000, null)
                    } else {
                        webSocket.send("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n\u0000")
                    }
                "SUBSCRIBE" -> subscriptions[headers.getValue("id")] = headers.getValue("destination")
                "UNSUBSCRIBE" -> subscriptions.remove(headers["id"])
                "SEND" -> answer(webSocket, headers["destination"].orEmpty(), raw.substringAfter("\n\n"))
            }
        }
    }

    private fun answer(webSocket: WebSocket, destination: String, body: String) {
        val asked = backend.gson.fromJson(body, JsonObject::class.java)
        val from = time(asked.get("fromDate").asString)
        val to = time(asked.get("toDate").asString)
        val points = synchronized(backend) { backend.table("gpsPoints").map { it.asJsonObject } }
            .filter { it.get("gpsTerminalKey").asString == asked.get("gpsTerminalKey").asString }
            .filter { time(it.get("dateTime").asString) in from..to }
            .sortedBy { time(it.get("dateTime").asString) }
        val payload = when (destination) {
            "/integration/pathHistory" -> backend.gson.toJson(points)
            "/integration/currentLocation" -> backend.gson.toJson(points.lastOrNull() ?: return)
            else -> return
        }
        val topic = "/user/tracking/" + destination.substringAfterLast('/')
        for (id in subscriptions.filterValues { it == topic }.keys) {
            webSocket.send("MESSAGE\ndestination:$topic\nsubscription:$id\nmessage-id:${messageIds++}\n" +
                    "content-type:application/json\n\n$payload\u0000")
        }
    }

    private fun time(text: String): Long = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(text).time
}
