/*
 * Immutable, Serializable employee record; as a plain class it compares by identity, not by field
 * values.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class Employee (
    val employeeSeq: Int,
    val fullName: String,
    val commonName: String,
    val designationSeq: Int,
    val stakeholderSeq: Int,
    val nic: String,
    val empId: String,
) : Serializable
