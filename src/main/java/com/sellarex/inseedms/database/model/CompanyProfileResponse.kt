package com.sellarex.inseedms.database.model

/**
 * Body of the My Transport company profile call.
 */
class CompanyProfileResponse(val companyProfile: CompanyProfile)
