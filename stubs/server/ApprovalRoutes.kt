// Stub backend (a replacement server for the app's backend), approval and arrivals area: the requests
// waiting for the user's approval, approving or rejecting them, and the company's arrived requests,
// all computed from the stored customerRequests.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

private const val PENDING_APPROVAL = 1
private const val APPROVED = 2
private const val REJECTED = 10

private fun JsonObject.statusSeq(): Int =
    getAsJsonObject("statusTrackingRequest").getAsJsonObject("masterStatus").get("masterStatusSeq").asInt

/** Pending: status "pending approval" and no decision recorded yet; only approvers see them. */
private fun StubCall.pendingFor(request: JsonObject): Boolean =
    user!!.getAsJsonArray("roles").any { it.asString == "ROLE_REQUEST_APPROVE" } &&
        request.statusSeq() == PENDING_APPROVAL && request.getAsJsonArray("requestApprovalList").size() == 0

/** Records the user's decision on each posted requestSeq and answers with the updated requests. */
private fun Backend.decide(call: StubCall, statusSeq: Int) = with(call) {
    val requests = gson.fromJson(body, JsonArray::class.java).map { seq ->
        searchCustomerRequests(this, JsonObject()).firstOrNull {
            it.get("requestSeq").asInt == seq.asJsonObject.get("requestSeq").asInt && pendingFor(it)
        } ?: return@with errorReply(404, "not_found", "No request pending your approval: $seq")
    }
    val status = table("masterStatuses").map { it.asJsonObject }.first { it.get("masterStatusSeq").asInt == statusSeq }
    for (request in requests) {
        request.getAsJsonObject("statusTrackingRequest").add("masterStatus", status.deepCopy())
        request.addProperty("statusDescription", status.get("statusName").asString)
        request.getAsJsonArray("requestApprovalList").add(JsonObject().apply {
            add("requestSeq", request.get("requestSeq"))
            add("username", user!!.get("username"))
        })
    }
    json(requests)
}

fun Backend.approvalRoutes() {
    post("api/customer-requests/approval-search") {
        json(searchCustomerRequests(this, gson.fromJson(body, JsonObject::class.java)).filter { pendingFor(it) })
    }

    post("api/customer-requests/approve") { decide(this, APPROVED) }

    post("api/customer-requests/reject") { decide(this, REJECTED) }

    // Arrived: the vehicle's arrival at the pickup point is recorded (the app sends the search filters blank).
    post("api/customer-requests/arrivals") {
        json(searchCustomerRequests(this, gson.fromJson(body, JsonObject::class.java)).filter {
            it.getAsJsonObject("currentJobMonitoring")?.get("arrdAtPickupPoint")?.asString.orEmpty().isNotBlank()
        })
    }
}
