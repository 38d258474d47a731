// Stub backend: a small replacement server for the app's backend (which is not available here).
// Core: loads stubs/seed.json into memory, issues and checks tokens, and dispatches requests by
// method and path to the routes each area registers in its own file (AuthRoutes.kt, ...).
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.io.InputStreamReader
import java.io.Reader
import java.net.InetAddress
import java.net.URLDecoder
import java.util.UUID
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

private const val HOST = "127.0.0.1"

/** One incoming request, with its path parameters and the user its token belongs to. */
class StubCall(val request: RecordedRequest, private val params: Map<String, String>, val user: JsonObject?) {
    val url: HttpUrl = request.requestUrl
    val body: String = request.body.clone().readUtf8()

    fun path(name: String): String = params.getValue(name)

    fun query(name: String): String? = url.queryParameter(name)

    fun header(name: String): String? = request.getHeader(name)

    /** The tenant the app sends with every authenticated call. */
    val companyProfileSeq: Int? get() = header("companyProfileSeq")?.toIntOrNull()

    /** A field of an application/x-www-form-urlencoded body. */
    fun form(name: String): String? = body.split('&')
        .map { it.split('=', limit = 2) }
        .firstOrNull { URLDecoder.decode(it[0], "UTF-8") == name }
        ?.let { URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }
}

class Backend(seedPath: String = "stubs/seed.json") {
    private class Route(
        val method: String,
        val segments: List<String>,
        val open: Boolean,
        val handler: StubCall.() -> MockResponse
    )

    val gson = Gson()

    /** The seed, kept and changed in memory: one top-level array per entity. */
    val data: JsonObject = openSeed(seedPath).use { gson.fromJson(it, JsonObject::class.java) }

    private val routes = mutableListOf<Route>()
    private val accessTokens = mutableMapOf<String, JsonObject>()
    private val refreshTokens = mutableMapOf<String, JsonObject>()
    private val server = MockWebServer().also {
        it.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
    }

    init {
        authRoutes()
        myTransportRoutes()
        mapRoutes()
        historyRoutes()
        approvalRoutes()
        jobConfirmationRoutes()
        vehicleAssignmentRoutes()
        homeRoutes()
    }

    /** Base address with a trailing slash, for System property backend.url. */
    val url: String get() = "http://$HOST:${server.port}/"

    fun start(port: Int = 0) = server.start(InetAddress.getByName(HOST), port)

    fun shutdown() = server.shutdown()

    fun table(name: String): JsonArray =
        data.getAsJsonArray(name) ?: JsonArray().also { data.add(name, it) }

    /** Registers a route; {name} segments are path parameters. Open routes need no token. */
    fun route(method: String, path: String, open: Boolean = false, handler: StubCall.() -> MockResponse) {
        routes.add(Route(method, path.trim('/').split('/'), open, handler))
    }

    fun get(path: String, open: Boolean = false, handler: StubCall.() -> MockResponse) =
        route("GET", path, open, handler)

    fun post(path: String, open: Boolean = false, handler: StubCall.() -> MockResponse) =
        route("POST", path, open, handler)

    fun json(body: Any?, code: Int = 200): MockResponse = MockResponse()
        .setResponseCode(code)
        .setHeader("Content-Type", "application/json")
        .setBody(gson.toJson(body))

    fun errorReply(code: Int, error: String, description: String): MockResponse =
        json(JsonObject().apply {
            addProperty("error", error)
            addProperty("error_description", description)
        }, code)

    /** A new access token for the user, with the UserToken fields the app stores. */
    fun issueToken(user: JsonObject, refreshToken: String = UUID.randomUUID().toString()): JsonObject {
        val accessToken = UUID.randomUUID().toString()
        accessTokens[accessToken] = user
        refreshTokens[refreshToken] = user
        return JsonObject().apply {
            addProperty("access_token", accessToken)
            addProperty("token_type", "bearer")
            addProperty("refresh_token", refreshToken)
            addProperty("expires_in", 43199)
            addProperty("scope", "all")
            addProperty("jti", UUID.randomUUID().toString())
            for (field in listOf("email", "firstName", "secondName", "username", "contactNumber",
                    "companyProfileSeq", "userSeq")) {
                add(field, user.get(field))
            }
        }
    }

    fun userOfRefreshToken(refreshToken: String): JsonObject? = refreshTokens[refreshToken]

    @Synchronized
    private fun handle(request: RecordedRequest): MockResponse {
        val segments = request.requestUrl.pathSegments().filter { it.isNotEmpty() }
        // A literal segment wins over a path parameter (api/customers/search over api/customers/{seq}).
        val match = routes
            .filter { it.method == request.method && it.segments.size == segments.size }
            .sortedBy { route -> route.segments.count { it.startsWith("{") } }
            .firstNotNullOfOrNull { route -> pathParams(route, segments)?.let { route to it } }
            ?: return errorReply(404, "not_found", "No endpoint ${request.method} ${request.path}")
        val (route, params) = match
        val user = bearerUser(request.getHeader("Authorization"))
        if (!route.open && user == null) {
            return errorReply(401, "invalid_token", "Full authentication is required")
                .setHeader("WWW-Authenticate", "Bearer")
        }
        return try {
            route.handler(StubCall(request, params, user))
        } catch (e: RuntimeException) {
            errorReply(500, "server_error", e.toString())
        }
    }

    private fun pathParams(route: Route, segments: List<String>): Map<String, String>? {
        val params = mutableMapOf<String, String>()
        for ((pattern, segment) in route.segments.zip(segments)) {
            when {
                pattern.startsWith("{") -> params[pattern.trim('{', '}')] = segment
                pattern != segment -> return null
            }
        }
        return params
    }

    fun bearerUser(authorization: String?): JsonObject? {
        val parts = authorization?.trim()?.split(Regex("\\s+"), limit = 2) ?: return null
        if (parts.size != 2 || !parts[0].equals("Bearer", ignoreCase = true)) return null
        return accessTokens[parts[1]]
    }

    private fun openSeed(path: String): Reader {
        val file = File(path)
        if (file.isFile) return file.reader()
        val stream = Backend::class.java.classLoader.getResourceAsStream(path.removePrefix("stubs/"))
            ?: Backend::class.java.classLoader.getResourceAsStream(path)
            ?: throw IllegalArgumentException("Seed data not found: $path")
        return InputStreamReader(stream, Charsets.UTF_8)
    }
}

// JSON helpers shared by the route files.
internal fun Backend.rows(name: String): List<JsonObject> = table(name).map { it.asJsonObject }

internal fun JsonObject.int(name: String): Int? = get(name)?.takeUnless { it.isJsonNull }?.asInt

internal fun JsonObject.text(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

internal fun JsonObject.obj(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject

/** Case-blind match of the typed characters within any of the given fields. */
internal fun JsonObject.matches(chars: String?, vararg fields: String): Boolean =
    fields.any { text(it)?.contains(chars.orEmpty().trim(), ignoreCase = true) == true }
