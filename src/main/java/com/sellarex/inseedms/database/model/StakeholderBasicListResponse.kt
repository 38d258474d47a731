package com.sellarex.inseedms.database.model

/**
 * Body of the My Transport transporter and shipper searches: the stakeholders found.
 */
class StakeholderBasicListResponse(val stakeholderBasicList: List<StakeholderBasic>)
