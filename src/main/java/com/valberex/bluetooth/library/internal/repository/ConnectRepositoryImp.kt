/*
 * Drives a module through connection, GATT service validation, authentication and version reading.
 * It queues reads and writes on CMBTAccess and turns the replies into Booleans or a
 * CMBTDeviceInfo. validateServices retries once after a service refresh, authenticate runs a read,
 * hash and reread exchange on the security service, and getCombinedVersionInfo joins three
 * characteristic reads into one device description. StateManager is consulted to stop work when
 * the basic connection has gone and to report disconnects that happen during a refresh.
 * getCombinedVersionInfo fails outright without a basic connection, so connect comes first.
 */
package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.CMBTErrorModuleNotConnected
import com.valberex.bluetooth.library.CMBTErrorNotAuthenticated
import com.valberex.bluetooth.library.CMBTErrorReadingFirmware
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess
import com.valberex.bluetooth.library.internal.presentation.CMBTModuleServiceImp
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.system.CMInternalConstants
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import com.valberex.bluetooth.library.internal.types.RegistryEntry
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

internal class ConnectRepositoryImp : Injectable<AppComponent>, ConnectRepository {

    @JvmField
    @Inject
    var cmbtAccess: CMBTAccess? = null

    @JvmField
    @Inject
    var stateManager: StateManager? = null

    override fun inject(component: AppComponent) = component.inject(this)

    private val disposables = CompositeDisposable()
    private var disposed: Boolean = false

    override fun connect(cmModule: CMBTModule) = cmbtAccess!!.connect(cmModule)

    override fun validateServices(): Observable<Boolean> {
        Timber.d("refreshing services")
        return checkServicesAndCharacteristics()
            .flatMap { valid -> if (valid) {
                Observable.just(true)
            }
            else {
                // After the refresh and a fixed delay of DELAY_AFTER_SERVICE_REFRESH seconds, a
                // lost connection is reported and the emission is dropped, so no recheck runs
                // against a dead link.
                cmbtAccess!!.refreshServices()
                    .delay(CMInternalConstants.DELAY_AFTER_SERVICE_REFRESH, TimeUnit.SECONDS)
                    .doOnNext { Timber.d("refreshServices() calling checkServicesAndCharacteristics()") }
                    .doOnNext { if (!stateManager!!.haveBasicConnection())  // connection lost while refreshing
                                    stateManager!!.onConnectError(CMBTModuleServiceImp.CMBTErrorDisconnectDuringRefreshServices())}
                    .filter { stateManager!!.haveBasicConnection() }
                    .flatMap { checkServicesAndCharacteristics() }
                    .onErrorResumeNext(object : Observable<Boolean>() {
                        override fun subscribeActual(observer: Observer<in Boolean>) {
                            Timber.d("Error refreshing Android BT cache", null)
                            observer.onError(CMBTErrorReadingFirmware())
                        }})

            }

        }

    }

    override fun dispose() {
        disposed = true
        disposables.dispose()
        cmbtAccess?.dispose()
    }

    override fun getCombinedVersionInfo(module: CMBTModule): Observable<CMBTDeviceInfo> {
        // Precondition: a basic connection must exist. Without one, the caller gets
        // CMBTErrorModuleNotConnected and no Bluetooth operation is queued.
        if (!stateManager!!.haveBasicConnection()) {
            return Observable.error(CMBTErrorModuleNotConnected("getCombinedVersionInfo"))
        }

        // combineLatest emits only after all three reads have produced a value, and again whenever
        // any one of them emits. Each time it rebuilds the device info from the latest three
        // replies.
        return Observable.combineLatest(
            getNrfVersion(),
            queryRegVersionInfo(),
            queryExt1Ext2RegVersionInfo(),
            Function3 { nrf: ByteArray?,
                        vq: ByteArray,
                        ext: ByteArray ->
                getVersionInfo(module, nrf, vq, ext)
            })
            .doOnNext { deviceInfo -> Timber.d("getVersionInfo: ${deviceInfo.toString().prependIndent()}") }
            .filter { versionInfoReady(it) }
    }

    override fun removeBond() {
        cmbtAccess?.removeBond()
    }

    private fun getVersionInfo(module: CMBTModule,
                       nrf: ByteArray?,
                       vQueryBytes: ByteArray,
                       ext: ByteArray): CMBTDeviceInfo {

        // The version register reply is parsed as a RegistryEntry. Firmware type, STM version,
        // bootloader version, the BLE flag and vehicle type all come from its value, and the ext
        // reply supplies both extended-information parts.
        val versionInfo = RegistryEntry(vQueryBytes)
        val value = versionInfo.value

        // nrf must be non-null. Its bytes are the version as decimal UTF-8 text, so "42" gives 42;
        // empty or non-numeric text leaves 0.
        val stringNRFVersion=String(nrf!!, Charsets.UTF_8)
        // An unparsable NRF version string leaves the version at 0
        var nmbr_nrf= 0
        try {
            if(stringNRFVersion.length != 0){
                nmbr_nrf= stringNRFVersion.toInt()
            }
        }catch (error: Exception){
            Timber.d("getVersionInfo NRF could not be parsed : $error", error)
        }


        val parseDeviceExt1Information = BitWiseUtil.parseDeviceExt1Information(ext)
        val parseDeviceExt2Information = BitWiseUtil.parseDeviceExt2Information(ext)

        return CMBTDeviceInfo(module,
            BitWiseUtil.fwType(value),
            BitWiseUtil.stmVersion(value),
            nmbr_nrf,
            BitWiseUtil.nrfBlVersion(value),
            BitWiseUtil.isBleModule(value),
            BitWiseUtil.vehicleType(value),
            parseDeviceExt1Information,
            parseDeviceExt2Information
        )
    }


