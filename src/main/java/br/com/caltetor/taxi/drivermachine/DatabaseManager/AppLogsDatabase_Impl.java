/*
 * Implements AppLogsDatabase on the Room runtime for two log tables, log_cadastro and log_corrida,
 * at schema version 1. createOpenHelper gives Room a delegate that creates, drops, opens and
 * validates those tables. The create, open and destructive-migration hooks also pass the database
 * to any callbacks in mCallbacks, in list order. The invalidation tracker watches the same two
 * tables, and clearAllTables empties both in one transaction. The DAO accessors each lazily build
 * a single DAO bound to this database and reuse it afterward.
 */
package br.com.caltetor.taxi.drivermachine.DatabaseManager;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import br.com.caltetor.taxi.drivermachine.DAO.LogCadastroDAO;
import br.com.caltetor.taxi.drivermachine.DAO.LogCadastroDAO_Impl;
import br.com.caltetor.taxi.drivermachine.DAO.LogCorridaDAO;
import br.com.caltetor.taxi.drivermachine.DAO.LogCorridaDAO_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppLogsDatabase_Impl extends AppLogsDatabase {
  // Cached DAO instance; volatile because logCadastroDAO reads it without a lock before falling
  // back to a synchronized check.
  private volatile LogCadastroDAO _logCadastroDAO;

  private volatile LogCorridaDAO _logCorridaDAO;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 passed to the delegate is the schema version. The two strings after the delegate are
    // the identity hashes that RoomOpenHelper checks against the value stored in
    // room_master_table, and createAllTables writes the first of them, so table definitions and
    // these strings must change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only id is NOT NULL; data_hora and log accept nulls, which onValidateSchema must mirror
        // exactly or opening fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `log_cadastro` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_hora` INTEGER, `log` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `log_corrida` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_hora` INTEGER, `solicitacao_id` TEXT, `log` TEXT)");
        // The master table holds the schema identity hash that Room compares on each open.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b571d69ad5dd39916864fde26f28cd80')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops only the two entity tables, leaving room_master_table in place, and then tells
        // each registered callback that a destructive migration happened.
        db.execSQL("DROP TABLE IF EXISTS `log_cadastro`");
        db.execSQL("DROP TABLE IF EXISTS `log_corrida`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The open database is stored before the invalidation tracker is set up and before
        // callbacks run, so both see a usable database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration step; no migration is declared in this class.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Builds the expected column set for log_cadastro (name, type, NOT NULL flag, primary key
        // position) and compares it with what TableInfo.read finds on disk. The first table that
        // differs returns a failed result that names the table and entity and prints expected
        // versus found, so log_corrida is only checked once log_cadastro matches.
        final HashMap<String, TableInfo.Column> _columnsLogCadastro = new HashMap<String, TableInfo.Column>(3);
        _columnsLogCadastro.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogCadastro.put("data_hora", new TableInfo.Column("data_hora", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogCadastro.put("log", new TableInfo.Column("log", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogCadastro = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogCadastro = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogCadastro = new TableInfo("log_cadastro", _columnsLogCadastro, _foreignKeysLogCadastro, _indicesLogCadastro);
        final TableInfo _existingLogCadastro = TableInfo.read(db, "log_cadastro");
        if (!_infoLogCadastro.equals(_existingLogCadastro)) {
          return new RoomOpenHelper.ValidationResult(false, "log_cadastro(br.com.caltetor.taxi.drivermachine.obj.entities.LogCadastro).\n"
                  + " Expected:\n" + _infoLogCadastro + "\n"
                  + " Found:\n" + _existingLogCadastro);
        }
        final HashMap<String, TableInfo.Column> _columnsLogCorrida = new HashMap<String, TableInfo.Column>(4);
        _columnsLogCorrida.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogCorrida.put("data_hora", new TableInfo.Column("data_hora", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogCorrida.put("solicitacao_id", new TableInfo.Column("solicitacao_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogCorrida.put("log", new TableInfo.Column("log", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogCorrida = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogCorrida = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogCorrida = new TableInfo("log_corrida", _columnsLogCorrida, _foreignKeysLogCorrida, _indicesLogCorrida);
        final TableInfo _existingLogCorrida = TableInfo.read(db, "log_corrida");
        if (!_infoLogCorrida.equals(_existingLogCorrida)) {
          return new RoomOpenHelper.ValidationResult(false, "log_corrida(br.com.caltetor.taxi.drivermachine.obj.entities.LogCorrida).\n"
                  + " Expected:\n" + _infoLogCorrida + "\n"
                  + " Found:\n" + _existingLogCorrida);
        }
        // Both tables matched their expected definitions, so the schema is accepted.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }
    }, "b571d69ad5dd39916864fde26f28cd80", "22defd661ee7fa845aeb82f3bcd2ef41");
    // The SQLite helper uses the configured database name and the open callback above, and is made
    // by whatever factory the configuration supplies.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tracks changes on the two entity tables only; the empty maps mean there are no shadow tables
    // and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "log_cadastro","log_corrida");
  }

  @Override
  public void clearAllTables() {
    // Must be called off the main thread; the deletes run synchronously on the writable database.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs commit together or not at all, since setTransactionSuccessful is reached only
      // if neither throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `log_cadastro`");
      _db.execSQL("DELETE FROM `log_corrida`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint is run. VACUUM runs only when no
      // transaction is open, because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the converter classes its implementation declares as required.
    _typeConvertersMap.put(LogCadastroDAO.class, LogCadastroDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(LogCorridaDAO.class, LogCorridaDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, so the list is empty.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public LogCadastroDAO logCadastroDAO() {
    // Double-checked lazy creation: the fast path skips locking once the DAO exists, and the
    // second check under the lock stops two threads from each building one.
    if (_logCadastroDAO != null) {
      return _logCadastroDAO;
    } else {
      synchronized(this) {
        if(_logCadastroDAO == null) {
          _logCadastroDAO = new LogCadastroDAO_Impl(this);
        }
        return _logCadastroDAO;
      }
    }
  }

  @Override
  public LogCorridaDAO logCorridaDAO() {
    if (_logCorridaDAO != null) {
      return _logCorridaDAO;
    } else {
      synchronized(this) {
        if(_logCorridaDAO == null) {
          _logCorridaDAO = new LogCorridaDAO_Impl(this);
        }
        return _logCorridaDAO;
      }
    }
  }
}
