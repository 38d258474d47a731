/*
 * Serializable employee holder built empty and then filled through setters; every field starts
 * null, including the extra licenceNumber.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class EmployeeBasic() : Serializable {

    var employeeSeq: Int? = null
    var fullName: String? = null
    var commonName: String? = null
    var designationSeq: Int? = null
    var stakeholderSeq: Int? = null
    var nic: String? = null
    var empId: String? = null
    var licenceNumber: String? = null

}
