/*
 * Defines the concrete Room database for the Bluetooth library's stored properties. It builds an
 * open helper whose callback creates, drops, opens and checks seven tables: modules, four property
 * tables, a per-device config table and a frame table. On every open the schema is compared column
 * by column against the expected layout, and a mismatch is reported as a failed validation. The
 * invalidation tracker watches the same seven tables, and clearAllTables empties them in one
 * transaction. The single DAO instance is created lazily and shared by all callers of
 * propertiesDao.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Suppresses unchecked and deprecation warnings from the Room base-class calls below, so changes
 * here should be checked by hand for type safety.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PropertiesDatabase_Impl extends PropertiesDatabase {
  // Cached DAO. It is volatile so the unlocked read in propertiesDao sees a fully built instance
  // that another thread has published.
  private volatile PropertiesDao _propertiesDao;

  // Builds the helper that opens the database. The delegate's version number, 15, is the schema
  // version. The two strings are the identity hash and the legacy hash that RoomOpenHelper
  // compares with the one stored in room_master_table.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate callbacks run inside RoomOpenHelper as the SQLite lifecycle moves on:
    // createAllTables then onCreate for a new file, onPreMigrate, the migration and onPostMigrate
    // on upgrade, onValidateSchema to check the schema, and onOpen last.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
      // Runs only on a fresh database. Each statement uses IF NOT EXISTS, so running it again over
      // existing tables leaves them and their rows alone.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Modules are keyed by serial1 alone, so saving a second module with the same serial
        // collides with the first row. The other three columns may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTModuleImp` (`name1` TEXT, `serial1` TEXT NOT NULL, `address1` TEXT, `scanDate1` INTEGER, PRIMARY KEY(`serial1`))");
        // Property rows are keyed by propertyName only, and moduleSerial is not part of the key.
        // Two rows with the same propertyName cannot coexist here even if their modules differ.
        // availableStateImps is the one extra column next to the shared property columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTCharacteristicImp` (`id` INTEGER, `availableStateImps` TEXT NOT NULL, `nameRes` TEXT, `moduleSerial` TEXT NOT NULL, `propertyName` TEXT NOT NULL, `propertyUnit` TEXT, `propertyAccessType` TEXT, `propertyReadInfo` TEXT, `propertyWriteInfo` TEXT, `propertyWriteOnlyValue` INTEGER NOT NULL, `propertyMultiplier` REAL NOT NULL, `propertyStringValue` TEXT, `propertyLongValue` INTEGER NOT NULL, `propertyDoubleValue` REAL NOT NULL, `propertyValue` REAL NOT NULL, `maxValue` INTEGER, PRIMARY KEY(`propertyName`))");
        // Same column set as the characteristic table minus availableStateImps. It has the same
        // propertyName-only key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTMetadataImp` (`id` INTEGER, `nameRes` TEXT, `moduleSerial` TEXT NOT NULL, `propertyName` TEXT NOT NULL, `propertyUnit` TEXT, `propertyAccessType` TEXT, `propertyReadInfo` TEXT, `propertyWriteInfo` TEXT, `propertyWriteOnlyValue` INTEGER NOT NULL, `propertyMultiplier` REAL NOT NULL, `propertyStringValue` TEXT, `propertyLongValue` INTEGER NOT NULL, `propertyDoubleValue` REAL NOT NULL, `propertyValue` REAL NOT NULL, `maxValue` INTEGER, PRIMARY KEY(`propertyName`))");
        // Adds eight setting columns in front of the shared property columns. settingMinValue,
        // settingMaxValue, settingValueOffset and settingDefaultValue are NOT NULL, so every
        // inserted row must give them a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTSettingImp` (`id` INTEGER, `settingType` TEXT NOT NULL, `settingGroupId` TEXT, `settingMinValue` INTEGER NOT NULL, `settingMaxValue` INTEGER NOT NULL, `settingValueOffset` INTEGER NOT NULL, `settingUniqueId` TEXT, `settingDefaultValue` INTEGER NOT NULL, `nameRes` TEXT, `moduleSerial` TEXT NOT NULL, `propertyName` TEXT NOT NULL, `propertyUnit` TEXT, `propertyAccessType` TEXT, `propertyReadInfo` TEXT, `propertyWriteInfo` TEXT, `propertyWriteOnlyValue` INTEGER NOT NULL, `propertyMultiplier` REAL NOT NULL, `propertyStringValue` TEXT, `propertyLongValue` INTEGER NOT NULL, `propertyDoubleValue` REAL NOT NULL, `propertyValue` REAL NOT NULL, `maxValue` INTEGER, PRIMARY KEY(`propertyName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTDiagnosticImp` (`id` INTEGER, `nameRes` TEXT, `moduleSerial` TEXT NOT NULL, `propertyName` TEXT NOT NULL, `propertyUnit` TEXT, `propertyAccessType` TEXT, `propertyReadInfo` TEXT, `propertyWriteInfo` TEXT, `propertyWriteOnlyValue` INTEGER NOT NULL, `propertyMultiplier` REAL NOT NULL, `propertyStringValue` TEXT, `propertyLongValue` INTEGER NOT NULL, `propertyDoubleValue` REAL NOT NULL, `propertyValue` REAL NOT NULL, `maxValue` INTEGER, PRIMARY KEY(`propertyName`))");
        // One row per deviceSerial. The four other TEXT columns are nullable, so a config row can
        // exist with none of them set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CMBTConfigImp` (`deviceSerial` TEXT NOT NULL, `diagnostics` TEXT, `characteristics` TEXT, `metadata` TEXT, `settings` TEXT, PRIMARY KEY(`deviceSerial`))");
        // AUTOINCREMENT gives each frame an id greater than any id used before, even after
        // deletions. deviceSerial is not unique here, so one device can own many frames.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ModuleFrame` (`deviceSerial` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL, `byteCount` INTEGER NOT NULL, `last` INTEGER NOT NULL)");
        // Room's bookkeeping table. It holds the identity hash that later opens compare to detect
        // a schema mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE at a fixed id keeps exactly one hash row, and recreating the schema
        // overwrites it instead of adding a duplicate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5056cfe955c950acfcb0966ed7be25e3')");
      }

      // Used for destructive recreation. It drops only the seven data tables and leaves
      // room_master_table in place, and IF EXISTS makes a missing table harmless.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CMBTModuleImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTCharacteristicImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTMetadataImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTSettingImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTDiagnosticImp`");
        _db.execSQL("DROP TABLE IF EXISTS `CMBTConfigImp`");
        _db.execSQL("DROP TABLE IF EXISTS `ModuleFrame`");
        // Registered callbacks hear about the destructive migration only after every drop has run.
        // With no callbacks registered the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new database. It only forwards to the registered callbacks
      // in the order they were registered.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration and after validation.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The base class must hold the open database before the invalidation tracker is set up,
        // because the tracker works on that handle.
        mDatabase = _db;
        // Prepares change tracking on this connection so that observers of the seven tables get
        // notified. Callbacks run after this, so they see a fully ready database.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations on upgrade.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes the sync triggers Room keeps for full-text-search tables so migration SQL does
        // not fire them. This schema declares no such tables, since the shadow-table map below is
        // empty.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is needed after migration because onOpen runs the tracker setup and callbacks
      // anyway.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks each table in turn against its expected layout and returns at the first one that
      // differs, so later tables are not checked once one fails. A valid result needs all seven to
      // match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, SQL type, NOT NULL flag and position in the primary key, where 0
        // means not part of the key. There are no defaults.
        final HashMap<String, TableInfo.Column> _columnsCMBTModuleImp = new HashMap<String, TableInfo.Column>(4);
        _columnsCMBTModuleImp.put("name1", new TableInfo.Column("name1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // serial1 is marked true for NOT NULL and 1 for the first primary-key column, which
        // matches PRIMARY KEY(`serial1`) in the create statement. If either side is changed alone,
        // validation fails.
        _columnsCMBTModuleImp.put("serial1", new TableInfo.Column("serial1", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTModuleImp.put("address1", new TableInfo.Column("address1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTModuleImp.put("scanDate1", new TableInfo.Column("scanDate1", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTModuleImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTModuleImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTModuleImp = new TableInfo("CMBTModuleImp", _columnsCMBTModuleImp, _foreignKeysCMBTModuleImp, _indicesCMBTModuleImp);
        // Reads the table's real columns, foreign keys and indices from the open database. A
        // missing table reads back with no columns, so it also fails to match.
        final TableInfo _existingCMBTModuleImp = TableInfo.read(_db, "CMBTModuleImp");
        // Any difference in a column's presence, type, nullability or key position makes the two
        // infos unequal. For example, if address1 had been created NOT NULL, its flag would read
        // true against an expected false.
        if (!_infoCMBTModuleImp.equals(_existingCMBTModuleImp)) {
          // The message names the entity class and prints both descriptions so the mismatch can be
          // located. RoomOpenHelper treats a false result as a failed open.
          return new RoomOpenHelper.ValidationResult(false, "CMBTModuleImp(com.valberex.bluetooth.library.internal.types.CMBTModuleImp).\n"
                  + " Expected:\n" + _infoCMBTModuleImp + "\n"
                  + " Found:\n" + _existingCMBTModuleImp);
        }
        // Sixteen columns, the fifteen shared property columns plus availableStateImps.
        // propertyName is the only key column, at position 1.
        final HashMap<String, TableInfo.Column> _columnsCMBTCharacteristicImp = new HashMap<String, TableInfo.Column>(16);
        _columnsCMBTCharacteristicImp.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("availableStateImps", new TableInfo.Column("availableStateImps", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("nameRes", new TableInfo.Column("nameRes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("moduleSerial", new TableInfo.Column("moduleSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The key column must stay NOT NULL with position 1 to match PRIMARY KEY(`propertyName`)
        // in the create statement.
        _columnsCMBTCharacteristicImp.put("propertyName", new TableInfo.Column("propertyName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyUnit", new TableInfo.Column("propertyUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyAccessType", new TableInfo.Column("propertyAccessType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyReadInfo", new TableInfo.Column("propertyReadInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyWriteInfo", new TableInfo.Column("propertyWriteInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyWriteOnlyValue", new TableInfo.Column("propertyWriteOnlyValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyMultiplier", new TableInfo.Column("propertyMultiplier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyStringValue", new TableInfo.Column("propertyStringValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyLongValue", new TableInfo.Column("propertyLongValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyDoubleValue", new TableInfo.Column("propertyDoubleValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("propertyValue", new TableInfo.Column("propertyValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTCharacteristicImp.put("maxValue", new TableInfo.Column("maxValue", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTCharacteristicImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTCharacteristicImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTCharacteristicImp = new TableInfo("CMBTCharacteristicImp", _columnsCMBTCharacteristicImp, _foreignKeysCMBTCharacteristicImp, _indicesCMBTCharacteristicImp);
        final TableInfo _existingCMBTCharacteristicImp = TableInfo.read(_db, "CMBTCharacteristicImp");
        if (!_infoCMBTCharacteristicImp.equals(_existingCMBTCharacteristicImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTCharacteristicImp(com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp).\n"
                  + " Expected:\n" + _infoCMBTCharacteristicImp + "\n"
                  + " Found:\n" + _existingCMBTCharacteristicImp);
        }
        // Fifteen columns: the characteristic set without availableStateImps, with the same
        // nullability and key rules.
        final HashMap<String, TableInfo.Column> _columnsCMBTMetadataImp = new HashMap<String, TableInfo.Column>(15);
        _columnsCMBTMetadataImp.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("nameRes", new TableInfo.Column("nameRes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("moduleSerial", new TableInfo.Column("moduleSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyName", new TableInfo.Column("propertyName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyUnit", new TableInfo.Column("propertyUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyAccessType", new TableInfo.Column("propertyAccessType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyReadInfo", new TableInfo.Column("propertyReadInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyWriteInfo", new TableInfo.Column("propertyWriteInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyWriteOnlyValue", new TableInfo.Column("propertyWriteOnlyValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyMultiplier", new TableInfo.Column("propertyMultiplier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyStringValue", new TableInfo.Column("propertyStringValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyLongValue", new TableInfo.Column("propertyLongValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyDoubleValue", new TableInfo.Column("propertyDoubleValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("propertyValue", new TableInfo.Column("propertyValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTMetadataImp.put("maxValue", new TableInfo.Column("maxValue", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTMetadataImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTMetadataImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTMetadataImp = new TableInfo("CMBTMetadataImp", _columnsCMBTMetadataImp, _foreignKeysCMBTMetadataImp, _indicesCMBTMetadataImp);
        final TableInfo _existingCMBTMetadataImp = TableInfo.read(_db, "CMBTMetadataImp");
        if (!_infoCMBTMetadataImp.equals(_existingCMBTMetadataImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTMetadataImp(com.valberex.bluetooth.library.internal.types.CMBTMetadataImp).\n"
                  + " Expected:\n" + _infoCMBTMetadataImp + "\n"
                  + " Found:\n" + _existingCMBTMetadataImp);
        }
        // Twenty-two columns: eight setting columns plus the fifteen shared property columns,
        // minus none. propertyName is still the sole key.
        final HashMap<String, TableInfo.Column> _columnsCMBTSettingImp = new HashMap<String, TableInfo.Column>(22);
        _columnsCMBTSettingImp.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("settingType", new TableInfo.Column("settingType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("settingGroupId", new TableInfo.Column("settingGroupId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("settingMinValue", new TableInfo.Column("settingMinValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("settingMaxValue", new TableInfo.Column("settingMaxValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("settingValueOffset", new TableInfo.Column("settingValueOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("settingUniqueId", new TableInfo.Column("settingUniqueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("settingDefaultValue", new TableInfo.Column("settingDefaultValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("nameRes", new TableInfo.Column("nameRes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("moduleSerial", new TableInfo.Column("moduleSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyName", new TableInfo.Column("propertyName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyUnit", new TableInfo.Column("propertyUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyAccessType", new TableInfo.Column("propertyAccessType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyReadInfo", new TableInfo.Column("propertyReadInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyWriteInfo", new TableInfo.Column("propertyWriteInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyWriteOnlyValue", new TableInfo.Column("propertyWriteOnlyValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyMultiplier", new TableInfo.Column("propertyMultiplier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyStringValue", new TableInfo.Column("propertyStringValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyLongValue", new TableInfo.Column("propertyLongValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyDoubleValue", new TableInfo.Column("propertyDoubleValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("propertyValue", new TableInfo.Column("propertyValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTSettingImp.put("maxValue", new TableInfo.Column("maxValue", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTSettingImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTSettingImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTSettingImp = new TableInfo("CMBTSettingImp", _columnsCMBTSettingImp, _foreignKeysCMBTSettingImp, _indicesCMBTSettingImp);
        final TableInfo _existingCMBTSettingImp = TableInfo.read(_db, "CMBTSettingImp");
        if (!_infoCMBTSettingImp.equals(_existingCMBTSettingImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTSettingImp(com.valberex.bluetooth.library.internal.types.CMBTSettingImp).\n"
                  + " Expected:\n" + _infoCMBTSettingImp + "\n"
                  + " Found:\n" + _existingCMBTSettingImp);
        }
        // Fifteen columns, laid out exactly as in the metadata table.
        final HashMap<String, TableInfo.Column> _columnsCMBTDiagnosticImp = new HashMap<String, TableInfo.Column>(15);
        _columnsCMBTDiagnosticImp.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticImp.put("nameRes", new TableInfo.Column("nameRes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticImp.put("moduleSerial", new TableInfo.Column("moduleSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticImp.put("propertyName", new TableInfo.Column("propertyName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticImp.put("propertyUnit", new TableInfo.Column("propertyUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticImp.put("propertyAccessType", new TableInfo.Column("propertyAccessType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticImp.put("propertyReadInfo", new TableInfo.Column("propertyReadInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticImp.put("propertyWriteInfo", new TableInfo.Column("propertyWriteInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticImp.put("propertyWriteOnlyValue", new TableInfo.Column("propertyWriteOnlyValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticImp.put("propertyMultiplier", new TableInfo.Column("propertyMultiplier", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticImp.put("propertyStringValue", new TableInfo.Column("propertyStringValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticImp.put("propertyLongValue", new TableInfo.Column("propertyLongValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticImp.put("propertyDoubleValue", new TableInfo.Column("propertyDoubleValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticImp.put("propertyValue", new TableInfo.Column("propertyValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTDiagnosticImp.put("maxValue", new TableInfo.Column("maxValue", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTDiagnosticImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTDiagnosticImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTDiagnosticImp = new TableInfo("CMBTDiagnosticImp", _columnsCMBTDiagnosticImp, _foreignKeysCMBTDiagnosticImp, _indicesCMBTDiagnosticImp);
        final TableInfo _existingCMBTDiagnosticImp = TableInfo.read(_db, "CMBTDiagnosticImp");
        if (!_infoCMBTDiagnosticImp.equals(_existingCMBTDiagnosticImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTDiagnosticImp(com.valberex.bluetooth.library.internal.types.CMBTDiagnosticImp).\n"
                  + " Expected:\n" + _infoCMBTDiagnosticImp + "\n"
                  + " Found:\n" + _existingCMBTDiagnosticImp);
        }
        // Five columns. deviceSerial is NOT NULL with key position 1, and the four others are
        // nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsCMBTConfigImp = new HashMap<String, TableInfo.Column>(5);
        _columnsCMBTConfigImp.put("deviceSerial", new TableInfo.Column("deviceSerial", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTConfigImp.put("diagnostics", new TableInfo.Column("diagnostics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTConfigImp.put("characteristics", new TableInfo.Column("characteristics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTConfigImp.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCMBTConfigImp.put("settings", new TableInfo.Column("settings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCMBTConfigImp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCMBTConfigImp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCMBTConfigImp = new TableInfo("CMBTConfigImp", _columnsCMBTConfigImp, _foreignKeysCMBTConfigImp, _indicesCMBTConfigImp);
        final TableInfo _existingCMBTConfigImp = TableInfo.read(_db, "CMBTConfigImp");
        if (!_infoCMBTConfigImp.equals(_existingCMBTConfigImp)) {
          return new RoomOpenHelper.ValidationResult(false, "CMBTConfigImp(com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp).\n"
                  + " Expected:\n" + _infoCMBTConfigImp + "\n"
                  + " Found:\n" + _existingCMBTConfigImp);
        }
        // Five columns, all NOT NULL, with id as the only key column.
        final HashMap<String, TableInfo.Column> _columnsModuleFrame = new HashMap<String, TableInfo.Column>(5);
        _columnsModuleFrame.put("deviceSerial", new TableInfo.Column("deviceSerial", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is expected as a NOT NULL INTEGER key at position 1. AUTOINCREMENT is not part of
        // this comparison, because the column description has no field for it.
        _columnsModuleFrame.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleFrame.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleFrame.put("byteCount", new TableInfo.Column("byteCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsModuleFrame.put("last", new TableInfo.Column("last", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModuleFrame = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModuleFrame = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModuleFrame = new TableInfo("ModuleFrame", _columnsModuleFrame, _foreignKeysModuleFrame, _indicesModuleFrame);
        final TableInfo _existingModuleFrame = TableInfo.read(_db, "ModuleFrame");
        if (!_infoModuleFrame.equals(_existingModuleFrame)) {
          return new RoomOpenHelper.ValidationResult(false, "ModuleFrame(com.valberex.bluetooth.library.internal.repository.ModuleFrame).\n"
                  + " Expected:\n" + _infoModuleFrame + "\n"
                  + " Found:\n" + _existingModuleFrame);
        }
        // Reached only when all seven tables matched, so the open can go ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5056cfe955c950acfcb0966ed7be25e3", "6b924269076d1b4d8b5414a120310c9e");
    // A null configuration name gives an in-memory database rather than a file. Either way the
    // callback above drives creation and checks.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the configuration decides which SQLite helper is used. The database
    // itself is opened, and the callbacks run, when a readable or writable handle is first
    // requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Sets up change observation for the seven data tables only. Observers can register for these
  // names but not for room_master_table.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text-search shadow tables and no views
    // that would need to be mapped to base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names here must match the create statements. A table missing from this list would
    // not notify its observers when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CMBTModuleImp","CMBTCharacteristicImp","CMBTMetadataImp","CMBTSettingImp","CMBTDiagnosticImp","CMBTConfigImp","ModuleFrame");
  }

  // Deletes every row in all seven tables but keeps the tables themselves.
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the configuration allows main-thread queries,
    // because the deletes and VACUUM can block.
    super.assertNotMainThread();
    // Opens the database if it is not open yet, which runs the create, validate and open callbacks
    // first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The seven deletes share one transaction, so a failure partway through rolls back all of
      // them rather than leaving some tables empty.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CMBTModuleImp`");
      _db.execSQL("DELETE FROM `CMBTCharacteristicImp`");
      _db.execSQL("DELETE FROM `CMBTMetadataImp`");
      _db.execSQL("DELETE FROM `CMBTSettingImp`");
      _db.execSQL("DELETE FROM `CMBTDiagnosticImp`");
      _db.execSQL("DELETE FROM `CMBTConfigImp`");
      _db.execSQL("DELETE FROM `ModuleFrame`");
      // Without this mark, endTransaction would roll the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // This runs even if a delete threw. In that case the transaction rolls back and the
      // checkpoint and VACUUM below still run on the unchanged data.
      super.endTransaction();
      // Copies the write-ahead log into the main file so that VACUUM can reclaim space freed by
      // the deletes. The cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller wrapped this call in an outer
      // transaction, the database is still in one and the VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tells the base class which converter classes the DAO needs, keyed by DAO type. The list comes
  // from the DAO implementation.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PropertiesDao.class, PropertiesDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // The returned set is empty, so no auto-migration specs have to be supplied when building the
  // database.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list, so no automatic migrations exist. Moving from an older schema version
  // depends on what the configuration provides.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Returns one shared DAO per database instance, built on first use with this database as its
  // owner.
  @Override
  public PropertiesDao propertiesDao() {
    // Fast path without locking, once the volatile field has been published.
    if (_propertiesDao != null) {
      return _propertiesDao;
    } else {
      // Locks on the database object so that concurrent first calls cannot each build their own
      // DAO.
      synchronized(this) {
        // Second check inside the lock. A thread that waited on the lock finds the instance
        // another thread just built and returns it instead of replacing it.
        if(_propertiesDao == null) {
          _propertiesDao = new PropertiesDao_Impl(this);
        }
        return _propertiesDao;
      }
    }
  }
}
