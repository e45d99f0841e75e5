/*
 * Downloads data frames from a Bluetooth module into a local store and later uploads stored frames
 * to a cloud API. startCollectingData writes the device time, checks the register, then runs a
 * request-and-notify loop. Notified packets are assembled into a frame until an end marker
 * arrives; the frame is checksum-checked and answered with a request for the next frame, or with a
 * confirmation after the last one. Each good frame is stored, and the results are emitted in
 * buffered lists. upload posts one stored chunk as Base64 and then drops the device's frames;
 * inject must run before either path, since both use the injected fields with !!.
 */
package com.valberex.bluetooth.library.internal.repository

import android.util.Base64

import com.valberex.bluetooth.library.internal.SdkConfig
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.system.CMInternalConstants
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.RegistryEntry

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import javax.inject.Inject

import timber.log.Timber

class DataToCloudRepositoryImp : Injectable<AppComponent>, DataToCloudRepository {

    /**
     * All injected fields stay null until inject runs.
     */
    @Inject
    var cmbtAccess: CMBTAccess? = null
    @Inject
    var configApiAccessImp: ConfigApiAccessImp? = null
    @Inject
    var dataStoreAccessImp: DataStoreAccessImp? = null
    @Inject
    var sdkConfig: SdkConfig? = null
    @Inject
    var propertyRepository: PropertyRepository? = null

    private val disposables = CompositeDisposable()

    /**
     * The same object as cmbtAccess, downcast so getData can reach enableNotification and
     * dataCharacteristicUpdated; the cast throws if the injected access is another implementation.
     */
    private var cmbtAccessImp: CMBTAccessImp? = null

    override fun inject(component: AppComponent) {
        component.inject(this)
        cmbtAccessImp = cmbtAccess as CMBTAccessImp?
    }

    override fun upload(device: String): Completable {
        Timber.d("DTC Getting frames for " + device)
        // firstOrError keeps only the first list the store emits, so one call uploads at most one
        // chunk of FRAME_CHUNK_SIZE frames.
        return dataStoreAccessImp!!.getModuleFrames(device, CMInternalConstants.FRAME_CHUNK_SIZE).toObservable().firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSuccess { moduleFrames ->
                    Timber.d("DTC got " + moduleFrames.size
                            + " frames (" + countBytes(moduleFrames) + " bytes)")
                }
                .toObservable()
                .flatMapIterable { moduleFrames -> moduleFrames }
                .delay(1, TimeUnit.SECONDS)
                .concatMap { moduleFrame -> uploadData(device, moduleFrame) }
                .doOnNext({ Timber.d("DTC UPLOAD frame") })
                .toList()
                .flatMapCompletable { dataStoreAccessImp!!.dropModuleFrames(device) }
    }

    override fun startCollectingData(address: String, packetSize: Int): Observable<List<Boolean>> {
        // The device time is written first, then the register is checked, and only then does the
        // frame download start. Deferred: the write goes out at subscription, so its reply cannot
        // come before anyone listens.
        return Observable.defer { setTime() }
                .flatMap { checkMoreData() }
                .flatMap { getAllDataFrames(address, packetSize) }
                .doOnNext { moduleFrames -> Timber.d("DTC getAllDataFrames emitted $moduleFrames") }
                .timeout(CMInternalConstants.DTC_MODULE_NOT_RESPONDING_TIMEOUT, TimeUnit.SECONDS, Observable.error<List<ModuleFrame>>(TimeoutException("collecting data timeout")))
                .onErrorResumeNext { throwable: Throwable ->
                    if (throwable is TimeoutException)
                        Observable.just<List<ModuleFrame>>(ArrayList())
                    else
                        Observable.error<List<ModuleFrame>>(throwable)
                }
                .flatMapIterable { moduleFrames -> moduleFrames }
                .observeOn(Schedulers.io())
                .flatMap { moduleFrame ->
                    storeData(moduleFrame)
                            .andThen(Observable.just(true))
                }
                .doOnNext({ Timber.d("DTC stored Data ") })
                .buffer(CMInternalConstants.FRAME_CHUNK_SIZE)
    }

    override fun dispose() {
        cmbtAccess?.dispose()
        configApiAccessImp?.dispose()
        dataStoreAccessImp?.dispose()
        propertyRepository?.dispose()
        cmbtAccessImp?.dispose()
        // Cancels any pending checksum-retry timers that getDataFrames added.
        disposables.dispose()
    }

    /**
     * Only feeds the log line in upload.
     */
    private fun countBytes(moduleFrames: List<ModuleFrame>): Int {
        var count = 0
        for (frame in moduleFrames) {
            count = count + frame.byteCount
        }
        return count
    }

    private fun storeData(moduleFrame: ModuleFrame): Completable {
        return dataStoreAccessImp!!.storeModuleFrame(moduleFrame)
    }

