// Replacement for the StompProtocolAndroid client (ua.naiksoftware.stomp), which no registry serves:
// the entry point that makes a StompClient for a WebSocket address.
package ua.naiksoftware.stomp

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object Stomp {

    /** The transport under the STOMP frames; OkHttp's WebSocket is the only one. */
    enum class ConnectionProvider { OKHTTP }

    @Suppress("UNUSED_PARAMETER")
    fun over(connectionProvider: ConnectionProvider, uri: String): StompClient =
        // No read timeout: the connection idles between requests and sends no heart-beats.
        StompClient(OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build(), uri)
}
