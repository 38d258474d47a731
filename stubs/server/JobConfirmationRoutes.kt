// Stub backend (a replacement server for the app's backend), job-confirmation area: the request
// search (the shared searchCustomerRequests) with the KPI figures over its results, the
// job-confirmation status list, and the confirmation request (confirm or dispute) that changes the
// stored request's confirmation state.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** The statuses a job can be confirmed in: delivered and completed. */
private val CONFIRMABLE_STATUSES = setOf(8, 9)

private fun JsonObject.textAt(vararg path: String): String? {
    var node: JsonElement? = this
    for (name in path) node = node?.takeIf { it.isJsonObject }?.asJsonObject?.get(name)
    return node?.takeIf { it.isJsonPrimitive }?.asString
}

private fun percent(part: Int, whole: Int) = if (whole == 0) "0%" else "${part * 100 / whole}%"

private fun average(values: List<Int>) = if (values.isEmpty()) "0 min" else "${values.sum() / values.size} min"

/** The JobConfirmation the app reads: the matching requests and the KPI figures over them. */
private fun jobConfirmation(requests: List<JsonObject>): JsonObject {
    val kpi = requests.map { it.getAsJsonObject("requestKpiData") ?: JsonObject() }
    fun count(key: String, value: String) = kpi.count { it.textAt(key) == value }
    fun minutes(key: String) = kpi.mapNotNull { it.textAt(key)?.toIntOrNull() }
    fun actions(key: String, action: Int) = requests.count { it.textAt("requestTransaction", key)?.toIntOrNull() == action }
    val onTimeBookings = kpi.filter { it.textAt("lateBooking") == "No" }
    val pickup = minutes("spentAtPickupPointInMinutes")
    val delivery = minutes("spentAtDeliveryInMinutes")
    return JsonObject().apply {
        add("requestList", JsonArray().also { list -> requests.forEach { list.add(it) } })
        addProperty("completedJobs", requests.size)
        addProperty("confirmedJobs", actions("jobConfirmationAction", 1))
        addProperty("disputedJobs", actions("jobConfirmationAction", 2))
        addProperty("resolvedJobs", actions("jobConfirmationAction", 3))
        addProperty("financeConfirmedJobs", actions("financeConfirmationAction", 1))
        addProperty("financeDisputedJobs", actions("financeConfirmationAction", 2))
        addProperty("financeResolvedJobs", actions("financeConfirmationAction", 3))
        addProperty("onTimeBookings", onTimeBookings.size)
        addProperty("lateBookings", percent(count("lateBooking", "Yes"), requests.size))
        addProperty("onTimePlacement", percent(count("onTimePlacement", "Yes"), requests.size))
        addProperty("onTimePlacementForOnTimeBookings", onTimeBookings.count { it.textAt("onTimePlacement") == "Yes" })
        addProperty("onTimeDelivery", percent(count("onTimeDelivery", "Yes"), requests.size))
        addProperty("sameDayDelivery", percent(count("sameDayDelivery", "Yes"), requests.size))
        addProperty("transitTime", average(minutes("transitTimeInMinutes")))
        addProperty("spentAtPickupPoint", "${pickup.sum()} min")
        addProperty("spentAtPickupPointAverage", average(pickup))
        addProperty("spentAtPickupPointMoreThan5Hours", pickup.count { it > 300 }.toString())
        addProperty("spentAtDeparturePoint", "${delivery.sum()} min")
        addProperty("spentAtDeparturePointAverage", average(delivery))
        addProperty("spentAtDeparturePointMoreThan5Hours", delivery.count { it > 300 }.toString())
    }
}

fun Backend.jobConfirmationRoutes() {
    post("api/job-confirmations/search") {
        json(jobConfirmation(searchCustomerRequests(this, gson.fromJson(body, JsonObject::class.java))))
    }

    get("api/master-statuses/job-confirmation") {
        json(table("masterStatuses").map { it.asJsonObject }
            .filter { it.get("masterStatusSeq").asInt in CONFIRMABLE_STATUSES }
            .sortedBy { it.get("order").asInt })
    }

    // Stores the action (1 confirmed, 2 disputed) and the remark sent (none when absent) and
    // answers with the updated request.
    post("api/job-confirmations") {
        val sent = gson.fromJson(body, JsonObject::class.java)
        val stored = table("customerRequests").map { it.asJsonObject }.firstOrNull {
            it.get("requestSeq") == sent.get("requestSeq") && it.get("companyProfileSeq") == user?.get("companyProfileSeq")
        } ?: return@post errorReply(404, "not_found", "No such request")
        val action = sent.getAsJsonObject("requestTransaction")
        val transaction = stored.getAsJsonObject("requestTransaction")
            ?: JsonObject().also { stored.add("requestTransaction", it) }
        transaction.add("jobConfirmationAction", action.get("jobConfirmationAction"))
        transaction.remove("jobConfirmationActionRemark")
        action.get("jobConfirmationActionRemark")?.let { transaction.add("jobConfirmationActionRemark", it) }
        json(stored)
    }
}
