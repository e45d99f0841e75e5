/*
 * Stores device configurations, cached Bluetooth properties, module frames and modules in a Room
 * database, and keeps a store time, firmware type and vehicle type for each serial in private
 * shared preferences. Two flags gate the config and property paths. Both start true and only
 * setCachingEnabled changes them. When a flag is off, stores are skipped and lookups return -1, a
 * fixed default, or a source that never emits. Module, frame and invalidation calls ignore both
 * flags, and until storeCachedConfig has run for a serial its config readers return their
 * defaults.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import android.content.Context

import androidx.room.Room

import com.valberex.bluetooth.library.internal.dataAccess.room.PropertiesDatabase
import com.valberex.bluetooth.library.internal.repository.ModuleFrame
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.CONFIG_JSON_STORE_DATE
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.CONFIG_PREFERENCES
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.CONFIG_STORE_FIRMWARE_TYPE
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.CONFIG_STORE_VEHICLE_TYPE
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.Disposable

import timber.log.Timber

class DataStoreAccessImp constructor(
    context: Context
) {
    private val prefs = context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE)
    /**
     * The database file is "properties_cache_db". allowMainThreadQueries lets synchronous DAO
     * calls such as getModule run on the main thread. fallbackToDestructiveMigration drops and
     * recreates the tables when the schema version changes without a migration, which loses every
     * cached entry.
     */
    private val propertiesDatabase = Room.databaseBuilder(
        context,
        PropertiesDatabase::class.java,
        "properties_cache_db"
    ).allowMainThreadQueries().fallbackToDestructiveMigration().build()

    private var configCachingEnabled = true
    private var propertyCachingEnabled = true

    fun storeCachedConfig(
        bluetoothConfig: CMBTConfigImp,
        deviceInfo: CMBTDeviceInfo
    ) {

        // All four version fields are checked before the caching flag, so this throws even when
        // config caching is off; only fwType among them is written afterwards.
        if (deviceInfo.fwType == null || deviceInfo.stmVersion == null || deviceInfo.nrfBlVersion == null || deviceInfo.btleVersion == null)
            throw RuntimeException("storeCachedConfig called without version info set")

        if (configCachingEnabled) {
            // Each preference key is its prefix constant followed by the serial, so every device
            // keeps its own three entries.
            propertiesDatabase.propertiesDao().insertConfig(bluetoothConfig)
            val editor = prefs.edit()
            editor.putLong(
                CONFIG_JSON_STORE_DATE + bluetoothConfig.deviceSerial,
                Util.now
            )
                .putLong(
                    CONFIG_STORE_FIRMWARE_TYPE + bluetoothConfig.deviceSerial,
                    deviceInfo.fwType!!.toLong()
                )
                .putLong(
                    CONFIG_STORE_VEHICLE_TYPE + bluetoothConfig.deviceSerial,
                    deviceInfo.vehicleType.toLong()
                )
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so the config readers see the new values right after this returns.
            editor.apply()
        }
    }

    /**
     * With config caching off, the returned Single never emits or terminates; with it on, a null
     * serial throws at the !! before any query runs.
     */
    fun getCachedConfig(
        serial: String?,
        deviceInfo: CMBTDeviceInfo?
    ): Single<CMBTConfigImp> =
        if (configCachingEnabled) propertiesDatabase.propertiesDao().getConfig(serial!!) else Single.never()

    fun configLastFirmwareType(deviceSerial: String): Long =
        if (configCachingEnabled) prefs.getLong(
            "$CONFIG_STORE_FIRMWARE_TYPE$deviceSerial",
            -1
        ) else -1

    fun configLastVehicleType(deviceSerial: String): Long =
        if (configCachingEnabled) prefs.getLong(CONFIG_STORE_VEHICLE_TYPE + deviceSerial, -1)
        else -1

    /**
     * Returns 36288001L both when nothing is stored and when config caching is off, so callers
     * cannot tell those apart; after invalidateConfig it returns 0.
     */
    fun configLastUpdated(deviceSerial: String): Long =
        if (configCachingEnabled) prefs.getLong(
            "$CONFIG_JSON_STORE_DATE$deviceSerial",
            36288001L
        ) else 36288001L

    fun storeCharacteristic(characteristic: CMBTCharacteristicImp?) {
        // Unlike the other property stores, this one subscribes to the DAO Completable itself, so
        // the insert runs with no caller involvement; a failure is only logged and never reaches
        // the caller.
        if (propertyCachingEnabled) {
            propertiesDatabase.propertiesDao().insertCharacteristic(characteristic!!)
                .subscribe(object : CompletableObserver {
                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {}

                    override fun onError(e: Throwable) {
                        Timber.d("CMBT storeCharacteristic onError $characteristic")
                    }
                })

        } else {
            Timber.d("CMBT storeCharacteristic not stores caching not enabled")
        }
    }

    fun storeSetting(setting: CMBTSettingImp?) {
        if (propertyCachingEnabled) {
            propertiesDatabase.propertiesDao().insertSetting(setting!!)
        }
    }

    fun storeMetadata(metadata: CMBTMetadataImp?) {
        if (propertyCachingEnabled) {
            propertiesDatabase.propertiesDao().insertMetadata(metadata!!)
        }
    }

    fun storeDiagnostic(diagnostics: CMBTDiagnosticImp?) {
        if (propertyCachingEnabled) {
            propertiesDatabase.propertiesDao().insertDiagnostic(diagnostics!!)
        }
    }

    /**
     * The DAO takes the module serial before the unique name, the reverse of these parameters;
     * with property caching off, this and the other property getters return a Maybe that never
     * emits, completes or fails.
     */
    fun getCharacteristic(
        uniqueName: String?,
        moduleSerial: String?
    ): Maybe<CMBTCharacteristicImp> =
        if (propertyCachingEnabled) propertiesDatabase.propertiesDao()
            .getCharacteristic(moduleSerial!!, uniqueName!!) else Maybe.never()

    fun getMetadata(
        uniqueName: String?,
        moduleSerial: String?
    ): Maybe<CMBTMetadataImp> =
        if (propertyCachingEnabled) propertiesDatabase.propertiesDao()
            .getMetadata(moduleSerial!!, uniqueName!!) else Maybe.never()

    fun getSetting(
        uniqueName: String?,
        moduleSerial: String?
    ): Maybe<CMBTSettingImp> =
        if (propertyCachingEnabled) propertiesDatabase.propertiesDao()
            .getSetting(moduleSerial!!, uniqueName!!) else Maybe.never()

    fun getDiagnostics(
        uniqueName: String?,
        moduleSerial: String?
    ): Maybe<CMBTDiagnosticImp> =
        if (propertyCachingEnabled) propertiesDatabase.propertiesDao()
            .getDiagnostics(moduleSerial!!, uniqueName!!) else Maybe.never()

    /**
     * The DAO Completable is returned unsubscribed, so the write happens only when the caller
     * subscribes.
     */
    fun storeModuleFrame(frame: ModuleFrame): Completable {
        return propertiesDatabase.propertiesDao().insertModuleFrame(frame)
    }

    fun getModuleFrames(
        deviceSerial: String?,
        frameChunkSize: Int
    ): Maybe<List<ModuleFrame>> {
        return propertiesDatabase.propertiesDao().getModuleFrames(deviceSerial!!)
    }

    /**
     * Only the store date is set to 0, whatever the caching flags; the database row and the
     * firmware and vehicle type entries remain.
     */
    fun invalidateConfig(deviceSerial: String) {
        val editor = prefs.edit()
        editor.putLong(
            "$CONFIG_JSON_STORE_DATE$deviceSerial", 0L
        )
        editor.apply()
    }

    fun setCachingEnabled(
        isConfigCachingEnabled: Boolean,
        isPropertyCachingEnabled: Boolean
    ) {
        configCachingEnabled = isConfigCachingEnabled
        propertyCachingEnabled = isPropertyCachingEnabled
    }

    fun dropModuleFrames(device: String): Completable {
        return propertiesDatabase.propertiesDao().dropModuleFrames(device)
    }

    fun getModule(serial:String): CMBTModuleImp? {
        return propertiesDatabase.propertiesDao().getModule(serial)
    }

    fun deleteModule(serial:String)
    {
        propertiesDatabase.propertiesDao().deleteModule(serial)
    }

    fun insertModule(module:CMBTModuleImp):Maybe<Long>
    {
        return propertiesDatabase.propertiesDao().insertCMBTModuleImp(module)
    }

    fun getAllModules():Maybe<List<CMBTModuleImp>>{
        return propertiesDatabase.propertiesDao().getAllModules()
    }


    fun dispose() {
    }

}
