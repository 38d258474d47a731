/*
 * Implements UserTokenDao on Room, mapping each user_token row to a UserToken through thirteen
 * columns. Three writes run blocking on the caller's thread, each in its own transaction, using
 * statement holders built once in the constructor: insert-or-replace, delete by access token, and
 * delete all. Four reads return LiveData tied to the user_token table through the invalidation
 * tracker. getUserTokens instead runs once as a suspend call. Every read maps rows the same way:
 * it looks up each column index by name once per run, then passes each row's values, in column
 * order, to the UserToken constructor.
 */
package com.sellarex.inseedms.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sellarex.inseedms.database.model.UserToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO for the `user_token` table. The LiveData queries re-run whenever the table changes; each
 * keeps its statement until the LiveData is garbage collected.
 */
public final class UserTokenDao_Impl implements UserTokenDao {
  /**
   * The database that all statements and queries run against. It also supplies the invalidation
   * tracker behind the LiveData reads.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert-or-replace statement and binds a UserToken into it; only insert uses it.
   */
  private final EntityInsertionAdapter<UserToken> __insertionAdapterOfUserToken;

  /**
   * Reused statement for deleting one token. Its single placeholder is rebound on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserToken;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUserTokenTable;

  /**
   * Only builds the statement holders; it runs no SQL itself.
   */
  public UserTokenDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserToken = new EntityInsertionAdapter<UserToken>(__db) {
      @Override
      public String createQuery() {
        // REPLACE deletes a row that clashes on a key and inserts the new one in its place, so
        // saving a token under an existing key overwrites it. The thirteen placeholders are bound
        // by position in bind below, so the column list and the bind indexes must change together.
        return "INSERT OR REPLACE INTO `user_token`(`access_token`,`token_type`,`refresh_token`,`expires_in`,`scope`,`email`,`firstName`,`secondName`,`username`,`companyProfileSeq`,`contactNumber`,`jti`,`userSeq`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserToken value) {
        // Each nullable string gets its own branch that binds SQL NULL, because bindString rejects
        // null.
        if (value.getAccess_token() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccess_token());
        }
        if (value.getToken_type() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getToken_type());
        }
        if (value.getRefresh_token() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRefresh_token());
        }
        // Bound without a null branch, like companyProfileSeq and userSeq below, matching the int
        // values that the reads take back out of these columns.
        stmt.bindLong(4, value.getExpires_in());
        if (value.getScope() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getScope());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmail());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFirstName());
        }
        if (value.getSecondName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSecondName());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUsername());
        }
        stmt.bindLong(10, value.getCompanyProfileSeq());
        if (value.getContactNumber() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getContactNumber());
        }
        if (value.getJti() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getJti());
        }
        stmt.bindLong(13, value.getUserSeq());
      }
    };
    this.__preparedStmtOfDeleteUserToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on access_token only; rows with any other token are untouched.
        final String _query = "DELETE FROM user_token WHERE access_token = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUserTokenTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_token";
        return _query;
      }
    };
  }

  /**
   * Blocking write in its own transaction. If the adapter's insert throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the row back.
   */
  @Override
  public void insert(final UserToken userToken) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserToken.insert(userToken);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserToken(final String access_token) {
    // Room's guard: this blocking method throws if it is called from inside a suspending Room
    // transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserToken.acquire();
    int _argIndex = 1;
    // A null argument binds SQL NULL. Because access_token = NULL is never true in SQL,
    // deleteUserToken(null) removes no rows, not even rows whose access_token is null.
    if (access_token == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, access_token);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release runs after endTransaction and even on failure, so the shared statement is free
      // for the next call, which overwrites its binding.
      __preparedStmtOfDeleteUserToken.release(_stmt);
    }
  }

  @Override
  public void deleteUserTokenTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserTokenTable.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row in one statement; on an empty table it changes nothing and does not
      // fail.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserTokenTable.release(_stmt);
    }
  }

  @Override
  public LiveData<UserToken> getAccessUserToken() {
    // The query has no WHERE or ORDER BY. The LiveData carries whichever row SQLite returns first,
    // which SQL does not fix when several tokens are stored, and null when there are none.
    final String _sql = "SELECT * FROM user_token";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The array names the tables whose changes re-run the Callable. The false means the query is
    // not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_token"}, false, new Callable<UserToken>() {
      @Override
      public UserToken call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // getColumnIndexOrThrow throws if the result lacks the named column, so a missing column
          // fails the read instead of shifting values into the wrong fields.
          final int _cursorIndexOfAccess_token = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
          final int _cursorIndexOfToken_type = CursorUtil.getColumnIndexOrThrow(_cursor, "token_type");
          final int _cursorIndexOfRefresh_token = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
          final int _cursorIndexOfExpires_in = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_in");
          final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "secondName");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfCompanyProfileSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "companyProfileSeq");
          final int _cursorIndexOfContactNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNumber");
          final int _cursorIndexOfJti = CursorUtil.getColumnIndexOrThrow(_cursor, "jti");
          final int _cursorIndexOfUserSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "userSeq");
          final UserToken _result;
          // Only the first row is mapped. An empty table makes the LiveData emit null, so
          // observers must handle a missing token.
          if(_cursor.moveToFirst()) {
            final String _tmpAccess_token;
            _tmpAccess_token = _cursor.getString(_cursorIndexOfAccess_token);
            final String _tmpToken_type;
            _tmpToken_type = _cursor.getString(_cursorIndexOfToken_type);
            final String _tmpRefresh_token;
            _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefresh_token);
            final int _tmpExpires_in;
            _tmpExpires_in = _cursor.getInt(_cursorIndexOfExpires_in);
            final String _tmpScope;
            _tmpScope = _cursor.getString(_cursorIndexOfScope);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpSecondName;
            _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final int _tmpCompanyProfileSeq;
            _tmpCompanyProfileSeq = _cursor.getInt(_cursorIndexOfCompanyProfileSeq);
            final String _tmpContactNumber;
            _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
            final String _tmpJti;
            _tmpJti = _cursor.getString(_cursorIndexOfJti);
            final int _tmpUserSeq;
            _tmpUserSeq = _cursor.getInt(_cursorIndexOfUserSeq);
            // Arguments follow the UserToken constructor order. Swapping two of the string
            // arguments here would put each value into the other's field without any error.
            _result = new UserToken(_tmpAccess_token,_tmpToken_type,_tmpRefresh_token,_tmpExpires_in,_tmpScope,_tmpEmail,_tmpFirstName,_tmpSecondName,_tmpUsername,_tmpCompanyProfileSeq,_tmpContactNumber,_tmpJti,_tmpUserSeq);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after every run, but the statement is kept, because the Callable
          // runs again on each change to the table.
          _cursor.close();
        }
      }

      // The query goes back to Room's pool only when this Callable is garbage collected, so the
      // statement lives as long as the LiveData that re-runs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<UserToken>> getAllUserToken() {
    // Sorted by email ascending: tokens with emails a@x and b@x come out a@x first, and rows with
    // a null email come before all others, because SQLite orders NULL lowest.
    final String _sql = "SELECT * from user_token ORDER BY email ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_token"}, false, new Callable<List<UserToken>>() {
      @Override
      public List<UserToken> call() throws Exception {
        // Each change to user_token produces a new list from a fresh cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAccess_token = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
          final int _cursorIndexOfToken_type = CursorUtil.getColumnIndexOrThrow(_cursor, "token_type");
          final int _cursorIndexOfRefresh_token = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
          final int _cursorIndexOfExpires_in = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_in");
          final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "secondName");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfCompanyProfileSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "companyProfileSeq");
          final int _cursorIndexOfContactNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNumber");
          final int _cursorIndexOfJti = CursorUtil.getColumnIndexOrThrow(_cursor, "jti");
          final int _cursorIndexOfUserSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "userSeq");
          // An empty table yields an empty list, never null, unlike the single-row reads.
          final List<UserToken> _result = new ArrayList<UserToken>(_cursor.getCount());
          // Each row becomes one UserToken, kept in the email order set by the query.
          while(_cursor.moveToNext()) {
            final UserToken _item;
            final String _tmpAccess_token;
            _tmpAccess_token = _cursor.getString(_cursorIndexOfAccess_token);
            final String _tmpToken_type;
            _tmpToken_type = _cursor.getString(_cursorIndexOfToken_type);
            final String _tmpRefresh_token;
            _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefresh_token);
            final int _tmpExpires_in;
            _tmpExpires_in = _cursor.getInt(_cursorIndexOfExpires_in);
            final String _tmpScope;
            _tmpScope = _cursor.getString(_cursorIndexOfScope);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpSecondName;
            _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final int _tmpCompanyProfileSeq;
            _tmpCompanyProfileSeq = _cursor.getInt(_cursorIndexOfCompanyProfileSeq);
            final String _tmpContactNumber;
            _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
            final String _tmpJti;
            _tmpJti = _cursor.getString(_cursorIndexOfJti);
            final int _tmpUserSeq;
            _tmpUserSeq = _cursor.getInt(_cursorIndexOfUserSeq);
            _item = new UserToken(_tmpAccess_token,_tmpToken_type,_tmpRefresh_token,_tmpExpires_in,_tmpScope,_tmpEmail,_tmpFirstName,_tmpSecondName,_tmpUsername,_tmpCompanyProfileSeq,_tmpContactNumber,_tmpJti,_tmpUserSeq);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same lifetime rule as the other LiveData reads: the statement is released only when this
        // Callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<UserToken> getUserToken(final String access_token) {
    final String _sql = "SELECT * FROM user_token WHERE access_token = ?";
    // The 1 is the number of placeholders. The argument is bound once here and kept for every
    // re-run of this LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null access_token binds NULL, which matches no row, so this LiveData only ever emits null.
    if (access_token == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, access_token);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_token"}, false, new Callable<UserToken>() {
      @Override
      public UserToken call() throws Exception {
        // Runs again with the same bound token each time user_token changes, so the LiveData
        // follows inserts and deletes of that token.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAccess_token = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
          final int _cursorIndexOfToken_type = CursorUtil.getColumnIndexOrThrow(_cursor, "token_type");
          final int _cursorIndexOfRefresh_token = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
          final int _cursorIndexOfExpires_in = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_in");
          final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "secondName");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfCompanyProfileSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "companyProfileSeq");
          final int _cursorIndexOfContactNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNumber");
          final int _cursorIndexOfJti = CursorUtil.getColumnIndexOrThrow(_cursor, "jti");
          final int _cursorIndexOfUserSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "userSeq");
          final UserToken _result;
          // Zero matching rows gives null. If several rows share the token, only the first
          // returned is mapped.
          if(_cursor.moveToFirst()) {
            final String _tmpAccess_token;
            _tmpAccess_token = _cursor.getString(_cursorIndexOfAccess_token);
            final String _tmpToken_type;
            _tmpToken_type = _cursor.getString(_cursorIndexOfToken_type);
            final String _tmpRefresh_token;
            _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefresh_token);
            final int _tmpExpires_in;
            _tmpExpires_in = _cursor.getInt(_cursorIndexOfExpires_in);
            final String _tmpScope;
            _tmpScope = _cursor.getString(_cursorIndexOfScope);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpSecondName;
            _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final int _tmpCompanyProfileSeq;
            _tmpCompanyProfileSeq = _cursor.getInt(_cursorIndexOfCompanyProfileSeq);
            final String _tmpContactNumber;
            _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
            final String _tmpJti;
            _tmpJti = _cursor.getString(_cursorIndexOfJti);
            final int _tmpUserSeq;
            _tmpUserSeq = _cursor.getInt(_cursorIndexOfUserSeq);
            _result = new UserToken(_tmpAccess_token,_tmpToken_type,_tmpRefresh_token,_tmpExpires_in,_tmpScope,_tmpEmail,_tmpFirstName,_tmpSecondName,_tmpUsername,_tmpCompanyProfileSeq,_tmpContactNumber,_tmpJti,_tmpUserSeq);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As above, the bound query is released only when this Callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public Object getUserTokens(final Continuation<? super List<UserToken>> $completion) {
    // Unlike the LiveData reads, this query runs once per call and returns a plain list in no
    // stated order.
    final String _sql = "SELECT * FROM user_token";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the Callable off the calling thread and resumes the caller with the list. The
    // false means no transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<UserToken>>() {
      @Override
      public List<UserToken> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAccess_token = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
          final int _cursorIndexOfToken_type = CursorUtil.getColumnIndexOrThrow(_cursor, "token_type");
          final int _cursorIndexOfRefresh_token = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
          final int _cursorIndexOfExpires_in = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_in");
          final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "secondName");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfCompanyProfileSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "companyProfileSeq");
          final int _cursorIndexOfContactNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNumber");
          final int _cursorIndexOfJti = CursorUtil.getColumnIndexOrThrow(_cursor, "jti");
          final int _cursorIndexOfUserSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "userSeq");
          final List<UserToken> _result = new ArrayList<UserToken>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserToken _item;
            final String _tmpAccess_token;
            _tmpAccess_token = _cursor.getString(_cursorIndexOfAccess_token);
            final String _tmpToken_type;
            _tmpToken_type = _cursor.getString(_cursorIndexOfToken_type);
            final String _tmpRefresh_token;
            _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefresh_token);
            final int _tmpExpires_in;
            _tmpExpires_in = _cursor.getInt(_cursorIndexOfExpires_in);
            final String _tmpScope;
            _tmpScope = _cursor.getString(_cursorIndexOfScope);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpSecondName;
            _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final int _tmpCompanyProfileSeq;
            _tmpCompanyProfileSeq = _cursor.getInt(_cursorIndexOfCompanyProfileSeq);
            final String _tmpContactNumber;
            _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
            final String _tmpJti;
            _tmpJti = _cursor.getString(_cursorIndexOfJti);
            final int _tmpUserSeq;
            _tmpUserSeq = _cursor.getInt(_cursorIndexOfUserSeq);
            _item = new UserToken(_tmpAccess_token,_tmpToken_type,_tmpRefresh_token,_tmpExpires_in,_tmpScope,_tmpEmail,_tmpFirstName,_tmpSecondName,_tmpUsername,_tmpCompanyProfileSeq,_tmpContactNumber,_tmpJti,_tmpUserSeq);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released together with the cursor because this statement serves a single run, unlike
          // the LiveData reads that keep theirs.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<UserToken> getCurrentUserToken() {
    // The subquery picks the greatest access_token by text comparison, and the outer query fetches
    // that row. With tokens "abc" and "abd" stored, the "abd" row is returned. On an empty table
    // MAX gives NULL, the equality matches nothing, and the LiveData emits null.
    final String _sql = "SELECT * FROM user_token WHERE access_token = (SELECT MAX(access_token)  FROM user_token)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_token"}, false, new Callable<UserToken>() {
      @Override
      public UserToken call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAccess_token = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
          final int _cursorIndexOfToken_type = CursorUtil.getColumnIndexOrThrow(_cursor, "token_type");
          final int _cursorIndexOfRefresh_token = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
          final int _cursorIndexOfExpires_in = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_in");
          final int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(_cursor, "secondName");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfCompanyProfileSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "companyProfileSeq");
          final int _cursorIndexOfContactNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNumber");
          final int _cursorIndexOfJti = CursorUtil.getColumnIndexOrThrow(_cursor, "jti");
          final int _cursorIndexOfUserSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "userSeq");
          final UserToken _result;
          // Only rows holding the greatest token value match. A row with a null access_token can
          // never satisfy this equality.
          if(_cursor.moveToFirst()) {
            final String _tmpAccess_token;
            _tmpAccess_token = _cursor.getString(_cursorIndexOfAccess_token);
            final String _tmpToken_type;
            _tmpToken_type = _cursor.getString(_cursorIndexOfToken_type);
            final String _tmpRefresh_token;
            _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefresh_token);
            final int _tmpExpires_in;
            _tmpExpires_in = _cursor.getInt(_cursorIndexOfExpires_in);
            final String _tmpScope;
            _tmpScope = _cursor.getString(_cursorIndexOfScope);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpSecondName;
            _tmpSecondName = _cursor.getString(_cursorIndexOfSecondName);
            final String _tmpUsername;
            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            final int _tmpCompanyProfileSeq;
            _tmpCompanyProfileSeq = _cursor.getInt(_cursorIndexOfCompanyProfileSeq);
            final String _tmpContactNumber;
            _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
            final String _tmpJti;
            _tmpJti = _cursor.getString(_cursorIndexOfJti);
            final int _tmpUserSeq;
            _tmpUserSeq = _cursor.getInt(_cursorIndexOfUserSeq);
            _result = new UserToken(_tmpAccess_token,_tmpToken_type,_tmpRefresh_token,_tmpExpires_in,_tmpScope,_tmpEmail,_tmpFirstName,_tmpSecondName,_tmpUsername,_tmpCompanyProfileSeq,_tmpContactNumber,_tmpJti,_tmpUserSeq);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in the other LiveData reads, the statement is released only when this Callable is
        // collected.
        _statement.release();
      }
    });
  }
}
