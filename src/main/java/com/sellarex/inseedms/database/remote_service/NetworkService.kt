/*
 * Declares the backend's HTTP calls for Retrofit, which builds each request from the annotations
 * on its parameters: form fields, headers, path segments, query parameters or a body. Most methods
 * return a Deferred that the caller awaits, usually wrapping a Response so the status and the body
 * can be checked apart. A few return the bare body type. The My Transport calls at the end are
 * suspend functions instead. Authenticated calls need the access token from the oauth/token calls,
 * and nothing is shared between calls except what the caller passes in.
 */
package com.sellarex.inseedms.database.remote_service

import com.google.gson.JsonObject
import com.sellarex.inseedms.database.model.ApproveRequestSearchVo
import com.sellarex.inseedms.database.model.CompanyProfile
import com.sellarex.inseedms.database.model.CompanyProfileResponse
import com.sellarex.inseedms.database.model.Customer
import com.sellarex.inseedms.database.model.CustomerBasicListResponse
import com.sellarex.inseedms.database.model.CustomerRequest
import com.sellarex.inseedms.database.model.CustomerVehicleAssignment
import com.sellarex.inseedms.database.model.DateFilterType
import com.sellarex.inseedms.database.model.DateFilterTypeObj
import com.sellarex.inseedms.database.model.DateTypesResponse
import com.sellarex.inseedms.database.model.DriverImage
import com.sellarex.inseedms.database.model.Employee
import com.sellarex.inseedms.database.model.EmployeeListResponse
import com.sellarex.inseedms.database.model.FcmRegistration
import com.sellarex.inseedms.database.model.ForgetPassword
import com.sellarex.inseedms.database.model.Image
import com.sellarex.inseedms.database.model.Job
import com.sellarex.inseedms.database.model.JobConfirmation
import com.sellarex.inseedms.database.model.JobStatusVo
import com.sellarex.inseedms.database.model.JobTransaction
import com.sellarex.inseedms.database.model.JobTransactionReason
import com.sellarex.inseedms.database.model.JobTransactionVo
import com.sellarex.inseedms.database.model.MasterStatus
import com.sellarex.inseedms.database.model.RequestApproval
import com.sellarex.inseedms.database.model.SearchParamsRequest
import com.sellarex.inseedms.database.model.Shipment
import com.sellarex.inseedms.database.model.Stakeholder
import com.sellarex.inseedms.database.model.StakeholderBasic
import com.sellarex.inseedms.database.model.StakeholderBasicListResponse
import com.sellarex.inseedms.database.model.UserImage
import com.sellarex.inseedms.database.model.UserToken
import com.sellarex.inseedms.database.model.Vehicle
import com.sellarex.inseedms.database.model.VehicleDetailBasic
import com.sellarex.inseedms.database.model.VehicleImage
import com.sellarex.inseedms.database.model.VehicleListResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's backend API. Every authenticated call sends the tenant in the companyProfileSeq
 * header, its content type and "Bearer <access token>"; a second companyProfileSeq further down
 * a parameter list is the one the lookup filters by.
 */
interface NetworkService {

    // Auth, roles, device

    @FormUrlEncoded
    @POST("oauth/token")
    fun getAccessTokenAsync(
        @Field("grant_type") grantType: String,
        @Field("username") username: String,
        @Field("password") password: String
    ): Deferred<Response<UserToken>>

