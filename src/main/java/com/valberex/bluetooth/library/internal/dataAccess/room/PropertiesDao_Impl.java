/*
 * Stores module records, four kinds of per-module property rows, one configuration row per device
 * and ordered data frames in SQLite through Room, and reads each back into the same object types.
 * Writes go through insertion adapters built once in the constructor, and each write runs in its
 * own transaction; the two deletes reuse shared compiled statements. Reads bind their arguments
 * first, then map cursor columns by name onto new objects. JSON-valued columns are turned back
 * into objects by the converter singletons, and access types pass through the two private string
 * mappers at the end. Some methods act at once on the calling thread, while the RxJava ones do all
 * database work only when subscribed.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valberex.bluetooth.library.CMBTAccessType;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.library.internal.repository.ModuleFrame;
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp;
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticImp;
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class PropertiesDao_Impl implements PropertiesDao {
  /**
   * Database handle shared by every adapter, shared statement and query here. Every write opens a
   * transaction on it, so an exception thrown before the transaction is marked successful rolls
   * that write back.
   */
  private final RoomDatabase __db;

  /**
   * One insertion adapter per entity type, each holding its SQL text and a bind routine that maps
   * object fields onto numbered placeholders. The placeholder order in each createQuery must match
   * the bind indices exactly, or values land in the wrong columns.
   */
  private final EntityInsertionAdapter<CMBTModuleImp> __insertionAdapterOfCMBTModuleImp;

  private final EntityInsertionAdapter<CMBTCharacteristicImp> __insertionAdapterOfCMBTCharacteristicImp;

  private final EntityInsertionAdapter<CMBTSettingImp> __insertionAdapterOfCMBTSettingImp;

  private final EntityInsertionAdapter<CMBTMetadataImp> __insertionAdapterOfCMBTMetadataImp;

  private final EntityInsertionAdapter<CMBTDiagnosticImp> __insertionAdapterOfCMBTDiagnosticImp;

  private final EntityInsertionAdapter<CMBTConfigImp> __insertionAdapterOfCMBTConfigImp;

  /**
   * Frames use an adapter that aborts on conflict, unlike the replace-on-conflict adapters above,
   * so a clashing frame fails its insert instead of overwriting a stored frame.
   */
  private final EntityInsertionAdapter<ModuleFrame> __insertionAdapterOfModuleFrame;

  /**
   * Compiled DELETE statements reused across calls; each use must be paired with acquire and
   * release so the next caller can take the statement again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteModule;

  private final SharedSQLiteStatement __preparedStmtOfDropModuleFrames;

  /**
   * Builds every adapter and shared statement against the given database. Building them runs no
   * SQL; each query is only prepared when an insert or delete first uses it.
   */
  public PropertiesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCMBTModuleImp = new EntityInsertionAdapter<CMBTModuleImp>(__db) {
      @Override
      public String createQuery() {
        // Replace-on-conflict: inserting a module whose key or unique columns clash with an
        // existing row replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `CMBTModuleImp` (`name1`,`serial1`,`address1`,`scanDate1`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTModuleImp value) {
        // Nullable strings need an explicit NULL binding because the platform statement rejects a
        // null passed to bindString; the same pattern repeats for every nullable column below.
        if (value.getName1() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName1());
        }
        if (value.getSerial1() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSerial1());
        }
        if (value.getAddress1() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress1());
        }
        if (value.getScanDate1() == null) {
          stmt.bindNull(4);
        } else {
          // The scan date is a nullable Long stored as an integer; a null stays NULL, and
          // getModule turns NULL back into null instead of 0.
          stmt.bindLong(4, value.getScanDate1());
        }
      }
    };
    this.__insertionAdapterOfCMBTCharacteristicImp = new EntityInsertionAdapter<CMBTCharacteristicImp>(__db) {
      @Override
      public String createQuery() {
        // Sixteen columns: the id, the serialized state list, then the fourteen property columns
        // that the setting, metadata and diagnostic tables share.
        return "INSERT OR REPLACE INTO `CMBTCharacteristicImp` (`id`,`availableStateImps`,`nameRes`,`moduleSerial`,`propertyName`,`propertyUnit`,`propertyAccessType`,`propertyReadInfo`,`propertyWriteInfo`,`propertyWriteOnlyValue`,`propertyMultiplier`,`propertyStringValue`,`propertyLongValue`,`propertyDoubleValue`,`propertyValue`,`maxValue`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTCharacteristicImp value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // The state list is stored as one JSON text column; getCharacteristic reverses it with
        // toValbeRexStateImps on the same converter.
        final String _tmp = StatesTypeConverter.INSTANCE.valbeRexStateImpToJson(value.getAvailableStateImps());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getNameRes() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNameRes());
        }
        // moduleSerial and propertyName are read straight from fields, not through getters; these
        // two columns are the lookup keys used by the get methods for this and the other property
        // tables.
        if (value.moduleSerial == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.moduleSerial);
        }
        if (value.propertyName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.propertyName);
        }
        if (value.getPropertyUnit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPropertyUnit());
        }
        if (value.getPropertyAccessType() == null) {
          stmt.bindNull(7);
        } else {
          // The access type is stored as its constant name via accessTypeToString, so the stored
          // text has to stay readable by accessTypeFromString.
          stmt.bindString(7, accessTypeToString(value.getPropertyAccessType()));
        }
        // Read and write parse info are each serialized to JSON text; a null result from the
        // converter is stored as NULL.
        final String _tmp_1 = RegistryDataParseInfoTypeConverter.INSTANCE.toJsonString(value.getPropertyReadInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        final String _tmp_2 = RegistryDataParseInfoTypeConverter.INSTANCE.toJsonString(value.getPropertyWriteInfo());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        // Primitive values are bound with no null branch; on read, the cursor returns them
        // directly as long or double.
        stmt.bindLong(10, value.getPropertyWriteOnlyValue());
        stmt.bindDouble(11, value.getPropertyMultiplier());
        if (value.getPropertyStringValue() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPropertyStringValue());
        }
        stmt.bindLong(13, value.getPropertyLongValue());
        stmt.bindDouble(14, value.getPropertyDoubleValue());
        stmt.bindDouble(15, value.getPropertyValue());
        // maxValue is a nullable Long here, so a missing maximum survives the round trip as NULL
        // rather than becoming 0.
        if (value.getMaxValue() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getMaxValue());
        }
      }
    };
    this.__insertionAdapterOfCMBTSettingImp = new EntityInsertionAdapter<CMBTSettingImp>(__db) {
      @Override
      public String createQuery() {
        // Twenty-two columns: eight setting-specific ones (id, type, group, min, max, offset,
        // unique id, default) followed by the same fourteen property columns used in the
        // characteristic table.
        return "INSERT OR REPLACE INTO `CMBTSettingImp` (`id`,`settingType`,`settingGroupId`,`settingMinValue`,`settingMaxValue`,`settingValueOffset`,`settingUniqueId`,`settingDefaultValue`,`nameRes`,`moduleSerial`,`propertyName`,`propertyUnit`,`propertyAccessType`,`propertyReadInfo`,`propertyWriteInfo`,`propertyWriteOnlyValue`,`propertyMultiplier`,`propertyStringValue`,`propertyLongValue`,`propertyDoubleValue`,`propertyValue`,`maxValue`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTSettingImp value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getSettingType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSettingType());
        }
        if (value.getSettingGroupId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSettingGroupId());
        }
        // Min, max and offset are bound as longs, but getSetting reads the offset back with
        // getInt, so the offset has to stay within int range to read back unchanged.
        stmt.bindLong(4, value.getSettingMinValue());
        stmt.bindLong(5, value.getSettingMaxValue());
        stmt.bindLong(6, value.getSettingValueOffset());
        if (value.getSettingUniqueId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSettingUniqueId());
        }
        // The default value is primitive, so it is always bound and cannot be stored as NULL
        // through this adapter.
        stmt.bindLong(8, value.getSettingDefaultValue());
        if (value.getNameRes() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNameRes());
        }
        if (value.moduleSerial == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.moduleSerial);
        }
        if (value.propertyName == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.propertyName);
        }
        if (value.getPropertyUnit() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPropertyUnit());
        }
        if (value.getPropertyAccessType() == null) {
          stmt.bindNull(13);
        } else {
          // Same enum-to-name mapping as for characteristics, at column 13 because of the eight
          // setting columns in front.
          stmt.bindString(13, accessTypeToString(value.getPropertyAccessType()));
        }
        final String _tmp = RegistryDataParseInfoTypeConverter.INSTANCE.toJsonString(value.getPropertyReadInfo());
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp);
        }
        final String _tmp_1 = RegistryDataParseInfoTypeConverter.INSTANCE.toJsonString(value.getPropertyWriteInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_1);
        }
        stmt.bindLong(16, value.getPropertyWriteOnlyValue());
        stmt.bindDouble(17, value.getPropertyMultiplier());
        if (value.getPropertyStringValue() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPropertyStringValue());
        }
        stmt.bindLong(19, value.getPropertyLongValue());
        stmt.bindDouble(20, value.getPropertyDoubleValue());
        stmt.bindDouble(21, value.getPropertyValue());
        stmt.bindLong(22, value.getMaxValue());
      }
    };
    this.__insertionAdapterOfCMBTMetadataImp = new EntityInsertionAdapter<CMBTMetadataImp>(__db) {
      @Override
      public String createQuery() {
        // Metadata rows have exactly the characteristic layout minus the state list: the id plus
        // the fourteen shared property columns, fifteen in all.
        return "INSERT OR REPLACE INTO `CMBTMetadataImp` (`id`,`nameRes`,`moduleSerial`,`propertyName`,`propertyUnit`,`propertyAccessType`,`propertyReadInfo`,`propertyWriteInfo`,`propertyWriteOnlyValue`,`propertyMultiplier`,`propertyStringValue`,`propertyLongValue`,`propertyDoubleValue`,`propertyValue`,`maxValue`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTMetadataImp value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getNameRes() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNameRes());
        }
        if (value.moduleSerial == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.moduleSerial);
        }
        if (value.propertyName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.propertyName);
        }
        if (value.getPropertyUnit() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPropertyUnit());
        }
        if (value.getPropertyAccessType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, accessTypeToString(value.getPropertyAccessType()));
        }
        final String _tmp = RegistryDataParseInfoTypeConverter.INSTANCE.toJsonString(value.getPropertyReadInfo());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        final String _tmp_1 = RegistryDataParseInfoTypeConverter.INSTANCE.toJsonString(value.getPropertyWriteInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        stmt.bindLong(9, value.getPropertyWriteOnlyValue());
        stmt.bindDouble(10, value.getPropertyMultiplier());
        if (value.getPropertyStringValue() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPropertyStringValue());
        }
        stmt.bindLong(12, value.getPropertyLongValue());
        stmt.bindDouble(13, value.getPropertyDoubleValue());
        stmt.bindDouble(14, value.getPropertyValue());
        if (value.getMaxValue() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getMaxValue());
        }
      }
    };
    this.__insertionAdapterOfCMBTDiagnosticImp = new EntityInsertionAdapter<CMBTDiagnosticImp>(__db) {
      @Override
      public String createQuery() {
        // Diagnostic rows use the same fifteen-column layout as metadata; the two adapters differ
        // only in table name and entity type.
        return "INSERT OR REPLACE INTO `CMBTDiagnosticImp` (`id`,`nameRes`,`moduleSerial`,`propertyName`,`propertyUnit`,`propertyAccessType`,`propertyReadInfo`,`propertyWriteInfo`,`propertyWriteOnlyValue`,`propertyMultiplier`,`propertyStringValue`,`propertyLongValue`,`propertyDoubleValue`,`propertyValue`,`maxValue`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTDiagnosticImp value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getNameRes() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNameRes());
        }
        if (value.moduleSerial == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.moduleSerial);
        }
        if (value.propertyName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.propertyName);
        }
        if (value.getPropertyUnit() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPropertyUnit());
        }
        if (value.getPropertyAccessType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, accessTypeToString(value.getPropertyAccessType()));
        }
        final String _tmp = RegistryDataParseInfoTypeConverter.INSTANCE.toJsonString(value.getPropertyReadInfo());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        final String _tmp_1 = RegistryDataParseInfoTypeConverter.INSTANCE.toJsonString(value.getPropertyWriteInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_1);
        }
        stmt.bindLong(9, value.getPropertyWriteOnlyValue());
        stmt.bindDouble(10, value.getPropertyMultiplier());
        if (value.getPropertyStringValue() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPropertyStringValue());
        }
        stmt.bindLong(12, value.getPropertyLongValue());
        stmt.bindDouble(13, value.getPropertyDoubleValue());
        stmt.bindDouble(14, value.getPropertyValue());
        if (value.getMaxValue() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getMaxValue());
        }
      }
    };
    this.__insertionAdapterOfCMBTConfigImp = new EntityInsertionAdapter<CMBTConfigImp>(__db) {
      @Override
      public String createQuery() {
        // One row per device serial. Each of the four property collections is stored whole as a
        // single JSON text column rather than as separate rows, and getConfig reverses each with
        // the matching converter method.
        return "INSERT OR REPLACE INTO `CMBTConfigImp` (`deviceSerial`,`diagnostics`,`characteristics`,`metadata`,`settings`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CMBTConfigImp value) {
        if (value.deviceSerial == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceSerial);
        }
        // Each collection goes through its own converter method, and a null JSON result becomes
        // NULL in the column; getConfig passes a NULL column back to the converter as null.
        final String _tmp = PropertiesTypeConverter.INSTANCE.toCMBTDiagnosticsImpJsonString(value.getDiagnostics());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1 = PropertiesTypeConverter.INSTANCE.toCMBTCharacteristicJsonString(value.getCharacteristics());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2 = PropertiesTypeConverter.INSTANCE.toCMBTMetadataJsonString(value.getMetadata());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3 = PropertiesTypeConverter.INSTANCE.toCMBTSettingJsonString(value.getSettings());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
      }
    };
    this.__insertionAdapterOfModuleFrame = new EntityInsertionAdapter<ModuleFrame>(__db) {
      @Override
      public String createQuery() {
        // Abort-on-conflict insert. nullif turns a bound id of 0 into NULL, so a frame whose id is
        // still 0 lets the database pick the key when id is an integer primary key; for example a
        // frame with id 0 after stored ids 1 and 2 would get 3.
        return "INSERT OR ABORT INTO `ModuleFrame` (`deviceSerial`,`id`,`data`,`byteCount`,`last`) VALUES (?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleFrame value) {
        if (value.getDeviceSerial() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceSerial());
        }
        // The id is bound raw, even when it is 0; the zero-to-NULL switch happens in the SQL
        // above, not here.
        stmt.bindLong(2, value.getId());
        // The frame payload is turned into text by ModuleFrameTypeConverter; getModuleFrames
        // reverses it with toFrameData.
        final String _tmp = ModuleFrameTypeConverter.INSTANCE.toString(value.getData());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getByteCount());
        // The last-frame flag is stored as 1 or 0 because SQLite has no boolean type;
        // getModuleFrames treats any non-zero value as true.
        final int _tmp_1 = value.getLast() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    this.__preparedStmtOfDeleteModule = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes module rows only by serial1; frames, property rows and configs for that serial
        // are left in place.
        final String _query = "DELETE FROM CMBTModuleImp WHERE serial1 = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDropModuleFrames = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every frame stored for one device serial, however many there are.
        final String _query = "DELETE FROM ModuleFrame WHERE deviceSerial = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts a module when the returned Maybe is subscribed and emits the row id the insert
   * produced. Nothing happens without a subscriber, and each further subscription runs the insert
   * again.
   */
  @Override
  public Maybe<Long> insertCMBTModuleImp(final CMBTModuleImp module) {
    return Maybe.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The single insert is wrapped in a transaction so that a failure inside the adapter rolls
        // back cleanly before endTransaction.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfCMBTModuleImp.insertAndReturnId(module);
          // Marking success before returning lets endTransaction commit; an exception skips this
          // line, and the finally block then ends the transaction without committing.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deferred insert of one characteristic; the Completable completes after commit, or errors with
   * whatever the insert threw.
   */
  @Override
  public Completable insertCharacteristic(final CMBTCharacteristicImp characteristic) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCMBTCharacteristicImp.insert(characteristic);
          __db.setTransactionSuccessful();
          // The Callable must return something, and the Completable ignores this null result.
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Unlike the Rx-returning inserts, this one runs at once on the calling thread, so the caller
   * decides which thread does the work.
   */
  @Override
  public void insertSetting(final CMBTSettingImp setting) {
    // Checks, before starting, that the caller is not inside a coroutine-based Room transaction;
    // the Rx-returning methods leave this check out.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCMBTSettingImp.insert(setting);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMetadata(final CMBTMetadataImp metadata) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCMBTMetadataImp.insert(metadata);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDiagnostic(final CMBTDiagnosticImp diagnostics) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCMBTDiagnosticImp.insert(diagnostics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the whole device configuration at once; because the adapter replaces on conflict,
   * saving again for the same key overwrites the earlier row.
   */
  @Override
  public void insertConfig(final CMBTConfigImp bluetoothConfig) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCMBTConfigImp.insert(bluetoothConfig);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deferred frame insert. A clash with a stored key aborts the insert, and the error reaches the
   * Completable's subscriber.
   */
  @Override
  public Completable insertModuleFrame(final ModuleFrame frame) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfModuleFrame.insert(frame);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deletes synchronously on the calling thread and reports nothing about how many rows matched.
   */
  @Override
  public void deleteModule(final String serial) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; it must be released in the finally block below, or
    // later calls cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteModule.acquire();
    int _argIndex = 1;
    // A null serial binds NULL, and because serial1 = NULL is never true in SQL, such a call
    // deletes nothing.
    if (serial == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serial);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction has ended, so no other caller can
      // rebind it while this delete is still in progress.
      __preparedStmtOfDeleteModule.release(_stmt);
    }
  }

  /**
   * Deferred delete of all frames for one device. Binding happens inside call, so each
   * subscription binds afresh and deletes again.
   */
  @Override
  public Completable dropModuleFrames(final String deviceSerial) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDropModuleFrames.acquire();
        int _argIndex = 1;
        if (deviceSerial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, deviceSerial);
        }
        __db.beginTransaction();
        try {
          // The affected row count is discarded; dropping frames for a device that has none still
          // completes normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDropModuleFrames.release(_stmt);
        }
      }
    });
  }

  /**
   * Synchronous lookup of one module by serial; returns null when no row matches instead of
   * throwing.
   */
  @Override
  public CMBTModuleImp getModule(final String serial) {
    final String _sql = "SELECT * FROM CMBTModuleImp WHERE serial1 = ?";
    // Takes a pooled query object with room for one argument; it is released in the finally block
    // once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serial);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs at once with no cursor copy and no cancellation signal; the cursor stays open
    // until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter, but a
      // missing column throws before any row is read.
      final int _cursorIndexOfName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "name1");
      final int _cursorIndexOfSerial1 = CursorUtil.getColumnIndexOrThrow(_cursor, "serial1");
      final int _cursorIndexOfAddress1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address1");
      final int _cursorIndexOfScanDate1 = CursorUtil.getColumnIndexOrThrow(_cursor, "scanDate1");
      final CMBTModuleImp _result;
      // Only the first row is used; if several rows share the serial, the rest are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpName1;
        if (_cursor.isNull(_cursorIndexOfName1)) {
          _tmpName1 = null;
        } else {
          _tmpName1 = _cursor.getString(_cursorIndexOfName1);
        }
        final String _tmpSerial1;
        if (_cursor.isNull(_cursorIndexOfSerial1)) {
          _tmpSerial1 = null;
        } else {
          _tmpSerial1 = _cursor.getString(_cursorIndexOfSerial1);
        }
        final String _tmpAddress1;
        if (_cursor.isNull(_cursorIndexOfAddress1)) {
          _tmpAddress1 = null;
        } else {
          _tmpAddress1 = _cursor.getString(_cursorIndexOfAddress1);
        }
        final Long _tmpScanDate1;
        if (_cursor.isNull(_cursorIndexOfScanDate1)) {
          _tmpScanDate1 = null;
        } else {
          _tmpScanDate1 = _cursor.getLong(_cursorIndexOfScanDate1);
        }
        _result = new CMBTModuleImp(_tmpName1,_tmpSerial1,_tmpAddress1,_tmpScanDate1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, and both happen even
      // when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The query is prepared now but runs only on subscription, once per subscriber.
   */
  @Override
  public Maybe<List<CMBTModuleImp>> getAllModules() {
    final String _sql = "SELECT * FROM CMBTModuleImp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<CMBTModuleImp>>() {
      @Override
      public List<CMBTModuleImp> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName1 = CursorUtil.getColumnIndexOrThrow(_cursor, "name1");
          final int _cursorIndexOfSerial1 = CursorUtil.getColumnIndexOrThrow(_cursor, "serial1");
          final int _cursorIndexOfAddress1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address1");
          final int _cursorIndexOfScanDate1 = CursorUtil.getColumnIndexOrThrow(_cursor, "scanDate1");
          // Capacity is set to the row count, so the list does not grow while filling.
          final List<CMBTModuleImp> _result = new ArrayList<CMBTModuleImp>(_cursor.getCount());
          // An empty table yields an empty list, which the Maybe emits as a value rather than
          // completing empty.
          while(_cursor.moveToNext()) {
            final CMBTModuleImp _item;
            final String _tmpName1;
            if (_cursor.isNull(_cursorIndexOfName1)) {
              _tmpName1 = null;
            } else {
              _tmpName1 = _cursor.getString(_cursorIndexOfName1);
            }
            final String _tmpSerial1;
            if (_cursor.isNull(_cursorIndexOfSerial1)) {
              _tmpSerial1 = null;
            } else {
              _tmpSerial1 = _cursor.getString(_cursorIndexOfSerial1);
            }
            final String _tmpAddress1;
            if (_cursor.isNull(_cursorIndexOfAddress1)) {
              _tmpAddress1 = null;
            } else {
              _tmpAddress1 = _cursor.getString(_cursorIndexOfAddress1);
            }
            final Long _tmpScanDate1;
            if (_cursor.isNull(_cursorIndexOfScanDate1)) {
              _tmpScanDate1 = null;
            } else {
              _tmpScanDate1 = _cursor.getLong(_cursorIndexOfScanDate1);
            }
            _item = new CMBTModuleImp(_tmpName1,_tmpSerial1,_tmpAddress1,_tmpScanDate1);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query object is returned only when the Callable is garbage collected, not after
      // each run. This keeps the same bound query usable for every subscription of the returned
      // Maybe.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Finds one characteristic by module serial and property name. Both arguments are bound now, and
   * the query runs on subscription.
   */
  @Override
  public Maybe<CMBTCharacteristicImp> getCharacteristic(final String moduleSerial,
      final String uniqueName) {
    final String _sql = "SELECT * FROM CMBTCharacteristicImp WHERE moduleSerial = ? AND propertyName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null module serial or name binds NULL; the equality test then matches no row, and the
    // Maybe completes empty.
    if (moduleSerial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, moduleSerial);
    }
    _argIndex = 2;
    if (uniqueName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqueName);
    }
    return Maybe.fromCallable(new Callable<CMBTCharacteristicImp>() {
      @Override
      public CMBTCharacteristicImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAvailableStateImps = CursorUtil.getColumnIndexOrThrow(_cursor, "availableStateImps");
          final int _cursorIndexOfNameRes = CursorUtil.getColumnIndexOrThrow(_cursor, "nameRes");
          final int _cursorIndexOfModuleSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleSerial");
          final int _cursorIndexOfPropertyName = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyName");
          final int _cursorIndexOfPropertyUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyUnit");
          final int _cursorIndexOfPropertyAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyAccessType");
          final int _cursorIndexOfPropertyReadInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyReadInfo");
          final int _cursorIndexOfPropertyWriteInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteInfo");
          final int _cursorIndexOfPropertyWriteOnlyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteOnlyValue");
          final int _cursorIndexOfPropertyMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyMultiplier");
          final int _cursorIndexOfPropertyStringValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyStringValue");
          final int _cursorIndexOfPropertyLongValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyLongValue");
          final int _cursorIndexOfPropertyDoubleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyDoubleValue");
          final int _cursorIndexOfPropertyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyValue");
          final int _cursorIndexOfMaxValue = CursorUtil.getColumnIndexOrThrow(_cursor, "maxValue");
          final CMBTCharacteristicImp _result;
          // Only the first matching row is mapped, so a second row with the same serial and name
          // stays invisible to this lookup.
          if(_cursor.moveToFirst()) {
            // The object is created empty and filled through setters and two public fields, in the
            // column order of the table.
            _result = new CMBTCharacteristicImp();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpAvailableStateImps;
            if (_cursor.isNull(_cursorIndexOfAvailableStateImps)) {
              _tmpAvailableStateImps = null;
            } else {
              _tmpAvailableStateImps = _cursor.getString(_cursorIndexOfAvailableStateImps);
            }
            // The state JSON, or null for a NULL column, is handed to the converter, and whatever
            // it returns is stored on the result.
            _result.setAvailableStateImps(StatesTypeConverter.INSTANCE.toValbeRexStateImps(_tmpAvailableStateImps));
            final String _tmpNameRes;
            if (_cursor.isNull(_cursorIndexOfNameRes)) {
              _tmpNameRes = null;
            } else {
              _tmpNameRes = _cursor.getString(_cursorIndexOfNameRes);
            }
            _result.setNameRes(_tmpNameRes);
            final String _tmpModuleSerial;
            if (_cursor.isNull(_cursorIndexOfModuleSerial)) {
              _tmpModuleSerial = null;
            } else {
              _tmpModuleSerial = _cursor.getString(_cursorIndexOfModuleSerial);
            }
            // moduleSerial and propertyName are public fields and are assigned directly, mirroring
            // how the adapter reads them.
            _result.moduleSerial = _tmpModuleSerial;
            final String _tmpPropertyName;
            if (_cursor.isNull(_cursorIndexOfPropertyName)) {
              _tmpPropertyName = null;
            } else {
              _tmpPropertyName = _cursor.getString(_cursorIndexOfPropertyName);
            }
            _result.propertyName = _tmpPropertyName;
            final String _tmpPropertyUnit;
            if (_cursor.isNull(_cursorIndexOfPropertyUnit)) {
              _tmpPropertyUnit = null;
            } else {
              _tmpPropertyUnit = _cursor.getString(_cursorIndexOfPropertyUnit);
            }
            _result.setPropertyUnit(_tmpPropertyUnit);
            final CMBTAccessType _tmpPropertyAccessType;
            final String _tmp;
            // The access type column is read without an isNull check; a NULL reads as a null
            // string, which accessTypeFromString maps to null. Unknown text throws, and the Maybe
            // then ends with that error.
            _tmp = _cursor.getString(_cursorIndexOfPropertyAccessType);
            _tmpPropertyAccessType = accessTypeFromString(_tmp);
            _result.setPropertyAccessType(_tmpPropertyAccessType);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPropertyReadInfo)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPropertyReadInfo);
            }
            _result.setPropertyReadInfo(RegistryDataParseInfoTypeConverter.INSTANCE.toRegistryDataParseInfo(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPropertyWriteInfo)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfPropertyWriteInfo);
            }
            _result.setPropertyWriteInfo(RegistryDataParseInfoTypeConverter.INSTANCE.toRegistryDataParseInfo(_tmp_2));
            final long _tmpPropertyWriteOnlyValue;
            // Primitive columns are read without a null check, so a NULL stored there comes back
            // as 0 or 0.0.
            _tmpPropertyWriteOnlyValue = _cursor.getLong(_cursorIndexOfPropertyWriteOnlyValue);
            _result.setPropertyWriteOnlyValue(_tmpPropertyWriteOnlyValue);
            final double _tmpPropertyMultiplier;
            _tmpPropertyMultiplier = _cursor.getDouble(_cursorIndexOfPropertyMultiplier);
            _result.setPropertyMultiplier(_tmpPropertyMultiplier);
            final String _tmpPropertyStringValue;
            if (_cursor.isNull(_cursorIndexOfPropertyStringValue)) {
              _tmpPropertyStringValue = null;
            } else {
              _tmpPropertyStringValue = _cursor.getString(_cursorIndexOfPropertyStringValue);
            }
            _result.setPropertyStringValue(_tmpPropertyStringValue);
            final long _tmpPropertyLongValue;
            _tmpPropertyLongValue = _cursor.getLong(_cursorIndexOfPropertyLongValue);
            _result.setPropertyLongValue(_tmpPropertyLongValue);
            final double _tmpPropertyDoubleValue;
            _tmpPropertyDoubleValue = _cursor.getDouble(_cursorIndexOfPropertyDoubleValue);
            _result.setPropertyDoubleValue(_tmpPropertyDoubleValue);
            final double _tmpPropertyValue;
            _tmpPropertyValue = _cursor.getDouble(_cursorIndexOfPropertyValue);
            _result.setPropertyValue(_tmpPropertyValue);
            final Long _tmpMaxValue;
            if (_cursor.isNull(_cursorIndexOfMaxValue)) {
              _tmpMaxValue = null;
            } else {
              _tmpMaxValue = _cursor.getLong(_cursorIndexOfMaxValue);
            }
            _result.setMaxValue(_tmpMaxValue);
          } else {
            // No matching row gives null here, and the Maybe completes without a value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same lookup as getCharacteristic, but over the setting table with its eight extra columns.
   */
  @Override
  public Maybe<CMBTSettingImp> getSetting(final String moduleSerial, final String uniqueName) {
    final String _sql = "SELECT * FROM CMBTSettingImp WHERE moduleSerial = ? AND propertyName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (moduleSerial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, moduleSerial);
    }
    _argIndex = 2;
    if (uniqueName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqueName);
    }
    return Maybe.fromCallable(new Callable<CMBTSettingImp>() {
      @Override
      public CMBTSettingImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSettingType = CursorUtil.getColumnIndexOrThrow(_cursor, "settingType");
          final int _cursorIndexOfSettingGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "settingGroupId");
          final int _cursorIndexOfSettingMinValue = CursorUtil.getColumnIndexOrThrow(_cursor, "settingMinValue");
          final int _cursorIndexOfSettingMaxValue = CursorUtil.getColumnIndexOrThrow(_cursor, "settingMaxValue");
          final int _cursorIndexOfSettingValueOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "settingValueOffset");
          final int _cursorIndexOfSettingUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "settingUniqueId");
          final int _cursorIndexOfSettingDefaultValue = CursorUtil.getColumnIndexOrThrow(_cursor, "settingDefaultValue");
          final int _cursorIndexOfNameRes = CursorUtil.getColumnIndexOrThrow(_cursor, "nameRes");
          final int _cursorIndexOfModuleSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleSerial");
          final int _cursorIndexOfPropertyName = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyName");
          final int _cursorIndexOfPropertyUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyUnit");
          final int _cursorIndexOfPropertyAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyAccessType");
          final int _cursorIndexOfPropertyReadInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyReadInfo");
          final int _cursorIndexOfPropertyWriteInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteInfo");
          final int _cursorIndexOfPropertyWriteOnlyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteOnlyValue");
          final int _cursorIndexOfPropertyMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyMultiplier");
          final int _cursorIndexOfPropertyStringValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyStringValue");
          final int _cursorIndexOfPropertyLongValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyLongValue");
          final int _cursorIndexOfPropertyDoubleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyDoubleValue");
          final int _cursorIndexOfPropertyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyValue");
          final int _cursorIndexOfMaxValue = CursorUtil.getColumnIndexOrThrow(_cursor, "maxValue");
          final CMBTSettingImp _result;
          if(_cursor.moveToFirst()) {
            _result = new CMBTSettingImp();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpSettingType;
            if (_cursor.isNull(_cursorIndexOfSettingType)) {
              _tmpSettingType = null;
            } else {
              _tmpSettingType = _cursor.getString(_cursorIndexOfSettingType);
            }
            _result.setSettingType(_tmpSettingType);
            final String _tmpSettingGroupId;
            if (_cursor.isNull(_cursorIndexOfSettingGroupId)) {
              _tmpSettingGroupId = null;
            } else {
              _tmpSettingGroupId = _cursor.getString(_cursorIndexOfSettingGroupId);
            }
            _result.setSettingGroupId(_tmpSettingGroupId);
            final long _tmpSettingMinValue;
            _tmpSettingMinValue = _cursor.getLong(_cursorIndexOfSettingMinValue);
            _result.setSettingMinValue(_tmpSettingMinValue);
            final long _tmpSettingMaxValue;
            _tmpSettingMaxValue = _cursor.getLong(_cursorIndexOfSettingMaxValue);
            _result.setSettingMaxValue(_tmpSettingMaxValue);
            final int _tmpSettingValueOffset;
            // The offset is read as an int even though it was written with bindLong; a stored
            // value beyond int range would not read back as the same number.
            _tmpSettingValueOffset = _cursor.getInt(_cursorIndexOfSettingValueOffset);
            _result.setSettingValueOffset(_tmpSettingValueOffset);
            final String _tmpSettingUniqueId;
            if (_cursor.isNull(_cursorIndexOfSettingUniqueId)) {
              _tmpSettingUniqueId = null;
            } else {
              _tmpSettingUniqueId = _cursor.getString(_cursorIndexOfSettingUniqueId);
            }
            _result.setSettingUniqueId(_tmpSettingUniqueId);
            final long _tmpSettingDefaultValue;
            _tmpSettingDefaultValue = _cursor.getLong(_cursorIndexOfSettingDefaultValue);
            _result.setSettingDefaultValue(_tmpSettingDefaultValue);
            final String _tmpNameRes;
            if (_cursor.isNull(_cursorIndexOfNameRes)) {
              _tmpNameRes = null;
            } else {
              _tmpNameRes = _cursor.getString(_cursorIndexOfNameRes);
            }
            _result.setNameRes(_tmpNameRes);
            final String _tmpModuleSerial;
            if (_cursor.isNull(_cursorIndexOfModuleSerial)) {
              _tmpModuleSerial = null;
            } else {
              _tmpModuleSerial = _cursor.getString(_cursorIndexOfModuleSerial);
            }
            _result.moduleSerial = _tmpModuleSerial;
            final String _tmpPropertyName;
            if (_cursor.isNull(_cursorIndexOfPropertyName)) {
              _tmpPropertyName = null;
            } else {
              _tmpPropertyName = _cursor.getString(_cursorIndexOfPropertyName);
            }
            _result.propertyName = _tmpPropertyName;
            final String _tmpPropertyUnit;
            if (_cursor.isNull(_cursorIndexOfPropertyUnit)) {
              _tmpPropertyUnit = null;
            } else {
              _tmpPropertyUnit = _cursor.getString(_cursorIndexOfPropertyUnit);
            }
            _result.setPropertyUnit(_tmpPropertyUnit);
            final CMBTAccessType _tmpPropertyAccessType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPropertyAccessType);
            _tmpPropertyAccessType = accessTypeFromString(_tmp);
            _result.setPropertyAccessType(_tmpPropertyAccessType);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPropertyReadInfo)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPropertyReadInfo);
            }
            _result.setPropertyReadInfo(RegistryDataParseInfoTypeConverter.INSTANCE.toRegistryDataParseInfo(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPropertyWriteInfo)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfPropertyWriteInfo);
            }
            _result.setPropertyWriteInfo(RegistryDataParseInfoTypeConverter.INSTANCE.toRegistryDataParseInfo(_tmp_2));
            final long _tmpPropertyWriteOnlyValue;
            _tmpPropertyWriteOnlyValue = _cursor.getLong(_cursorIndexOfPropertyWriteOnlyValue);
            _result.setPropertyWriteOnlyValue(_tmpPropertyWriteOnlyValue);
            final double _tmpPropertyMultiplier;
            _tmpPropertyMultiplier = _cursor.getDouble(_cursorIndexOfPropertyMultiplier);
            _result.setPropertyMultiplier(_tmpPropertyMultiplier);
            final String _tmpPropertyStringValue;
            if (_cursor.isNull(_cursorIndexOfPropertyStringValue)) {
              _tmpPropertyStringValue = null;
            } else {
              _tmpPropertyStringValue = _cursor.getString(_cursorIndexOfPropertyStringValue);
            }
            _result.setPropertyStringValue(_tmpPropertyStringValue);
            final long _tmpPropertyLongValue;
            _tmpPropertyLongValue = _cursor.getLong(_cursorIndexOfPropertyLongValue);
            _result.setPropertyLongValue(_tmpPropertyLongValue);
            final double _tmpPropertyDoubleValue;
            _tmpPropertyDoubleValue = _cursor.getDouble(_cursorIndexOfPropertyDoubleValue);
            _result.setPropertyDoubleValue(_tmpPropertyDoubleValue);
            final double _tmpPropertyValue;
            _tmpPropertyValue = _cursor.getDouble(_cursorIndexOfPropertyValue);
            _result.setPropertyValue(_tmpPropertyValue);
            final Long _tmpMaxValue;
            if (_cursor.isNull(_cursorIndexOfMaxValue)) {
              _tmpMaxValue = null;
            } else {
              _tmpMaxValue = _cursor.getLong(_cursorIndexOfMaxValue);
            }
            _result.setMaxValue(_tmpMaxValue);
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
        _statement.release();
      }
    });
  }

  /**
   * Finds one metadata row by module serial and property name, returning it through a Maybe that
   * completes empty when nothing matches.
   */
  @Override
  public Maybe<CMBTMetadataImp> getMetadata(final String moduleSerial, final String uniqueName) {
    final String _sql = "SELECT * FROM CMBTMetadataImp WHERE moduleSerial = ? AND propertyName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (moduleSerial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, moduleSerial);
    }
    _argIndex = 2;
    if (uniqueName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqueName);
    }
    return Maybe.fromCallable(new Callable<CMBTMetadataImp>() {
      @Override
      public CMBTMetadataImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNameRes = CursorUtil.getColumnIndexOrThrow(_cursor, "nameRes");
          final int _cursorIndexOfModuleSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleSerial");
          final int _cursorIndexOfPropertyName = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyName");
          final int _cursorIndexOfPropertyUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyUnit");
          final int _cursorIndexOfPropertyAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyAccessType");
          final int _cursorIndexOfPropertyReadInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyReadInfo");
          final int _cursorIndexOfPropertyWriteInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteInfo");
          final int _cursorIndexOfPropertyWriteOnlyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteOnlyValue");
          final int _cursorIndexOfPropertyMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyMultiplier");
          final int _cursorIndexOfPropertyStringValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyStringValue");
          final int _cursorIndexOfPropertyLongValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyLongValue");
          final int _cursorIndexOfPropertyDoubleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyDoubleValue");
          final int _cursorIndexOfPropertyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyValue");
          final int _cursorIndexOfMaxValue = CursorUtil.getColumnIndexOrThrow(_cursor, "maxValue");
          final CMBTMetadataImp _result;
          if(_cursor.moveToFirst()) {
            _result = new CMBTMetadataImp();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpNameRes;
            if (_cursor.isNull(_cursorIndexOfNameRes)) {
              _tmpNameRes = null;
            } else {
              _tmpNameRes = _cursor.getString(_cursorIndexOfNameRes);
            }
            _result.setNameRes(_tmpNameRes);
            final String _tmpModuleSerial;
            if (_cursor.isNull(_cursorIndexOfModuleSerial)) {
              _tmpModuleSerial = null;
            } else {
              _tmpModuleSerial = _cursor.getString(_cursorIndexOfModuleSerial);
            }
            _result.moduleSerial = _tmpModuleSerial;
            final String _tmpPropertyName;
            if (_cursor.isNull(_cursorIndexOfPropertyName)) {
              _tmpPropertyName = null;
            } else {
              _tmpPropertyName = _cursor.getString(_cursorIndexOfPropertyName);
            }
            _result.propertyName = _tmpPropertyName;
            final String _tmpPropertyUnit;
            if (_cursor.isNull(_cursorIndexOfPropertyUnit)) {
              _tmpPropertyUnit = null;
            } else {
              _tmpPropertyUnit = _cursor.getString(_cursorIndexOfPropertyUnit);
            }
            _result.setPropertyUnit(_tmpPropertyUnit);
            final CMBTAccessType _tmpPropertyAccessType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPropertyAccessType);
            _tmpPropertyAccessType = accessTypeFromString(_tmp);
            _result.setPropertyAccessType(_tmpPropertyAccessType);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPropertyReadInfo)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPropertyReadInfo);
            }
            _result.setPropertyReadInfo(RegistryDataParseInfoTypeConverter.INSTANCE.toRegistryDataParseInfo(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPropertyWriteInfo)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfPropertyWriteInfo);
            }
            _result.setPropertyWriteInfo(RegistryDataParseInfoTypeConverter.INSTANCE.toRegistryDataParseInfo(_tmp_2));
            final long _tmpPropertyWriteOnlyValue;
            _tmpPropertyWriteOnlyValue = _cursor.getLong(_cursorIndexOfPropertyWriteOnlyValue);
            _result.setPropertyWriteOnlyValue(_tmpPropertyWriteOnlyValue);
            final double _tmpPropertyMultiplier;
            _tmpPropertyMultiplier = _cursor.getDouble(_cursorIndexOfPropertyMultiplier);
            _result.setPropertyMultiplier(_tmpPropertyMultiplier);
            final String _tmpPropertyStringValue;
            if (_cursor.isNull(_cursorIndexOfPropertyStringValue)) {
              _tmpPropertyStringValue = null;
            } else {
              _tmpPropertyStringValue = _cursor.getString(_cursorIndexOfPropertyStringValue);
            }
            _result.setPropertyStringValue(_tmpPropertyStringValue);
            final long _tmpPropertyLongValue;
            _tmpPropertyLongValue = _cursor.getLong(_cursorIndexOfPropertyLongValue);
            _result.setPropertyLongValue(_tmpPropertyLongValue);
            final double _tmpPropertyDoubleValue;
            _tmpPropertyDoubleValue = _cursor.getDouble(_cursorIndexOfPropertyDoubleValue);
            _result.setPropertyDoubleValue(_tmpPropertyDoubleValue);
            final double _tmpPropertyValue;
            _tmpPropertyValue = _cursor.getDouble(_cursorIndexOfPropertyValue);
            _result.setPropertyValue(_tmpPropertyValue);
            final Long _tmpMaxValue;
            if (_cursor.isNull(_cursorIndexOfMaxValue)) {
              _tmpMaxValue = null;
            } else {
              _tmpMaxValue = _cursor.getLong(_cursorIndexOfMaxValue);
            }
            _result.setMaxValue(_tmpMaxValue);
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
        _statement.release();
      }
    });
  }

  /**
   * Finds one diagnostic row by module serial and property name. The mapping is field for field
   * the same as for metadata, since the two tables share a layout.
   */
  @Override
  public Maybe<CMBTDiagnosticImp> getDiagnostics(final String moduleSerial,
      final String uniqueName) {
    final String _sql = "SELECT * FROM CMBTDiagnosticImp WHERE moduleSerial = ? AND propertyName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (moduleSerial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, moduleSerial);
    }
    _argIndex = 2;
    if (uniqueName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqueName);
    }
    return Maybe.fromCallable(new Callable<CMBTDiagnosticImp>() {
      @Override
      public CMBTDiagnosticImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNameRes = CursorUtil.getColumnIndexOrThrow(_cursor, "nameRes");
          final int _cursorIndexOfModuleSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleSerial");
          final int _cursorIndexOfPropertyName = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyName");
          final int _cursorIndexOfPropertyUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyUnit");
          final int _cursorIndexOfPropertyAccessType = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyAccessType");
          final int _cursorIndexOfPropertyReadInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyReadInfo");
          final int _cursorIndexOfPropertyWriteInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteInfo");
          final int _cursorIndexOfPropertyWriteOnlyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyWriteOnlyValue");
          final int _cursorIndexOfPropertyMultiplier = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyMultiplier");
          final int _cursorIndexOfPropertyStringValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyStringValue");
          final int _cursorIndexOfPropertyLongValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyLongValue");
          final int _cursorIndexOfPropertyDoubleValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyDoubleValue");
          final int _cursorIndexOfPropertyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "propertyValue");
          final int _cursorIndexOfMaxValue = CursorUtil.getColumnIndexOrThrow(_cursor, "maxValue");
          final CMBTDiagnosticImp _result;
          if(_cursor.moveToFirst()) {
            _result = new CMBTDiagnosticImp();
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            final String _tmpNameRes;
            if (_cursor.isNull(_cursorIndexOfNameRes)) {
              _tmpNameRes = null;
            } else {
              _tmpNameRes = _cursor.getString(_cursorIndexOfNameRes);
            }
            _result.setNameRes(_tmpNameRes);
            final String _tmpModuleSerial;
            if (_cursor.isNull(_cursorIndexOfModuleSerial)) {
              _tmpModuleSerial = null;
            } else {
              _tmpModuleSerial = _cursor.getString(_cursorIndexOfModuleSerial);
            }
            _result.moduleSerial = _tmpModuleSerial;
            final String _tmpPropertyName;
            if (_cursor.isNull(_cursorIndexOfPropertyName)) {
              _tmpPropertyName = null;
            } else {
              _tmpPropertyName = _cursor.getString(_cursorIndexOfPropertyName);
            }
            _result.propertyName = _tmpPropertyName;
            final String _tmpPropertyUnit;
            if (_cursor.isNull(_cursorIndexOfPropertyUnit)) {
              _tmpPropertyUnit = null;
            } else {
              _tmpPropertyUnit = _cursor.getString(_cursorIndexOfPropertyUnit);
            }
            _result.setPropertyUnit(_tmpPropertyUnit);
            final CMBTAccessType _tmpPropertyAccessType;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPropertyAccessType);
            _tmpPropertyAccessType = accessTypeFromString(_tmp);
            _result.setPropertyAccessType(_tmpPropertyAccessType);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPropertyReadInfo)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPropertyReadInfo);
            }
            _result.setPropertyReadInfo(RegistryDataParseInfoTypeConverter.INSTANCE.toRegistryDataParseInfo(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfPropertyWriteInfo)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfPropertyWriteInfo);
            }
            _result.setPropertyWriteInfo(RegistryDataParseInfoTypeConverter.INSTANCE.toRegistryDataParseInfo(_tmp_2));
            final long _tmpPropertyWriteOnlyValue;
            _tmpPropertyWriteOnlyValue = _cursor.getLong(_cursorIndexOfPropertyWriteOnlyValue);
            _result.setPropertyWriteOnlyValue(_tmpPropertyWriteOnlyValue);
            final double _tmpPropertyMultiplier;
            _tmpPropertyMultiplier = _cursor.getDouble(_cursorIndexOfPropertyMultiplier);
            _result.setPropertyMultiplier(_tmpPropertyMultiplier);
            final String _tmpPropertyStringValue;
            if (_cursor.isNull(_cursorIndexOfPropertyStringValue)) {
              _tmpPropertyStringValue = null;
            } else {
              _tmpPropertyStringValue = _cursor.getString(_cursorIndexOfPropertyStringValue);
            }
            _result.setPropertyStringValue(_tmpPropertyStringValue);
            final long _tmpPropertyLongValue;
            _tmpPropertyLongValue = _cursor.getLong(_cursorIndexOfPropertyLongValue);
            _result.setPropertyLongValue(_tmpPropertyLongValue);
            final double _tmpPropertyDoubleValue;
            _tmpPropertyDoubleValue = _cursor.getDouble(_cursorIndexOfPropertyDoubleValue);
            _result.setPropertyDoubleValue(_tmpPropertyDoubleValue);
            final double _tmpPropertyValue;
            _tmpPropertyValue = _cursor.getDouble(_cursorIndexOfPropertyValue);
            _result.setPropertyValue(_tmpPropertyValue);
            final Long _tmpMaxValue;
            if (_cursor.isNull(_cursorIndexOfMaxValue)) {
              _tmpMaxValue = null;
            } else {
              _tmpMaxValue = _cursor.getLong(_cursorIndexOfMaxValue);
            }
            _result.setMaxValue(_tmpMaxValue);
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
        _statement.release();
      }
    });
  }

  /**
   * Reads the configuration for one device serial as a Single, which must emit exactly one value
   * or fail.
   */
  @Override
  public Single<CMBTConfigImp> getConfig(final String deviceSerial) {
    final String _sql = "SELECT * FROM CMBTConfigImp WHERE deviceSerial = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceSerial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceSerial);
    }
    // RxRoom.createSingle runs the Callable when the Single is subscribed.
    return RxRoom.createSingle(new Callable<CMBTConfigImp>() {
      @Override
      public CMBTConfigImp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSerial");
          final int _cursorIndexOfDiagnostics = CursorUtil.getColumnIndexOrThrow(_cursor, "diagnostics");
          final int _cursorIndexOfCharacteristics = CursorUtil.getColumnIndexOrThrow(_cursor, "characteristics");
          final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
          final int _cursorIndexOfSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "settings");
          final CMBTConfigImp _result;
          if(_cursor.moveToFirst()) {
            _result = new CMBTConfigImp();
            if (_cursor.isNull(_cursorIndexOfDeviceSerial)) {
              _result.deviceSerial = null;
            } else {
              _result.deviceSerial = _cursor.getString(_cursorIndexOfDeviceSerial);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDiagnostics)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDiagnostics);
            }
            // Each JSON column, or null for a NULL column, goes through the converter method that
            // matches the one used by the config adapter when writing.
            _result.setDiagnostics(PropertiesTypeConverter.INSTANCE.toCMBTDiagnostics(_tmp));
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCharacteristics)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCharacteristics);
            }
            _result.setCharacteristics(PropertiesTypeConverter.INSTANCE.toCMBTCharacteristic(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMetadata);
            }
            _result.setMetadata(PropertiesTypeConverter.INSTANCE.toCMBTMetadata(_tmp_2));
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfSettings)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfSettings);
            }
            _result.setSettings(PropertiesTypeConverter.INSTANCE.toCMBTSetting(_tmp_3));
          } else {
            _result = null;
          }
          // A Single cannot complete empty, so a missing row becomes an EmptyResultSetException
          // naming the SQL, delivered to the subscriber as an error.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns every frame stored for a device, sorted by id ascending. With database-assigned ids
   * this is the order the frames were inserted.
   */
  @Override
  public Maybe<List<ModuleFrame>> getModuleFrames(final String deviceSerial) {
    final String _sql = "SELECT * FROM ModuleFrame WHERE deviceSerial = ? ORDER BY id ASC";
    // A null device serial binds NULL, matches nothing, and yields an empty list instead of an
    // empty Maybe.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceSerial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceSerial);
    }
    return Maybe.fromCallable(new Callable<List<ModuleFrame>>() {
      @Override
      public List<ModuleFrame> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDeviceSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSerial");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfByteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "byteCount");
          final int _cursorIndexOfLast = CursorUtil.getColumnIndexOrThrow(_cursor, "last");
          final List<ModuleFrame> _result = new ArrayList<ModuleFrame>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ModuleFrame _item;
            final String _tmpDeviceSerial;
            if (_cursor.isNull(_cursorIndexOfDeviceSerial)) {
              _tmpDeviceSerial = null;
            } else {
              _tmpDeviceSerial = _cursor.getString(_cursorIndexOfDeviceSerial);
            }
            // The device serial goes through the constructor, while id, data, byte count and flag
            // are set afterwards.
            _item = new ModuleFrame(_tmpDeviceSerial);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfData);
            }
            _item.setData(ModuleFrameTypeConverter.INSTANCE.toFrameData(_tmp));
            final int _tmpByteCount;
            // byteCount is read back as int, matching how it was bound.
            _tmpByteCount = _cursor.getInt(_cursorIndexOfByteCount);
            _item.setByteCount(_tmpByteCount);
            final boolean _tmpLast;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLast);
            // Any non-zero stored value counts as true, so a stored 2 would also read as the last
            // frame.
            _tmpLast = _tmp_1 != 0;
            _item.setLast(_tmpLast);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * No converter classes need to be supplied from outside, because this DAO calls its converters
   * through their INSTANCE singletons directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Turns an access type into its constant name for storage. The four texts must match
   * accessTypeFromString exactly, and renaming a constant would leave earlier stored rows
   * unreadable.
   */
  private String accessTypeToString(final CMBTAccessType _value) {
    // The binding code checks for null before calling, so this branch only matters for other
    // callers.
    if (_value == null) {
      return null;
    }
    String _tmp = null;
    switch (_value) {
      case CMAccessTypeUnknown: _tmp = "CMAccessTypeUnknown"; break;
      case CMAccessTypeReadOnly: _tmp = "CMAccessTypeReadOnly"; break;
      case CMAccessTypeReadWrite: _tmp = "CMAccessTypeReadWrite"; break;
      case CMAccessTypeWriteOnly: _tmp = "CMAccessTypeWriteOnly"; break;
      // Reached only by a constant not listed above, so a constant added to CMBTAccessType fails
      // its first write here until a case is added.
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
    return _tmp;
  }

  /**
   * Reverses accessTypeToString with an exact, case-sensitive match, so "cmaccesstypereadonly"
   * would not match. A null input gives null.
   */
  private CMBTAccessType accessTypeFromString(final String _value) {
    if (_value == null) {
      return null;
    }
    switch(_value) {
      case "CMAccessTypeUnknown": return CMBTAccessType.CMAccessTypeUnknown;
      case "CMAccessTypeReadOnly": return CMBTAccessType.CMAccessTypeReadOnly;
      case "CMAccessTypeReadWrite": return CMBTAccessType.CMAccessTypeReadWrite;
      case "CMAccessTypeWriteOnly": return CMBTAccessType.CMAccessTypeWriteOnly;
      // Unmatched text throws instead of guessing, and the read that hit it ends with this error.
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
