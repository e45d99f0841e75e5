/*
 * Exposes a Bluetooth module's properties (characteristics, metadata, settings, diagnostics) as
 * RxJava streams and holds device reads back until the state manager reports the module
 * initialised. The lists of available properties come from the config repository's config for the
 * current device info. A single property is read by merging a live device request, whose results
 * are written back through the property repository, with a cached copy from the config repository.
 * Writes, raw register access, caching flags and disconnect are handed to the property repository,
 * and version strings are mapped from observed device info. Dependencies are field-injected, so
 * inject must run before any other public method.
 */
package com.valberex.bluetooth.library.internal.interactor

import com.valberex.bluetooth.library.CMBTCharacteristic
import com.valberex.bluetooth.library.CMBTDiagnostic
import com.valberex.bluetooth.library.CMBTErrorModuleNotConnected
import com.valberex.bluetooth.library.CMBTMetadata
import com.valberex.bluetooth.library.CMBTSetting
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.repository.ConnectRepository
import com.valberex.bluetooth.library.internal.repository.PropertyRepository
import com.valberex.bluetooth.library.internal.system.ConfigRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTPropertyImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class PropertyInteractor : BaseInteractor(), Injectable<AppComponent> {

    /**
     * All four fields stay null until inject(component) runs, and the public methods dereference
     * them with !!, so calling one earlier throws NullPointerException.
     */
    @Inject @JvmField internal var configRepository: ConfigRepository? = null
    @Inject @JvmField internal var connectRepository: ConnectRepository? = null
    @Inject @JvmField internal var propertyRepository: PropertyRepository? = null
    @Inject @JvmField internal var stateManager: StateManager? = null

    override fun inject(component: AppComponent) = component.inject(this)

    /**
     * A false from the initialised stream is filtered out, so nothing is emitted until it reports
     * true. deviceInfo is read inside flatMap when each true arrives and throws if the state
     * manager has no device info then. Only this getter sets subscribeOn; the other three list
     * getters subscribe on the caller's thread.
     */
    fun getCharacteristicsAvailable(): Observable<List<CMBTCharacteristicImp>> {
        return stateManager!!.observedInitialised()
                .filter { it }
                .flatMap {
                    configRepository!!.observeConfig(deviceInfo)
                }
                .subscribeOn(Schedulers.io())
                .map {
                    it.characteristics
                }
    }

    fun getMetaDataAvailable(): Observable<List<CMBTMetadataImp>> {
        return stateManager!!.observedInitialised()
                .filter { it }
                .flatMap { configRepository!!.observeConfig(deviceInfo) }
                .map { it.metadata }
    }

    fun getSettingsAvailable(): Observable<List<CMBTSettingImp>> {
        return stateManager!!.observedInitialised()
                .filter { it }
                .flatMap { configRepository!!.observeConfig(deviceInfo) }
                .map { it.settings }
    }

    fun getDiagnosticsAvailable(): Observable<List<CMBTDiagnosticImp>> {
        return stateManager!!.observedInitialised()
                .filter { it }
                .flatMap { configRepository!!.observeConfig(deviceInfo) }
                .map { it.diagnostics }
    }

    /**
     * getPropertyWhenConnected can throw while this method builds the stream, so the caller gets
     * an exception instead of onError. The stored copy from the Maybe adds zero or one value to
     * the merge. Each live value is cast, which throws ClassCastException if the repository emits
     * another subtype, and is then stored. The three request methods below follow the same
     * pattern.
     */
    fun requestCharacteristic(property: CMBTCharacteristicImp): Observable<CMBTCharacteristicImp> {
        return Observable.merge(
                getPropertyWhenConnected(property,
                        stateManager!!.observedInitialised()).map { it as CMBTCharacteristicImp }
                        .doOnNext { propertyRepository!!.storeCharacteristic(it) },
                getStoredProperty(property).toObservable())
                .subscribeOn(Schedulers.io())
    }

    fun requestMetadata(property: CMBTMetadataImp): Observable<CMBTMetadataImp> {
        return Observable.merge(
                getPropertyWhenConnected(property,
                        stateManager!!.observedInitialised()).map { it as CMBTMetadataImp }
                        .doOnNext { propertyRepository!!.storeMetadata(it) },
                getStoredProperty(property).toObservable())
                .subscribeOn(Schedulers.io())
    }

    fun requestSetting(property: CMBTSettingImp): Observable<CMBTSettingImp> {
        return Observable.merge(
                getPropertyWhenConnected(property,
                        stateManager!!.observedInitialised()).map { it as CMBTSettingImp }
                        .doOnNext { propertyRepository!!.storeSetting(it) },
                getStoredProperty(property).toObservable())
                .subscribeOn(Schedulers.io())
    }

    fun requestDiagnostic(property: CMBTDiagnosticImp): Observable<CMBTDiagnosticImp> {
        return Observable.merge(
                getPropertyWhenConnected(property,
                        stateManager!!.observedInitialised()).map { it as CMBTDiagnosticImp }
                        .doOnNext { propertyRepository!!.storeDiagnostic(it) },
                getStoredProperty(property).toObservable())
                .subscribeOn(Schedulers.io())
    }

    /**
     * When the module is not initialised, this returns an error stream instead of throwing; when
     * it is initialised, a null propertyImp throws NullPointerException.
     */
    fun updateProperty(propertyImp: CMBTPropertyImp?, value: Long): Observable<ByteArray> {
        return if (!stateManager!!.isInitialised()) {
            Observable.error(CMBTErrorModuleNotConnected("updateProperty"))
        } else propertyRepository!!.updateProperty(propertyImp!!, value)
    }

    /**
     * Like the raw pass-through methods below, a null argument throws NullPointerException before
     * the repository is called.
     */
    fun stopListening(property: String?) = propertyRepository!!.stopListening(property!!)

    fun setCachingEnabled(isConfigCachingEnabled: Boolean, isPropertyCachingEnabled: Boolean) =
            propertyRepository!!.setCachingEnabled(isConfigCachingEnabled, isPropertyCachingEnabled)

    fun postRawToRegister(characteristicUUID: String?, bytes: ByteArray?): PublishSubject<ByteArray> {
        return propertyRepository!!.writeRaw(characteristicUUID!!, bytes!!)
    }

    fun rawRegisterNotifications(regId: String?): Observable<ByteArray> {
        return propertyRepository!!.requestPropertyNotificationFromDevicesAndObserveRaw(regId!!)
    }

    fun readRawBytes(readRegister: ByteArray?): Observable<ByteArray> {
        return propertyRepository!!.readRawBytes(readRegister!!)
    }

    /**
     * switchMap disposes the running device request each time the connection stream emits. For
     * example, true starts a request, false cancels it and emits nothing, and a later true starts
     * a new request.
     */
    private fun getPropertyWhenConnected(propertyImp: CMBTPropertyImp, connected: Observable<Boolean>): Observable<CMBTPropertyImp> {

        if (!Util.readable(propertyImp.propertyGetAccessType())) {
            throw RuntimeException("Trying to read unreadable property : $propertyImp")
        }
        return connected.switchMap { isConnected ->
            if (isConnected) {
                requestPropertyFromDevice(propertyImp).observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
            } else {
                Observable.empty<CMBTPropertyImp>()
            }
        }
    }

    /**
     * Read again on every access, not cached, and throws NullPointerException if the state manager
     * holds no device info.
     */
    private val deviceInfo: CMBTDeviceInfo
        get() = stateManager!!.getDeviceInfo()!!

    /**
     * The overloads are chosen at compile time from the argument's static type, so each request
     * method reaches the lookup for its own kind. Each lookup is keyed by the property name plus
     * moduleSerial, which is reached through a cast.
     */
    private fun getStoredProperty(property: CMBTCharacteristic): Maybe<CMBTCharacteristicImp> {
        return configRepository!!.getStoredCharacteristic(property.name, (property as CMBTPropertyImp).moduleSerial)
    }

    private fun getStoredProperty(property: CMBTSetting): Maybe<CMBTSettingImp> {
        return configRepository!!.getStoredSetting(property.name, (property as CMBTPropertyImp).moduleSerial)
    }

    private fun getStoredProperty(property: CMBTMetadata): Maybe<CMBTMetadataImp> {
        return configRepository!!.getStoredMetadata(property.name, (property as CMBTPropertyImp).moduleSerial)
    }

    private fun getStoredProperty(property: CMBTDiagnostic): Maybe<CMBTDiagnosticImp> {
        return configRepository!!.getStoredDiagnostics(property.name, (property as CMBTDiagnosticImp).moduleSerial)
    }

    /**
     * Each config emission starts a one-shot device read, merged with the notification stream so
     * that values pushed later by the device keep flowing. Because this is flatMap, a later config
     * emission adds another read-and-notify pair without ending the earlier one.
     */
    private fun requestPropertyFromDevice(propertyImp: CMBTPropertyImp): Observable<CMBTPropertyImp> {
        return configRepository!!.observeConfig(deviceInfo).flatMap { configElement ->
            propertyRepository!!.requestPropertyFromDevice(propertyImp, configElement!!)
                    .mergeWith(propertyRepository!!.requestPropertyNotificationFromDevicesAndObserve(propertyImp))
        }
    }

    /**
     * Null-safe calls let dispose run even if inject never populated the repositories.
     */
    override fun dispose() {
        configRepository?.dispose()
        propertyRepository?.dispose()
        connectRepository?.dispose()
    }

    fun disconnect() = propertyRepository!!.disconnect()

    /**
     * Emits once per device info emission, converting the field with toString; the three getters
     * below work the same way on other fields.
     */
    fun getFirmwareType(): Observable<String> {
        return stateManager!!.observeDeviceInfo().map {
            it.fwType.toString()
        }
    }

    fun getVehicleType(): Observable<String> {
        return stateManager!!.observeDeviceInfo().map {
            it.vehicleType.toString()
        }
    }

    fun getBleVersion(): Observable<String> {
        return stateManager!!.observeDeviceInfo().map {
            it.btleVersion.toString()
        }
    }

    fun getStmVersion(): Observable<String> {
        return stateManager!!.observeDeviceInfo().map {
            it.stmVersion.toString()
        }
    }

    /**
     * Joins six device info fields into one string with fixed labels, e.g. "FW:" followed by
     * fwType, then " VT:" followed by vehicleType, and so on up to " EXT2:".
     */
    fun getVersionInfo(): Observable<String> {
        return stateManager!!.observeDeviceInfo().map {
            "FW:" + it.fwType + " VT:" + it.vehicleType + " STM:" + it.stmVersion + " BTLE:" + it.btleVersion + " EXT1:" + it.ext1Version + " EXT2:" + it.ext2Version
        }
    }
}
