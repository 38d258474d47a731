// Stub backend (a replacement server for the app's backend), vehicle-assignment area: the search
// screen's lookup lists (date types, customers, shippers), the job search, and the assignment of a
// transporter, vehicle, drivers and helpers to a job (job transactions), with the searches by
// characters behind the auto-complete fields.
//
// For the my-transport screens: these routes also serve their shared calls (company profile,
// customer, transaction reasons, api/transporters/search and by-customer, api/vehicles/search,
// api/vehicle-details/search, api/employees/search and {employeeSeq}, find job, create and update
// job transaction). Seed: transporters, vehicles, drivers, helpers, jobs, jobTransactionReasons,
// vehicleAssignmentDateFilters; customers and shippers are read as stored.
package stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Date

private val LENIENT_DAY = DateTimeFormatter.ofPattern("yyyy-M-d")

private fun StubCall.company(): JsonElement? = user?.get("companyProfileSeq")

/** A vehicle as the app's Vehicle: the stored record with its transporter as stakeholder and transporter. */
private fun Backend.vehicleWithTransporter(vehicle: JsonObject): JsonObject = vehicle.deepCopy().apply {
    val transporter = rows("transporters").firstOrNull { it.get("stakeholderSeq") == vehicle.get("transporterSeq") }
    add("stakeholder", transporter)
    add("transporter", transporter)
}

private fun Backend.employees(): List<JsonObject> = rows("drivers") + rows("helpers")

private fun Backend.jobOf(call: StubCall, jobSeq: Int?): JsonObject? =
    rows("jobs").firstOrNull { it.int("jobSeq") == jobSeq && it.get("companyProfileSeq") == call.company() }

/**
 * Makes the chosen driver the vehicle's default, then fills a posted JobTransaction's nested
 * transporter, vehicle and people from the stored records of its seqs and its reason from the stored
 * reasons.
 */
private fun Backend.resolve(transaction: JsonObject) {
    fun basic(seqName: String, objectName: String, records: List<JsonObject>, key: String) {
        val record = records.firstOrNull { it.int(key) != null && it.int(key) == transaction.int(seqName) }
        transaction.add(objectName, record?.deepCopy())
    }
    transaction.int("driverSeq")?.let { driverSeq ->
        rows("vehicles").firstOrNull { it.int("vehicleSeq") == transaction.int("vehicleSeq") }
            ?.obj("vehicleOperationalDetail")?.addProperty("defaultDriverSeq", driverSeq)
    }
    basic("transporterSeq", "transporter", rows("transporters"), "stakeholderSeq")
    basic("vehicleSeq", "vehicle", rows("vehicles"), "vehicleSeq")
    basic("driverSeq", "driver", employees(), "employeeSeq")
    basic("helperSeq", "helper", employees(), "employeeSeq")
    basic("secondaryDriverSeq", "secondaryDriver", employees(), "employeeSeq")
    basic("secondaryHelperSeq", "secondaryHelper", employees(), "employeeSeq")
    basic("jobTransactionReasonSeq", "jobTransactionReason", rows("jobTransactionReasons"), "jobTransactionReasonSeq")
}

private fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(Date())

