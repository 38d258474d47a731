/*
 * Supplies the concrete Room database behind TmsDb for four tables: user_token, shipment,
 * customer_request and user. createOpenHelper builds a RoomOpenHelper whose delegate creates,
 * drops and validates those tables and records a schema identity hash in room_master_table. On
 * open, the delegate passes the live database to the invalidation tracker and to registered
 * callbacks. createInvalidationTracker lists the same four tables, so writes made through the DAOs
 * can notify observers. clearAllTables empties every table in one transaction and then compacts
 * the file, while each DAO accessor lazily builds one DAO bound to this database and caches it.
 */
package com.sellarex.inseedms.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sellarex.inseedms.database.dao.CustomerRequestDao;
import com.sellarex.inseedms.database.dao.CustomerRequestDao_Impl;
import com.sellarex.inseedms.database.dao.ShipmentDao;
import com.sellarex.inseedms.database.dao.ShipmentDao_Impl;
import com.sellarex.inseedms.database.dao.UserDao;
import com.sellarex.inseedms.database.dao.UserDao_Impl;
import com.sellarex.inseedms.database.dao.UserTokenDao;
import com.sellarex.inseedms.database.dao.UserTokenDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TmsDb_Impl extends TmsDb {
  // Set once by userTokenDao() inside a synchronized block. It is volatile so that the accessor's
  // unlocked first read sees a fully constructed instance published by another thread.
  private volatile UserTokenDao _userTokenDao;

  // Cached by userDao() under the same volatile, lazily filled scheme as _userTokenDao.
  private volatile UserDao _userDao;

  // Cached by shipmentDao() under the same volatile, lazily filled scheme as _userTokenDao.
  private volatile ShipmentDao _shipmentDao;

  // Cached by customerRequestDao() under the same volatile, lazily filled scheme as _userTokenDao.
  private volatile CustomerRequestDao _customerRequestDao;

  // The delegate describes the schema, and the configuration's factory then turns the database
  // name plus this callback into the helper that actually opens the file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 3 is compared by RoomOpenHelper with the version stored in the file to decide
    // between creating, migrating or just opening. The first trailing string must equal the
    // identity hash that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Keyed by access_token, and all 13 columns are NOT NULL, so inserting a token whose
        // fields include a null fails at the SQLite level.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_token` (`access_token` TEXT NOT NULL, `token_type` TEXT NOT NULL, `refresh_token` TEXT NOT NULL, `expires_in` INTEGER NOT NULL, `scope` TEXT NOT NULL, `email` TEXT NOT NULL, `firstName` TEXT NOT NULL, `secondName` TEXT NOT NULL, `username` TEXT NOT NULL, `companyProfileSeq` INTEGER NOT NULL, `contactNumber` TEXT NOT NULL, `jti` TEXT NOT NULL, `userSeq` INTEGER NOT NULL, PRIMARY KEY(`access_token`))");
        // Keyed by customerSeq, so a second shipment with an existing customerSeq collides with
        // the stored row instead of adding a new one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `shipment` (`createdBy` TEXT NOT NULL, `createdDate` TEXT NOT NULL, `lastModifiedBy` TEXT NOT NULL, `lastModifiedDate` TEXT NOT NULL, `status` INTEGER NOT NULL, `statusDescription` TEXT NOT NULL, `userCustomerSeq` INTEGER NOT NULL, `userSeq` INTEGER NOT NULL, `customerSeq` INTEGER NOT NULL, `userShipper` TEXT NOT NULL, `user` TEXT NOT NULL, `customer` TEXT NOT NULL, PRIMARY KEY(`customerSeq`))");
        // Keyed by bookingNumber. Nested values such as shipper, pickupLocation or
        // requestApprovalList are stored as NOT NULL TEXT, so whatever writes them must supply a
        // string for each.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `customer_request` (`bookingNumber` TEXT NOT NULL, `id` INTEGER NOT NULL, `requestSeq` INTEGER NOT NULL, `customerSeq` INTEGER NOT NULL, `deliveryAddress` TEXT NOT NULL, `pickupAddress` TEXT NOT NULL, `contactPerson` TEXT NOT NULL, `contactNumber` TEXT NOT NULL, `deliveryContactConcatenated` TEXT NOT NULL, `creatorRemark` TEXT NOT NULL, `statusDescription` TEXT NOT NULL, `factoryRequestArrivalTime` TEXT NOT NULL, `yardFlightCutOffDeliveryTime` TEXT NOT NULL, `vehicleType` TEXT NOT NULL, `currentJobTransaction` TEXT NOT NULL, `statusTrackingRequest` TEXT NOT NULL, `shipper` TEXT NOT NULL, `pickupLocation` TEXT NOT NULL, `deliveryLocation` TEXT NOT NULL, `requestViaLocations` TEXT NOT NULL, `requestApprovalList` TEXT NOT NULL, `currentJobMonitoring` TEXT NOT NULL, `requestKpiData` TEXT NOT NULL, `requestTransaction` TEXT NOT NULL, `consignee` TEXT NOT NULL, `user` TEXT NOT NULL, PRIMARY KEY(`bookingNumber`))");
        // Keyed by username, so each username holds at most one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`username` TEXT NOT NULL, `password` TEXT NOT NULL, PRIMARY KEY(`username`))");
        // Room keeps a single row in room_master_table holding the schema identity hash, and
        // compares it on open with the hash this class expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row at id 42 even if the table already holds one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"055824ef3073985a9eea19b79d9c169b\")");
      }

      // Drops only the four entity tables, leaving room_master_table, so a rebuild through
      // createAllTables rewrites its hash row in place.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user_token`");
        _db.execSQL("DROP TABLE IF EXISTS `shipment`");
        _db.execSQL("DROP TABLE IF EXISTS `customer_request`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
      }

      // Runs after createAllTables on a new file and forwards to each callback in registration
      // order; mCallbacks is null when none were registered.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be assigned before the tracker is initialised and before callbacks run,
        // so both work against this opened connection.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection so that later writes to the four
        // tables can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS synchronisation triggers before migration; none of these tables is FTS, so
        // this only matters if such triggers exist in the file.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is needed after migration, because validateMigration performs the checks.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after migrations and checks user_token, shipment, customer_request and user in that
      // order. It throws IllegalStateException at the first table whose real shape differs, so
      // later tables go unchecked.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // In each Column the boolean marks NOT NULL and the final number is the column's position
        // in the primary key: access_token gets 1 as the sole key column, and every other column
        // gets 0.
        final HashMap<String, TableInfo.Column> _columnsUserToken = new HashMap<String, TableInfo.Column>(13);
        _columnsUserToken.put("access_token", new TableInfo.Column("access_token", "TEXT", true, 1));
        _columnsUserToken.put("token_type", new TableInfo.Column("token_type", "TEXT", true, 0));
        _columnsUserToken.put("refresh_token", new TableInfo.Column("refresh_token", "TEXT", true, 0));
        _columnsUserToken.put("expires_in", new TableInfo.Column("expires_in", "INTEGER", true, 0));
        _columnsUserToken.put("scope", new TableInfo.Column("scope", "TEXT", true, 0));
        _columnsUserToken.put("email", new TableInfo.Column("email", "TEXT", true, 0));
        _columnsUserToken.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0));
        _columnsUserToken.put("secondName", new TableInfo.Column("secondName", "TEXT", true, 0));
        _columnsUserToken.put("username", new TableInfo.Column("username", "TEXT", true, 0));
        _columnsUserToken.put("companyProfileSeq", new TableInfo.Column("companyProfileSeq", "INTEGER", true, 0));
        _columnsUserToken.put("contactNumber", new TableInfo.Column("contactNumber", "TEXT", true, 0));
        _columnsUserToken.put("jti", new TableInfo.Column("jti", "TEXT", true, 0));
        _columnsUserToken.put("userSeq", new TableInfo.Column("userSeq", "INTEGER", true, 0));
        // No foreign keys or indices are expected, so an index added by a migration would make the
        // comparison below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserToken = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserToken = new TableInfo("user_token", _columnsUserToken, _foreignKeysUserToken, _indicesUserToken);
        // Reads the columns, keys and indices that the file actually has for user_token.
        final TableInfo _existingUserToken = TableInfo.read(_db, "user_token");
        // Equality covers name, columns, foreign keys and indices; the exception text prints both
        // shapes to show the difference.
        if (! _infoUserToken.equals(_existingUserToken)) {
          throw new IllegalStateException("Migration didn't properly handle user_token(com.sellarex.inseedms.database.model.UserToken).\n"
                  + " Expected:\n" + _infoUserToken + "\n"
                  + " Found:\n" + _existingUserToken);
        }
        // Sized for the 12 shipment columns listed in the CREATE TABLE statement.
        final HashMap<String, TableInfo.Column> _columnsShipment = new HashMap<String, TableInfo.Column>(12);
        _columnsShipment.put("createdBy", new TableInfo.Column("createdBy", "TEXT", true, 0));
        _columnsShipment.put("createdDate", new TableInfo.Column("createdDate", "TEXT", true, 0));
        _columnsShipment.put("lastModifiedBy", new TableInfo.Column("lastModifiedBy", "TEXT", true, 0));
        _columnsShipment.put("lastModifiedDate", new TableInfo.Column("lastModifiedDate", "TEXT", true, 0));
        _columnsShipment.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsShipment.put("statusDescription", new TableInfo.Column("statusDescription", "TEXT", true, 0));
        _columnsShipment.put("userCustomerSeq", new TableInfo.Column("userCustomerSeq", "INTEGER", true, 0));
        _columnsShipment.put("userSeq", new TableInfo.Column("userSeq", "INTEGER", true, 0));
        // Key position 1 here matches PRIMARY KEY(customerSeq) in the create statement.
        _columnsShipment.put("customerSeq", new TableInfo.Column("customerSeq", "INTEGER", true, 1));
        _columnsShipment.put("userShipper", new TableInfo.Column("userShipper", "TEXT", true, 0));
        _columnsShipment.put("user", new TableInfo.Column("user", "TEXT", true, 0));
        _columnsShipment.put("customer", new TableInfo.Column("customer", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShipment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShipment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShipment = new TableInfo("shipment", _columnsShipment, _foreignKeysShipment, _indicesShipment);
        // Reads the actual shipment table so it can be compared with the expected shape.
        final TableInfo _existingShipment = TableInfo.read(_db, "shipment");
        if (! _infoShipment.equals(_existingShipment)) {
          throw new IllegalStateException("Migration didn't properly handle shipment(com.sellarex.inseedms.database.model.Shipment).\n"
                  + " Expected:\n" + _infoShipment + "\n"
                  + " Found:\n" + _existingShipment);
        }
        // Sized for the 26 customer_request columns; all are NOT NULL and only bookingNumber is
        // part of the key.
        final HashMap<String, TableInfo.Column> _columnsCustomerRequest = new HashMap<String, TableInfo.Column>(26);
        // Key position 1 matches PRIMARY KEY(bookingNumber).
        _columnsCustomerRequest.put("bookingNumber", new TableInfo.Column("bookingNumber", "TEXT", true, 1));
        _columnsCustomerRequest.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsCustomerRequest.put("requestSeq", new TableInfo.Column("requestSeq", "INTEGER", true, 0));
        _columnsCustomerRequest.put("customerSeq", new TableInfo.Column("customerSeq", "INTEGER", true, 0));
        _columnsCustomerRequest.put("deliveryAddress", new TableInfo.Column("deliveryAddress", "TEXT", true, 0));
        _columnsCustomerRequest.put("pickupAddress", new TableInfo.Column("pickupAddress", "TEXT", true, 0));
        _columnsCustomerRequest.put("contactPerson", new TableInfo.Column("contactPerson", "TEXT", true, 0));
        _columnsCustomerRequest.put("contactNumber", new TableInfo.Column("contactNumber", "TEXT", true, 0));
        _columnsCustomerRequest.put("deliveryContactConcatenated", new TableInfo.Column("deliveryContactConcatenated", "TEXT", true, 0));
        _columnsCustomerRequest.put("creatorRemark", new TableInfo.Column("creatorRemark", "TEXT", true, 0));
        _columnsCustomerRequest.put("statusDescription", new TableInfo.Column("statusDescription", "TEXT", true, 0));
        _columnsCustomerRequest.put("factoryRequestArrivalTime", new TableInfo.Column("factoryRequestArrivalTime", "TEXT", true, 0));
        _columnsCustomerRequest.put("yardFlightCutOffDeliveryTime", new TableInfo.Column("yardFlightCutOffDeliveryTime", "TEXT", true, 0));
        _columnsCustomerRequest.put("vehicleType", new TableInfo.Column("vehicleType", "TEXT", true, 0));
        _columnsCustomerRequest.put("currentJobTransaction", new TableInfo.Column("currentJobTransaction", "TEXT", true, 0));
        _columnsCustomerRequest.put("statusTrackingRequest", new TableInfo.Column("statusTrackingRequest", "TEXT", true, 0));
        _columnsCustomerRequest.put("shipper", new TableInfo.Column("shipper", "TEXT", true, 0));
        _columnsCustomerRequest.put("pickupLocation", new TableInfo.Column("pickupLocation", "TEXT", true, 0));
        _columnsCustomerRequest.put("deliveryLocation", new TableInfo.Column("deliveryLocation", "TEXT", true, 0));
        _columnsCustomerRequest.put("requestViaLocations", new TableInfo.Column("requestViaLocations", "TEXT", true, 0));
        _columnsCustomerRequest.put("requestApprovalList", new TableInfo.Column("requestApprovalList", "TEXT", true, 0));
        _columnsCustomerRequest.put("currentJobMonitoring", new TableInfo.Column("currentJobMonitoring", "TEXT", true, 0));
        _columnsCustomerRequest.put("requestKpiData", new TableInfo.Column("requestKpiData", "TEXT", true, 0));
        _columnsCustomerRequest.put("requestTransaction", new TableInfo.Column("requestTransaction", "TEXT", true, 0));
        _columnsCustomerRequest.put("consignee", new TableInfo.Column("consignee", "TEXT", true, 0));
        _columnsCustomerRequest.put("user", new TableInfo.Column("user", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomerRequest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomerRequest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomerRequest = new TableInfo("customer_request", _columnsCustomerRequest, _foreignKeysCustomerRequest, _indicesCustomerRequest);
        // Reads the actual customer_request table so it can be compared with the expected shape.
        final TableInfo _existingCustomerRequest = TableInfo.read(_db, "customer_request");
        if (! _infoCustomerRequest.equals(_existingCustomerRequest)) {
          throw new IllegalStateException("Migration didn't properly handle customer_request(com.sellarex.inseedms.database.model.CustomerRequest).\n"
                  + " Expected:\n" + _infoCustomerRequest + "\n"
                  + " Found:\n" + _existingCustomerRequest);
        }
        // The user table must have exactly these two columns; an extra column left by a migration
        // fails validation.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(2);
        _columnsUser.put("username", new TableInfo.Column("username", "TEXT", true, 1));
        _columnsUser.put("password", new TableInfo.Column("password", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        // Reads the actual user table so it can be compared with the expected shape.
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.sellarex.inseedms.database.model.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
      }
    }, "055824ef3073985a9eea19b79d9c169b", "9e81a9d412e0b1707ce9aef67f1b9f33");
    // The name comes from the Room configuration; for SupportSQLiteOpenHelper a null name means an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configuration's factory decides which SQLite implementation backs the returned helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // This list must match the created tables; a table missing here would change without notifying
    // observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_token","shipment","customer_request","user");
  }

  // Deletes all rows but keeps the tables, so the schema and the stored hash survive.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Starting the transaction through the database lets the four deletes commit together, or
      // none at all if one throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_token`");
      _db.execSQL("DELETE FROM `shipment`");
      _db.execSQL("DELETE FROM `customer_request`");
      _db.execSQL("DELETE FROM `user`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even after an exception, so the transaction is always closed before the cleanup
      // steps.
      super.endTransaction();
      // A full WAL checkpoint writes the deletions back into the main file before VACUUM; the
      // returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an enclosing transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the unlocked read returns quickly once the DAO exists, and the second
  // check under the lock ensures that racing threads create only one instance.
  @Override
  public UserTokenDao userTokenDao() {
    if (_userTokenDao != null) {
      return _userTokenDao;
    } else {
      synchronized(this) {
        if(_userTokenDao == null) {
          _userTokenDao = new UserTokenDao_Impl(this);
        }
        return _userTokenDao;
      }
    }
  }

  // Same double-checked lazy creation as userTokenDao, caching a single UserDao_Impl.
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  // Same double-checked lazy creation as userTokenDao, caching a single ShipmentDao_Impl.
  @Override
  public ShipmentDao shipmentDao() {
    if (_shipmentDao != null) {
      return _shipmentDao;
    } else {
      synchronized(this) {
        if(_shipmentDao == null) {
          _shipmentDao = new ShipmentDao_Impl(this);
        }
        return _shipmentDao;
      }
    }
  }

  // Same double-checked lazy creation as userTokenDao, caching a single CustomerRequestDao_Impl.
  @Override
  public CustomerRequestDao customerRequestDao() {
    if (_customerRequestDao != null) {
      return _customerRequestDao;
    } else {
      synchronized(this) {
        if(_customerRequestDao == null) {
          _customerRequestDao = new CustomerRequestDao_Impl(this);
        }
        return _customerRequestDao;
      }
    }
  }
}