    private fun uploadData(id: String, moduleFrame: ModuleFrame): Observable<Boolean> {
        val result: Observable<Boolean>
        // An empty frame skips the network and still counts as uploaded.
        if (moduleFrame.dataByteArray.size == 0) {
            result = Observable.just(true).doOnNext({ Timber.d("DTC No data to upload") })
        } else {
            result = configApiAccessImp!!.uploadData(id, frameToBase64(moduleFrame))
                    .doOnComplete({ Timber.d("DTC Uploaded ID: " + moduleFrame.id + " bytes : " + moduleFrame.byteCount) })
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .andThen(Observable.just(true))
        }
        return result
    }

    private fun frameToBase64(moduleFrame: ModuleFrame): String {
        // Base64.DEFAULT wraps output lines, so the posted string can contain line breaks.
        return Base64.encodeToString(moduleFrame.dataByteArray, Base64.DEFAULT)
    }

    /**
     * return Observable with All of the available data
     */
    private fun getAllDataFrames(device: String, packetSize: Int): Observable<List<ModuleFrame>> {
        // Emits each non-empty frame as a one-element list, then a final empty list and completion
        // once the last frame arrives.
        logLowLevel("getAllDataFrames()")
        return Observable.create { subscriber ->
            val results = ArrayList<ModuleFrame>()
            // Ends with the last frame or when the subscriber goes away, so a finished or abandoned
            // run stops listening and answering.
            subscriber.setDisposable(getDataFrames(device).takeUntil { it.last }
                    .subscribe({ moduleFrame ->
                        if (moduleFrame.byteCount != 0) {
                            Timber.d("DTC getAllDataFrames got " + moduleFrame.byteCount
                                    + " bytes")
                            results.add(moduleFrame)
                            subscriber.onNext(results)
                            // The same list instance is reused, so downstream must read it before
                            // onNext returns; in startCollectingData, flatMapIterable runs before
                            // observeOn and does this synchronously.
                            results.clear()
                        }
                        if (moduleFrame.last) {
                            Timber.d("DTC getAllDataFrames calling complete")
                            // By this point results is always empty, so the closing emission
                            // carries no frame.
                            subscriber.onNext(results)
                            subscriber.onComplete()
                        }
                    }, { e -> Timber.d("DTC dataEndMarker e: $e", e); subscriber.onError(e) }))
        }
    }

    private fun logLowLevel(msg: String) {
        // Only logs when low-level debugging is configured.
        if (sdkConfig!!.lowLevelDebugging) {
            Timber.d(msg)
        }
    }

    private fun getDataFrames(device: String): Observable<ModuleFrame> {
        // A one-element array, so the lambdas below can swap in a fresh frame while the stream
        // runs.
        val frames = arrayOf(ModuleFrame(device))
        return getData()
                .doOnNext { Timber.d("   DTC frame start") }
                .filter { bytes -> BitWiseUtil.startsWith(bytes, "F0CD") || BitWiseUtil.startsWith(bytes, "F0DC") }
                .map { bytes ->
                    val hex = BitWiseUtil.bytesToHex(bytes)
                    Timber.d("   DTC DATA: $hex")
                    var dataEndMarker = false
                    // Only an F0DC packet that BitWiseUtil.dataEndMarker accepts closes a frame;
                    // it sets the byte count, and last is the inverse of the more flag.
                    if (BitWiseUtil.startsWith(bytes, "F0DC") && BitWiseUtil.dataEndMarker(bytes)) {
                        val dtcMore = BitWiseUtil.dtcMore(bytes)
                        val dtcByteCount = BitWiseUtil.dtcByteCount(bytes)
                        frames[0].byteCount = dtcByteCount
                        frames[0].last = !dtcMore
                        Timber.d("   DTC frame download end, Byte count = " + dtcByteCount
                                + " more: " + dtcMore)
                        dataEndMarker = true
                    } else {
                        // Any other packet (an F0CD packet, or F0DC without the marker) adds this
                        // slice of its bytes to the frame under assembly.
                        frames[0].add(BitWiseUtil.copyOfRange(bytes, 2, 10))
                        Timber.d("   DTC END OF FRAME")
                    }
                    // True only for a closing packet, so the next filter lets through one signal
                    // per completed frame.
                    dataEndMarker
                }.filter { it }
                .doOnNext({ Timber.d("download done") })
                .filter({
                    // A failed frame is discarded and replaced, and new data is requested after 2
                    // s; the timer is held in disposables so dispose can cancel it.
                    if (!frames[0].checksumCorrect()) {
                        Timber.d("   DTC CHECKSUM FAIL. FILTERING AND CALLING AGAIN")
                        frames[0] = ModuleFrame(device)
                        disposables.add(Observable.timer(2, TimeUnit.SECONDS)
                                .flatMap { requestNewData() }
                                .subscribe({ }, getDefaultErrorHandler("getDataFrames requestNewData")))
                        false
                    } else {
                        Timber.d("   DTC CHECKSUM PASSED")
                        true
                    }
                })
                .doOnSubscribe({
                    // The first request goes out when the stream is subscribed, so the
                    // notifications it triggers are already being listened to; its errors are only
                    // logged.
                    requestNewData().subscribe({ }, getDefaultErrorHandler("getDataFrames requestNewData"))

                })
                // Eager, like flatMap, but in frame order: each reply is held back 1 s on its own
                // timer, and the last frame must not overtake an earlier one.
                .concatMapEager {
                    // The finished frame is taken out before the reply is sent, so packets
                    // arriving meanwhile fill a new frame.
                    val frame = frames[0]
                    frames[0] = ModuleFrame(device)
                    // A last frame is confirmed; any other frame triggers a request for the next.
                    // Either way, the frame is emitted one second after the write's reply.
                    if (frame.last) {
                        Timber.d("DTC LAST: confirm read Bytes")
                        confirmDataReceived()
                                .delay(1, TimeUnit.SECONDS)
                                .doOnNext({ Timber.d("   DTC confirm read data") })
                                .map { frame }
                    } else {
                        Timber.d("NOT LAST Requesting more data")
                        requestNextData().delay(1, TimeUnit.SECONDS).map { frame }
                    }
                }
    }

