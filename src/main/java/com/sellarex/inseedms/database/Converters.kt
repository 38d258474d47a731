/*
 * Lets Room keep nested model objects and lists in single text columns by turning each into a JSON
 * string with Gson and back. Every supported type has a pair of methods, one writing JSON and one
 * reading it, and Room picks whichever matches the parameter and return types when an entity or
 * query uses that type. A null input gives a null output, so an absent value stays SQL NULL,
 * except where the writer's parameter is non-null. Each call builds its own Gson, so the methods
 * share no state and can run in any order.
 */
package com.sellarex.inseedms.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sellarex.inseedms.database.model.Consignee
import com.sellarex.inseedms.database.model.CurrentJobTransaction
import com.sellarex.inseedms.database.model.Customer
import com.sellarex.inseedms.database.model.DeliveryLocation
import com.sellarex.inseedms.database.model.FinalDestination
import com.sellarex.inseedms.database.model.JobMonitoring
import com.sellarex.inseedms.database.model.PickupLocation
import com.sellarex.inseedms.database.model.RequestApproval
import com.sellarex.inseedms.database.model.RequestKpiData
import com.sellarex.inseedms.database.model.RequestTransaction
import com.sellarex.inseedms.database.model.RequestViaLocation
import com.sellarex.inseedms.database.model.Shipper
import com.sellarex.inseedms.database.model.StatusTrackingRequest
import com.sellarex.inseedms.database.model.User
import com.sellarex.inseedms.database.model.UserBasic
import com.sellarex.inseedms.database.model.UserShipper
import com.sellarex.inseedms.database.model.VehicleType

/**
 * Has no fields and no constructor arguments, so Room can create the instance itself without a
 * supplied converter object.
 */
class Converters {

    @TypeConverter
    fun fromUserShipperList(userShipper: List<UserShipper>?): String? {
        // Checking null first keeps a missing list as SQL NULL, because Gson would otherwise write
        // the text null into the column.
        if (userShipper == null) {
            return null
        }
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the List<UserShipper> element type that erasure
        // would drop, so a two-element list becomes a JSON array of two objects and reads back as
        // two UserShipper items.
        return gson.toJson(userShipper, object : TypeToken<List<UserShipper>>() {}.type)
    }

    @TypeConverter
    fun toUserShipperList(userShipperString: String?): List<UserShipper>? {
        if (userShipperString == null) {
            return null
        }
        val gson = Gson()
        // A string that is not valid JSON for this shape makes Gson throw rather than return null,
        // so one malformed column fails the whole read.
        return gson.fromJson(userShipperString, object : TypeToken<List<UserShipper>>() {}.type)
    }

    /**
     * The parameter is non-null, so a null Shipper fails Kotlin's parameter check before Gson
     * runs, while toShipper still turns a NULL column into null.
     */
    @TypeConverter
    fun fromShipper(shipper: Shipper): String? {
        val gson = Gson()
        return gson.toJson(shipper, object : TypeToken<Shipper>() {}.type)
    }

