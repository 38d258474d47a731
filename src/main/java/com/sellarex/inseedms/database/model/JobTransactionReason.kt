/*
 * Its three nullable fields start as null and have private setters, so code outside the class can
 * only read them.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class JobTransactionReason: Serializable {
    var jobTransactionReasonSeq: Int? = null
        private set
    var code:String? = null
        private set
    var name:String? = null
        private set
}
