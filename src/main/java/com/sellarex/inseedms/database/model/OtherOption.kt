/*
 * Mutable data holder pairing an integer image value with a name and a coming-soon flag.
 */
package com.sellarex.inseedms.database.model

data class OtherOption (var image: Int, var name: String, var comingSoon: Boolean)
