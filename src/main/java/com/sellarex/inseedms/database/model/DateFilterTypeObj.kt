/*
 * Serializable date-filter pair with an Int sequence; as a plain class it compares by identity.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class DateFilterTypeObj (val dateTypeSeq: Int,
                        val dateType: String): Serializable
