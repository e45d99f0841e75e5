/*
 * Implements the public module service for one module by handing work to injected helpers,
 * interactors and a shared state manager. Reads go out as RxJava observables. The private bridge
 * turns them into coroutine Flows that subscribe only while collected. Writes are fire-and-forget
 * subscriptions. Argument checks throw CMBTError subclasses, which each caller either logs, turns
 * into an empty flow, or lets reach the client. The component must call inject before anything
 * else, because every collaborator is a lateinit field. Disposal first disconnects, then waits for
 * the disconnected signal or a timeout, and only then tears down the dependencies on the main
 * thread.
 */
package com.valberex.bluetooth.library.internal.presentation

import android.app.Activity
import android.content.Context
import com.valberex.bluetooth.library.CMBTAccessType
import com.valberex.bluetooth.library.CMBTCharacteristic
import com.valberex.bluetooth.library.CMBTCharacteristicWithValue
import com.valberex.bluetooth.library.CMBTConfiguration
import com.valberex.bluetooth.library.CMBTConnectStatus
import com.valberex.bluetooth.library.CMBTDiagnostic
import com.valberex.bluetooth.library.CMBTDiagnosticWithValue
import com.valberex.bluetooth.library.CMBTDtcStatus
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTErrorAlreadyConnectingOrConnected
import com.valberex.bluetooth.library.CMBTErrorBluetoothOff
import com.valberex.bluetooth.library.CMBTErrorByteLengthIncorrect
import com.valberex.bluetooth.library.CMBTErrorCanNotGetPropertyValueForDifferentModule
import com.valberex.bluetooth.library.CMBTErrorIncorrectSecurityKeyFormat
import com.valberex.bluetooth.library.CMBTErrorModuleNotConnected
import com.valberex.bluetooth.library.CMBTErrorNotWritable
import com.valberex.bluetooth.library.CMBTErrorPropertyNotReadable
import com.valberex.bluetooth.library.CMBTErrorUpdateAlreadyInProgress
import com.valberex.bluetooth.library.CMBTFirmwareAvailableStatus
import com.valberex.bluetooth.library.CMBTMetadata
import com.valberex.bluetooth.library.CMBTMetadataWithValue
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTModuleService
import com.valberex.bluetooth.library.CMBTSetting
import com.valberex.bluetooth.library.CMBTSettingWithValue
import com.valberex.bluetooth.library.CMBTStatus
import com.valberex.bluetooth.library.CMBTUpdateStatus
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.system.CMInternalConstants
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTPropertyImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * Each instance is bound to the module passed in. Touching any lateinit field before inject has
 * run throws UninitializedPropertyAccessException.
 */
internal class CMBTModuleServiceImp(val module: CMBTModule) : CMBTModuleService, Injectable<AppComponent>{
    /**
     * Starts as an already-disposed Disposable so the field is never null. The dispose
     * subscription replaces it.
     */
    private var disposingDisposable: Disposable = Disposables.disposed()
    @Inject lateinit var connectHelper: ConnectHelper
    @Inject lateinit var connectInteractor: ConnectInteractor
    @Inject lateinit var updateInteractor: UpdateInteractor
    @Inject lateinit var propertyInteractor: PropertyInteractor
    @Inject lateinit var dataToCloudInteractor: DataToCloudInteractor
    @Inject lateinit var stateManager: StateManager
    @Inject lateinit var context: Context

    class CMBTErrorDisconnectDuringRefreshServices: CMBTError() {
        override fun getErrorCode(): Int {
            return -901
        }

        override fun description(): String {
            return "CMBTErrorDisconnectDuringRefreshServices"
        }
    }

    /**
     * The order of these steps matters. component.inject must fill the fields first, because the
     * next two lines use propertyInteractor and stateManager.
     */
    override fun inject(component: AppComponent) {
        component.inject(this)
        propertyInteractor.setCachingEnabled(true, false)
        stateManager.setUp(module)
    }

    /**
     * A null key resets the interactor's key to null. A non-null key must be exactly 40
     * characters, or CMBTErrorIncorrectSecurityKeyFormat is thrown uncaught up through
     * setServiceConfiguration. The check counts characters only, and the hex conversion happens
     * afterwards.
     */
    private fun updateSecurityKey(securityKey: String?){
        when(securityKey){
            null -> {
                Timber.d("updateSecurityKey setting to default")
                connectInteractor.setPrivateKey(null)
            }
            else -> {
                if(securityKey.length != 40) {
                    Timber.d("updateSecurityKey invalid format")
                    throw CMBTErrorIncorrectSecurityKeyFormat()
                }
                val hexStringToByteArray = BitWiseUtil.hexStringToByteArray(securityKey)
                Timber.d("updateSecurityKey setting to " + hexStringToByteArray)
                connectInteractor.setPrivateKey(hexStringToByteArray)
            }
        }
    }

