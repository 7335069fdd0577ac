/*
 * Implements LogCadastroDAO on a RoomDatabase by translating LogCadastro fields to SQL parameters
 * and back. The constructor builds one statement adapter per write. insert, delete and update each
 * run their adapter inside a transaction, and getAllLogs rebuilds entities from a cursor.
 * data_hora is stored as a long timestamp and converted to and from Date through DateConverter on
 * both the write and read sides.
 */
package br.com.caltetor.taxi.drivermachine.DAO;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.caltetor.taxi.drivermachine.obj.entities.LogCadastro;
import br.com.caltetor.taxi.drivermachine.util.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogCadastroDAO_Impl implements LogCadastroDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LogCadastro> __insertionAdapterOfLogCadastro;

  private final EntityDeletionOrUpdateAdapter<LogCadastro> __deletionAdapterOfLogCadastro;

  private final EntityDeletionOrUpdateAdapter<LogCadastro> __updateAdapterOfLogCadastro;

  public LogCadastroDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogCadastro = new EntityInsertionAdapter<LogCadastro>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL in place of an id of 0, so the database can pick the key for an
        // entity whose id was left at 0; any other id is inserted as given. OR ABORT fails the
        // statement on a conflict such as a duplicate id.
        return "INSERT OR ABORT INTO `log_cadastro` (`id`,`data_hora`,`log`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogCadastro value) {
        stmt.bindLong(1, value.id);
        final Long _tmp;
        // A null timestamp is bound as SQL NULL, because passing a null Long to bindLong would
        // unbox it and throw.
        _tmp = DateConverter.dateToTimestamp(value.dataHora);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.log == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.log);
        }
      }
    };
    // Deletion matches on id alone; the other fields of the passed entity are ignored.
    this.__deletionAdapterOfLogCadastro = new EntityDeletionOrUpdateAdapter<LogCadastro>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `log_cadastro` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogCadastro value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfLogCadastro = new EntityDeletionOrUpdateAdapter<LogCadastro>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten on the row found by id; when no row has that id, nothing
        // changes and no error is raised.
        return "UPDATE OR ABORT `log_cadastro` SET `id` = ?,`data_hora` = ?,`log` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogCadastro value) {
        stmt.bindLong(1, value.id);
        final Long _tmp;
        _tmp = DateConverter.dateToTimestamp(value.dataHora);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.log == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.log);
        }
        // The WHERE parameter is the same value.id as parameter 1, so an update never moves a row
        // to another key.
        stmt.bindLong(4, value.id);
      }
    };
  }

  @Override
  public void insert(final LogCadastro logCadastro) {
    // This Room check throws if the blocking call runs inside a suspending transaction; it comes
    // before beginTransaction so that no transaction is left open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogCadastro.insert(logCadastro);
      // Success is marked only after the write returns; if the write throws, endTransaction in the
      // finally block rolls the change back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LogCadastro logCadastro) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLogCadastro.handle(logCadastro);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LogCadastro logCadastro) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLogCadastro.handle(logCadastro);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LogCadastro> getAllLogs() {
    final String _sql = "SELECT * FROM log_cadastro";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop; a missing column throws
      // rather than reading from a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDataHora = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hora");
      final int _cursorIndexOfLog = CursorUtil.getColumnIndexOrThrow(_cursor, "log");
      // The list is presized to the row count; an empty table gives an empty list, never null.
      final List<LogCadastro> _result = new ArrayList<LogCadastro>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogCadastro _item;
        _item = new LogCadastro();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final Date _tmpDataHora;
        final Long _tmp;
        // A NULL data_hora stays a null Long and reaches DateConverter as null, rather than being
        // read through getLong.
        if (_cursor.isNull(_cursorIndexOfDataHora)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDataHora);
        }
        _tmpDataHora = DateConverter.fromTimestamp(_tmp);
        _item.dataHora = _tmpDataHora;
        final String _tmpLog;
        if (_cursor.isNull(_cursorIndexOfLog)) {
          _tmpLog = null;
        } else {
          _tmpLog = _cursor.getString(_cursorIndexOfLog);
        }
        _item.log = _tmpLog;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No converters are declared for Room to supply; DateConverter is called statically in the bind
  // and read code.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
