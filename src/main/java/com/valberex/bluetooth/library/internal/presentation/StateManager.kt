/*
 * Tracks one Bluetooth module's connection, firmware-update and DTC progress in RxJava
 * BehaviorSubjects and folds them into one MutableStateFlow of ConnectState, which listeners read
 * as Flows. Callers push progress through the setter methods, such as setConnectStarted, the
 * initializing steps and the setFirmwareUpdate calls, and push failures through onGattError,
 * onConnectError or updateError. Subscriptions made at construction turn those values into status
 * and error fields on the main thread. Connect and update errors share one subject, so one error
 * can be published as both connectError and updateError. dispose emits DISPOSED and then cancels
 * every subscription.
 */
package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.CMBTConnectStatus
import com.valberex.bluetooth.library.CMBTDtcStatus
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTErrorDeviceNotSupported
import com.valberex.bluetooth.library.CMBTErrorGatt1
import com.valberex.bluetooth.library.CMBTErrorGatt133
import com.valberex.bluetooth.library.CMBTErrorGatt133WhenWaitingForUpdateComplete
import com.valberex.bluetooth.library.CMBTErrorGatt262
import com.valberex.bluetooth.library.CMBTErrorGatt3
import com.valberex.bluetooth.library.CMBTErrorGeneralConnect
import com.valberex.bluetooth.library.CMBTErrorServerDidNotReturnConfig
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTStatus
import com.valberex.bluetooth.library.CMBTUpdateStatus
import com.valberex.bluetooth.library.internal.system.CMInternalConstants
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import timber.log.Timber
import java.util.concurrent.TimeUnit

class StateManager {

    /**
     * Holds every subscription from setupSubscriptions so that dispose can cancel them all at
     * once.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set to true by setWaitingForFirmwareComplete and back to false by setUpdateIdle; nothing in
     * this class reads it.
     */
    var wasWaitingForExtUpdateToComplete = false
    var stepBeingUpdated: String? = null

    /**
     * Starts empty, and module reads its value with `!!`. setUp or setDeviceInfo must therefore
     * run before module, serial or setConnectStarted are used.
     */
    private val deviceInfoSubject = BehaviorSubject.create<CMBTDeviceInfo>()

    /**
     * Connect and update errors share this subject. The wrapper lets "no error" be sent as
     * ErrorWrapper(null), because RxJava 2 subjects reject null items. It has no default, so the
     * combineLatest in observeWithConnectListener stays silent until clearErrors runs or the first
     * error arrives.
     */
    private val combinedConnectUpdateError = BehaviorSubject.create<ErrorWrapper<CMBTError?>>()
    private val connectLevel = BehaviorSubject.createDefault(ConnectLevel.IDLE)

    /**
     * Public, so callers push DTC statuses directly; each emission also clears dtcError in the
     * state.
     */
    val dtcStatus = BehaviorSubject.createDefault(CMBTDtcStatus.IDLE)
    /**
     * Any value other than IDLE counts as an update in progress for isUpdateInProgress.
     */
    private val firmwareUpdateLevel = BehaviorSubject.createDefault(CMBTUpdateStatus.IDLE)
    /**
     * All three listener Flows read from this state. Every write goes through
     * observeOn(mainThread) or scheduleDirect on the main thread, so the copy-and-replace steps
     * never interleave.
     */
    private val _state = MutableStateFlow(ConnectState())


    private var reachedMaxUpdateConnectRetry = 0
    /**
     * Incremented by incrementMaxUpdateUploadRetry and reset to 0 when the update reaches COMPLETE
     * or FAILED.
     */
    private var reachedMaxUpdateUploadRetry = 0


    init {
        // The subscriptions start here, so the IDLE defaults of the level subjects reach the state
        // as soon as the object is built.
        setupSubscriptions()


    }

