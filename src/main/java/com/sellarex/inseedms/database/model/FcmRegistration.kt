/*
 * Mutable Serializable holder of a username, company, FCM key, platform and device id, each null
 * until set.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class FcmRegistration(): Serializable {
    var username: String? = null
    var companyProfileSeq: Int? = null
    var fcmRegistrationKey: String? = null
    var platform: String? = null
    var deviceId: String? = null
}
