package com.sellarex.inseedms.vo

/**
 * How a job is charged. The search sends the position + 1 as rateTypeSeq; the label is what the
 * spinner shows.
 */
enum class RateType(private val label: String) {
    PER_TRIP("Per trip"),
    PER_KM("Per km");

    override fun toString(): String = label
}
