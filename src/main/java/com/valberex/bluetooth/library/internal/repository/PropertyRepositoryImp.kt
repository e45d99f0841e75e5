/*
 * Connects property objects to the Bluetooth access layer, the registry cache and the data store.
 * Every collaborator comes from inject, which must run first because most methods dereference
 * those fields with !!. Reads write a register id, read the register back, and feed the bytes to
 * the cache and then to the property. Writes wait for the config repository, let the cache build
 * the new registry entry, and send its bytes. Notifications live in propertyNotifications:
 * setupSubscriptions pushes characteristic changes into the cache, and entries the cache publishes
 * are fanned out to each subject with a matching registry id.
 */
package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.CMBTErrorPropertyNotWritable
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.system.CMInternalConstants
import com.valberex.bluetooth.library.internal.system.ConfigRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTPropertyImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import com.valberex.bluetooth.library.internal.types.NotificationEntry
import com.valberex.bluetooth.library.internal.types.RegistryEntry

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

import java.util.Locale

import javax.inject.Inject

import timber.log.Timber

internal class PropertyRepositoryImp : Injectable<AppComponent>, PropertyRepository {

    @Inject
    @JvmField
    var bTAccess: CMBTAccess? = null
    @Inject
    @JvmField
    var dataStoreAccessImp: DataStoreAccessImp? = null
    @Inject
    @JvmField
    var configRepository: ConfigRepository? = null
    @Inject
    @JvmField
    var registryCache: RegistryCache? = null

    /**
     * Starts out already disposed so setupSubscriptions can dispose it unconditionally on its
     * first call.
     */
    private var regDisposable: Disposable = Disposables.disposed()
    /**
     * Holds the cache listener and each notification request, all ended together by dispose.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each entry pairs a hex registry id and a property name with the subject that forwards that
     * registry's updates; raw entries use an empty name.
     */
    private val propertyNotifications = mutableListOf<NotificationEntry<String, String, PublishSubject<RegistryEntry>>>()

    override fun inject(component: AppComponent) {
        component.inject(this)
        disposables.add(
                registryCache!!.readRegistryUpdated
                        .subscribe({ entry ->

                            for (setting in ArrayList(propertyNotifications)) {
                               // Iterates over a copy so a subscriber reacting in onNext can add
                               // or remove entries without a ConcurrentModificationException;
                               // matching is on registry id alone, so every entry for that
                               // registry receives the update whatever its name.
                               if (setting.registryId == entry!!.getRegId()) {
                                    setting.observable.onNext(entry)
                                }
                            }

                        }, getDefaultErrorHandler("registryCache.getRegistryUpdated"))
        )
    }

    private fun getDefaultErrorHandler(hint: String): Consumer<Throwable> {
        return Consumer { e -> Timber.d("Error " + hint + " : " + e, e) }
    }

    override fun disconnect() {
        bTAccess!!.disconnect()
    }

    /**
     * Completes and drops only the entries whose name is empty, which are those added by the raw
     * notification method, before ending the characteristic and cache subscriptions.
     */
    override fun dispose() {
        bTAccess?.dispose()
        configRepository?.dispose()
        dataStoreAccessImp?.dispose()
        stopListening("")
        regDisposable.dispose()
        disposables.dispose()
    }

    /**
     * Completes and removes every entry whose uniquePropertyId equals property; removal waits
     * until after the loop because removing while iterating the list would throw.
     */
    @Synchronized
    override fun stopListening(property: String) {
        val toRemove = mutableListOf<NotificationEntry<String, String, PublishSubject<RegistryEntry>>>()
        for (setting in propertyNotifications) {
            if (setting.uniquePropertyId == property) {
                Timber.d("stopListening: ${setting.registryId}")
                setting.observable.onComplete()

                toRemove.add(setting)
            }
        }
        propertyNotifications.removeAll(toRemove)
    }

    override fun requestPropertyFromDevice(propertyImp: CMBTPropertyImp, config: CMBTConfigImp): Observable<CMBTPropertyImp> {
        // A null read info throws NullPointerException and a null registry id throws
        // RuntimeException, both at call time rather than as an Observable error.
        val readId = propertyImp.propertyReadInfo!!.registryId
                ?: throw RuntimeException("No Read info for $propertyImp")

        // Writes the id to the register-id characteristic, then reads the register characteristic,
        // passing the same id bytes to both steps.
        return bTAccess!!.enqueueWriteRead(
                CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID, BitWiseUtil.hexStringToByteArray(readId),
                CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, BitWiseUtil.hexStringToByteArray(readId))
                .doOnNext { bs ->
                    val entry = RegistryEntry(bs)
                    // doOnNext runs before map, so the cache already holds the entry when the
                    // property is updated.
                    registryCache!!.updateWithReadRegistry(entry, config)
                }
                .map<CMBTPropertyImp> { bs ->
                    val entry = RegistryEntry(bs)
                    // The property is updated in place and the same instance is emitted.
                    propertyImp.propertyUpdate(entry)
                    propertyImp
                }
    }


