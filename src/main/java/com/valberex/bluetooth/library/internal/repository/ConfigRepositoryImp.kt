/*
 * Supplies each connected module's configuration, choosing between a freshly downloaded copy and
 * the cached copy held by DataStoreAccessImp. observeConfig keeps one BehaviorSubject per moduleId
 * and feeds it from getBestConfigAvailable. That method consults needsRefresh and either calls
 * downloadConfig or reads the cache, and it falls back to a download when the cache read fails. A
 * download waits until StateManager reports device info, then writes its result back into the
 * cache. The other methods pass calls straight through to the data store or the API access, and
 * dispose resets the refresh flag and tears down the shared subscriptions.
 */
package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.internal.SdkConfig
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.MAX_CONFIG_REFRESH
import com.valberex.bluetooth.library.internal.system.ConfigRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

import timber.log.Timber

internal class ConfigRepositoryImp : Injectable<AppComponent>, ConfigRepository {

    @JvmField
    @Inject
    var configApiAccessImp: ConfigApiAccessImp? = null

    @JvmField
    @Inject
    var dataStoreAccessImp: DataStoreAccessImp? = null

    @JvmField
    @Inject
    var sdkConfig: SdkConfig? = null

    @JvmField
    @Inject
    var stateManager: StateManager? = null

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    private val disposables = CompositeDisposable()
    /**
     * Keyed by moduleId. Entries persist across observeConfig calls, so repeat observers share the
     * last config, and only disconnect removes them.
     */
    private val configForDevice = HashMap<String, BehaviorSubject<CMBTConfigImp>>()
    /**
     * Starts true and is re-evaluated on each call while it is true. Once needsRefresh(...)
     * computes false, it stays false for every device until dispose sets it back to true.
     */
    private var needsRefresh = true

    override fun observeConfig(deviceInfo: CMBTDeviceInfo): Observable<CMBTConfigImp> {
        val deviceId = deviceInfo.moduleId
        // The subject for a device is created on its first request, and later calls for the same
        // moduleId reuse it, so a new observer gets the current value at once.
        var configBehaviourSubject = configForDevice[deviceId]
        if(configBehaviourSubject == null){
            configBehaviourSubject = BehaviorSubject.create()
            configForDevice[deviceId] = configBehaviourSubject
        }

        // Each call starts a new lookup on the io scheduler, even when the subject already holds a
        // value.
        val config = Observable.just(Pair(deviceInfo, deviceId))
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .flatMap { getBestConfigAvailable(it.first, it.second) }

        disposables.add(config.subscribe(
                {
                    configBehaviourSubject!!.onNext(it!!)
                },
                {
                    // Only CMBTError failures are also reported to StateManager as connect errors.
                    // Any error terminates the subject, and because the subject stays in the map,
                    // later observers of this device receive that error until disconnect clears
                    // the map.
                    if(it is CMBTError){
                        stateManager!!.onConnectError(it)
                    }
                    configBehaviourSubject!!.onError(it)
                }
            ))

        // distinctUntilChanged keeps a repeat lookup that yields an equal config from re-emitting
        // to existing observers.
        return configBehaviourSubject.distinctUntilChanged()
    }

    override fun observeWhenReady(): Observable<CMBTConfigImp> {
        // Each emission of the has-device-info stream subscribes again to the device info and to
        // observeConfig for it, so each emission can start a fresh lookup.
        return stateManager!!.observedHasDeviceInfo()
                .flatMap { stateManager!!.observeDeviceInfo() }
                .flatMap { observeConfig(it) }
    }

    override fun getStoredCharacteristic(
            uniqueName: String?,
            moduleSerial: String?
    ): Maybe<CMBTCharacteristicImp> {
        return dataStoreAccessImp!!.getCharacteristic(uniqueName, moduleSerial)
    }

    override fun getStoredSetting(
            uniqueName: String?,
            moduleSerial: String?
    ): Maybe<CMBTSettingImp> {
        return dataStoreAccessImp!!.getSetting(uniqueName, moduleSerial)
    }

    override fun getStoredMetadata(
            uniqueName: String?,
            moduleSerial: String?
    ): Maybe<CMBTMetadataImp> {
        return dataStoreAccessImp!!.getMetadata(uniqueName, moduleSerial)
    }

