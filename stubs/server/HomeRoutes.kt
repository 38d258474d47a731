// Stub backend (a replacement server for the app's backend), home and account area: the
// customer-request search (shared with the other request screens), the push-key registration, the
// user's profile-picture record, stored documents (Base64 files) and the user's shipments.
//
// Seed dates: every date in stubs/seed.json is written as if today were its "seedDay". At start the
// whole seed is moved by whole days to the real today (a string value starting with yyyy-MM-dd, in
// any table), so "yesterday..today" searches find the same requests on any day and the tables stay
// consistent with each other. Data added later (tests, writes) is kept as given.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

private val SEED_DATE = Regex("^\\d{4}-\\d{2}-\\d{2}")
private val DAY = DateTimeFormatter.ofPattern("yyyy-M-d")

fun Backend.homeRoutes() {
    shiftSeedDates()

    post("api/customer-requests/search") {
        json(searchCustomerRequests(this, gson.fromJson(body, JsonObject::class.java)))
    }

    // Upsert by (username, company, device): one push key per installation.
    post("api/fcm-registrations") {
        val registration = gson.fromJson(body, JsonObject::class.java)
        table("fcmRegistrations").removeAll { old ->
            listOf("username", "companyProfileSeq", "deviceId").all { old.asJsonObject.get(it) == registration.get(it) }
        }
        table("fcmRegistrations").add(registration)
        json(registration)
    }

    get("api/users/{username}/profile-picture") {
        val record = table("userImages").map { it.asJsonObject }.firstOrNull {
            it.get("username").asString == path("username") && companyUser(this, path("username")) != null
        }
        record?.let { json(it) } ?: errorReply(404, "not_found", "No profile picture")
    }

    // A stored file of a folder, as Image{contentType, base64File}.
    get("api/documents/{uploadDocumentSeq}") {
        val document = table("documents").map { it.asJsonObject }.firstOrNull {
            it.get("uploadDocumentSeq").asString == path("uploadDocumentSeq") && it.get("folderName").asString == query("folderName")
        }
        document?.let { json(JsonObject().apply { add("contentType", it.get("contentType")); add("base64File", it.get("base64File")) }) }
            ?: errorReply(404, "not_found", "No such document")
    }

    // The user's customers (userCustomers), with the customer, the user and each shipper filled in.
    get("api/users/{userSeq}/shipments") {
        val user = table("users").map { it.asJsonObject }.firstOrNull { it.get("userSeq").asString == path("userSeq") }
        if (user == null || companyUser(this, user.get("username").asString) == null) {
            errorReply(404, "not_found", "No such user")
        } else {
            json(table("userCustomers").map { it.asJsonObject }.filter { it.get("userSeq") == user.get("userSeq") }.map { link ->
                link.deepCopy().apply {
                    add("customer", table("customers").first { it.asJsonObject.get("customerSeq") == link.get("customerSeq") })
                    add("user", JsonObject().apply { add("username", user.get("username")) })
                    getAsJsonArray("userShipper").forEach { userShipper ->
                        userShipper.asJsonObject.add("shipper", table("shippers").first {
                            it.asJsonObject.get("stakeholderSeq") == userShipper.asJsonObject.get("shipperSeq")
                        })
                    }
                }
            })
        }
    }
}

/** The stored user with this username, when it belongs to the caller's company. */
private fun Backend.companyUser(call: StubCall, username: String): JsonObject? =
    table("users").map { it.asJsonObject }.firstOrNull {
        it.get("username").asString == username && it.get("companyProfileSeq") == call.user?.get("companyProfileSeq")
    }

/**
 * The caller's company's requests matching a SearchParamsRequest: the date chosen by dateTypeSeq
 * (its "field" in dateFilters) within fromDate..toDate (a blank bound is open), the current status
 * in masterStatusSeqList, the customer in customerSeqList (empty lists mean all), requestId within
 * the booking number and vehicleNo within the assigned vehicle's number (blank or "null" means any).
 */
fun Backend.searchCustomerRequests(call: StubCall, params: JsonObject): List<JsonObject> {
    fun text(name: String) = params.get(name)?.asString?.takeUnless { it.isBlank() || it == "null" }
    fun seqs(name: String) = params.getAsJsonArray(name)?.map { it.asInt }.orEmpty()
    val field = table("dateFilters").map { it.asJsonObject }
        .firstOrNull { it.get("dateTypeSeq").asInt == params.get("dateTypeSeq")?.asInt }
        ?.get("field")?.asString ?: "factoryRequestArrivalTime"
    val from = text("fromDate")?.let { LocalDate.parse(it, DAY) }
    val to = text("toDate")?.let { LocalDate.parse(it, DAY) }
    val statuses = seqs("masterStatusSeqList")
    val customers = seqs("customerSeqList")
    val requestId = text("requestId")
    val vehicleNo = text("vehicleNo")
    return table("customerRequests").map { it.asJsonObject }.filter { request ->
        val day = request.get(field)?.asString?.takeIf { SEED_DATE.containsMatchIn(it) }?.let { LocalDate.parse(it.take(10)) }
        val vehicle = request.getAsJsonObject("currentJobTransaction")?.getAsJsonObject("vehicle")?.get("vehicleNo")?.asString
        request.get("companyProfileSeq") == call.user?.get("companyProfileSeq") &&
            (from == null || (day != null && !day.isBefore(from))) &&
            (to == null || (day != null && !day.isAfter(to))) &&
            (statuses.isEmpty() || request.getAsJsonObject("statusTrackingRequest").getAsJsonObject("masterStatus")
                .get("masterStatusSeq").asInt in statuses) &&
            (customers.isEmpty() || request.get("customerSeq").asInt in customers) &&
            (requestId == null || request.get("bookingNumber").asString.contains(requestId, ignoreCase = true)) &&
            (vehicleNo == null || vehicle?.contains(vehicleNo, ignoreCase = true) == true)
    }
}

/** Moves every seed date by the days from the seed's "seedDay" to today (see the top of this file). */
private fun Backend.shiftSeedDates() {
    val days = ChronoUnit.DAYS.between(LocalDate.parse(data.get("seedDay").asString), LocalDate.now())
    fun shift(element: JsonElement): JsonElement = when (element) {
        is JsonObject -> element.apply { entrySet().forEach { it.setValue(shift(it.value)) } }
        is JsonArray -> element.apply { for (i in 0 until size()) set(i, shift(get(i))) }
        else -> (element as? JsonPrimitive)?.takeIf { it.isString && SEED_DATE.containsMatchIn(it.asString) }?.asString
            ?.let { JsonPrimitive(LocalDate.parse(it.take(10)).plusDays(days).toString() + it.drop(10)) } ?: element
    }
    data.entrySet().filter { it.value.isJsonArray }.forEach { shift(it.value) }
}
