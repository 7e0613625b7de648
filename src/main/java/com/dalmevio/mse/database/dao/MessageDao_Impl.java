/*
 * Stores and reads Message rows of one table through Room. Writes go through three
 * prepared-statement adapters built in the constructor, and each write runs inside a transaction,
 * so a batch either applies in full or not at all. Reads bind their arguments into a pooled query
 * and run it off the caller's thread through CoroutinesRoom with a cancellation signal. They then
 * turn each cursor row into a Message field by field, and close the cursor and release the query
 * in a finally block. Every method hands its result back through the given Continuation, the way a
 * Kotlin suspend function does.
 */
package com.dalmevio.mse.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.dalmevio.mse.database.entity.Message;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each public method maps one query or write onto the database held in __db. Nothing is cached
 * between calls, so each read sees the table as it stands when the read runs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  // The database that every statement and transaction here runs against; the three adapters below
  // are bound to it as well.
  private final RoomDatabase __db;

  // Prepared once and reused for each insert. Its bind method must fill the fourteen placeholders
  // in the same order as the column list of its query.
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  // Deletes by id alone, so only the id of each passed Message matters.
  private final EntityDeletionOrUpdateAdapter<Message> __deletionAdapterOfMessage;

  // Rewrites every column of the row whose id matches the Message's id.
  private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in place of an id of 0, so a Message built with id 0 lets the
        // table assign its key, while any other id is written as given. OR REPLACE means a row
        // that already holds that id is replaced instead of the insert failing: inserting id 5
        // twice leaves one row, holding the second set of values.
        return "INSERT OR REPLACE INTO `Message` (`id`,`account`,`title`,`body`,`icon`,`style`,`create_time`,`modify_time`,`is_read`,`message_type_id`,`action_name`,`action_value`,`extra_data`,`isConfirm`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // Placeholder numbers follow the column list of the query, from 1 for id to 14 for
        // isConfirm. Moving a column in the query means renumbering every bind after it.
        stmt.bindLong(1, value.getId());
        // A missing account is stored as NULL. The reads below turn NULL back into null, so the
        // value round-trips.
        if (value.getAccount() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccount());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBody());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcon());
        }
        // style is a nullable number, so it is bound with bindLong when present and as NULL
        // otherwise.
        if (value.getStyle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStyle());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreateTime());
        }
        if (value.getModifyTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getModifyTime());
        }
        // The boolean is stored as 1 or 0. The reads turn any non-zero value back into true.
        final int _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        // messageTypeId and isConfirm are plain ints, so they are bound without a null check.
        stmt.bindLong(10, value.getMessageTypeId());
        if (value.getActionName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getActionName());
        }
        if (value.getActionValue() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getActionValue());
        }
        if (value.getExtraData() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getExtraData());
        }
        stmt.bindLong(14, value.isConfirm());
      }
    };
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // Only the key is bound; a Message whose id has no row deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, new values that break a constraint make the statement fail and throw. The
        // surrounding transaction is then rolled back.
        return "UPDATE OR ABORT `Message` SET `id` = ?,`account` = ?,`title` = ?,`body` = ?,`icon` = ?,`style` = ?,`create_time` = ?,`modify_time` = ?,`is_read` = ?,`message_type_id` = ?,`action_name` = ?,`action_value` = ?,`extra_data` = ?,`isConfirm` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // The same fourteen binds as the insert, in the same order; only the extra key at the end
        // differs.
        stmt.bindLong(1, value.getId());
        if (value.getAccount() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccount());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBody());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcon());
        }
        if (value.getStyle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStyle());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreateTime());
        }
        if (value.getModifyTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getModifyTime());
        }
        final int _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.getMessageTypeId());
        if (value.getActionName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getActionName());
        }
        if (value.getActionValue() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getActionValue());
        }
        if (value.getExtraData() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getExtraData());
        }
        stmt.bindLong(14, value.isConfirm());
        // The fifteenth placeholder is the WHERE id, bound again from the same Message. So an
        // update never moves a row to another id, and a Message whose id has no row changes
        // nothing.
        stmt.bindLong(15, value.getId());
      }
    };
  }

  @Override
  public Object deleteUsers(final Message[] user, final Continuation<? super Unit> continuation) {
    // The true argument tells Room the callable works inside a transaction. The begin and end
    // calls below set that transaction's bounds.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If any delete throws, setTransactionSuccessful is skipped and endTransaction rolls
          // back the whole array. Either every listed message is removed or none is.
          __deletionAdapterOfMessage.handleMultiple(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on success and on failure alike, so the transaction is always closed.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertMessage(final Message[] users, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Inserts each element in turn inside the one transaction. An empty array commits a
          // transaction with no change.
          __insertionAdapterOfMessage.insert(users);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateUsers(final Message[] users, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Updates are applied one message at a time. The row count handleMultiple returns is
          // dropped here, unlike in updateUsersList.
          __updateAdapterOfMessage.handleMultiple(users);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateUsersList(final List<Message> users, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handleMultiple returns the sum of rows changed by each update, so _total is how many
          // of the given messages matched an existing id. A list of three where one id has no row
          // gives 2.
          _total +=__updateAdapterOfMessage.handleMultiple(users);
          __db.setTransactionSuccessful();
          // The count is returned before the finally block commits through endTransaction.
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object selectAllUnread(final String account, final Continuation<? super List<Message>> continuation) {
    // account = ? never matches when account is null, because a comparison with NULL is unknown in
    // SQL, so a null account yields an empty list. The query has no ORDER BY, so the row order is
    // not fixed.
    final String _sql = "SELECT * FROM message WHERE is_read= 0 and account = ?";
    // Takes a pooled statement sized for one argument. It must be released after use, which the
    // finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    // Lets cancelling the calling coroutine interrupt the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks this as a plain read that runs outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        // The cursor is read in full inside this call and is closed before the list is handed
        // back.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, not once per row. A missing
          // column throws, so the table must keep these names for SELECT * to map.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
          final int _cursorIndexOfMessageTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type_id");
          final int _cursorIndexOfActionName = CursorUtil.getColumnIndexOrThrow(_cursor, "action_name");
          final int _cursorIndexOfActionValue = CursorUtil.getColumnIndexOrThrow(_cursor, "action_value");
          final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data");
          final int _cursorIndexOfIsConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "isConfirm");
          // Sized to the row count so the list does not grow while rows are added.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final int _tmpId;
            // id is read without a NULL check, as are is_read, message_type_id and isConfirm.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAccount;
            // Each nullable text column is checked first, so a NULL comes back as null rather than
            // as a string.
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final Integer _tmpStyle;
            if (_cursor.isNull(_cursorIndexOfStyle)) {
              _tmpStyle = null;
            } else {
              // style goes through Integer with an isNull check, so a NULL column stays null
              // instead of becoming a number.
              _tmpStyle = _cursor.getInt(_cursorIndexOfStyle);
            }
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            final String _tmpModifyTime;
            if (_cursor.isNull(_cursorIndexOfModifyTime)) {
              _tmpModifyTime = null;
            } else {
              _tmpModifyTime = _cursor.getString(_cursorIndexOfModifyTime);
            }
            final boolean _tmpIsRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            // Any non-zero value counts as read: 1 or 2 give true, and only 0 gives false.
            _tmpIsRead = _tmp != 0;
            final int _tmpMessageTypeId;
            _tmpMessageTypeId = _cursor.getInt(_cursorIndexOfMessageTypeId);
            final String _tmpActionName;
            if (_cursor.isNull(_cursorIndexOfActionName)) {
              _tmpActionName = null;
            } else {
              _tmpActionName = _cursor.getString(_cursorIndexOfActionName);
            }
            final String _tmpActionValue;
            if (_cursor.isNull(_cursorIndexOfActionValue)) {
              _tmpActionValue = null;
            } else {
              _tmpActionValue = _cursor.getString(_cursorIndexOfActionValue);
            }
            final String _tmpExtraData;
            if (_cursor.isNull(_cursorIndexOfExtraData)) {
              _tmpExtraData = null;
            } else {
              _tmpExtraData = _cursor.getString(_cursorIndexOfExtraData);
            }
            final int _tmpIsConfirm;
            _tmpIsConfirm = _cursor.getInt(_cursorIndexOfIsConfirm);
            // Arguments follow the column order of the table's insert, from id through isConfirm.
            _item = new Message(_tmpId,_tmpAccount,_tmpTitle,_tmpBody,_tmpIcon,_tmpStyle,_tmpCreateTime,_tmpModifyTime,_tmpIsRead,_tmpMessageTypeId,_tmpActionName,_tmpActionValue,_tmpExtraData,_tmpIsConfirm);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs on success, on exception and on cancellation. The cursor is closed first, and
          // only then does the statement go back to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object selectAllUnreadByType(final String account, final int messageTypeId, final Continuation<? super List<Message>> continuation) {
    // Same filter as selectAllUnread, narrowed to one message type. order by id desc puts the
    // highest id first, so ids 4, 9 and 7 come back as 9, 7, 4.
    final String _sql = "SELECT * FROM message WHERE account = ? and message_type_id=? and is_read = 0 order by id desc ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    _argIndex = 2;
    // The type fills the second placeholder to match its place in the WHERE clause. Swapping the
    // indexes would compare the account with the type.
    _statement.bindLong(_argIndex, messageTypeId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
          final int _cursorIndexOfMessageTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type_id");
          final int _cursorIndexOfActionName = CursorUtil.getColumnIndexOrThrow(_cursor, "action_name");
          final int _cursorIndexOfActionValue = CursorUtil.getColumnIndexOrThrow(_cursor, "action_value");
          final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data");
          final int _cursorIndexOfIsConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "isConfirm");
          // No match gives an empty list, never null.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final Integer _tmpStyle;
            if (_cursor.isNull(_cursorIndexOfStyle)) {
              _tmpStyle = null;
            } else {
              _tmpStyle = _cursor.getInt(_cursorIndexOfStyle);
            }
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            final String _tmpModifyTime;
            if (_cursor.isNull(_cursorIndexOfModifyTime)) {
              _tmpModifyTime = null;
            } else {
              _tmpModifyTime = _cursor.getString(_cursorIndexOfModifyTime);
            }
            final boolean _tmpIsRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            // The WHERE clause keeps only rows whose is_read is 0, so every item built here has
            // isRead false.
            _tmpIsRead = _tmp != 0;
            final int _tmpMessageTypeId;
            _tmpMessageTypeId = _cursor.getInt(_cursorIndexOfMessageTypeId);
            final String _tmpActionName;
            if (_cursor.isNull(_cursorIndexOfActionName)) {
              _tmpActionName = null;
            } else {
              _tmpActionName = _cursor.getString(_cursorIndexOfActionName);
            }
            final String _tmpActionValue;
            if (_cursor.isNull(_cursorIndexOfActionValue)) {
              _tmpActionValue = null;
            } else {
              _tmpActionValue = _cursor.getString(_cursorIndexOfActionValue);
            }
            final String _tmpExtraData;
            if (_cursor.isNull(_cursorIndexOfExtraData)) {
              _tmpExtraData = null;
            } else {
              _tmpExtraData = _cursor.getString(_cursorIndexOfExtraData);
            }
            final int _tmpIsConfirm;
            _tmpIsConfirm = _cursor.getInt(_cursorIndexOfIsConfirm);
            // Built fresh for each row, so no Message is shared between calls.
            _item = new Message(_tmpId,_tmpAccount,_tmpTitle,_tmpBody,_tmpIcon,_tmpStyle,_tmpCreateTime,_tmpModifyTime,_tmpIsRead,_tmpMessageTypeId,_tmpActionName,_tmpActionValue,_tmpExtraData,_tmpIsConfirm);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The statement is released even when the mapping throws, so it is never kept out of the
          // pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object countAll(final String account, final Continuation<? super Integer> continuation) {
    // count(*) returns one row even when nothing matches, so an account with no messages, or a
    // null account, gives 0.
    final String _sql = "SELECT count(*) FROM message WHERE account = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Reads the single value of the first row as an Integer. A missing row or a NULL value
          // would come back as null.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object countUnread(final String account, final Continuation<? super Integer> continuation) {
    // Counts the rows selectAllUnread returns for the same account. With 5 messages, 2 of them
    // with is_read 1, it gives 3.
    final String _sql = "SELECT count(*) FROM message WHERE account = ? and is_read = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object countUnreadByType(final String account, final int messageTypeId, final Continuation<? super Integer> continuation) {
    // Counts what selectAllUnreadByType returns. The binds below follow the placeholders, account
    // first and type second.
    final String _sql = "SELECT count(*) FROM message WHERE account = ? and message_type_id=? and is_read = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, messageTypeId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // Only the first row is read; count(*) without GROUP BY yields exactly one row.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object selectAllByType(final String account, final int messageTypeId, final int page, final int pageSize, final Continuation<? super List<Message>> continuation) {
    // LIMIT a, b skips a rows and returns at most b. page counts from 0: page 2 with pageSize 20
    // skips 2*20 = 40 rows and returns the 41st to 60th in descending id order. A page past the
    // end gives an empty list.
    final String _sql = "SELECT * FROM message WHERE account = ? and message_type_id=? order by id desc limit (?*?) , ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, messageTypeId);
    _argIndex = 3;
    // page fills placeholder 3, the first factor of the offset.
    _statement.bindLong(_argIndex, page);
    _argIndex = 4;
    // pageSize fills two placeholders, the second factor of the offset and the row count. Both
    // must be bound, or the missing one counts as NULL.
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 5;
    _statement.bindLong(_argIndex, pageSize);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
          final int _cursorIndexOfMessageTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type_id");
          final int _cursorIndexOfActionName = CursorUtil.getColumnIndexOrThrow(_cursor, "action_name");
          final int _cursorIndexOfActionValue = CursorUtil.getColumnIndexOrThrow(_cursor, "action_value");
          final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data");
          final int _cursorIndexOfIsConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "isConfirm");
          // Holds at most pageSize messages.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final Integer _tmpStyle;
            if (_cursor.isNull(_cursorIndexOfStyle)) {
              _tmpStyle = null;
            } else {
              _tmpStyle = _cursor.getInt(_cursorIndexOfStyle);
            }
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            final String _tmpModifyTime;
            if (_cursor.isNull(_cursorIndexOfModifyTime)) {
              _tmpModifyTime = null;
            } else {
              _tmpModifyTime = _cursor.getString(_cursorIndexOfModifyTime);
            }
            final boolean _tmpIsRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp != 0;
            final int _tmpMessageTypeId;
            _tmpMessageTypeId = _cursor.getInt(_cursorIndexOfMessageTypeId);
            final String _tmpActionName;
            if (_cursor.isNull(_cursorIndexOfActionName)) {
              _tmpActionName = null;
            } else {
              _tmpActionName = _cursor.getString(_cursorIndexOfActionName);
            }
            final String _tmpActionValue;
            if (_cursor.isNull(_cursorIndexOfActionValue)) {
              _tmpActionValue = null;
            } else {
              _tmpActionValue = _cursor.getString(_cursorIndexOfActionValue);
            }
            final String _tmpExtraData;
            if (_cursor.isNull(_cursorIndexOfExtraData)) {
              _tmpExtraData = null;
            } else {
              _tmpExtraData = _cursor.getString(_cursorIndexOfExtraData);
            }
            final int _tmpIsConfirm;
            _tmpIsConfirm = _cursor.getInt(_cursorIndexOfIsConfirm);
            // Rows arrive in descending id order, and the list keeps that order.
            _item = new Message(_tmpId,_tmpAccount,_tmpTitle,_tmpBody,_tmpIcon,_tmpStyle,_tmpCreateTime,_tmpModifyTime,_tmpIsRead,_tmpMessageTypeId,_tmpActionName,_tmpActionValue,_tmpExtraData,_tmpIsConfirm);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor and frees the pooled statement, whether the page was read or an
          // exception ended it.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object selectAll(final String account, final Continuation<? super List<Message>> continuation) {
    // Every message of the account, read or not, of any type, in no fixed order.
    final String _sql = "SELECT * FROM message WHERE account = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
          final int _cursorIndexOfMessageTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type_id");
          final int _cursorIndexOfActionName = CursorUtil.getColumnIndexOrThrow(_cursor, "action_name");
          final int _cursorIndexOfActionValue = CursorUtil.getColumnIndexOrThrow(_cursor, "action_value");
          final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data");
          final int _cursorIndexOfIsConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "isConfirm");
          // The whole history of the account is loaded at once. selectAllByType reads the same
          // kind of rows a page at a time.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final Integer _tmpStyle;
            if (_cursor.isNull(_cursorIndexOfStyle)) {
              _tmpStyle = null;
            } else {
              _tmpStyle = _cursor.getInt(_cursorIndexOfStyle);
            }
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            final String _tmpModifyTime;
            if (_cursor.isNull(_cursorIndexOfModifyTime)) {
              _tmpModifyTime = null;
            } else {
              _tmpModifyTime = _cursor.getString(_cursorIndexOfModifyTime);
            }
            final boolean _tmpIsRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp != 0;
            final int _tmpMessageTypeId;
            _tmpMessageTypeId = _cursor.getInt(_cursorIndexOfMessageTypeId);
            final String _tmpActionName;
            if (_cursor.isNull(_cursorIndexOfActionName)) {
              _tmpActionName = null;
            } else {
              _tmpActionName = _cursor.getString(_cursorIndexOfActionName);
            }
            final String _tmpActionValue;
            if (_cursor.isNull(_cursorIndexOfActionValue)) {
              _tmpActionValue = null;
            } else {
              _tmpActionValue = _cursor.getString(_cursorIndexOfActionValue);
            }
            final String _tmpExtraData;
            if (_cursor.isNull(_cursorIndexOfExtraData)) {
              _tmpExtraData = null;
            } else {
              _tmpExtraData = _cursor.getString(_cursorIndexOfExtraData);
            }
            final int _tmpIsConfirm;
            _tmpIsConfirm = _cursor.getInt(_cursorIndexOfIsConfirm);
            // Each row becomes one Message, in the order the cursor gives them.
            _item = new Message(_tmpId,_tmpAccount,_tmpTitle,_tmpBody,_tmpIcon,_tmpStyle,_tmpCreateTime,_tmpModifyTime,_tmpIsRead,_tmpMessageTypeId,_tmpActionName,_tmpActionValue,_tmpExtraData,_tmpIsConfirm);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs even if building a Message throws partway through the rows.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object loadMessageByTypeAndTime(final String account, final int messageTypeId, final String createTime, final Continuation<? super List<Message>> continuation) {
    // create_time is compared as text, so the caller's string must be written exactly as the
    // stored one. A null createTime matches nothing.
    final String _sql = "SELECT * FROM message WHERE message_type_id=? and create_time=? and account = ? order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The placeholders run type, time, account here, while the other queries put account first.
    // The bind indexes follow this order.
    _statement.bindLong(_argIndex, messageTypeId);
    _argIndex = 2;
    if (createTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createTime);
    }
    _argIndex = 3;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
          final int _cursorIndexOfMessageTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type_id");
          final int _cursorIndexOfActionName = CursorUtil.getColumnIndexOrThrow(_cursor, "action_name");
          final int _cursorIndexOfActionValue = CursorUtil.getColumnIndexOrThrow(_cursor, "action_value");
          final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data");
          final int _cursorIndexOfIsConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "isConfirm");
          // Several messages can share a type and a time, so this can return more than one row,
          // highest id first.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final Integer _tmpStyle;
            if (_cursor.isNull(_cursorIndexOfStyle)) {
              _tmpStyle = null;
            } else {
              _tmpStyle = _cursor.getInt(_cursorIndexOfStyle);
            }
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            final String _tmpModifyTime;
            if (_cursor.isNull(_cursorIndexOfModifyTime)) {
              _tmpModifyTime = null;
            } else {
              _tmpModifyTime = _cursor.getString(_cursorIndexOfModifyTime);
            }
            final boolean _tmpIsRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp != 0;
            final int _tmpMessageTypeId;
            _tmpMessageTypeId = _cursor.getInt(_cursorIndexOfMessageTypeId);
            final String _tmpActionName;
            if (_cursor.isNull(_cursorIndexOfActionName)) {
              _tmpActionName = null;
            } else {
              _tmpActionName = _cursor.getString(_cursorIndexOfActionName);
            }
            final String _tmpActionValue;
            if (_cursor.isNull(_cursorIndexOfActionValue)) {
              _tmpActionValue = null;
            } else {
              _tmpActionValue = _cursor.getString(_cursorIndexOfActionValue);
            }
            final String _tmpExtraData;
            if (_cursor.isNull(_cursorIndexOfExtraData)) {
              _tmpExtraData = null;
            } else {
              _tmpExtraData = _cursor.getString(_cursorIndexOfExtraData);
            }
            final int _tmpIsConfirm;
            _tmpIsConfirm = _cursor.getInt(_cursorIndexOfIsConfirm);
            // The same row-to-Message mapping as the other reads of whole rows.
            _item = new Message(_tmpId,_tmpAccount,_tmpTitle,_tmpBody,_tmpIcon,_tmpStyle,_tmpCreateTime,_tmpModifyTime,_tmpIsRead,_tmpMessageTypeId,_tmpActionName,_tmpActionValue,_tmpExtraData,_tmpIsConfirm);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The statement is released after the cursor is closed, as in every read here.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object loadMessage(final String account, final Continuation<? super List<Message>> continuation) {
    // The inner query finds, for each message type of the account, the highest id; joining back on
    // that id gives one row per type. With type 1 at ids 3 and 8 and type 2 at id 5, the result
    // holds messages 8 and 5, in no fixed order. The outer table is not filtered by account, but
    // every max_id comes from that account's rows, so each returned row belongs to it.
    final String _sql = "SELECT a.* FROM message a INNER JOIN (SELECT MAX(id) max_id FROM message WHERE account = ? GROUP BY message_type_id) b on a.id = b.max_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // a.* yields the same column names as the table, so the lookups by name work as in the
          // single-table reads.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "account");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modify_time");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
          final int _cursorIndexOfMessageTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type_id");
          final int _cursorIndexOfActionName = CursorUtil.getColumnIndexOrThrow(_cursor, "action_name");
          final int _cursorIndexOfActionValue = CursorUtil.getColumnIndexOrThrow(_cursor, "action_value");
          final int _cursorIndexOfExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_data");
          final int _cursorIndexOfIsConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "isConfirm");
          // One Message for each message type the account has stored.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAccount;
            if (_cursor.isNull(_cursorIndexOfAccount)) {
              _tmpAccount = null;
            } else {
              _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final Integer _tmpStyle;
            if (_cursor.isNull(_cursorIndexOfStyle)) {
              _tmpStyle = null;
            } else {
              _tmpStyle = _cursor.getInt(_cursorIndexOfStyle);
            }
            final String _tmpCreateTime;
            if (_cursor.isNull(_cursorIndexOfCreateTime)) {
              _tmpCreateTime = null;
            } else {
              _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            }
            final String _tmpModifyTime;
            if (_cursor.isNull(_cursorIndexOfModifyTime)) {
              _tmpModifyTime = null;
            } else {
              _tmpModifyTime = _cursor.getString(_cursorIndexOfModifyTime);
            }
            final boolean _tmpIsRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp != 0;
            final int _tmpMessageTypeId;
            _tmpMessageTypeId = _cursor.getInt(_cursorIndexOfMessageTypeId);
            final String _tmpActionName;
            if (_cursor.isNull(_cursorIndexOfActionName)) {
              _tmpActionName = null;
            } else {
              _tmpActionName = _cursor.getString(_cursorIndexOfActionName);
            }
            final String _tmpActionValue;
            if (_cursor.isNull(_cursorIndexOfActionValue)) {
              _tmpActionValue = null;
            } else {
              _tmpActionValue = _cursor.getString(_cursorIndexOfActionValue);
            }
            final String _tmpExtraData;
            if (_cursor.isNull(_cursorIndexOfExtraData)) {
              _tmpExtraData = null;
            } else {
              _tmpExtraData = _cursor.getString(_cursorIndexOfExtraData);
            }
            final int _tmpIsConfirm;
            _tmpIsConfirm = _cursor.getInt(_cursorIndexOfIsConfirm);
            // Each item is the highest-id message of its type, which callers can show as the
            // latest entry for that type.
            _item = new Message(_tmpId,_tmpAccount,_tmpTitle,_tmpBody,_tmpIcon,_tmpStyle,_tmpCreateTime,_tmpModifyTime,_tmpIsRead,_tmpMessageTypeId,_tmpActionName,_tmpActionValue,_tmpExtraData,_tmpIsConfirm);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Frees the cursor and the pooled statement, as every read here does.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // No type converters are needed, because every Message field is a string, number or boolean that
  // maps onto a column directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
