// Stub backend (a replacement server for the app's backend), request-history area: the lookup lists
// of the request search screen (date types, request statuses, the company's customers).
package stubs.server

fun Backend.historyRoutes() {
    // Each entry also names, in "field", the request's date it filters on (for the request searches).
    get("api/date-filters/requests") {
        json(table("dateFilters"))
    }

    get("api/master-statuses/requests") {
        json(table("masterStatuses").sortedBy { it.asJsonObject.get("order").asInt })
    }

    get("api/customers/request-search") {
        json(table("customers").filter { it.asJsonObject.get("companyProfileSeq").asInt == companyProfileSeq })
    }
}
