package com.sellarex.inseedms.util

/**
 * Whether the signed-in user holds the approve-requests role, as the splash screen last read it.
 */
var USER_ROLE: Boolean = false
