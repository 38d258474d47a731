/*
 * Stores and loads Shipment rows in the Room table shipment, in the same way as the customer
 * request DAO. The insertion adapter names 12 columns and binds them in that order. Audit strings
 * and the status description are bound directly, integer fields with bindLong, and the
 * user-shipper list, user and customer are serialized to text through a Converters instance.
 * getShipments reads every row through CoroutinesRoom, resolves column indices by name, converts
 * the nested columns back and returns the list to the suspended caller.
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
import com.sellarex.inseedms.database.model.Customer;
import com.sellarex.inseedms.database.model.Shipment;
import com.sellarex.inseedms.database.model.User;
import com.sellarex.inseedms.database.model.UserShipper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class ShipmentDao_Impl implements ShipmentDao {
  private final RoomDatabase __db;

  /**
   * Created once in the constructor and reused by each insert call; it holds the INSERT text and
   * the per-entity binding.
   */
  private final EntityInsertionAdapter<Shipment> __insertionAdapterOfShipment;

  /**
   * Shared by bind and read, so fromUserShipperList, fromUser and fromCustomer must round-trip
   * with their to* counterparts.
   */
  private final Converters __converters = new Converters();

  public ShipmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShipment = new EntityInsertionAdapter<Shipment>(__db) {
      @Override
      public String createQuery() {
        // The placeholder numbers follow this column list: `status` is fifth, so it binds at index
        // 5. OR REPLACE overwrites a conflicting row instead of failing.
        return "INSERT OR REPLACE INTO `shipment`(`createdBy`,`createdDate`,`lastModifiedBy`,`lastModifiedDate`,`status`,`statusDescription`,`userCustomerSeq`,`userSeq`,`customerSeq`,`userShipper`,`user`,`customer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Shipment value) {
        if (value.getCreatedBy() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCreatedBy());
        }
        if (value.getCreatedDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreatedDate());
        }
        if (value.getLastModifiedBy() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastModifiedBy());
        }
        if (value.getLastModifiedDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastModifiedDate());
        }
        // status, userCustomerSeq, userSeq and customerSeq are primitive ints and are always bound
        // as integers.
        stmt.bindLong(5, value.getStatus());
        if (value.getStatusDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatusDescription());
        }
        stmt.bindLong(7, value.getUserCustomerSeq());
        stmt.bindLong(8, value.getUserSeq());
        stmt.bindLong(9, value.getCustomerSeq());
        // The list of user shippers is packed into one string. A null converter result is stored
        // as NULL in column 10.
        final String _tmp = __converters.fromUserShipperList(value.getUserShipper());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        final String _tmp_1 = __converters.fromUser(value.getUser());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        final String _tmp_2 = __converters.fromCustomer(value.getCustomer());
        if (_tmp_2 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_2);
        }
      }
    };
  }

  @Override
  public void insert(final List<Shipment> shipments) {
    // Rejects calls made from inside a suspending transaction before this blocking transaction is
    // opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfShipment.insert(shipments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object getShipments(final Continuation<? super List<Shipment>> $completion) {
    // Returns every stored shipment with no filter and no guaranteed order.
    final String _sql = "SELECT * FROM shipment";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<Shipment>>() {
      @Override
      public List<Shipment> call() throws Exception {
        // The cursor is used directly, not copied, and is closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Each index is looked up once by name and throws if the column does not exist, so a
          // schema change that drops a column fails before any row is built.
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfLastModifiedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedBy");
          final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStatusDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "statusDescription");
          final int _cursorIndexOfUserCustomerSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "userCustomerSeq");
          final int _cursorIndexOfUserSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "userSeq");
          final int _cursorIndexOfCustomerSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "customerSeq");
          final int _cursorIndexOfUserShipper = CursorUtil.getColumnIndexOrThrow(_cursor, "userShipper");
          final int _cursorIndexOfUser = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
          final int _cursorIndexOfCustomer = CursorUtil.getColumnIndexOrThrow(_cursor, "customer");
          // Sized from the row count; no rows gives an empty list.
          final List<Shipment> _result = new ArrayList<Shipment>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Shipment _item;
            final String _tmpCreatedBy;
            _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
            final String _tmpCreatedDate;
            _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
            final String _tmpLastModifiedBy;
            _tmpLastModifiedBy = _cursor.getString(_cursorIndexOfLastModifiedBy);
            final String _tmpLastModifiedDate;
            _tmpLastModifiedDate = _cursor.getString(_cursorIndexOfLastModifiedDate);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpStatusDescription;
            _tmpStatusDescription = _cursor.getString(_cursorIndexOfStatusDescription);
            final int _tmpUserCustomerSeq;
            _tmpUserCustomerSeq = _cursor.getInt(_cursorIndexOfUserCustomerSeq);
            final int _tmpUserSeq;
            _tmpUserSeq = _cursor.getInt(_cursorIndexOfUserSeq);
            final int _tmpCustomerSeq;
            _tmpCustomerSeq = _cursor.getInt(_cursorIndexOfCustomerSeq);
            final String _tmp;
            // NULL text reaches toUserShipperList as null.
            _tmp = _cursor.getString(_cursorIndexOfUserShipper);
            final List<UserShipper> _tmpUserShipper;
            _tmpUserShipper = __converters.toUserShipperList(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfUser);
            final User _tmpUser;
            _tmpUser = __converters.toUser(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfCustomer);
            final Customer _tmpCustomer;
            _tmpCustomer = __converters.toCustomer(_tmp_2);
            // The arguments must follow the Shipment constructor order. The four leading Strings
            // and five ints could be swapped without a compile error.
            _item = new Shipment(_tmpCreatedBy,_tmpCreatedDate,_tmpLastModifiedBy,_tmpLastModifiedDate,_tmpStatus,_tmpStatusDescription,_tmpUserCustomerSeq,_tmpUserSeq,_tmpCustomerSeq,_tmpUserShipper,_tmpUser,_tmpCustomer);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even if reading or converting a row
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
