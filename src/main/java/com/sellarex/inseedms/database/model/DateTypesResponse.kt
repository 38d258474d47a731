package com.sellarex.inseedms.database.model

/**
 * Body of the My Transport date types call: each date type as its seq and description.
 */
class DateTypesResponse(val dateTypes: List<DateType>)

class DateType(val dateTypeSeq: Int, val descr: String)