    /**
     * Posts to the same endpoint as the login call but with refresh-grant fields. It sends the
     * refresh token and the current access token together and, like the login call, declares no
     * headers. A new UserToken comes back inside the Response.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    fun refreshAccessTokenAsync(
        @Field("scope") scope: String,
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String,
        @Field("access_token") accessToken: String
    ): Deferred<Response<UserToken>>

    /**
     * The role name and username go as query parameters, and the answer is the Boolean body. That
     * body can be null, so callers check both isSuccessful and the body before acting on it.
     */
    @GET("api/roles/check")
    fun getRoleAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("role") role: String,
        @Query("username") username: String
    ): Deferred<Response<Boolean>>

    /**
     * Declares no tenant or Authorization header, so it can be made before the user has a token.
     * The email is its only form field.
     */
    @FormUrlEncoded
    @POST("api/password-reset")
    fun passwordResetByEmailAsync(@Field("email") email: String): Deferred<Response<ForgetPassword>>

    /**
     * Returns the raw OkHttp ResponseBody instead of a Response, so the caller gets no status
     * code. That body holds its connection until it is read or closed.
     */
    @POST("api/fcm-registrations")
    fun createFcmRegistrationKeyAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Body fcmRegistration: FcmRegistration
    ): Deferred<ResponseBody>

    // Customer requests

    @POST("api/customer-requests/search")
    fun getCustomerRequestFromSearchParamsAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Body searchParams: SearchParamsRequest
    ): Deferred<Response<List<CustomerRequest>>>

    /**
     * Takes the same SearchParamsRequest body as the search call above but posts it to the
     * arrivals path. Both reply with a list of CustomerRequest.
     */
    @POST("api/customer-requests/arrivals")
    fun getAllArrivalsAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Body searchParamsRequest: SearchParamsRequest
    ): Deferred<Response<List<CustomerRequest>>>

    /**
     * Filters with an ApproveRequestSearchVo instead of SearchParamsRequest. It replies in the
     * same CustomerRequest form that approve and reject return.
     */
    @POST("api/customer-requests/approval-search")
    fun getApprovalSearchAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Body approveRequestSearchVo: ApproveRequestSearchVo
    ): Deferred<Response<List<CustomerRequest>>>

    /**
     * Sends a batch of RequestApproval items in one body, so a single call covers several
     * requests. The reply is a list of CustomerRequest.
     */
    @POST("api/customer-requests/approve")
    fun requestApproveAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Body requestApprovals: List<RequestApproval>
    ): Deferred<Response<List<CustomerRequest>>>

    /**
     * Uses the same body and reply types as approve and differs only in its path, so swapping the
     * two methods would invert the decision without any type error.
     */
    @POST("api/customer-requests/reject")
    fun requestRejectAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Body requestApprovals: List<RequestApproval>
    ): Deferred<Response<List<CustomerRequest>>>

    /**
     * Takes the same SearchParamsRequest body as the customer-request searches, but the reply is a
     * single JobConfirmation, not a list.
     */
    @POST("api/job-confirmations/search")
    fun getJobConfirmationFromSearchParamsAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Body searchParams: SearchParamsRequest
    ): Deferred<Response<JobConfirmation>>

    /**
     * Posts a whole CustomerRequest to the job-confirmations path and gets a CustomerRequest back
     * rather than a JobConfirmation.
     */
    @POST("api/job-confirmations")
    fun requestJobConfirmationAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Body customerRequest: CustomerRequest
    ): Deferred<Response<CustomerRequest>>

    // Lookup lists

    @GET("api/date-filters/requests")
    fun getDateFiltersAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String
    ): Deferred<Response<List<DateFilterType>>>

    /**
     * Replies with DateFilterTypeObj items, a different type from the request date filters above,
     * so the two lists are not interchangeable.
     */
    @GET("api/date-filters/my-transport")
    fun getDateFiltersMyTransportSearchAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String
    ): Deferred<Response<List<DateFilterTypeObj>>>

    /**
     * Has the same reply type as the My Transport date filters but a separate vehicle-assignment
     * path.
     */
    @GET("api/date-filters/vehicle-assignment")
    fun getDateFiltersVehicleAssignmentAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String
    ): Deferred<Response<List<DateFilterTypeObj>>>

    /**
     * For example, passing 7 for both tenant arguments sends the header companyProfileSeq: 7 and
     * appends ?companyProfileSeq=7 to the path.
     */
    @GET("api/master-statuses/requests")
    fun getMasterStatusListAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("companyProfileSeq") companySeq: Int
    ): Deferred<Response<List<MasterStatus>>>

    /**
     * Has the same parameter layout as the request statuses but uses the job-confirmation path.
     */
    @GET("api/master-statuses/job-confirmation")
    fun getJobConfirmationStatusListAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("companyProfileSeq") companySeq: Int
    ): Deferred<Response<List<MasterStatus>>>

    /**
     * The three customer lookups share one parameter list and reply type and differ only in path,
     * so the caller picks the list by method, not by arguments.
     */
    @GET("api/customers/request-search")
    fun getCustomersForRequestSearchAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("companyProfileSeq") companySeq: Int
    ): Deferred<Response<List<Customer>>>

    @GET("api/customers/my-transport-search")
    fun getCustomersForMyTransportSearchAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("companyProfileSeq") companySeq: Int
    ): Deferred<Response<List<Customer>>>

    @GET("api/customers")
    fun getCustomersAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("companyProfileSeq") companySeq: Int
    ): Deferred<Response<List<Customer>>>

    /**
     * The customer seqs form the request body, serialized by the converter as an array, so
     * shippers for several customers come back in one StakeholderBasic list.
     */
    @POST("api/shippers/by-customers")
    fun getShipperListAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Body customerSeqs: List<Int>
    ): Deferred<Response<List<StakeholderBasic>>>

    /**
     * Takes no filter beyond the tenant header.
     */
    @GET("api/job-transaction-reasons")
    fun getJobTransactionReasonAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String
    ): Deferred<Response<List<JobTransactionReason>>>

    /**
     * companySeq fills the {companyProfileSeq} path segment, and the header of the same name is a
     * separate argument, so both must be supplied. The reply is the profile itself, whereas
     * postGetCompanyProfileObj wraps it in CompanyProfileResponse.
     */
    @GET("api/company-profiles/{companyProfileSeq}")
    fun getCompanyProfileAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Path("companyProfileSeq") companySeq: Int
    ): Deferred<Response<CompanyProfile>>

    /**
     * Replies with a CustomerVehicleAssignment for the customer seq in the path, not a plain
     * Customer.
     */
    @GET("api/customers/{customerSeq}")
    fun getCustomerAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Path("customerSeq") customerSeq: Int
    ): Deferred<Response<CustomerVehicleAssignment>>

    // User and account

    @GET("api/users/{userSeq}/shipments")
    fun getShipmentAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Path("userSeq") userSeq: Int
    ): Deferred<Response<List<Shipment>>>

    /**
     * Retrofit percent-encodes the username before putting it in the path, so spaces or slashes in
     * a name stay inside one segment.
     */
    @GET("api/users/{username}/profile-picture")
    fun getProfilePictureAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Path("username") username: String
    ): Deferred<Response<UserImage>>

    /**
     * Fetches a stored document by its seq, with folderName sent beside it as a query parameter.
     * getVehicleImageAsync declares the identical request.
     */
    @GET("api/documents/{uploadDocumentSeq}")
    fun getUserImageAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Path("uploadDocumentSeq") uploadDocumentSeq: Int,
        @Query("folderName") folderName: String
    ): Deferred<Response<Image>>

    // Images

    @GET("api/employees/{driverSeq}/images")
    fun getDriverImageListAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Path("driverSeq") driverSeq: Int
    ): Deferred<Response<List<DriverImage>>>

    /**
     * Lists the images of one vehicle as VehicleImage items, just as the call above does for an
     * employee seq.
     */
    @GET("api/vehicles/{vehicleSeq}/images")
    fun getVehicleImageListAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Path("vehicleSeq") vehicleSeq: Int
    ): Deferred<Response<List<VehicleImage>>>

    /**
     * Has the same path, parameters and Image reply as getUserImageAsync; the two differ only in
     * name.
     */
    @GET("api/documents/{uploadDocumentSeq}")
    fun getVehicleImageAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Path("uploadDocumentSeq") uploadDocumentSeq: Int,
        @Query("folderName") folderName: String
    ): Deferred<Response<Image>>

    // Jobs

    @POST("api/jobs/my-transport-search")
    fun searchMyTransportJobStatusAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Body jobStatusVo: JobStatusVo
    ): Deferred<Response<List<Job>>>

    /**
     * Filters with a JobTransactionVo rather than the JobStatusVo of the My Transport job search,
     * though both reply with a list of Job.
     */
    @POST("api/jobs/vehicle-assignment-search")
    fun searchVehicleAssignmentJobsAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Body jobTransactionVo: JobTransactionVo
    ): Deferred<Response<List<Job>>>

    // Retrofit takes no @Path after a @Query, so the second companyProfileSeq goes as a header too.
    @GET("api/jobs/{jobSeq}")
    fun findJobForJobTransactionAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Header("companyProfileSeq") companySeq: Int,
        @Path("jobSeq") jobSeq: Int
    ): Deferred<Response<Job>>

    /**
     * Posts a full JobTransaction to create it, and the saved transaction comes back in the
     * Response.
     */
    @POST("api/job-transactions")
    fun createJobTransactionAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Body jobTransaction: JobTransaction
    ): Deferred<Response<JobTransaction>>

    /**
     * Differs from create only by the PUT verb: same path, same body type, same reply type.
     */
    @PUT("api/job-transactions")
    fun updateJobTransactionAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Body jobTransaction: JobTransaction
    ): Deferred<Response<JobTransaction>>

    // Auto-complete searches

    @GET("api/transporters/by-user")
    fun getTransporterListByUserAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("companyProfileSeq") companySeq: Int,
        @Query("username") userName: String,
        @Query("chars") transporterChar: String
    ): Deferred<List<Stakeholder>>

    /**
     * hierarchyType is sent as one more query parameter beside the search text and the tenant. The
     * reply is wrapped in a Response, unlike the by-user transporter list above.
     */
    @GET("api/transporters/search")
    fun searchTransporterByCharAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("chars") transporterChar: String,
        @Query("hierarchyType") hierarchyType: String,
        @Query("companyProfileSeq") companySeq: Int
    ): Deferred<Response<List<Stakeholder>>>

    /**
     * Narrows the transporter search to one customerSeq and replies with StakeholderBasic instead
     * of Stakeholder.
     */
    @GET("api/transporters/by-customer")
    fun searchTransporterByCharIfCusVehicleEnableAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("chars") transporterChar: String,
        @Query("companyProfileSeq") companySeq: Int,
        @Query("customerSeq") customerSeq: Int
    ): Deferred<Response<List<StakeholderBasic>>>

    /**
     * Returns the bare list rather than a Response, so no status code reaches the caller. The
     * variant below uses the same path with one more query parameter.
     */
    @GET("api/vehicles/by-user")
    fun getVehicleListByUserAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("companyProfileSeq") companySeq: Int,
        @Query("username") userName: String,
        @Query("chars") vehicleNoChar: String
    ): Deferred<List<Vehicle>>

    /**
     * Retrofit appends query parameters in declaration order, so a call with transporterSeq 12
     * yields ?companyProfileSeq=…&username=…&transporterSeq=12&chars=….
     */
    @GET("api/vehicles/by-user")
    fun getVehicleListByUserAndTransporterAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("companyProfileSeq") companySeq: Int,
        @Query("username") userName: String,
        @Query("transporterSeq") transporterSeq: Int,
        @Query("chars") vehicleNoChar: String
    ): Deferred<List<Vehicle>>

    /**
     * Four methods share api/vehicles/search and differ in which query parameters they send. Their
     * Int parameters can't be left out, so a separate method is the only way to omit
     * transporterSeq or to add customerSeq.
     */
    @GET("api/vehicles/search")
    fun searchVehicleByCharAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("employeeType") employeeType: Int,
        @Query("city") city: Int,
        @Query("companyProfileSeq") companySeq: Int,
        @Query("transporterSeq") transporterSeq: Int,
        @Query("chars") vehicleNoChar: String
    ): Deferred<Response<List<Vehicle>>>

    /**
     * Uses the vehicle-details path and replies with VehicleDetailBasic, not Vehicle, so its
     * results can't be mixed with the other vehicle searches.
     */
    @GET("api/vehicle-details/search")
    fun searchVehicleByCharIfCusVehicleEnableAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("chars") vehicleNoChar: String,
        @Query("companyProfileSeq") companySeq: Int,
        @Query("customerSeq") customerSeq: Int,
        @Query("transporterSeq") transporterSeq: Int,
        @Query("employeeType") employeeType: Int,
        @Query("city") city: Int
    ): Deferred<Response<List<VehicleDetailBasic>>>

    /**
     * Sends employeeType, city, companyProfileSeq and chars only, with no transporterSeq.
     */
    @GET("api/vehicles/search")
    fun searchVehicleByCharWithoutTransporterSeqAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("employeeType") employeeType: Int,
        @Query("city") city: Int,
        @Query("companyProfileSeq") companySeq: Int,
        @Query("chars") vehicleNoChar: String
    ): Deferred<Response<List<Vehicle>>>

    /**
     * Like the variant above, but with customerSeq added before chars.
     */
    @GET("api/vehicles/search")
    fun searchVehicleByCharWithoutTransporterSeqFmcgAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("employeeType") employeeType: Int,
        @Query("city") city: Int,
        @Query("companyProfileSeq") companySeq: Int,
        @Query("customerSeq") customerSeq: Int,
        @Query("chars") vehicleNoChar: String
    ): Deferred<Response<List<Vehicle>>>

    /**
     * Shares its path and its four query names with
     * getEmployeeDesignationWiseByStakeholderSeqAsync, only in another order. This one wraps the
     * list in a Response.
     */
    @GET("api/employees/search")
    fun searchDriverAndHelperByCharAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("designationSeq") designationSeq: Int,
        @Query("companyProfileSeq") companySeq: Int,
        @Query("chars") chars: String,
        @Query("stakeholderSeq") stakeholderSeq: Int
    ): Deferred<Response<List<Employee>>>

    /**
     * Returns the bare employee list, so no status code reaches the caller.
     */
    @GET("api/employees/search")
    fun getEmployeeDesignationWiseByStakeholderSeqAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Query("companyProfileSeq") companySeq: Int,
        @Query("designationSeq") designationSeq: Int,
        @Query("stakeholderSeq") stakeholderSeq: Int,
        @Query("chars") driverChar: String
    ): Deferred<List<Employee>>

    /**
     * Fetches one employee by the seq in the path.
     */
    @GET("api/employees/{employeeSeq}")
    fun getEmployeeAsync(
        @Header("companyProfileSeq") companyProfileSeq: Int,
        @Header("Content-Type") contentType: String,
        @Header("Authorization") authorization: String,
        @Path("employeeSeq") employeeSeq: Int
    ): Deferred<Response<Employee>>

    // My Transport search lookups: plain suspend calls whose callers read the reason phrase "OK".
    // The char searches post {clientCharacters, companyProfileSeq, sessionDate}; "True" switches on
    // the transporter or stakeholder filter.

    @POST("api/my-transport/transporters/search")
    suspend fun postGetTransporterListFromChars(
        @Header("Authorization") authorization: String,
        @Body body: JsonObject
    ): Response<StakeholderBasicListResponse>

    /**
     * Takes the same JSON body shape as the transporter search and returns the vehicles wrapped in
     * VehicleListResponse.
     */
    @POST("api/my-transport/vehicles/search")
    suspend fun postGetVehicleListFromChars(
        @Header("Authorization") authorization: String,
        @Body body: JsonObject
    ): Response<VehicleListResponse>

    /**
     * Uses the same path and body as postGetVehicleListFromChars, with byTransporter and
     * transporterSeq added as query parameters. Neither is nullable, so both are always sent.
     */
    @POST("api/my-transport/vehicles/search")
    suspend fun postGetVehicleListFromCharsAndTransporterSeq(
        @Header("Authorization") authorization: String,
        @Body body: JsonObject,
        @Query("byTransporter") byTransporter: String,
        @Query("transporterSeq") transporterSeq: Int
    ): Response<VehicleListResponse>

    /**
     * byStakeholder and stakeholderSeq are always sent, and the employees come back wrapped in
     * EmployeeListResponse.
     */
    @POST("api/my-transport/drivers/search")
    suspend fun postGetDriverListFromChars(
        @Header("Authorization") authorization: String,
        @Body body: JsonObject,
        @Query("byStakeholder") byStakeholder: String,
        @Query("stakeholderSeq") stakeholderSeq: Int
    ): Response<EmployeeListResponse>

    /**
     * These suspend calls send only the Authorization header, with the tenant as a query
     * parameter. A POST that has no body or fields gets an empty request body from Retrofit. A
     * non-2xx reply still returns a Response, while a network failure throws from the call.
     */
    @POST("api/my-transport/company-profile")
    suspend fun postGetCompanyProfileObj(
        @Header("Authorization") authorization: String,
        @Query("companyProfileSeq") companyProfileSeq: Int
    ): Response<CompanyProfileResponse>

    /**
     * Replies with CustomerBasicListResponse, whose customers are StakeholderBasic items, not the
     * Customer type that getCustomersAsync returns.
     */
    @POST("api/my-transport/customers")
    suspend fun postGetCustomerList(
        @Header("Authorization") authorization: String,
        @Query("companyProfileSeq") companyProfileSeq: Int
    ): Response<CustomerBasicListResponse>

    /**
     * Shares StakeholderBasicListResponse with the transporter search, so the same reading code
     * serves both lists.
     */
    @POST("api/my-transport/shippers")
    suspend fun postGetStakeholderShipperList(
        @Header("Authorization") authorization: String,
        @Query("companyProfileSeq") companyProfileSeq: Int
    ): Response<StakeholderBasicListResponse>

    /**
     * Returns the date types wrapped in DateTypesResponse, a different type from the
     * DateFilterTypeObj lists above.
     */
    @POST("api/my-transport/date-types")
    suspend fun postGetDateTypes(
        @Header("Authorization") authorization: String,
        @Query("companyProfileSeq") companyProfileSeq: Int
    ): Response<DateTypesResponse>
}