    fun getDefaultErrorHandler(hint: String): Consumer<Throwable> {
        // Logs and swallows the error, so fire-and-forget writes cannot crash through an unhandled
        // error.
        return Consumer { e -> Timber.d("Error $hint : $e", e) }
    }

    private fun checkMoreData(): ObservableSource<Boolean> {
        // Writes F0DC to the register-ID characteristic, then reads the register, reducing the
        // reply to a boolean with BitWiseUtil.hasMoreData.
        val propertyRepositoryImp = propertyRepository as PropertyRepositoryImp?
        return propertyRepositoryImp!!.bTAccess!!
                .enqueueSingleOperation(CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID, BitWiseUtil.hexStringToByteArray("F0DC"), CMBTAccess.OperationType.WRITE)
                .flatMap { bytes -> propertyRepositoryImp.bTAccess!!.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, BitWiseUtil.hexStringToByteArray("F0DC"), CMBTAccess.OperationType.READ) }
                .map { bytes -> BitWiseUtil.hasMoreData(bytes) }
    }

    fun confirmDataReceived(): Observable<ByteArray> {
        // Payload for the F0DC register entry, sent once after the last frame.
        val bytes = byteArrayOf(0, 1, 0, 0, 0, 0, 0, 0)
        val entry = RegistryEntry("F0DC", bytes)
        Timber.d("CONFIRMING DATA HAS BEEN READ " + BitWiseUtil.bytesToHex(bytes))
        return cmbtAccess!!
                .enqueueSingleOperation(CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, entry.generateRegistry(), CMBTAccess.OperationType.WRITE)
    }

    private fun setTime(): Observable<ByteArray> {
        // Writes the current time, padded by BitWiseUtil, into the F000 register entry; this is
        // the first step of collection.
        val entry = RegistryEntry("F000", BitWiseUtil.getPaddedCurrentTimeBytes())
        Timber.d("DTC setting time")
        return cmbtAccess!!
                .enqueueSingleOperation(CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, entry.generateRegistry(), CMBTAccess.OperationType.WRITE)
    }

    fun requestNewData(): Observable<ByteArray> {
        // Sent when the download starts and again after a checksum failure, unlike
        // requestNextData, which follows a good non-last frame.
        val entry = RegistryEntry("F0DC", BitWiseUtil.dtcReqNewDataBytes())
        return cmbtAccess!!
                .enqueueSingleOperation(CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, entry.generateRegistry(), CMBTAccess.OperationType.WRITE)
    }

    fun requestNextData(): Observable<ByteArray> {
        val entry = RegistryEntry("F0DC", BitWiseUtil.dtcReqNextDataBytes())
        return cmbtAccess!!
                .enqueueSingleOperation(CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, entry.generateRegistry(), CMBTAccess.OperationType.WRITE)
                .doOnNext { Timber.d("CMBT DTC requestNextData wrote request") }
    }

    private fun getData(): Observable<ByteArray> {
        val publishSubject = PublishSubject.create<ByteArray>()
        // Turns on notifications from the notifier characteristic on each call. Packets are then
        // read from dataCharacteristicUpdated, not from the subject created here.
        cmbtAccessImp!!.enableNotification(CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_NOTIFIER, CMBTAccess.ServiceType.METRICS, publishSubject)
        return cmbtAccessImp!!.dataCharacteristicUpdated
                .doOnNext { bytes -> Timber.d("   DTC GOT : " + BitWiseUtil.bytesToHex(bytes)) }
    }
}
