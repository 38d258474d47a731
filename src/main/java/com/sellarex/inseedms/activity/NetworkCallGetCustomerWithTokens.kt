/*
 * Requests the job intent's customer using the first stored token and its company profile.
 */
package com.sellarex.inseedms.activity

suspend fun MyTransportCreateActivity.networkCallGetCustomerWithTokens() {
    var result = myTransportCreateViewModel.getTokens()
    networkCallGetCustomer(result[0].access_token, result[0].companyProfileSeq, jobIntent!!.fmcgRequestCustomerSeq)
}