    @TypeConverter
    fun toShipper(shipperString: String?): Shipper? {
        if (shipperString == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(shipperString, object : TypeToken<Shipper>() {}.type)
    }

    /**
     * Converts a single JobMonitoring and accepts only a non-null value, like fromShipper.
     */
    @TypeConverter
    fun fromJobMonitoring(currentJobMonitoring: JobMonitoring): String? {
        val gson = Gson()
        return gson.toJson(currentJobMonitoring, object : TypeToken<JobMonitoring>() {}.type)
    }

    /**
     * Reads back what fromJobMonitoring writes, and its null check covers NULL columns even though
     * that writer always returns a string.
     */
    @TypeConverter
    fun toJobMonitoring(currentJobMonitoring: String?): JobMonitoring? {
        if (currentJobMonitoring == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(currentJobMonitoring, object : TypeToken<JobMonitoring>() {}.type)
    }
    /**
     * Follows the same non-null contract as fromShipper; for a single class like this the token
     * carries no generic detail beyond the class itself.
     */
    @TypeConverter
    fun fromFinalDestination(finalDestination: FinalDestination): String? {
        val gson = Gson()
        return gson.toJson(finalDestination, object : TypeToken<FinalDestination>() {}.type)
    }

    @TypeConverter
    fun toFinalDestination(finalDestination: String?): FinalDestination? {
        if (finalDestination == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(finalDestination, object : TypeToken<FinalDestination>() {}.type)
    }

    /**
     * Nullable on both sides, so a missing user goes in and out as NULL; Customer, PickupLocation,
     * DeliveryLocation, VehicleType, CurrentJobTransaction and StatusTrackingRequest below follow
     * the same pattern.
     */
    @TypeConverter
    fun fromUser(user: User?): String? {
        if (user == null) {
            return null
        }
        val gson = Gson()
        return gson.toJson(user, object : TypeToken<User>() {}.type)
    }

    /**
     * Each read parses the text into a new User object, so changing the returned value does not
     * alter the stored row until it is written back.
     */
    @TypeConverter
    fun toUser(userString: String?): User? {
        if (userString == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(userString, object : TypeToken<User>() {}.type)
    }

    @TypeConverter
    fun fromCustomer(customer: Customer?): String? {
        if (customer == null) {
            return null
        }
        val gson = Gson()
        return gson.toJson(customer, object : TypeToken<Customer>() {}.type)
    }

    @TypeConverter
    fun toCustomer(customerString: String?): Customer? {
        if (customerString == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(customerString, object : TypeToken<Customer>() {}.type)
    }

    @TypeConverter
    fun fromPickupLocation(pickupLocation: PickupLocation?): String? {
        if (pickupLocation == null) {
            return null
        }
        val gson = Gson()
        return gson.toJson(pickupLocation, object : TypeToken<PickupLocation>() {}.type)
    }

    @TypeConverter
    fun toPickupLocation(pickupLocationString: String?): PickupLocation? {
        if (pickupLocationString == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(pickupLocationString, object : TypeToken<PickupLocation>() {}.type)
    }

    @TypeConverter
    fun fromDeliveryLocation(deliveryLocation: DeliveryLocation?): String? {
        if (deliveryLocation == null) {
            return null
        }
        val gson = Gson()
        return gson.toJson(deliveryLocation, object : TypeToken<DeliveryLocation>() {}.type)
    }

    @TypeConverter
    fun toDeliveryLocation(deliveryLocationString: String?): DeliveryLocation? {
        if (deliveryLocationString == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(deliveryLocationString, object : TypeToken<DeliveryLocation>() {}.type)
    }

    @TypeConverter
    fun fromVehicleType(vehicleType: VehicleType?): String? {
        if (vehicleType == null) {
            return null
        }
        val gson = Gson()
        return gson.toJson(vehicleType, object : TypeToken<VehicleType>() {}.type)
    }

    @TypeConverter
    fun toVehicleType(vehicleTypeString: String?): VehicleType? {
        if (vehicleTypeString == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(vehicleTypeString, object : TypeToken<VehicleType>() {}.type)
    }

    @TypeConverter
    fun fromCurrentJobTransaction(currentJobTransaction: CurrentJobTransaction?): String? {
        if (currentJobTransaction == null) {
            return null
        }
        val gson = Gson()
        return gson.toJson(currentJobTransaction, object : TypeToken<CurrentJobTransaction>() {}.type)
    }

    @TypeConverter
    fun toCurrentJobTransaction(currentJobTransactionString: String?): CurrentJobTransaction? {
        if (currentJobTransactionString == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(currentJobTransactionString, object : TypeToken<CurrentJobTransaction>() {}.type)
    }

    @TypeConverter
    fun fromStatusTrackingRequest(statusTrackingRequest: StatusTrackingRequest?): String? {
        if (statusTrackingRequest == null) {
            return null
        }
        val gson = Gson()
        return gson.toJson(statusTrackingRequest, object : TypeToken<StatusTrackingRequest>() {}.type)
    }

    @TypeConverter
    fun toStatusTrackingRequest(statusTrackingRequestString: String?): StatusTrackingRequest? {
        if (statusTrackingRequestString == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(statusTrackingRequestString, object : TypeToken<StatusTrackingRequest>() {}.type)
    }

    /**
     * Gson writes list elements in order, so via locations read back in the sequence they were
     * saved; an empty list is stored as [] and reads back as an empty list, not null.
     */
    @TypeConverter
    fun fromRequestViaLocationList(requestViaLocation: List<RequestViaLocation>?): String? {
        if (requestViaLocation == null) {
            return null
        }
        val gson = Gson()
        return gson.toJson(requestViaLocation, object : TypeToken<List<RequestViaLocation>>() {}.type)
    }

    /**
     * Must use the same List<RequestViaLocation> token as the writer so the elements come back as
     * RequestViaLocation objects.
     */
    @TypeConverter
    fun toRequestViaLocationList(requestViaLocation: String?): List<RequestViaLocation>? {
        if (requestViaLocation == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(requestViaLocation, object : TypeToken<List<RequestViaLocation>>() {}.type)
    }

    /**
     * Consignee, RequestKpiData, RequestTransaction and UserBasic follow the Shipper pattern: a
     * non-null writer paired with a nullable reader.
     */
    @TypeConverter
    fun fromConsignee(consignee: Consignee): String? {
        val gson = Gson()
        return gson.toJson(consignee, object : TypeToken<Consignee>() {}.type)
    }

    @TypeConverter
    fun toConsignee(consignee: String?): Consignee? {
        if (consignee == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(consignee, object : TypeToken<Consignee>() {}.type)
    }

    @TypeConverter
    fun fromRequestKpiData(requestKpiData: RequestKpiData): String? {
        val gson = Gson()
        return gson.toJson(requestKpiData, object : TypeToken<RequestKpiData>() {}.type)
    }

    @TypeConverter
    fun toRequestKpiData(requestKpiData: String?): RequestKpiData? {
        if (requestKpiData == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(requestKpiData, object : TypeToken<RequestKpiData>() {}.type)
    }

    /**
     * The whole transaction ends up in one text value, so SQL sees only the string and cannot
     * compare its inner fields as separate columns.
     */
    @TypeConverter
    fun fromRequestTransaction(requestTransaction: RequestTransaction): String? {
        val gson = Gson()
        return gson.toJson(requestTransaction, object : TypeToken<RequestTransaction>() {}.type)
    }

    @TypeConverter
    fun toRequestTransaction(requestTransaction: String?): RequestTransaction? {
        if (requestTransaction == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(requestTransaction, object : TypeToken<RequestTransaction>() {}.type)
    }

    /**
     * Like the other single-object writers, this always returns a non-null JSON string for a
     * non-null UserBasic.
     */
    @TypeConverter
    fun fromUserBasic(userBasic: UserBasic): String? {
        val gson = Gson()
        return gson.toJson(userBasic, object : TypeToken<UserBasic>() {}.type)
    }

    @TypeConverter
    fun toUserBasic(userBasic: String?): UserBasic? {
        if (userBasic == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(userBasic, object : TypeToken<UserBasic>() {}.type)
    }

    /**
     * Approvals use the list pattern of fromUserShipperList: a null list stays NULL, while an
     * empty one is stored as [].
     */
    @TypeConverter
    fun fromRequestApprovalList(requestApproval: List<RequestApproval>?): String? {
        if (requestApproval == null) {
            return null
        }
        val gson = Gson()
        return gson.toJson(requestApproval, object : TypeToken<List<RequestApproval>>() {}.type)
    }

    /**
     * Fields missing from the stored JSON are left at whatever Gson assigns when it builds each
     * RequestApproval, which may differ from the Kotlin defaults.
     */
    @TypeConverter
    fun toRequestApprovalList(requestApproval: String?): List<RequestApproval>? {
        if (requestApproval == null) {
            return null
        }
        val gson = Gson()
        return gson.fromJson(requestApproval, object : TypeToken<List<RequestApproval>>() {}.type)
    }

}