    override fun disconnect() {
        cmbtAccess!!.disconnect()
        if (!disposables.isDisposed) disposables.dispose()
    }

    override fun getBluetoothState(): Int {
        return cmbtAccess!!.getBluetoothState()
    }

   internal fun checkServicesAndCharacteristics(): Observable<Boolean> {
        return cmbtAccess!!.checkServicesAndCharacteristics()
    }

    override fun authenticate(privateKey: ByteArray): Observable<Boolean> {
        Timber.d("authentication")
        // When the first read already shows byte 1, the hash exchange is skipped. Otherwise the
        // reread after the hash decides the result: first byte 0 throws CMBTErrorNotAuthenticated,
        // 1 gives true, and any other value gives false. If no reread arrives within AUTH_TIMEOUT
        // seconds, an error is raised. onErrorReturn turns every error, including these, into
        // false.
        return checkAuthorised()
            .flatMap { authorisedRegisterBytes ->
                if (authorised(authorisedRegisterBytes)) {
                    Timber.d("already authorised")
                    Observable.just(true)
                } else {
                    Timber.d("authorising")
                    getPublicKey()
                        .doOnNext { Timber.d("sending hash") }
                        .flatMap { publicKey -> sendHash(publicKey, privateKey) }
                        .flatMap { checkAuthorised() }
                        .take(1)
                        .timeout(CMInternalConstants.AUTH_TIMEOUT, TimeUnit.SECONDS,
                            Observable.error(RuntimeException("authenticate() Authenticate timeout")))
                        .map {
                            if (BitWiseUtil.byteEquals(it[0],0.toByte())) throw CMBTErrorNotAuthenticated()
                            authorised(it)
                        }
                }
            }
            .onErrorReturn{throwable ->
                Timber.d("authenticate() Error returning false: $throwable", throwable)
                throwable.printStackTrace()
                false
            }
    }

    internal fun authorised(bytes: ByteArray?): Boolean {
        // Only byte 0 is examined; a null array or an empty reply throws.
        return BitWiseUtil.byteEquals(bytes!![0],1.toByte())
    }

    /**
     * Reads the authorisation characteristic of the security service; authorised() and
     * authenticate test its first byte.
     */
    internal fun checkAuthorised() = cmbtAccess!!.
        enqueueSingleOperation(CMBTAccess.ServiceType.SECURITY, CMInternalConstants.UUID_AUTH, null, CMBTAccess.OperationType.READ)

    private fun getNrfVersion() = cmbtAccess!!
        .enqueueSingleOperation(CMBTAccess.ServiceType.INFO, CMInternalConstants.UUID_NRF_VERSION_CHARACTERISTIC_UUID, null, CMBTAccess.OperationType.READ)

    private fun getPublicKey() = cmbtAccess!!.
        enqueueSingleOperation(CMBTAccess.ServiceType.SECURITY, CMInternalConstants.UUID_PUBLIC_KEY, null, CMBTAccess.OperationType.READ)

    /**
     * Writes the version register id to the register-id characteristic, then reads the register
     * characteristic for the value. queryExt1Ext2RegVersionInfo does the same for the extended
     * register id.
     */
    private fun queryRegVersionInfo() = cmbtAccess!!.enqueueWriteRead(
        CMBTAccess.ServiceType.METRICS,
        CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID,
        BitWiseUtil.hexStringToByteArray(CMInternalConstants.REG_ID_VERSION),
        CMBTAccess.ServiceType.METRICS,
        CMInternalConstants.UUID_CHARACTERISTIC_REGISTER,
        null
    )

    private fun queryExt1Ext2RegVersionInfo(): Observable<ByteArray> = cmbtAccess!!.enqueueWriteRead(
        CMBTAccess.ServiceType.METRICS,
        CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID,
        BitWiseUtil.hexStringToByteArray(BitWiseUtil.EXT1_EXT2_REGISTER),
        CMBTAccess.ServiceType.METRICS,
        CMInternalConstants.UUID_CHARACTERISTIC_REGISTER,
        null
    )

    /**
     * Writes the hash that BitWiseUtil derives from the module's public key and the caller's
     * private key to the security hash characteristic.
     */
    internal fun sendHash(publicKey: ByteArray, privateKey: ByteArray) = cmbtAccess!!
        .enqueueSingleOperation(
            CMBTAccess.ServiceType.SECURITY,
            CMInternalConstants.UUID_SECURITY_HASH,
            BitWiseUtil.calculateSecurityHash(publicKey, privateKey),
            CMBTAccess.OperationType.WRITE)

}

/**
 * True only when all four version fields are non-null; getCombinedVersionInfo holds back any
 * device info until this passes.
 */
internal fun versionInfoReady(it: CMBTDeviceInfo): Boolean {
    return (it.stmVersion != null &&
            it.fwType != null &&
            it.btleVersion != null &&
            it.nrfBlVersion != null)
}
