// Stub backend (a replacement server for the app's backend), my-transport area: the search screen's
// lookups in both forms the app uses (the postGet... calls, whose replies wrap each list in an
// object, and the plain lists), the user's transporter and vehicle searches, and the job search.
// The shared calls of the create screen are served by VehicleAssignmentRoutes.kt.
// Seed: myTransportDateFilters; customers, shippers, userCustomers, transporters, vehicles, drivers
// and jobs are read as stored. The customers a user may see are those of the user's userCustomers.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import okhttp3.mockwebserver.MockResponse

private val LENIENT_DAY = DateTimeFormatter.ofPattern("yyyy-M-d")

private fun StubCall.company(): Int = user!!.get("companyProfileSeq").asInt

private fun Backend.ofCompany(call: StubCall, name: String): List<JsonObject> =
    rows(name).filter { it.int("companyProfileSeq") == call.company() }

/** The typed characters: a query parameter, or clientCharacters of a posted JSON body. */
private fun StubCall.chars(): String =
    query("chars") ?: JsonParser.parseString(body).asJsonObject.text("clientCharacters").orEmpty()

/** The wrapper object of a postGet... reply: {name: value}. */
private fun Backend.wrapped(name: String, value: Any): MockResponse =
    json(JsonObject().apply { add(name, gson.toJsonTree(value)) })

private fun Backend.customersOf(call: StubCall): List<JsonObject> {
    val seqs = rows("userCustomers").filter { it.int("userSeq") == call.user!!.int("userSeq") }.map { it.int("customerSeq") }
    return ofCompany(call, "customers").filter { it.int("customerSeq") in seqs }
}

private fun basic(stakeholder: JsonObject) = JsonObject().apply {
    for (name in listOf("stakeholderSeq", "stakeholderName", "stakeholderCode", "companyProfileSeq")) add(name, stakeholder.get(name))
}

private fun Backend.transporters(call: StubCall): List<JsonObject> =
    ofCompany(call, "transporters").filter { it.text("hierarchyType") == "TRANSPORTER" && it.matches(call.chars(), "stakeholderName") }

/** Vehicles matching the characters (of one transporter when given), each with its transporter as stakeholder and transporter. */
private fun Backend.vehicles(call: StubCall, transporterSeq: Int?): List<JsonObject> =
    ofCompany(call, "vehicles")
        .filter { it.matches(call.chars(), "vehicleNo") && (transporterSeq == null || it.int("transporterSeq") == transporterSeq) }
        .map { vehicle ->
            val transporter = rows("transporters").firstOrNull { it.int("stakeholderSeq") == vehicle.int("transporterSeq") }
            vehicle.deepCopy().apply { add("stakeholder", transporter); add("transporter", transporter) }
        }

private fun Backend.dateTypes(): List<JsonObject> = rows("myTransportDateFilters")

fun Backend.myTransportRoutes() {
    get("api/date-filters/my-transport") {
        json(dateTypes())
    }

    post("api/my-transport/date-types") {
        wrapped("dateTypes", dateTypes().map { type ->
            JsonObject().apply { add("dateTypeSeq", type.get("dateTypeSeq")); add("descr", type.get("dateType")) }
        })
    }

    get("api/customers/my-transport-search") {
        json(customersOf(this))
    }

    post("api/my-transport/customers") {
        wrapped("customerBasicList", customersOf(this).map { customer ->
            JsonObject().apply { add("stakeholderSeq", customer.get("customerSeq")); add("stakeholderName", customer.get("customerName")) }
        })
    }

    // The shippers of the customers the user may see.
    post("api/my-transport/shippers") {
        val customerSeqs = customersOf(this).map { it.int("customerSeq") }
        wrapped("stakeholderBasicList", ofCompany(this, "shippers").filter { it.int("customerSeq") in customerSeqs }.map { basic(it) })
    }

    post("api/my-transport/company-profile") {
        ofCompany(this, "companyProfiles").firstOrNull()?.let { wrapped("companyProfile", it) }
            ?: errorReply(404, "not_found", "No such company profile")
    }

    get("api/transporters/by-user") {
        json(transporters(this))
    }

    post("api/my-transport/transporters/search") {
        wrapped("stakeholderBasicList", transporters(this).map { basic(it) })
    }

    get("api/vehicles/by-user") {
        json(vehicles(this, query("transporterSeq")?.toInt()))
    }

    // byTransporter=True narrows the search to transporterSeq.
    post("api/my-transport/vehicles/search") {
        wrapped("vehicleList", vehicles(this, query("transporterSeq")?.toInt()?.takeIf { query("byTransporter") == "True" }))
    }

    // The company's drivers (of stakeholderSeq when byStakeholder=True and it is not 0) whose empId,
    // name or NIC holds the characters.
    post("api/my-transport/drivers/search") {
        val driverDesignation = ofCompany(this, "companyProfiles").first().int("driverDesignationSeq")
        val stakeholderSeq = query("stakeholderSeq")?.toInt()?.takeIf { query("byStakeholder") == "True" && it != 0 }
        wrapped("employeeList", ofCompany(this, "drivers").filter {
            it.int("designationSeq") == driverDesignation && (stakeholderSeq == null || it.int("stakeholderSeq") == stakeholderSeq) &&
                it.matches(chars(), "empId", "fullName", "nic")
        })
    }

    // A JobStatusVo: absent fields mean no filter; the date is the job's field named by the date
    // type, within startDate..endDate (yyyy-M-d or yyyy-MM-dd); transporter, driver and vehicle are
    // those of the job's transaction.
    post("api/jobs/my-transport-search") {
        val search = gson.fromJson(body, JsonObject::class.java)
        fun seqs(name: String) = (search.get(name) as? JsonArray)?.map { it.asInt }
        val field = dateTypes().firstOrNull { it.int("dateTypeSeq") == search.int("dateType") }?.text("field")
        val from = search.text("startDate")?.let { LocalDate.parse(it, LENIENT_DAY) }
        val to = search.text("endDate")?.let { LocalDate.parse(it, LENIENT_DAY) }
        json(ofCompany(this, "jobs").filter { job ->
            val day = field?.let { job.text(it) }?.let { LocalDate.parse(it.take(10)) }
            val transaction = job.obj("jobTransaction")
            (from == null || (day != null && !day.isBefore(from))) &&
                (to == null || (day != null && !day.isAfter(to))) &&
                (search.text("bookingNo")?.let { job.text("bookingNo")!!.contains(it, ignoreCase = true) } ?: true) &&
                (seqs("requestCustomerSeqs")?.contains(job.int("customerSeq")) ?: true) &&
                (seqs("shipperSeqs")?.contains(job.obj("stakeHolderBasic")?.int("stakeholderSeq")) ?: true) &&
                (search.int("transporterSeq")?.let { it == transaction?.int("transporterSeq") } ?: true) &&
                (search.int("driverSeq")?.let { it == transaction?.int("driverSeq") } ?: true) &&
                (search.text("vehicleNo")?.let { it == transaction?.obj("vehicle")?.text("vehicleNo") } ?: true)
        })
    }
}
