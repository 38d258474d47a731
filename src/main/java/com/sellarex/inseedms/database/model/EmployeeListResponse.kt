package com.sellarex.inseedms.database.model

/**
 * Body of the My Transport driver search: the employees found.
 */
class EmployeeListResponse(val employeeList: List<Employee>)