    val isDisposed: Boolean
        get() = connectHelper.isDisposed()

    private val isDisposing: Boolean
        get() = connectHelper.isDisposing()

    /**
     * distinctUntilChanged drops a status equal to the one just emitted, so repeated identical
     * states reach the collector once.
     */
    override fun observeConnectStatus(): Flow<CMBTStatus<CMBTConnectStatus>> = stateManager.addConnectListener().distinctUntilChanged()

    /**
     * Problems are reported through stateManager.onConnectError instead of thrown, so they arrive
     * on the connect-status flow. Bluetooth being off is checked before the connecting/connected
     * state. When both apply, only the Bluetooth error is reported.
     */
    override fun connect() {
        when {
            !BitWiseUtil.bluetoothEnabled() -> stateManager.onConnectError(CMBTErrorBluetoothOff())
            stateManager.connectingOrConnected() -> stateManager.onConnectError(CMBTErrorAlreadyConnectingOrConnected())
            else -> {
                // The API key and diagnostic steps run before connectAndInitialize, so they are
                // done before connecting starts.
                connectHelper.setupApiKey(context)
                connectHelper.connectStepPrintDiagnosticInfo(context)
                connectHelper.connectAndInitialize()
            }
        }
    }

    override fun disconnect() {
        Timber.d("disconnect called")
        // The property interactor is told about the disconnect before the connection helper drops
        // the link.
        propertyInteractor.disconnect()
        connectHelper.disconnect()
    }

