/*
 * Declares the Room queries and inserts for module records, per-module properties keyed by module
 * serial and unique name, device configs and module frames. Reactive return types put off the work
 * until subscription. Methods returning a plain value or nothing run synchronously and block the
 * calling thread. Every insert uses REPLACE, so writing a row whose primary key already exists
 * deletes the old row and stores the new one instead of failing.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.repository.ModuleFrame
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface PropertiesDao {

    /**
     * Completes empty rather than erroring when no characteristic matches both the serial and the
     * name.
     */
    @Query("SELECT * FROM CMBTCharacteristic_table WHERE moduleSerial = :moduleSerial AND uniqueName = :uniqueName")
    fun getCharacteristic(moduleSerial: String, uniqueName: String): Maybe<CMBTCharacteristicImp>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCharacteristic(characteristic: CMBTCharacteristicImp) : Completable

    @Query("SELECT * FROM CMBTSetting_table WHERE moduleSerial = :moduleSerial AND uniqueName = :uniqueName")
    fun getSetting(moduleSerial: String, uniqueName: String): Maybe<CMBTSettingImp>

    /**
     * Returns nothing, so the insert runs as soon as it is called, on the caller's thread, unlike
     * the Completable inserts.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSetting(setting: CMBTSettingImp)

    /**
     * Emits the row ID Room assigns to the inserted or replacing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCMBTModuleImp(module: CMBTModuleImp): Maybe<Long>

    /**
     * Not reactive: the query runs on the calling thread. Null when no module has the serial.
     */
    @Query("SELECT * FROM CMBTModuleImp_table WHERE serial = :serial")
    fun getModule(serial : String): CMBTModuleImp?

    @Query("SELECT * FROM CMBTModuleImp_table")
    fun getAllModules(): Maybe<List<CMBTModuleImp>>

    @Query("DELETE FROM CMBTModuleImp_table WHERE serial = :serial")
    fun deleteModule(serial: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMetadata(metadata: CMBTMetadataImp)

    @Query("SELECT * FROM CMBTMetadata_table WHERE moduleSerial = :moduleSerial AND uniqueName = :uniqueName")
    fun getMetadata(moduleSerial: String, uniqueName: String): Maybe<CMBTMetadataImp>

    /**
     * Unlike the Maybe lookups, this Single fails with an error when no config row has the serial,
     * so subscribers must handle that case.
     */
    @Query("SELECT * FROM CMBTConfig_table WHERE serial = :deviceSerial")
    fun getConfig(deviceSerial: String): Single<CMBTConfigImp>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertConfig(bluetoothConfig: CMBTConfigImp)

    @Query("SELECT * FROM ModuleFrame_table WHERE deviceSerial = :deviceSerial")
    fun getModuleFrames(deviceSerial: String): Maybe<List<ModuleFrame>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertModuleFrame(frame: ModuleFrame): Completable

    /**
     * Removes every frame stored for the device, but only when the Completable is subscribed.
     */
    @Query("DELETE FROM ModuleFrame_table WHERE deviceSerial = :deviceSerial")
    fun dropModuleFrames(deviceSerial: String): Completable

    @Query("SELECT * FROM CMBTDiagnostic_table WHERE moduleSerial = :moduleSerial AND uniqueName = :uniqueName")
    fun getDiagnostics(moduleSerial: String, uniqueName: String): Maybe<CMBTDiagnosticImp>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDiagnostic(diagnostics: CMBTDiagnosticImp)

}