    override fun getStoredDiagnostics(
            uniqueName: String?,
            moduleSerial: String?
    ): Maybe<CMBTDiagnosticImp> {
        return dataStoreAccessImp!!.getDiagnostics(uniqueName, moduleSerial)
    }

    override fun invalidateConfig(serial: String?) {
        Timber.d("Invalidating Config")
        // serial must be non-null; a null serial throws here before the store is touched.
        dataStoreAccessImp!!.invalidateConfig(serial!!)
    }

    override fun setApiKey(apiKey: String?) {
        configApiAccessImp!!.setApiKey(apiKey)
    }

    override fun disconnect(){
        // This only forgets the per-device subjects; lookups that are still running keep their
        // subscriptions in disposables.
        configForDevice.clear()
    }

    private fun getBestConfigAvailable(
        deviceInfo: CMBTDeviceInfo,
        deviceId: String,
    ): Observable<CMBTConfigImp?> {
        Util.checkRunningOnMainThread()
        // When fwType is null, the refresh check is skipped entirely and the cache path is taken.
        deviceInfo.fwType?.let {
            // needsRefresh is evaluated before the internet check, so its stored-value checks run
            // even when there is no connectivity.
            if (needsRefresh(it, deviceInfo.vehicleType, deviceId) && Util.haveInternet()) {
                Timber.d("Downloading fresh config")
                return downloadConfig(deviceInfo)
            }
        }
        if (sdkConfig!!.lowLevelDebugging) {
            Timber.d("Getting cached config")
        }

        // Any error from the cache read is replaced by a download for the same device info.
        return dataStoreAccessImp!!.getCachedConfig(
                deviceId,
                deviceInfo
        )
                .toObservable()
                .onErrorResumeNext(Function<Throwable, Observable<CMBTConfigImp?>> {
                    downloadConfig(deviceInfo)
                })
    }

    private fun downloadConfig(deviceInfo: CMBTDeviceInfo): Observable<CMBTConfigImp?> {
        // Waits for the first true from observedHasDeviceInfo, so each call starts exactly one
        // download, and no download starts while device info is absent.
        return stateManager!!.observedHasDeviceInfo()
                .filter { it }
                .take(1)
                .observeOn(Schedulers.io())
                .flatMap {
                    configApiAccessImp!!
                            .downloadConfig(deviceInfo)
                }
                .doOnNext {
                    // Every downloaded config is written to the cache together with this device
                    // info, so a later cache read can serve it.
                    dataStoreAccessImp!!.storeCachedConfig(
                            it!!,
                            deviceInfo
                    )
                }
    }

    /**
     * The values are compared as Long, and age is Util.now minus the stored last-updated time.
     * Example: stored firmware type 3, device firmware type 3, the same vehicle type and an age
     * not above MAX_CONFIG_REFRESH give false. A changed firmware type or vehicle type alone gives
     * true.
     */
    private fun needsRefresh(firmwareType: Int, vehicleType: Int, deviceId: String): Boolean {
        if (needsRefresh) {
            val lastFirmwareType = dataStoreAccessImp!!.configLastFirmwareType(deviceId)
            val firmwareTypeDifferent = lastFirmwareType != firmwareType.toLong()
            val lastVehicleType = dataStoreAccessImp!!.configLastVehicleType(deviceId)
            val vehicleTypeDifferent = lastVehicleType != vehicleType.toLong()
            val lastUpdated = Util.now - dataStoreAccessImp!!.configLastUpdated(deviceId)
            val lastUpdateTooOld = lastUpdated > MAX_CONFIG_REFRESH
            needsRefresh = firmwareTypeDifferent || vehicleTypeDifferent || lastUpdateTooOld
        }
        return needsRefresh
    }

    override fun dispose() {
        // Resetting the flag makes the next session check the stored types and age again. A
        // disposed CompositeDisposable disposes anything added to it afterwards, so observeConfig
        // lookups made after this are cancelled at once.
        needsRefresh = true
        configApiAccessImp?.dispose()
        dataStoreAccessImp?.dispose()
        disposables.dispose()
    }

}