    /**
     * Repeat calls return early once the helper reports disposed. Otherwise the helper is marked
     * as disposing, and the disconnected signal is awaited before the dependencies are torn down.
     */
    override fun dispose() {
        if(isDisposed) {
            Timber.d("CMBTService already disposed, nothing to do")
            return
        } else {
            Timber.d("disposing CMBTService")
            connectHelper.disposing()
            disposingDisposable = stateManager
                    .observeDisconnected()
                    .doOnSubscribe { disconnect() }
                    .take(1)
                    .compose(Util.timeoutOnce<Boolean>(CMInternalConstants.DELAY_BETWEEN_DISCONNECT_AND_DISPOSE, TimeUnit.SECONDS))
                    .onErrorReturn{ false }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Runs on the main thread because of the preceding observeOn.
                        disposeDependencies()
                        Timber.d("dispose listener calling")
                    }
        }
    }

    override fun startFirmwareUpdate(notificationClickActivity: Class<out Activity>) {
        // The comparison with true treats a null result as "no update in progress". An update
        // already running throws to the caller instead of being reported on a flow.
        if(stateManager.isUpdateInProgress() == true) throw CMBTErrorUpdateAlreadyInProgress()
        connectHelper.startFirmwareUpdate(false, notificationClickActivity)
    }

    override fun observeFirmwareUpdateStatus(): Flow<CMBTStatus<CMBTUpdateStatus>>  {
        return stateManager.setUpdateListener()
    }

    override fun observeDataToCloud(): Flow<CMBTStatus<CMBTDtcStatus>> {
        return stateManager.addDtcListener()
    }

    override fun setServiceConfiguration(config: CMBTConfiguration) {
        updateSecurityKey(config.securityKey)
    }

    override fun startDataToCloud() {
        connectHelper.startDtcInternal(true)
    }

    override fun observeDeviceInfo(): Flow<CMBTDeviceInfo> {
        return rxToFlow(stateManager.observeDeviceInfo())
    }

    /**
     * Unlike the metadata, settings and diagnostics lists below, characteristic lists are not
     * filtered with distinctUntilChanged, so repeated equal lists are passed on.
     */
    override fun observeModuleCharacteristicsAvailable(): Flow<List<CMBTCharacteristic>> {
        return rxToFlow(propertyInteractor.getCharacteristicsAvailable())
    }

    override fun observeModuleMetadataAvailable(): Flow<List<CMBTMetadata>> {
        return rxToFlow(propertyInteractor.getMetaDataAvailable().distinctUntilChanged())
    }

    override fun observeModuleSettingsAvailable(): Flow<List<CMBTSetting>> {
        return rxToFlow(propertyInteractor.getSettingsAvailable().distinctUntilChanged())
    }

    override fun observeModuleDiagnosticsAvailable(): Flow<List<CMBTDiagnostic>> {
        return rxToFlow(propertyInteractor.getDiagnosticsAvailable().distinctUntilChanged())
    }

    /**
     * The cast throws ClassCastException for any other CMBTCharacteristic implementation. Unlike
     * the other value requests, this one does not check initialisation or the module serial. An
     * unreadable property throws to the caller instead of yielding an empty flow.
     */
    override fun observeCharacteristicValue(characteristic: CMBTCharacteristic): Flow<CMBTCharacteristicWithValue> {
        characteristic as CMBTCharacteristicImp
        checkPropertyReadable(characteristic)
        return rxToFlow(propertyInteractor.requestCharacteristic(characteristic))
    }

    /**
     * A property belongs to this module only when its moduleSerial equals the serial held by
     * stateManager.
     */
    private fun checkCorrectModule(property: CMBTPropertyImp) {
        if(property.moduleSerial != stateManager.serial) throw CMBTErrorCanNotGetPropertyValueForDifferentModule()
    }

    private fun checkPropertyReadable(property: CMBTPropertyImp) {
        // Readability is decided by Util.readable on the property's access type.
        if(Util.readable(property.propertyGetAccessType()).not()) throw CMBTErrorPropertyNotReadable()
    }

    private fun checkInitalised() {
        if(stateManager.isInitialised().not()) throw CMBTErrorModuleNotConnected("requestData")
    }

    override fun observeMetadataValue(metadata: CMBTMetadata): Flow<CMBTMetadataWithValue> {
        // The catch uses return emptyFlow(), which leaves the whole function and skips rxToFlow. A
        // failed check therefore gives a flow that completes at once. A ClassCastException from
        // the cast is not a CMBTError, so it escapes the catch.
        return rxToFlow(try {
            metadata as CMBTMetadataImp
            checkInitalised()
            checkCorrectModule(metadata)
            propertyInteractor.requestMetadata(metadata)
        } catch (e: CMBTError) {
            Timber.w("setCharacteristicValue : $e")
            return emptyFlow()
        })
    }

    override fun observeForAllAvailableMetadataValues(): Flow<List<CMBTMetadataWithValue>> {
        return try {
            checkInitalised()
            // Emits the same available-metadata lists as observeModuleMetadataAvailable, without
            // distinct filtering. Each emission is rebuilt as a new list with the elements
            // unchanged.
            rxToFlow(propertyInteractor.getMetaDataAvailable()).map { list -> list.map{it} }
        } catch (e: CMBTError) {
            Timber.w("observeForAllAvailableMetadataValues : $e"); emptyFlow()
        }
    }

    override fun observeRequestSettingValues(setting: CMBTSetting): Flow<CMBTSettingWithValue> {
        // The checks run in a fixed order: initialised, then same module, then readable. The first
        // one that fails picks the error that is logged.
        return rxToFlow(try {
            setting as CMBTSettingImp
            checkInitalised()
            checkCorrectModule(setting)
            checkPropertyReadable(setting)
            propertyInteractor.requestSetting(setting)
        } catch (e: CMBTError) {
            Timber.w("observeRequestSettingValues : $e")
            return emptyFlow()
        })
    }

    override fun observeDiagnosticValues(diagnostic: CMBTDiagnostic) : Flow<CMBTDiagnosticWithValue> {
        // Uses the same check sequence and empty-flow fallback as the setting request above.
        return rxToFlow(try {
            diagnostic as CMBTDiagnosticImp
            checkInitalised()
            checkCorrectModule(diagnostic)
            checkPropertyReadable(diagnostic)
            propertyInteractor.requestDiagnostic(diagnostic)
        } catch (e: CMBTError) {
            Timber.w("observeDiagnosticValues : $e")
            return emptyFlow()
        })
    }

    override fun setCharacteristicValue(characteristic: CMBTCharacteristic, value: Long) {
        // The cast sits outside the try, so a foreign implementation throws to the caller. A
        // failed check is only logged, and the caller gets no signal that nothing was written.
        characteristic as CMBTCharacteristicImp
        try {
            checkInitalised()
            checkCorrectModule(characteristic)
            checkPropertyWritable(characteristic)
            observeWithDummy(propertyInteractor.updateProperty(characteristic, value))
        } catch (e: CMBTError) {
            Timber.w("setCharacteristicValue : $e")
        }
    }

    private fun checkPropertyWritable(property: CMBTPropertyImp) {
        // Only ReadWrite and WriteOnly access types pass. Any other access type is rejected.
        if(property.propertyGetAccessType() != CMBTAccessType.CMAccessTypeReadWrite &&
                property.propertyGetAccessType() != CMBTAccessType.CMAccessTypeWriteOnly)
            throw CMBTErrorNotWritable()
    }

    override fun setWriteOnlyCharacteristic(characteristic: CMBTCharacteristic) {
        characteristic as CMBTCharacteristicImp
        try {
            checkInitalised()
            checkCorrectModule(characteristic)
            checkPropertyWritable(characteristic)
            // The value written comes from the characteristic itself, not from the caller.
            val value: Long = characteristic.propertyWriteOnlyValue
            observeWithDummy(propertyInteractor.updateProperty(characteristic, value))
        } catch (e: CMBTError) {
            Timber.w("setWriteOnlyCharacteristic : $e")
        }
    }

    override fun setSettingValue(setting: CMBTSetting, value: Long) {
        setting as CMBTSettingImp
        try {
            checkInitalised()
            checkCorrectModule(setting)
            checkPropertyWritable(setting)
            // toInt keeps only the low 32 bits of the Long. For example, 4294967297L (2^32 + 1)
            // becomes 1 before calculateWriteProperty builds the value to send.
            val writeProperty = setting.calculateWriteProperty(value.toInt())
            observeWithDummy(propertyInteractor.updateProperty(setting, writeProperty))
        } catch (e: CMBTError) {
            Timber.w("setSettingValue : $e")
        }
    }

    override fun observeFirmwareUpdateAvailable(): Flow<CMBTFirmwareAvailableStatus> {
        // Each Boolean from the update interactor maps to one of the two availability statuses.
        return rxToFlow(updateInteractor.updateAvailable)
                .map {
                    when (it) {
                        true -> CMBTFirmwareAvailableStatus.UPDATE_AVAILABLE
                        false -> CMBTFirmwareAvailableStatus.NO_UPDATE_AVAILABLE
                    }
                }
    }

    override fun observeNextUpdateDetails(): Flow<Array<String>>  {
        return rxToFlow(updateInteractor.getUpdateInfoStrings())
    }

    override fun writeRawData(characteristicUUID: String, value: ByteArray) {
        try {
            checkInitalised()
            // The payload must be exactly 10 bytes. A 9-byte or 11-byte array is rejected and only
            // logged.
            checkByteLenght(value)
            observeWithDummy(propertyInteractor.postRawToRegister(characteristicUUID, value))
        } catch (e: CMBTError) {
            Timber.w("writeRawData : $e")
        }
    }

    private fun checkByteLenght(bytes: ByteArray) {
        if(bytes.count() != 10) {
            Timber.d("raw write error " + CMBTErrorByteLengthIncorrect(), CMBTErrorByteLengthIncorrect())
            throw CMBTErrorByteLengthIncorrect()
        }
    }

    override fun requestRawData(readRegisterId: ByteArray): Flow<ByteArray> {
        // The register id must be exactly 2 bytes. The length check throws a plain
        // RuntimeException, not a CMBTError, so a wrong length reaches the caller instead of
        // producing an empty flow.
        return rxToFlow(try {
            checkInitalised()
            checkRegIdLenght(readRegisterId)
            propertyInteractor.readRawBytes(readRegisterId)
        } catch (e: CMBTError) {
            Timber.w("requestRawData : $e")
            return emptyFlow()
        })
    }

    private fun checkRegIdLenght(readRegisterId: ByteArray) {
        if(readRegisterId.count() != 2) {
            Timber.d("requestData error " + CMBTErrorByteLengthIncorrect(), CMBTErrorByteLengthIncorrect())
            throw RuntimeException("requestData must be 2 bytes")
        }
    }

    override fun observeRawNotifyChangesOnRegisterListener(registerId: String): Flow<ByteArray> {
        // No initialisation or argument checks are made here. The register id string goes straight
        // to the interactor.
        return rxToFlow(propertyInteractor.rawRegisterNotifications(registerId))
    }

    // Subscribes to the observable when the flow is collected and disposes it when the collector stops
    private fun <T> rxToFlow(observable: Observable<T>): Flow<T> {
        // trySend does not suspend. If the channel buffer is full or closed, the value is dropped.
        // The subscription has no error or completion handler, so upstream completion does not end
        // the flow. It ends only when the collector cancels.
        return callbackFlow {
            val disposable = observable.subscribe { value ->
                trySend(value)
            }
            awaitClose { disposable.dispose() }
        }
    }

    /**
     * The interactors go first, then the connection helper, and stateManager last.
     */
    private fun disposeDependencies() {
        connectInteractor.dispose()
        updateInteractor.dispose()
        propertyInteractor.dispose()
        dataToCloudInteractor.dispose()
        connectHelper.dispose()
        stateManager.dispose()
    }
}

/**
 * A null observable is ignored. The returned Disposable is discarded, so the subscription lasts
 * until the observable terminates by itself.
 */
internal fun <T> observeWithDummy(observable: Observable<T>?) {
    observable?.subscribe {}
}

/**
 * Both the subscription and the downstream emissions are moved onto the RxJava io scheduler.
 */
fun <T> sanitiseThreads(): ObservableTransformer<T, T> {
    return ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }
}
