/*
 * Pairs a boxed java.lang.Integer sequence with a date-filter label; it is not Serializable.
 */
package com.sellarex.inseedms.database.model

data class DateFilterType(val dateTypeSeq: Integer,
                        val dateType: String)