    override fun updateProperty(propertyImp: CMBTPropertyImp, value: Long): Observable<ByteArray> {
        // Without write info nothing is sent and subscribers get CMBTErrorPropertyNotWritable;
        // otherwise take(1) lets only the first readiness signal trigger a single write, and the
        // cache turns value into the entry whose generated bytes go to the register
        // characteristic.
        return if (propertyImp.propertyWriteInfo == null) {
            Observable.error(CMBTErrorPropertyNotWritable())
        } else configRepository!!.observeWhenReady()
                .take(1)
                .doOnNext { Timber.d("updateProperty") }
                .map { it -> registryCache!!.updateStoredValue(propertyImp.propertyWriteInfo, value) }
                .flatMap { entry ->
                    bTAccess!!.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER,
                            entry.generateRegistry(), CMBTAccess.OperationType.WRITE)
                }

    }

    /**
     * Each store method hands its object straight to the data store.
     */
    override fun storeCharacteristic(propertyImp: CMBTCharacteristicImp) {
        dataStoreAccessImp!!.storeCharacteristic(propertyImp)

    }

    override fun storeMetadata(propertyImp: CMBTMetadataImp) {
        dataStoreAccessImp!!.storeMetadata(propertyImp)

    }

    override fun storeSetting(propertyImp: CMBTSettingImp) {
        dataStoreAccessImp!!.storeSetting(propertyImp)

    }

    override fun storeDiagnostic(propertyImp: CMBTDiagnosticImp) {
        dataStoreAccessImp!!.storeDiagnostic(propertyImp)
    }

    @Synchronized
    override fun requestPropertyNotificationFromDevicesAndObserve(propertyImp: CMBTPropertyImp): Observable<CMBTPropertyImp> {
        val regId = propertyImp.propertyGetByteId()
        val propertyName = propertyImp.propertyName

        // regId!! throws if the property has no byte id. A device notify request starts only when
        // no entry's uniquePropertyId equals regId; its emitted values are ignored, since the
        // returned stream is fed only by the fan-out set up in inject.
        if (!observingRegId(regId!!)) {
            disposables.add(
                    requestPropertyNotificationsFromDevice(regId)
                            .subscribe({}, getDefaultErrorHandler("requestPropertyNotificationFromDevicesAndObserve")))
        }
        // Two observers of the same registry id and name share one subject.
        return getNotificationObservable(regId, propertyName)
                .map { o -> propertyImp.propertyUpdate(o!!) }
    }

    /**
     * Returns the existing subject for the exact (reg, name) pair or creates and registers a new
     * one; its only caller holds the object lock while it runs.
     */
    private fun getNotificationObservable(reg: String, name: String): PublishSubject<RegistryEntry> {
        for (setting in propertyNotifications) {
            if (setting.registryId == reg && setting.uniquePropertyId == name) {
                return setting.observable
            }
        }
        val publishSubject = PublishSubject.create<RegistryEntry>()
        propertyNotifications.add(NotificationEntry(reg, name, publishSubject))
        return publishSubject
    }

    @Synchronized
    override fun requestPropertyNotificationFromDevicesAndObserveRaw(reg: String): Observable<ByteArray> {
        // The upper-cased form is used only for the observing check; the device request and the
        // new entry keep reg as given, so fan-out matching uses the original case.
        val hexReg = reg.toUpperCase(Locale.getDefault())

        if (!observingRegId(hexReg)) {
            disposables.add(
                    requestPropertyNotificationsFromDevice(reg)
                            .subscribe(
                                    {
                                        Timber.d("requestPropertyNotificationsFromDevice $reg onSubscribe")
                                    },
                                    getDefaultErrorHandler("requestPropertyNotificationFromDevicesAndObserve"))
            )
        }
        // Every call adds a fresh subject with an empty name, so repeated calls for one registry
        // each get their own stream, all completed together by stopListening("").
        val publishSubject = PublishSubject.create<RegistryEntry>()
        propertyNotifications.add(NotificationEntry(reg, "", publishSubject))

        // Emits only the value bytes of each matching RegistryEntry.
        return publishSubject
                .map { entry -> entry.value }
    }

    override fun setCachingEnabled(isConfigCachingEnabled: Boolean, isPropertyCachingEnabled: Boolean) {
        dataStoreAccessImp!!.setCachingEnabled(isConfigCachingEnabled, isPropertyCachingEnabled)
    }

    override fun setupSubscriptions(config: CMBTConfigImp) {
        Timber.d("setupSubscriptions called")
        // Disposing first means repeated calls keep a single characteristic subscription, bound to
        // the latest config.
        regDisposable.dispose()

        regDisposable = bTAccess!!.subscribeCharacteristicChanged()
                .subscribe({ bs ->
                    Timber.d("setupSubscriptions sub called ${BitWiseUtil.bytesToHex(bs)}")
                    // Every changed-characteristic payload is parsed and handed to the cache
                    // together with config.
                    registryCache!!.updateWithReadRegistry(RegistryEntry(bs), config)
                }, getDefaultErrorHandler("setupSubscriptions"))
    }

    private fun requestPropertyNotificationsFromDevice(readRegId: String): PublishSubject<ByteArray> {

        // Sends the hex registry id as bytes to the notifier characteristic with a NOTIFY
        // operation.
        return bTAccess!!.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_NOTIFIER,
                BitWiseUtil.hexStringToByteArray(readRegId), CMBTAccess.OperationType.NOTIFY)
    }

    @Synchronized
    private fun observingRegId(registryId: String): Boolean {
        // Synchronized like its callers; the lock is reentrant, so the nested call does not block.
        // Returns true as soon as any entry's uniquePropertyId equals registryId.
        for (setting in propertyNotifications) {
            if (setting.uniquePropertyId == registryId) {
                return true
            }
        }
        return false
    }

    /**
     * Raw operations bypass the registry cache and property objects and go straight to the access
     * layer.
     */
    override fun writeRaw(characteristicUUID: String, bytes: ByteArray): PublishSubject<ByteArray> {
        return bTAccess!!.enqueueRawWriteOperation(characteristicUUID, bytes)
    }

    override fun readRawBytes(readRegister: ByteArray): Observable<ByteArray> {
        return bTAccess!!.enqueueRawWriteReadOperation(readRegister)
    }
}
