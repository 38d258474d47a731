/*
 * Stores and loads CustomerRequest rows in the Room table customer_request. Writes go through one
 * insertion adapter whose SQL names 26 columns and whose bind method fills the matching 26
 * placeholders. Plain fields are bound as text or integers, and nested objects are turned into
 * strings by a shared Converters instance. Reads run SELECT * through CoroutinesRoom, look up each
 * column index by name, rebuild every row with the reverse converters and resume the suspended
 * caller with the list. The INSERT column order, the bind indices, the cursor reads and the
 * CustomerRequest constructor arguments must all stay aligned.
 */
package com.sellarex.inseedms.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sellarex.inseedms.database.Converters;
import com.sellarex.inseedms.database.model.Consignee;
import com.sellarex.inseedms.database.model.CurrentJobTransaction;
import com.sellarex.inseedms.database.model.CustomerRequest;
import com.sellarex.inseedms.database.model.FinalDestination;
import com.sellarex.inseedms.database.model.JobMonitoring;
import com.sellarex.inseedms.database.model.RequestApproval;
import com.sellarex.inseedms.database.model.RequestKpiData;
import com.sellarex.inseedms.database.model.RequestTransaction;
import com.sellarex.inseedms.database.model.RequestViaLocation;
import com.sellarex.inseedms.database.model.Shipper;
import com.sellarex.inseedms.database.model.StatusTrackingRequest;
import com.sellarex.inseedms.database.model.UserBasic;
import com.sellarex.inseedms.database.model.VehicleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class CustomerRequestDao_Impl implements CustomerRequestDao {
  /**
   * Database that both the insertion adapter and the query run against; insert also uses it to
   * open, commit and end its transaction.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call, so the SQL text and the binding
   * logic are set up a single time per DAO instance.
   */
  private final EntityInsertionAdapter<CustomerRequest> __insertionAdapterOfCustomerRequest;

  /**
   * One Converters instance serves both the bind path and the read path. Each from* call used when
   * writing must have a matching to* call when reading, or a stored value would not come back as
   * the same type.
   */
  private final Converters __converters = new Converters();

  /**
   * The adapter needs the database to compile and run its INSERT statement, so __db must be
   * assigned before the adapter is created.
   */
  public CustomerRequestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomerRequest = new EntityInsertionAdapter<CustomerRequest>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder numbers 1 to 26 used in bind; for example
        // `contactPerson` is the seventh name, so it binds at index 7. OR REPLACE means a row that
        // conflicts with an existing key is overwritten instead of failing the insert.
        return "INSERT OR REPLACE INTO `customer_request`(`bookingNumber`,`id`,`requestSeq`,`customerSeq`,`deliveryAddress`,`pickupAddress`,`contactPerson`,`contactNumber`,`deliveryContactConcatenated`,`creatorRemark`,`statusDescription`,`factoryRequestArrivalTime`,`yardFlightCutOffDeliveryTime`,`vehicleType`,`currentJobTransaction`,`statusTrackingRequest`,`shipper`,`pickupLocation`,`deliveryLocation`,`requestViaLocations`,`requestApprovalList`,`currentJobMonitoring`,`requestKpiData`,`requestTransaction`,`consignee`,`user`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomerRequest value) {
        // Nullable text fields follow one pattern: a null getter result binds SQL NULL, and
        // anything else binds the string as is. A request with no booking number therefore stores
        // NULL and reads back as null.
        if (value.getBookingNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBookingNumber());
        }
        // id, requestSeq and customerSeq are primitive ints, so they are always bound with
        // bindLong and never become NULL.
        stmt.bindLong(2, value.getId());
        stmt.bindLong(3, value.getRequestSeq());
        stmt.bindLong(4, value.getCustomerSeq());
        if (value.getDeliveryAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeliveryAddress());
        }
        if (value.getPickupAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPickupAddress());
        }
        if (value.getContactPerson() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getContactPerson());
        }
        if (value.getContactNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContactNumber());
        }
        if (value.getDeliveryContactConcatenated() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDeliveryContactConcatenated());
        }
        if (value.getCreatorRemark() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCreatorRemark());
        }
        if (value.getStatusDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getStatusDescription());
        }
        if (value.getFactoryRequestArrivalTime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFactoryRequestArrivalTime());
        }
        if (value.getYardFlightCutOffDeliveryTime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getYardFlightCutOffDeliveryTime());
        }
        // Nested objects are stored as single text columns. The converter's output decides the
        // binding: a null result binds NULL at index 14, and any other result binds that string.
        // The read path turns the string back with toVehicleType.
        final String _tmp = __converters.fromVehicleType(value.getVehicleType());
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp);
        }
        final String _tmp_1 = __converters.fromCurrentJobTransaction(value.getCurrentJobTransaction());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_1);
        }
        final String _tmp_2 = __converters.fromStatusTrackingRequest(value.getStatusTrackingRequest());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
        // The field is a single `Shipper` despite the converter's `List` suffix. The read path
        // uses `toShipper` and expects the same shape back.
        final String _tmp_3 = __converters.fromShipper(value.getShipper());
        // When the converter returns null for the shipper, column 17 is stored as NULL and
        // toShipper later receives null for that row.
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_3);
        }
        // Pickup and delivery locations share the FinalDestination converter, so columns 18 and 19
        // hold the same text format and both read back through toFinalDestination.
        final String _tmp_4 = __converters.fromFinalDestination(value.getPickupLocation());
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_4);
        }
        final String _tmp_5 = __converters.fromFinalDestination(value.getDeliveryLocation());
        if (_tmp_5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_5);
        }
        // The whole list of via locations is packed into one string in a single column, not into
        // separate rows. Replacing the request therefore replaces the whole list at once.
        final String _tmp_6 = __converters.fromRequestViaLocationList(value.getRequestViaLocations());
        if (_tmp_6 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_6);
        }
        final String _tmp_7 = __converters.fromRequestApprovalList(value.getRequestApprovalList());
        if (_tmp_7 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_7);
        }
        final String _tmp_8 = __converters.fromJobMonitoring(value.getCurrentJobMonitoring());
        if (_tmp_8 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_8);
        }
        final String _tmp_9 = __converters.fromRequestKpiData(value.getRequestKpiData());
        if (_tmp_9 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_9);
        }
        final String _tmp_10 = __converters.fromRequestTransaction(value.getRequestTransaction());
        if (_tmp_10 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_10);
        }
        final String _tmp_11 = __converters.fromConsignee(value.getConsignee());
        if (_tmp_11 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_11);
        }
        // Index 26 is the last placeholder. Adding a column means extending the INSERT list, this
        // bind method, the cursor index lookups and the constructor call together.
        final String _tmp_12 = __converters.fromUserBasic(value.getUser());
        if (_tmp_12 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_12);
        }
      }
    };
  }

  @Override
  public void insert(final List<CustomerRequest> customerRequests) {
    // Room throws here if the call is made from inside a suspending transaction, because this
    // blocking insert must not run there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs its compiled statement once per element, calling bind for each before
      // executing it.
      __insertionAdapterOfCustomerRequest.insert(customerRequests);
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction always ends. It commits only if setTransactionSuccessful was
      // reached and rolls back otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public Object getCustomerRequests(
      final Continuation<? super List<CustomerRequest>> $completion) {
    // No WHERE or ORDER BY, so every stored request is returned in whatever order SQLite produces.
    final String _sql = "SELECT * FROM customer_request";
    // Takes a query object with zero bind arguments from Room's pool. It must be released after
    // use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the Callable is not wrapped in a database transaction; it is a single read.
    return CoroutinesRoom.execute(__db, false, new Callable<List<CustomerRequest>>() {
      @Override
      public List<CustomerRequest> call() throws Exception {
        // The last argument tells DBUtil not to copy the cursor, so rows are read directly from
        // the live cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are resolved by name once, before the loop. If a column is missing,
          // getColumnIndexOrThrow throws instead of returning -1, so a schema mismatch fails here
          // rather than reading the wrong column.
          final int _cursorIndexOfBookingNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "bookingNumber");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRequestSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "requestSeq");
          final int _cursorIndexOfCustomerSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "customerSeq");
          final int _cursorIndexOfDeliveryAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryAddress");
          final int _cursorIndexOfPickupAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "pickupAddress");
          final int _cursorIndexOfContactPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "contactPerson");
          final int _cursorIndexOfContactNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNumber");
          final int _cursorIndexOfDeliveryContactConcatenated = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryContactConcatenated");
          final int _cursorIndexOfCreatorRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorRemark");
          final int _cursorIndexOfStatusDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "statusDescription");
          final int _cursorIndexOfFactoryRequestArrivalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "factoryRequestArrivalTime");
          final int _cursorIndexOfYardFlightCutOffDeliveryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "yardFlightCutOffDeliveryTime");
          final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
          final int _cursorIndexOfCurrentJobTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "currentJobTransaction");
          final int _cursorIndexOfStatusTrackingRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "statusTrackingRequest");
          final int _cursorIndexOfShipper = CursorUtil.getColumnIndexOrThrow(_cursor, "shipper");
          final int _cursorIndexOfPickupLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "pickupLocation");
          final int _cursorIndexOfDeliveryLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryLocation");
          final int _cursorIndexOfRequestViaLocations = CursorUtil.getColumnIndexOrThrow(_cursor, "requestViaLocations");
          final int _cursorIndexOfRequestApprovalList = CursorUtil.getColumnIndexOrThrow(_cursor, "requestApprovalList");
          final int _cursorIndexOfCurrentJobMonitoring = CursorUtil.getColumnIndexOrThrow(_cursor, "currentJobMonitoring");
          final int _cursorIndexOfRequestKpiData = CursorUtil.getColumnIndexOrThrow(_cursor, "requestKpiData");
          final int _cursorIndexOfRequestTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "requestTransaction");
          final int _cursorIndexOfConsignee = CursorUtil.getColumnIndexOrThrow(_cursor, "consignee");
          final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
          // Sized from the row count so the list does not grow while rows are added. An empty
          // table yields an empty list, not null.
          final List<CustomerRequest> _result = new ArrayList<CustomerRequest>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CustomerRequest _item;
            final String _tmpBookingNumber;
            _tmpBookingNumber = _cursor.getString(_cursorIndexOfBookingNumber);
            final int _tmpId;
            // Integer columns are read with getInt and have no null branch, unlike the string
            // fields.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpRequestSeq;
            _tmpRequestSeq = _cursor.getInt(_cursorIndexOfRequestSeq);
            final int _tmpCustomerSeq;
            _tmpCustomerSeq = _cursor.getInt(_cursorIndexOfCustomerSeq);
            final String _tmpDeliveryAddress;
            _tmpDeliveryAddress = _cursor.getString(_cursorIndexOfDeliveryAddress);
            final String _tmpPickupAddress;
            _tmpPickupAddress = _cursor.getString(_cursorIndexOfPickupAddress);
            final String _tmpContactPerson;
            _tmpContactPerson = _cursor.getString(_cursorIndexOfContactPerson);
            final String _tmpContactNumber;
            _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
            final String _tmpDeliveryContactConcatenated;
            _tmpDeliveryContactConcatenated = _cursor.getString(_cursorIndexOfDeliveryContactConcatenated);
            final String _tmpCreatorRemark;
            _tmpCreatorRemark = _cursor.getString(_cursorIndexOfCreatorRemark);
            final String _tmpStatusDescription;
            _tmpStatusDescription = _cursor.getString(_cursorIndexOfStatusDescription);
            final String _tmpFactoryRequestArrivalTime;
            _tmpFactoryRequestArrivalTime = _cursor.getString(_cursorIndexOfFactoryRequestArrivalTime);
            final String _tmpYardFlightCutOffDeliveryTime;
            _tmpYardFlightCutOffDeliveryTime = _cursor.getString(_cursorIndexOfYardFlightCutOffDeliveryTime);
            final String _tmp;
            // Each nested column is read as raw text first and then passed to its to* converter. A
            // NULL column gives getString a null value, and that null goes straight to the
            // converter.
            _tmp = _cursor.getString(_cursorIndexOfVehicleType);
            final VehicleType _tmpVehicleType;
            _tmpVehicleType = __converters.toVehicleType(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfCurrentJobTransaction);
            final CurrentJobTransaction _tmpCurrentJobTransaction;
            _tmpCurrentJobTransaction = __converters.toCurrentJobTransaction(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfStatusTrackingRequest);
            final StatusTrackingRequest _tmpStatusTrackingRequest;
            _tmpStatusTrackingRequest = __converters.toStatusTrackingRequest(_tmp_2);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfShipper);
            final Shipper _tmpShipper;
            _tmpShipper = __converters.toShipper(_tmp_3);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfPickupLocation);
            final FinalDestination _tmpPickupLocation;
            _tmpPickupLocation = __converters.toFinalDestination(_tmp_4);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfDeliveryLocation);
            final FinalDestination _tmpDeliveryLocation;
            _tmpDeliveryLocation = __converters.toFinalDestination(_tmp_5);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfRequestViaLocations);
            final List<RequestViaLocation> _tmpRequestViaLocations;
            _tmpRequestViaLocations = __converters.toRequestViaLocationList(_tmp_6);
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfRequestApprovalList);
            final List<RequestApproval> _tmpRequestApprovalList;
            _tmpRequestApprovalList = __converters.toRequestApprovalList(_tmp_7);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfCurrentJobMonitoring);
            final JobMonitoring _tmpCurrentJobMonitoring;
            _tmpCurrentJobMonitoring = __converters.toJobMonitoring(_tmp_8);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfRequestKpiData);
            final RequestKpiData _tmpRequestKpiData;
            _tmpRequestKpiData = __converters.toRequestKpiData(_tmp_9);
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfRequestTransaction);
            final RequestTransaction _tmpRequestTransaction;
            _tmpRequestTransaction = __converters.toRequestTransaction(_tmp_10);
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfConsignee);
            final Consignee _tmpConsignee;
            _tmpConsignee = __converters.toConsignee(_tmp_11);
            final String _tmp_12;
            _tmp_12 = _cursor.getString(_cursorIndexOfUser);
            final UserBasic _tmpUser;
            _tmpUser = __converters.toUserBasic(_tmp_12);
            // The argument order must match the CustomerRequest constructor exactly. Many
            // neighbouring parameters share a type, so a swap would still compile but put values
            // in the wrong fields.
            _item = new CustomerRequest(_tmpBookingNumber,_tmpId,_tmpRequestSeq,_tmpCustomerSeq,_tmpDeliveryAddress,_tmpPickupAddress,_tmpContactPerson,_tmpContactNumber,_tmpDeliveryContactConcatenated,_tmpCreatorRemark,_tmpStatusDescription,_tmpFactoryRequestArrivalTime,_tmpYardFlightCutOffDeliveryTime,_tmpVehicleType,_tmpCurrentJobTransaction,_tmpStatusTrackingRequest,_tmpShipper,_tmpPickupLocation,_tmpDeliveryLocation,_tmpRequestViaLocations,_tmpRequestApprovalList,_tmpCurrentJobMonitoring,_tmpRequestKpiData,_tmpRequestTransaction,_tmpConsignee,_tmpUser);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled statement happen in finally, so both are
          // freed even when a column lookup or a converter throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
