/*
 * Implements LogCorridaDAO on a RoomDatabase, mapping LogCorrida fields to SQL parameters and
 * mapping cursor columns back to fields. Three adapters built in the constructor hold the insert,
 * delete and update statements, and each write method wraps its adapter call in a transaction.
 * getLogs and getAllLogs share the same row-mapping steps and differ only in the WHERE clause on
 * solicitacao_id and its one bound argument. data_hora is exchanged with DateConverter as a long
 * timestamp.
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

import br.com.caltetor.taxi.drivermachine.obj.entities.LogCorrida;
import br.com.caltetor.taxi.drivermachine.util.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LogCorridaDAO_Impl implements LogCorridaDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LogCorrida> __insertionAdapterOfLogCorrida;

  private final EntityDeletionOrUpdateAdapter<LogCorrida> __deletionAdapterOfLogCorrida;

  private final EntityDeletionOrUpdateAdapter<LogCorrida> __updateAdapterOfLogCorrida;

  public LogCorridaDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogCorrida = new EntityInsertionAdapter<LogCorrida>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so the database can assign the key; OR ABORT makes a
        // duplicate id or other constraint conflict fail the insert.
        return "INSERT OR ABORT INTO `log_corrida` (`id`,`data_hora`,`solicitacao_id`,`log`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogCorrida value) {
        // Parameter positions 1 to 4 follow the column list of the INSERT text, so the two must be
        // changed together.
        stmt.bindLong(1, value.id);
        final Long _tmp;
        // Whatever Long DateConverter returns is checked for null before binding, since unboxing
        // null into bindLong would throw.
        _tmp = DateConverter.dateToTimestamp(value.dataHora);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        // A missing solicitacaoId is stored as NULL; such rows can never be returned by getLogs,
        // whose equality test does not match NULL.
        if (value.solicitacaoId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.solicitacaoId);
        }
        if (value.log == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.log);
        }
      }
    };
    // Rows are deleted by id only; the remaining fields play no part.
    this.__deletionAdapterOfLogCorrida = new EntityDeletionOrUpdateAdapter<LogCorrida>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `log_corrida` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogCorrida value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfLogCorrida = new EntityDeletionOrUpdateAdapter<LogCorrida>(__db) {
      @Override
      public String createQuery() {
        // All four columns are overwritten on the row matched by id; an id with no row updates
        // nothing, and update gives the caller no count.
        return "UPDATE OR ABORT `log_corrida` SET `id` = ?,`data_hora` = ?,`solicitacao_id` = ?,`log` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogCorrida value) {
        stmt.bindLong(1, value.id);
        final Long _tmp;
        _tmp = DateConverter.dateToTimestamp(value.dataHora);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.solicitacaoId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.solicitacaoId);
        }
        if (value.log == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.log);
        }
        // Parameter 5 repeats value.id for the WHERE clause, so the key in parameter 1 is
        // rewritten with its own value.
        stmt.bindLong(5, value.id);
      }
    };
  }

  @Override
  public void insert(final LogCorrida logCorrida) {
    // This must run before beginTransaction: the Room check throws when called from a suspending
    // transaction, and in that case no transaction is left open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogCorrida.insert(logCorrida);
      // Without this flag, endTransaction in the finally block rolls back; an exception from the
      // adapter skips the flag, so a failed insert is undone.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LogCorrida logCorrida) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLogCorrida.handle(logCorrida);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LogCorrida logCorrida) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLogCorrida.handle(logCorrida);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LogCorrida> getLogs(final String solicitacaoId) {
    final String _sql = "SELECT * FROM log_corrida WHERE solicitacao_id = ?";
    // This pooled query is sized for one bind argument, the solicitacao_id at position 1, and is
    // released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and since solicitacao_id = NULL is never true in SQL, the result
    // is then an empty list.
    if (solicitacaoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, solicitacaoId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name once; a renamed or missing column throws instead of
      // mapping the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDataHora = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hora");
      final int _cursorIndexOfSolicitacaoId = CursorUtil.getColumnIndexOrThrow(_cursor, "solicitacao_id");
      final int _cursorIndexOfLog = CursorUtil.getColumnIndexOrThrow(_cursor, "log");
      // The list is presized from the cursor count; no matching rows give an empty list.
      final List<LogCorrida> _result = new ArrayList<LogCorrida>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogCorrida _item;
        _item = new LogCorrida();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final Date _tmpDataHora;
        final Long _tmp;
        // A NULL data_hora is passed to DateConverter as a null Long rather than read with
        // getLong.
        if (_cursor.isNull(_cursorIndexOfDataHora)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDataHora);
        }
        _tmpDataHora = DateConverter.fromTimestamp(_tmp);
        _item.dataHora = _tmpDataHora;
        final String _tmpSolicitacaoId;
        // Text columns are null-checked first so that a NULL stays null in the entity.
        if (_cursor.isNull(_cursorIndexOfSolicitacaoId)) {
          _tmpSolicitacaoId = null;
        } else {
          _tmpSolicitacaoId = _cursor.getString(_cursorIndexOfSolicitacaoId);
        }
        _item.solicitacaoId = _tmpSolicitacaoId;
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
      // Both the cursor and the pooled statement are freed even when a column lookup or a
      // conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Uses the same mapping as getLogs over the whole table; its statement has zero bind arguments.
  @Override
  public List<LogCorrida> getAllLogs() {
    final String _sql = "SELECT * FROM log_corrida";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDataHora = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hora");
      final int _cursorIndexOfSolicitacaoId = CursorUtil.getColumnIndexOrThrow(_cursor, "solicitacao_id");
      final int _cursorIndexOfLog = CursorUtil.getColumnIndexOrThrow(_cursor, "log");
      final List<LogCorrida> _result = new ArrayList<LogCorrida>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogCorrida _item;
        _item = new LogCorrida();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final Date _tmpDataHora;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDataHora)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDataHora);
        }
        _tmpDataHora = DateConverter.fromTimestamp(_tmp);
        _item.dataHora = _tmpDataHora;
        final String _tmpSolicitacaoId;
        if (_cursor.isNull(_cursorIndexOfSolicitacaoId)) {
          _tmpSolicitacaoId = null;
        } else {
          _tmpSolicitacaoId = _cursor.getString(_cursorIndexOfSolicitacaoId);
        }
        _item.solicitacaoId = _tmpSolicitacaoId;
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

  // Room is told no converters are needed; DateConverter is invoked statically instead.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
