/*
 * Mutable, non-serializable heading, value and type triple for contact entries.
 */
package com.sellarex.inseedms.database.model

data class ContactUs(var heading: String, var value: String, var type: String)
