// Replacement for the StompProtocolAndroid client (ua.naiksoftware.stomp), which no registry serves:
// a STOMP 1.2 client over OkHttp's WebSocket with RxJava 2, written from the app's calls. One STOMP
// frame per text message, LF line endings, NUL terminator, no heart-beats (heart-beat:0,0).
package ua.naiksoftware.stomp

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.processors.BehaviorProcessor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class StompClient internal constructor(private val okHttpClient: OkHttpClient, private val uri: String) {

    // Keeps the latest event, so a subscriber that comes after the socket opened still sees OPENED.
    private val lifecycleProcessor = BehaviorProcessor.create<LifecycleEvent>().toSerialized()

    // Set once the server answered CONNECTED; until then frames wait in pending, in order.
    private var socket: WebSocket? = null
    private val pending = ArrayList<Pair<String, CompletableEmitter?>>()

    private val subscriptions = ConcurrentHashMap<String, Pair<String, FlowableEmitter<StompMessage>>>()
    private val subscriptionIds = AtomicInteger()

    /** Opens the WebSocket and sends CONNECT with these headers; OPENED follows once CONNECT is written. */
    fun connect(headers: List<StompHeader>) {
        val request = Request.Builder().url(uri).build()
        okHttpClient.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                val connectHeaders = mutableListOf(
                    StompHeader("accept-version", "1.1,1.2"),
                    StompHeader("host", request.url().host()),
                    StompHeader("heart-beat", "0,0")
                )
                connectHeaders.addAll(headers)
                webSocket.send(frame("CONNECT", connectHeaders, ""))
                lifecycleProcessor.onNext(LifecycleEvent(LifecycleEvent.Type.OPENED, null))
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                // Several frames may share a message; lone EOLs between frames are heart-beats.
                for (raw in text.split('\u0000')) {
                    val message = parse(raw.trimStart('\r', '\n')) ?: continue
                    when (message.stompCommand) {
                        "CONNECTED" -> onConnected(webSocket)
                        "MESSAGE" -> dispatch(message)
                        "ERROR" -> lifecycleProcessor.onNext(LifecycleEvent(LifecycleEvent.Type.ERROR,
                            Exception("STOMP ERROR ${message.findHeader("message")}: ${message.payload}")))
                    }
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                lifecycleProcessor.onNext(LifecycleEvent(LifecycleEvent.Type.CLOSED, null))
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                lifecycleProcessor.onNext(LifecycleEvent(LifecycleEvent.Type.ERROR, t as? Exception ?: Exception(t)))
            }
        })
    }

    fun lifecycle(): Flowable<LifecycleEvent> = lifecycleProcessor

    /**
     * Each subscriber gets its own STOMP subscription: SUBSCRIBE (with a new id) when it subscribes,
     * UNSUBSCRIBE when it cancels, e.g. once limit(n) is reached.
     */
    fun topic(destination: String): Flowable<StompMessage> = Flowable.create<StompMessage>({ emitter ->
        val id = "sub-${subscriptionIds.getAndIncrement()}"
        subscriptions[id] = destination to emitter
        emitter.setCancellable {
            subscriptions.remove(id)
            write(frame("UNSUBSCRIBE", listOf(StompHeader("id", id)), ""), null)
        }
        write(frame("SUBSCRIBE", listOf(StompHeader("id", id), StompHeader("destination", destination)), ""), null)
    }, BackpressureStrategy.BUFFER)

    /** Sends data to destination; completes once the SEND frame is written, which waits for CONNECTED. */
    fun send(destination: String, data: String): Completable = Completable.create { emitter ->
        val headers = listOf(
            StompHeader("destination", destination),
            StompHeader("content-length", data.toByteArray(Charsets.UTF_8).size.toString())
        )
        write(frame("SEND", headers, data), emitter)
    }

    private fun write(frame: String, sent: CompletableEmitter?) {
        synchronized(pending) {
            val current = socket
            if (current == null) {
                pending.add(frame to sent)
                return
            }
            current.send(frame)
        }
        sent?.onComplete()
    }

    private fun onConnected(webSocket: WebSocket) {
        val flushed = synchronized(pending) {
            socket = webSocket
            pending.forEach { webSocket.send(it.first) }
            ArrayList(pending).also { pending.clear() }
        }
        flushed.forEach { it.second?.onComplete() }
    }

    // A MESSAGE goes to the subscription its subscription header names; without a known one, to
    // every subscription on its destination.
    private fun dispatch(message: StompMessage) {
        val named = subscriptions[message.findHeader("subscription") ?: ""]
        val targets = if (named != null) listOf(named)
        else subscriptions.values.filter { it.first == message.findHeader("destination") }
        targets.forEach { it.second.onNext(message) }
    }

    private fun frame(command: String, headers: List<StompHeader>, body: String): String {
        // STOMP 1.2: header escaping applies to every frame but CONNECT/CONNECTED.
        val escaped = command != "CONNECT"
        val text = StringBuilder(command).append('\n')
        for (header in headers) {
            text.append(if (escaped) escape(header.key) else header.key).append(':')
                .append(if (escaped) escape(header.value) else header.value).append('\n')
        }
        return text.append('\n').append(body).append('\u0000').toString()
    }

    private fun parse(text: String): StompMessage? {
        if (text.isEmpty()) return null
        var position = 0
        fun nextLine(): String {
            val end = text.indexOf('\n', position).let { if (it < 0) text.length else it }
            val line = text.substring(position, end).removeSuffix("\r")
            position = minOf(end + 1, text.length)
            return line
        }

        val command = nextLine()
        val escaped = command != "CONNECTED"
        val headers = ArrayList<StompHeader>()
        while (position < text.length) {
            val line = nextLine()
            if (line.isEmpty()) break
            val colon = line.indexOf(':')
            if (colon < 0) continue
            val key = line.substring(0, colon)
            val value = line.substring(colon + 1)
            headers.add(if (escaped) StompHeader(unescape(key), unescape(value)) else StompHeader(key, value))
        }
        return StompMessage(command, headers, text.substring(position))
    }

    private fun escape(text: String): String =
        text.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c")

    private fun unescape(text: String): String {
        val result = StringBuilder()
        var i = 0
        while (i < text.length) {
            val c = text[i]
            if (c == '\\' && i + 1 < text.length) {
                result.append(when (text[i + 1]) { 'r' -> '\r'; 'n' -> '\n'; 'c' -> ':'; else -> text[i + 1] })
                i += 2
            } else {
                result.append(c)
                i++
            }
        }
        return result.toString()
    }
}
