/*
 * Exposes a present flag, false at first, whose setter is private to this class.
 */
package com.sellarex.inseedms.database.model

class ForgetPassword {
    var present: Boolean = false
        private set
}