    private fun setupSubscriptions() {
        this.disposables.addAll(
            observeWithUpdateListener(),
            observeWithUpdateListenerForError(),
            observeWithConnectListener(),
            observeWithConnectListenerForError(),
            observeWithDtcListeners(),
            connectLevel.filter { it == ConnectLevel.DISCONNECTED }
                .delay(1, TimeUnit.SECONDS)
                .subscribe { //go back to idle once disconnected completes, unless a connect began since
                    // The level is read again because of the delay. For example, with
                    // setDisconnected at 0 s and setConnectStarted at 0.4 s, the level at 1 s is
                    // CONNECTING_STARTED and is left alone.
                    if (connectLevel.value == ConnectLevel.DISCONNECTED) connectLevel.onNext(ConnectLevel.IDLE)
                },
            firmwareUpdateLevel
                .filter { it == CMBTUpdateStatus.COMPLETE || it == CMBTUpdateStatus.FAILED }
                .subscribe {
                    // COMPLETE and FAILED last only for a moment. This onNext runs inside the same
                    // emission, so the update listener, subscribed earlier, gets the terminal
                    // status and then IDLE, and isUpdateInProgress is false right afterwards.
                    reachedMaxUpdateUploadRetry = 0
                    firmwareUpdateLevel.onNext(CMBTUpdateStatus.IDLE)
                },
            connectLevel.subscribe { Timber.i("CONNECT STATUS: $it") },
            firmwareUpdateLevel.subscribe { Timber.i("UPDATE STATUS: $it") },
            combinedConnectUpdateError.subscribe { it.error?.apply { Timber.e("combinedConnectUpdateError $this", this) } }
        )
    }

