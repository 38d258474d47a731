package com.sellarex.inseedms.database.model

/**
 * Body of the My Transport customer list: each customer as a stakeholder seq and name.
 */
class CustomerBasicListResponse(val customerBasicList: List<StakeholderBasic>)