fun Backend.vehicleAssignmentRoutes() {
    get("api/date-filters/vehicle-assignment") {
        json(table("vehicleAssignmentDateFilters"))
    }

    get("api/customers") {
        json(rows("customers").filter { it.get("companyProfileSeq") == company() })
    }

    get("api/customers/{customerSeq}") {
        rows("customers").firstOrNull { it.text("customerSeq") == path("customerSeq") && it.get("companyProfileSeq") == company() }
            ?.let { json(it) } ?: errorReply(404, "not_found", "No such customer")
    }

    // The shippers of any of the posted customer seqs.
    post("api/shippers/by-customers") {
        val customerSeqs = gson.fromJson(body, Array<Int>::class.java).toSet()
        json(rows("shippers").filter { it.int("customerSeq") in customerSeqs && it.get("companyProfileSeq") == company() })
    }

    get("api/company-profiles/{companyProfileSeq}") {
        rows("companyProfiles").firstOrNull { it.text("companyProfileSeq") == path("companyProfileSeq") && it.get("companyProfileSeq") == company() }
            ?.let { json(it) } ?: errorReply(404, "not_found", "No such company profile")
    }

    get("api/job-transaction-reasons") {
        json(table("jobTransactionReasons"))
    }

    // A JobTransactionVo: blank texts and absent lists mean no filter; the date is the job's field
    // named by the date type, within startDate..endDate (yyyy-M-d or yyyy-MM-dd).
    post("api/jobs/vehicle-assignment-search") {
        val search = gson.fromJson(body, JsonObject::class.java)
        fun given(name: String) = search.text(name)?.trim()?.takeUnless { it.isEmpty() }
        fun seqs(name: String) = search.getAsJsonArray(name)?.map { it.asInt }.orEmpty()
        val field = rows("vehicleAssignmentDateFilters").firstOrNull { it.int("dateTypeSeq") == search.int("dateType") }?.text("field")
        val from = given("startDate")?.let { LocalDate.parse(it, LENIENT_DAY) }
        val to = given("endDate")?.let { LocalDate.parse(it, LENIENT_DAY) }
        json(rows("jobs").filter { job ->
            val day = field?.let { job.text(it) }?.let { LocalDate.parse(it.take(10)) }
            val vehicleNo = job.obj("jobTransaction")?.obj("vehicle")?.text("vehicleNo")
            job.get("companyProfileSeq") == company() &&
                (from == null || (day != null && !day.isBefore(from))) &&
                (to == null || (day != null && !day.isAfter(to))) &&
                (given("bookingNo")?.let { job.text("bookingNo")!!.contains(it, ignoreCase = true) } ?: true) &&
                (given("jobNumber")?.let { job.text("jobNo")!!.contains(it, ignoreCase = true) } ?: true) &&
                (given("vehicleNo")?.let { vehicleNo?.contains(it, ignoreCase = true) == true } ?: true) &&
                (seqs("requestCustomerSeqs").let { it.isEmpty() || job.int("customerSeq") in it }) &&
                (seqs("shipperSeqs").let { it.isEmpty() || job.obj("stakeHolderBasic")?.int("stakeholderSeq") in it }) &&
                (search.int("rateTypeSeq")?.let { it == job.int("rateTypeSeq") } ?: true)
        })
    }

    get("api/jobs/{jobSeq}") {
        jobOf(this, path("jobSeq").toIntOrNull())?.let { json(it) } ?: errorReply(404, "not_found", "No such job")
    }

    // A new assignment of a job without one: stored as the job's jobTransaction.
    post("api/job-transactions") {
        val transaction = gson.fromJson(body, JsonObject::class.java)
        val job = jobOf(this, transaction.int("jobSeq"))
        when {
            job == null -> errorReply(404, "not_found", "No such job")
            job.obj("jobTransaction") != null -> errorReply(409, "conflict", "The job already has a transaction")
            transaction.int("vehicleSeq") == null -> errorReply(400, "bad_request", "A vehicle is required")
            else -> {
                resolve(transaction)
                val lastSeq = rows("jobs").mapNotNull { it.obj("jobTransaction")?.int("jobTransactionSeq") }.maxOrNull() ?: 9000
                transaction.addProperty("jobTransactionSeq", lastSeq + 1)
                transaction.addProperty("status", 2)
                transaction.addProperty("createdBy", user!!.get("username").asString)
                transaction.addProperty("createdDate", now())
                job.add("jobTransaction", transaction)
                json(transaction)
            }
        }
    }

    // Changes the stored assignment of the job; its creation fields stay as stored.
    route("PUT", "api/job-transactions") {
        val transaction = gson.fromJson(body, JsonObject::class.java)
        val stored = jobOf(this, transaction.int("jobSeq"))?.obj("jobTransaction")
        when {
            stored == null || transaction.int("jobTransactionSeq")?.let { it != stored.int("jobTransactionSeq") } == true ->
                errorReply(404, "not_found", "No such job transaction")
            transaction.int("vehicleSeq") == null -> errorReply(400, "bad_request", "A vehicle is required")
            else -> {
                resolve(transaction)
                for (name in listOf("jobTransactionSeq", "createdBy", "createdDate")) transaction.add(name, stored.get(name))
                transaction.addProperty("lastModifiedBy", user!!.get("username").asString)
                transaction.addProperty("lastModifiedDate", now())
                stored.entrySet().map { it.key }.forEach { stored.remove(it) }
                transaction.entrySet().forEach { stored.add(it.key, it.value) }
                json(stored)
            }
        }
    }

    get("api/transporters/search") {
        json(rows("transporters").filter {
            it.get("companyProfileSeq") == company() && it.text("hierarchyType") == query("hierarchyType") &&
                it.matches(query("chars"), "stakeholderName")
        })
    }

    // Transporters linked to the (customer-vehicle-enabled) customer.
    get("api/transporters/by-customer") {
        json(rows("transporters").filter {
            it.get("companyProfileSeq") == company() && it.getAsJsonArray("customerSeqs").any { seq -> seq.asString == query("customerSeq") } &&
                it.matches(query("chars"), "stakeholderName")
        })
    }

    // Also narrowed by transporterSeq and customerSeq when given; employeeType and city are fixed by the app.
    get("api/vehicles/search") {
        json(rows("vehicles").filter {
            it.get("companyProfileSeq") == company() && it.matches(query("chars"), "vehicleNo") &&
                (query("transporterSeq")?.let { seq -> it.text("transporterSeq") == seq } ?: true) &&
                (query("customerSeq")?.let { seq -> it.getAsJsonArray("customerSeqs").any { c -> c.asString == seq } } ?: true)
        }.map { vehicleWithTransporter(it) })
    }

    // The customer's vehicles of the transporter (0: any) whose number holds the characters.
    get("api/vehicle-details/search") {
        json(rows("vehicles").filter {
            it.get("companyProfileSeq") == company() && it.matches(query("chars"), "vehicleNo") &&
                (query("transporterSeq") == "0" || it.text("transporterSeq") == query("transporterSeq")) &&
                it.getAsJsonArray("customerSeqs").any { seq -> seq.asString == query("customerSeq") }
        })
    }

    // Drivers or helpers (by designation) of the transporter (0: any) whose empId, name or NIC holds the characters.
    get("api/employees/search") {
        json(employees().filter {
            it.get("companyProfileSeq") == company() && it.text("designationSeq") == query("designationSeq") &&
                (query("stakeholderSeq") == "0" || it.text("stakeholderSeq") == query("stakeholderSeq")) &&
                it.matches(query("chars"), "empId", "fullName", "nic")
        })
    }

    get("api/employees/{employeeSeq}") {
        employees().firstOrNull { it.text("employeeSeq") == path("employeeSeq") && it.get("companyProfileSeq") == company() }
            ?.let { json(it) } ?: errorReply(404, "not_found", "No such employee")
    }
}