    private fun observeWithDtcListeners(): Disposable {
        return dtcStatus
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A new DTC status always clears any error set by setDtcError.
                _state.value = _state.value.copy(
                    dtcStatus = it, dtcError = null
                )
            }
    }

    private fun observeWithConnectListenerForError(): Disposable {
        // Drops the 133-while-waiting error, which shows up through the connect status instead,
        // and drops every error while an update runs. The update-error subscription still
        // publishes both.
        return observeCombinedConnectUpdateError()
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it !is CMBTErrorGatt133WhenWaitingForUpdateComplete }
            .filter { !isUpdateInProgress() }
            .subscribe {
                Timber.d("calling connect listeners with error : $it")
                _state.value = _state.value.copy(
                    connectError = it
                )

            }
    }

    /**
     * Lets only non-null errors through. A GATT 133 that arrives while the level is
     * CONNECTED_WAITING_FOR_UPDATE_COMPLETE is replaced by
     * CMBTErrorGatt133WhenWaitingForUpdateComplete, judged by the level at the moment of emission.
     * Each call builds a new chain over the same subject.
     */
    private fun observeCombinedConnectUpdateError() =  //this include connect and update
        combinedConnectUpdateError
            .filter { it.error != null }
            .flatMap {
                if (it.error is CMBTErrorGatt133 && connectLevel.value == ConnectLevel.CONNECTED_WAITING_FOR_UPDATE_COMPLETE)
                    Observable.just(ErrorWrapper<CMBTError?>(CMBTErrorGatt133WhenWaitingForUpdateComplete()))
                else
                    Observable.just(it)
            }.map {
                // The try guards only the log line; the error passes on either way.
                try {
                    Timber.d("observeCombinedConnectUpdateError error ${it.error}")
                } catch (ex: Exception) {
                    Timber.d("observeCombinedConnectUpdateError $ex", ex)
                }
                it.error
            }

    private fun observeWithConnectListener(): Disposable {
        // Emits again whenever either the level or the latest error changes, pairing each level
        // with the most recent error.
        return Observable.combineLatest(
            connectLevel,
            combinedConnectUpdateError,
            ::Pair
        )
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                when (it.first) {
                    ConnectLevel.DISPOSED -> CMBTConnectStatus.DISCONNECTED
                    ConnectLevel.DISCONNECTED -> {
                        // if disconnected as a result of gatt 133 caused by starting firmware update
                        // send back error so that listeners can chose to auto reconnect and complete updates
                        if (combinedConnectUpdateError.value!!.error is CMBTErrorGatt133WhenWaitingForUpdateComplete) {
                            CMBTConnectStatus.WAITING_FOR_UPDATE_TO_COMPLETE
                        } else CMBTConnectStatus.DISCONNECTED
                    }
                    ConnectLevel.IDLE -> {
                        CMBTConnectStatus.IDLE
                    }
                    ConnectLevel.CONNECTING_STARTED -> CMBTConnectStatus.CONNECTING
                    ConnectLevel.CONNECTED_BASIC -> CMBTConnectStatus.CONNECTING
                    ConnectLevel.CONNECTED_AUTH -> CMBTConnectStatus.CONNECTING
                    ConnectLevel.FULLY_CONNECTED -> CMBTConnectStatus.CONNECTED
                    ConnectLevel.CONNECTED_WAITING_FOR_UPDATE_COMPLETE -> CMBTConnectStatus.WAITING_FOR_UPDATE_TO_COMPLETE
                    else -> {
                        // Covers the levels not listed above, such as the INITIALIZING ones and
                        // CONNECTED_HAVE_DEVICE_INFO. Levels whose levelNo is at least
                        // CONNECTED_HAVE_DEVICE_INFO's report CONNECTING. A level below it throws
                        // inside map, which ends this subscription.
                        if (it.first greaterThanEqual ConnectLevel.CONNECTED_HAVE_DEVICE_INFO)
                            // For example, INITIALIZING with a last error of
                            // CMBTErrorServerDidNotReturnConfig reports CONNECTED, so a device
                            // without config still counts as connected.
                            if (it.second.error is CMBTErrorServerDidNotReturnConfig) CMBTConnectStatus.CONNECTED else CMBTConnectStatus.CONNECTING
                        else
                            throw NotImplementedError("listener, $it not implemented")
                    }
                }
            }
            // connect status is not published while an update is in progress
            .filter { !isUpdateInProgress() }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Timber.d("calling listener with: $it")
                // Only changed statuses arrive here. CONNECTED_BASIC followed by CONNECTED_AUTH
                // both map to CONNECTING, so they cause a single state write.
                _state.value = _state.value.copy(
                    connectStatus = it
                )
            }
    }

    /***
     * observes the combined connect and update errors
     * and publishes each one as the update error of the state
     */
    private fun observeWithUpdateListenerForError(): Disposable {
        // Unlike the connect-error path, this one has no filter, so errors raised during an update
        // and the 133-while-waiting error are published here.
        return observeCombinedConnectUpdateError()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                _state.value = _state.value.copy(
                    updateError = it
                )
            }
    }

    private fun observeWithUpdateListener(): Disposable {
        // Each distinct update status is copied into firmwareUpdateStatus on the main thread;
        // updateError is left as it is.
        return firmwareUpdateLevel
            .distinctUntilChanged()
            .flatMap {
                Observable.just(
                    it
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe { status ->
                _state.value = _state.value.copy(
                    firmwareUpdateStatus = status
                )
            }
    }

    /**
     * Emits on any change to the state, including DTC or connect changes, so the same update
     * status can be emitted more than once.
     */
    fun setUpdateListener(): Flow<CMBTStatus<CMBTUpdateStatus>> {
        return _state.map { CMBTStatus(it.firmwareUpdateStatus, it.updateError) }
    }

    fun addDtcListener(): Flow<CMBTStatus<CMBTDtcStatus>> {
        return _state.map { CMBTStatus(it.dtcStatus, it.dtcError) }
    }

    fun addConnectListener(): Flow<CMBTStatus<CMBTConnectStatus>> {
        return _state.map { CMBTStatus(it.connectStatus, it.connectError) }
    }

    /**
     * True for every status other than IDLE, including GETTING_VERSION_INFO and the brief COMPLETE
     * or FAILED before the reset.
     */
    fun isUpdateInProgress() = firmwareUpdateLevel.value != CMBTUpdateStatus.IDLE

    /**
     * Ordering compares levelNo values, not the declaration order of the enum.
     */
    private infix fun ConnectLevel.greaterThanEqual(another: ConnectLevel): Boolean = this.levelNo >= another.levelNo

    private infix fun ConnectLevel.lessThanEqual(another: ConnectLevel): Boolean = this.levelNo <= another.levelNo

    /**
     * Emits on every level change, false values included, not only when the result flips.
     */
    fun observedInitialised(): Observable<Boolean> {
        return connectLevel.map { it greaterThanEqual ConnectLevel.FULLY_CONNECTED }
    }

    /**
     * Throws if no device info has been set yet.
     */
    val module
        get() = deviceInfoSubject.value!!.module

    val serial
        get() = module.moduleId

    /** Reported with the current DTC status until the next one; the DTC status itself stays as it is. */
    fun setDtcError(error: CMBTError) {
        // Posted to the main thread like every other write to _state, so it cannot overwrite a DTC
        // copy running at the same time.
        AndroidSchedulers.mainThread().scheduleDirect { _state.value = _state.value.copy(dtcError = error) }
    }

    fun updateError(error: Throwable) {
        Timber.d("updateError : $error", error)
        // Throwables that are not CMBTError are only logged and never reach listeners.
        if (error is CMBTError)
            combinedConnectUpdateError.onNext(ErrorWrapper(error))
    }

    fun updateInProgressOrWaitingForExtUpdate(): Boolean {
        return isUpdateInProgress() || isWaitingForExtUpdateComplete()
    }

    fun isWaitingForExtUpdateComplete(): Boolean = connectLevel.value == ConnectLevel.CONNECTED_WAITING_FOR_UPDATE_COMPLETE

    fun setUp(module: CMBTModule) {
        deviceInfoSubject.onNext(CMBTDeviceInfo(module))
    }

    fun connectingOrConnected(): Boolean {
        // connectLevel was created with a default value, so `!!` always finds one here.
        return connectLevel.value!! greaterThanEqual ConnectLevel.CONNECTING_STARTED
    }

    /**
     * Same mapping as observedInitialised; the filter lets every value through, false included.
     */
    fun observeInitialisingComplete(): Observable<Boolean> {
        return connectLevel
            .map {
                it greaterThanEqual ConnectLevel.FULLY_CONNECTED
            }.filter { true }
    }

    fun setConnectStarted() {
        // Errors are cleared before the level changes, so combineLatest pairs CONNECTING_STARTED
        // with a null error rather than an error from the last session.
        clearErrors()
        clearVersionInfo()
        connectLevel.onNext(ConnectLevel.CONNECTING_STARTED)
    }

    /**
     * Replaces the device info with a fresh CMBTDeviceInfo built from the current module only,
     * which drops the rest of the stored info.
     */
    private fun clearVersionInfo() = deviceInfoSubject.onNext(
        CMBTDeviceInfo(module)
    )

    private fun clearErrors() {
        combinedConnectUpdateError.onNext(ErrorWrapper(null))
    }

    fun setConnectedHaveDeviceInfo() = connectLevel.onNext(ConnectLevel.CONNECTED_HAVE_DEVICE_INFO)

    fun isInitialised(): Boolean {
        return connectLevel.value!! greaterThanEqual ConnectLevel.FULLY_CONNECTED
    }

    fun observedHasDeviceInfo(): Observable<Boolean> {
        return connectLevel.map { it greaterThanEqual ConnectLevel.CONNECTED_HAVE_DEVICE_INFO }
    }

    fun observeDisconnected(): Observable<Boolean> {
        // Which levels count as disconnected depends on their levelNo being at most
        // DISCONNECTED's; only true values are emitted.
        return connectLevel.map {
            it lessThanEqual ConnectLevel.DISCONNECTED
        }.filter { it }
    }

    fun setDisconnected() {
        connectLevel.onNext(ConnectLevel.DISCONNECTED)
    }

    fun dispose() {
        // clean up
        connectLevel.onNext(ConnectLevel.DISPOSED)
        // After this, the subjects still accept values, but nothing updates _state any more.
        disposables.dispose()
    }

    fun setConnectedBasic() {
        connectLevel.onNext(ConnectLevel.CONNECTED_BASIC)
    }

    fun connectedAuthed() {
        connectLevel.onNext(ConnectLevel.CONNECTED_AUTH)
    }

    fun setWaitingForFirmwareComplete() {
        // Puts the connect status into WAITING_FOR_UPDATE_TO_COMPLETE. A GATT 133 that arrives
        // from now on is converted by observeCombinedConnectUpdateError.
        wasWaitingForExtUpdateToComplete = true
        connectLevel.onNext(ConnectLevel.CONNECTED_WAITING_FOR_UPDATE_COMPLETE)
    }

    fun initializing() {
        connectLevel.onNext(ConnectLevel.INITIALIZING)
    }

    fun initializingHaveConfig() {
        connectLevel.onNext(ConnectLevel.INITIALIZING_HAVE_CONFIG)
    }

    fun initializingHaveCache() {
        connectLevel.onNext(ConnectLevel.INITIALIZING_HAVE_CACHE)
    }

    fun initializingComplete() {
        connectLevel.onNext(ConnectLevel.FULLY_CONNECTED)
    }

    fun setFirmwareUpdateGettingVersionInfo() {
        firmwareUpdateLevel.onNext(CMBTUpdateStatus.GETTING_VERSION_INFO)
    }

    fun setFirmwareUpdateCheckForUpdates() {
        firmwareUpdateLevel.onNext(CMBTUpdateStatus.CHECKING_FOR_UPDATES)
    }

    fun setFirmwareUpdateDownloads() {
        firmwareUpdateLevel.onNext(CMBTUpdateStatus.DOWNLOADING)
    }

    fun setFirmwareUpdateUploading() {
        firmwareUpdateLevel.onNext(CMBTUpdateStatus.UPLOADING)
    }

    fun setFirmwareUpdateComplete() {
        firmwareUpdateLevel.onNext(CMBTUpdateStatus.COMPLETE)
    }

    fun setFirmwareUpdateFailed() {
        firmwareUpdateLevel.onNext(CMBTUpdateStatus.FAILED)
    }

    fun onGattError(errorCode: Int, type: Int?, message: String) {
        // Known codes map to typed errors, and any other code becomes a general error. For
        // example, (8, null, "timeout") gives CMBTErrorGeneralConnect("type:null code:8 message:
        // timeout").
        val error = when (errorCode) {
            1 -> CMBTErrorGatt1()
            3 -> CMBTErrorGatt3()
            133 -> CMBTErrorGatt133()
            262 -> CMBTErrorGatt262()
            else -> CMBTErrorGeneralConnect("type:$type code:$errorCode message: $message")
        }
        combinedConnectUpdateError.onNext(ErrorWrapper(error))
    }

    fun onDeviceNotSupported() {
        combinedConnectUpdateError.onNext(ErrorWrapper(CMBTErrorDeviceNotSupported()))
    }

    data class ErrorWrapper<T>(
        val error: T
    )

    /**
     * Each access builds a new chain from observeCombinedConnectUpdateError.
     */
    val unhandledGattError: Observable<CMBTError?> get() = observeCombinedConnectUpdateError()

    fun observeDeviceInfo(): Observable<CMBTDeviceInfo> = deviceInfoSubject

    // NOT REACTIVE!
    @Deprecated("use observeDeviceInfo")
    fun getDeviceInfo(): CMBTDeviceInfo? = deviceInfoSubject.value

    /**
     * Takes the info as given, unlike the overload that builds it from a module.
     */
    fun setDeviceInfo(info: CMBTDeviceInfo) {
        deviceInfoSubject.onNext(info)
    }

    fun onConnectError(error: CMBTError) {
        combinedConnectUpdateError.onNext(ErrorWrapper(error))
    }

    fun resetMaxUpdateConnectRetry() {
        reachedMaxUpdateConnectRetry = 0
    }

    /**
     * Becomes true once incrementMaxUpdateUploadRetry has been called UPDATE_UPLOAD_MAX_RETRIES
     * times since the last COMPLETE or FAILED.
     */
    fun reachedMaxUpdateUploadRetry(): Boolean {
        Timber.d("reachedMaxUpdateUploadRetry = $reachedMaxUpdateUploadRetry")
        return reachedMaxUpdateUploadRetry >= CMInternalConstants.UPDATE_UPLOAD_MAX_RETRIES
    }

    fun incrementMaxUpdateUploadRetry() {
        reachedMaxUpdateUploadRetry++
    }

    fun haveBasicConnection(): Boolean {
        return connectLevel.value!! greaterThanEqual ConnectLevel.CONNECTED_BASIC
    }

    /**
     * Both level subjects have defaults, so these strings always name a level.
     */
    val connectState: String get() = "${connectLevel.value}"

    val updateState: String get() = "${firmwareUpdateLevel.value}"

    fun setUpdateIdle() {
        // Clears the external-update flag but leaves the upload retry counter as it is; only
        // COMPLETE or FAILED reset that counter.
        wasWaitingForExtUpdateToComplete = false
        firmwareUpdateLevel.onNext(CMBTUpdateStatus.IDLE)
    }

    fun setDeviceInfo(module: CMBTModule) {
        deviceInfoSubject.onNext(
            CMBTDeviceInfo(module)
        )
    }
}
