/*
 * Drives a Bluetooth module through connecting, initializing, DTC collection and upload, and
 * firmware update with RxJava chains, and recovers from GATT errors reported by the shared
 * StateManager. A connect takes the module from ModuleCache or from a 30-second scan, then
 * connects, validates services, authenticates and reads version info. Initializing then fetches
 * config and fills the write cache, and StateManager records each stage. A firmware update runs in
 * rounds: each round fetches the step list and runs its first step, until an empty list marks
 * completion. A subscription made at construction watches unhandled GATT errors and either resumes
 * the update, completes it or reconnects. Connect work is held in a replaceable
 * CompositeDisposable, so disconnect() cancels it and a later connect can start with no extra
 * setup.
 */
package com.valberex.bluetooth.library.internal.presentation

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.valberex.bluetooth.library.CMBTDtcStatus
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTErrorCouldNotReconnectAfterUpdate
import com.valberex.bluetooth.library.CMBTErrorDtcAlreadyInProgress
import com.valberex.bluetooth.library.CMBTErrorGatt133WhenWaitingForUpdateComplete
import com.valberex.bluetooth.library.CMBTErrorModuleNotConnected
import com.valberex.bluetooth.library.CMBTErrorModuleNotFound
import com.valberex.bluetooth.library.CMBTErrorNoInternet
import com.valberex.bluetooth.library.CMBTErrorNoValidApiKey
import com.valberex.bluetooth.library.CMBTErrorServerDidNotReturnConfig
import com.valberex.bluetooth.library.CMBTErrorUpdateAlreadyInProgress
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor
import com.valberex.bluetooth.library.internal.interactor.getCheckSum
import com.valberex.bluetooth.library.internal.system.ConfigRepository
import com.valberex.bluetooth.library.internal.system.diagnoseBtPermissions
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import io.swagger.client.model.VehicleUpdateRequest

import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import timber.log.Timber

/**
 * stateManager is where the chains below report progress and errors, and moduleCache decides
 * whether a connect needs a scan.
 */
internal class ConnectHelper(
    private val connectInteractor: ConnectInteractor,
    val stateManager: StateManager,
    private val updateInteractor: UpdateInteractor,
    internal val btScanner: BTScannerAccess,
    private val dataToCloudInteractor: DataToCloudInteractor,
    private val configRepository: ConfigRepository,
    private val moduleCache: ModuleCache
) {
    /**
     * Holds the current firmware update loop; it starts as an already-disposed instance, so the
     * first dispose() in startFirmwareUpdate or updateComplete does nothing.
     */
    private var updateDisposable: Disposable = Disposables.disposed()
    /**
     * Owns connect, initialize and DTC subscriptions; it is swapped for a fresh instance after
     * each dispose, because a disposed CompositeDisposable immediately disposes anything added to
     * it later.
     */
    private var connectDisposables = CompositeDisposable()
    /**
     * Holds only the GATT error subscription made in init and is never replaced, so once dispose()
     * has run, errors are no longer handled.
     */
    private val persistentDisposables = CompositeDisposable()
    /**
     * True from the moment an error is accepted until its handler emits or fails; errors arriving
     * meanwhile are dropped by the filter, not queued.
     */
    private var handlingError = false
    /**
     * Kept so the private startFirmwareUpdate, also reached from resumeUpdate after an error,
     * repeats the caller's background-service and notification choices.
     */
    internal var needBackgroundService = false
    internal var notificationClickActivity: Class<out Activity>? = null
    /**
     * Set by disposing() and cleared again by dispose(); read here only through isDisposing().
     */
    private var disposing = false
    private var disposed = false

    init {
        // Each error waits two seconds before the filter runs, so handlingError is read at
        // delivery time; an error delayed while an earlier one is still being handled is dropped.
        persistentDisposables.add(
            stateManager
                .unhandledGattError
                .delay(2, TimeUnit.SECONDS)
                .filter {
                    val shouldHandle = !handlingError && it !is CMBTErrorModuleNotConnected
                    Timber.d(
                        "Handling error filter = $shouldHandle, !handlingError = ${!handlingError}, " +
                                "!CMBTErrorModuleNotConnected = ${it !is CMBTErrorModuleNotConnected}"
                    )
                    shouldHandle
                }
                .doOnNext {
                    Timber.d(
                        "Handling error $it, ${stateManager.connectState}, ${stateManager.updateState}, handlingAlready:$handlingError"
                    )
                    handlingError = true
                }
                .flatMap { err ->
                    // Delete the module from the known device cache
                    Timber.d("deleting module from cache")
                    // With the module gone from the cache, the next connectStepGetModule misses
                    // and scans again.
                    moduleCache.deleteModule(stateManager.serial)

                    // For example, a disconnect during service refresh while updating retries the
                    // update but keeps the bond. A Gatt133 wait error goes to its own handler even
                    // mid-update. Any other error outside an update ends in a disconnect and a
                    // full reconnect.
                    if (stateManager.isUpdateInProgress() &&
                        err !is CMBTErrorGatt133WhenWaitingForUpdateComplete
                    ) {
                        // during update the bond is removed unless services were being refreshed
                        handleErrorsDuringUpdate(
                            shouldRemoveBond = err !is CMBTModuleServiceImp
                            .CMBTErrorDisconnectDuringRefreshServices
                        )
                    } else if (err is CMBTErrorGatt133WhenWaitingForUpdateComplete) {
                        handleErrorWhenWaitingForUpdateComplete()
                    } else if (err is CMBTErrorServerDidNotReturnConfig) {
                        handleNoConfigError()
                    } else {
                        handleGeneralError()
                            .doOnNext {
                                // reconnect after the general error was handled
                                if (it) connectAndInitialize()
                            }
                    }
                }
                .subscribe(
                    {
                        // handlingError is cleared on every handled emission; an error from a
                        // branch also clears it but terminates this subscription.
                        handlingError = false
                    },
                    {
                        handlingError = false
                    }
                )
        )
    }

    /**
     * Disconnects on subscription, then emits true once, so the caller's doOnNext starts
     * connectAndInitialize into the freshly replaced connectDisposables.
     */
    private fun handleGeneralError(): Observable<Boolean> {
        Timber.d("handleGeneralError")
        return Observable.create<Boolean> { s ->
            disconnect()
            s.onNext(true)
            s.onComplete()
        }
    }

    /**
     * Emitting true only lets the subscriber in init clear handlingError; no other action is taken
     * for a missing config.
     */
    private fun handleNoConfigError(): Observable<Boolean> {
        return Observable.just(true)
    }

    /**
     * If an update is still marked in progress, updateComplete marks it complete and disconnects;
     * otherwise a fresh connect is started. Emits true either way.
     */
    private fun handleErrorWhenWaitingForUpdateComplete(): Observable<Boolean> {
        return Observable.create<Boolean> { s ->
            if (stateManager.isUpdateInProgress()) {
                updateComplete()
            } else {
                connectAndInitialize()
            }
            s.onNext(true)
            s.onComplete()
        }
    }

    /**
     * On subscription this may remove the bond, then disconnects and waits up to two seconds for
     * the disconnected event; if none comes, it forces setDisconnected and emits false. After
     * fifteen more seconds it either fails the update at the upload retry limit or counts a retry
     * and resumes. Its one emission arrives at least fifteen seconds after subscription, and
     * handlingError stays set until then.
     */
    private fun handleErrorsDuringUpdate(shouldRemoveBond: Boolean): Observable<Boolean> {
        Timber.d("handleErrorsDuringUpdate 100")

        // Waits for the disconnect (or a timeout), then retries the update after a delay
        return stateManager.observeDisconnected()
            .doOnNext {
                Timber.d(
                    "handleErrorsDuringUpdate, setDisconnected received during normal update"
                )
            }
            .doOnSubscribe {
                Timber.d("WTF disconnected$shouldRemoveBond, ${stateManager.stepBeingUpdated}")
                if (shouldRemoveBond) {
                    removeBond()
                }
                disconnect()
            }

            // Add a two second timeout in case we missed the disconnect
            .doOnNext {
                Timber.d(
                    "handleErrorsDuringUpdate, setDisconnect passed $it (passes if true)"
                )
            }
            .timeout(2, TimeUnit.SECONDS)

            // Set disconnected if we had a timeout
            .doOnNext {
                Timber.d("handleErrorsDuringUpdate, received $it")
            }
            .onErrorReturn {
                // this is if we did time out waiting for the callback to disconnect
                stateManager.setDisconnected()
                false
            }

            // We only care about the one callback, so we only want to listen to one emission
            .doOnNext {
                Timber.d("handleErrorsDuringUpdate, take (passed: $it)")
            }
            .take(1)

            // Now we must wait for an additional fifteen seconds after disconnection before retrying
            // the update
            .doOnNext {
                Timber.d("handleErrorsDuringUpdate, delay $it")
            }
            .delay(15, TimeUnit.SECONDS)

            .doOnNext {
                Timber.d(
                    "handleErrorsDuringUpdate, resumeUpdate if necessary $it"
                )
            }
            .doOnError {
                Timber.d(
                    "handleErrorsDuringUpdate, doOnError $it"
                )
            }
            .doOnNext {
                // Once the limit is reached the update ends with
                // CMBTErrorCouldNotReconnectAfterUpdate; before that each failure raises the
                // counter by one, so repeated failures eventually hit the limit.
                if (stateManager.reachedMaxUpdateUploadRetry()) {
                    stateManager.updateError(CMBTErrorCouldNotReconnectAfterUpdate())
                    stateManager.setFirmwareUpdateFailed()
                } else {
                    stateManager.incrementMaxUpdateUploadRetry()
                    resumeUpdate()
                }
            }
            .doOnNext { Timber.d("handleErrorsDuringUpdate 800") }
    }

    internal fun removeBond() {
        connectInteractor.removeBond()
    }

    /**
     * Restarts the update loop with the stored settings, without the connect retry reset that the
     * public startFirmwareUpdate performs.
     */
    private fun resumeUpdate() {
        Timber.d("*** resumeUpdate")
        // if error happens during waitForExtUpdateCompleteOnReconnect, complete update and disconnect
        if (stateManager.wasWaitingForExtUpdateToComplete) {
            updateComplete()
            // Cleared after updateComplete, so a later resume does not complete the update a
            // second time.
            stateManager.wasWaitingForExtUpdateToComplete = false
        }
        stateManager.setUpdateIdle()
        startFirmwareUpdate()
    }

    /**
     * Reads the API key from the app manifest through Util; a failed package lookup is reported as
     * a connect error instead of being thrown.
     */
    fun setupApiKey(context: Context) {
        try {
            connectInteractor.setApiKey(
                Util.getApiKeyFromAppManifest(context)
            )
        } catch (e: PackageManager.NameNotFoundException) {
            stateManager.onConnectError(CMBTErrorNoValidApiKey())
        }
    }

    /**
     * Emits the modules that the scanner's discovered-module flow hands to
     * ScanForModuleWithIdStatusHandler together with the emitter, collected in a coroutine on
     * Dispatchers.Default. Subscribing starts the LE scan. With no result after 30 seconds, the
     * timeout becomes CMBTErrorModuleNotFound, and this chain stops the scan on every error before
     * rethrowing it.
     */
    private fun scanForModuleWithId(moduleId: String): Observable<CMBTModule> {
        Timber.d("scanForModuleWithId : $moduleId")
        return Observable.create { s: ObservableEmitter<CMBTModule> ->
            val job = btScanner.observeDiscoveredModules().onEach(ScanForModuleWithIdStatusHandler(moduleId, this, s)::invoke)
                .launchIn(CoroutineScope(Dispatchers.Default))
            // Ties the coroutine to the Rx subscription, so firstOrError in connectStepGetModule
            // cancels collection after the first module.
            s.setCancellable { job.cancel() }
        }
            .doOnSubscribe {
                btScanner.startLeScan("internal")
            }
            .compose(Util.timeoutOnce(30, TimeUnit.SECONDS))
            .onErrorResumeNext { error: Throwable ->
                if (error is TimeoutException) {
                    Observable.error(CMBTErrorModuleNotFound())
                } else {
                    Observable.error(error)
                }
            }
            .onErrorResumeNext { error: Throwable ->
                // any error ends the scan, so it can safely be stopped here
                btScanner.stopLeScan()
                Observable.error(error)
            }
    }

    /**
     * Runs one collect-and-upload pass unless CMBTServiceHelper reports one in progress. Status
     * goes IN_PROGRESS, then COMPLETE and IDLE on success, or straight to IDLE on error or
     * cancellation. Connect calls this with manual = false, so a duplicate start is skipped
     * silently; only a manual call gets CMBTErrorDtcAlreadyInProgress.
     */
    fun startDtcInternal(manual: Boolean) {
        if (!CMBTServiceHelper.dtcInProgress(stateManager)) {
            Timber.i("STARTING DTC")
            stateManager.dtcStatus.onNext(CMBTDtcStatus.IN_PROGRESS)
            // Kept in connectDisposables, so disconnect() or dispose() cancels a running
            // collection or upload, and the status goes back to IDLE.
            connectDisposables
                .add(
                    dataToCloudInteractor
                        .startCollectingData(stateManager.serial, 3)
                        .compose(sanitiseThreads())
                        .doOnNext { collected: Boolean ->
                            Timber.d(
                                "dtc start collecting $collected, will upload"
                            )
                        }
                        .flatMapCompletable {
                            // Every emission from collection triggers an upload; the chain
                            // completes once collection completes and every upload has finished.
                            dataToCloudInteractor.upload(stateManager.serial)
                        }
                        .doOnDispose { stateManager.dtcStatus.onNext(CMBTDtcStatus.IDLE) }
                        .subscribe(
                            {
                                stateManager.dtcStatus.onNext(CMBTDtcStatus.COMPLETE)
                                Timber.i("DTC upload done")
                                stateManager.dtcStatus.onNext(CMBTDtcStatus.IDLE)
                            },
                            {
                                // A timeout is logged at debug level only; both branches leave the
                                // status IDLE.
                                if (it is TimeoutException) {
                                    Timber.d("DTC timeout. Module probably doesn't support DTC")
                                } else {
                                    Timber.e("DTC error: $it", it)
                                }
                                stateManager.dtcStatus.onNext(CMBTDtcStatus.IDLE)
                            }
                        )
                )
        } else if (manual) {
            Timber.d("DTC already running")
            stateManager.setDtcError(CMBTErrorDtcAlreadyInProgress())
        }
    }

    //region Connect Helper methods

    fun connectStepPrintDiagnosticInfo(context: Context) = Single.just(true).let {
        // Print system info
        Timber.d("connectStepPrintDiagnosticInfo [${stateManager.module}] $this")
        // These logs run when the function is called, not when the returned Single is subscribed;
        // the $this above is this ConnectHelper, because let binds the Single to it.
        Timber.d(Util.systemInfoString)
        //  print Bluetooth permission info
        diagnoseBtPermissions(context)
        it
    }

    /**
     * True when the module has no scanDate1, or, on Android 10 (API 29) only, when more than
     * 30,000 Util.now units have passed since scanDate1. Example: scanDate1 = 100,000 and now =
     * 140,000 gives 140,000 - 130,000 = 10,000 > 0, so a rescan is needed; now = 125,000 gives
     * -5,000, and the cached module is used.
     */
    private fun needAndroid10Workaround(module: CMBTModuleImp): Boolean {
        val now = Util.now
        val scanDate1 = module.scanDate1
        return scanDate1 == null ||
                (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && (now - (scanDate1 + 30_000) > 0))
    }

    /**
     * Returns the cached module unless needAndroid10Workaround asks for a fresh scan; the scan
     * yields its first match, or CMBTErrorModuleNotFound after 30 seconds.
     */
    private fun connectStepGetModule(serial: String): Single<CMBTModule> {
        val module = moduleCache.getModuleFromStore(serial)
        return if (module != null && !needAndroid10Workaround(module)) {
            Timber.d("scan not required, using cached module: $module")
            Single.just(module)
        } else {
            Timber.d("Scan required, searching for module: $serial")
            scanForModuleWithId(serial).firstOrError()
        }
    }

    /**
     * Like the other connect steps, this keeps only the first emission of the interactor's
     * Observable and fails with NoSuchElementException if it completes empty.
     */
    private fun connectStepConnectProper(cmModule: CMBTModule): Single<Boolean> {
        Timber.d("Connecting to $cmModule")
        return connectInteractor.connect(cmModule).firstOrError()
    }

    private fun connectStepValidateServices(): Single<Boolean> {
        return connectInteractor.validatedRefreshServices().firstOrError()
    }

    private fun connectStepAuthenticate(): Single<Boolean> {
        return connectInteractor.authenticate().firstOrError()
    }

    /**
     * Left as an Observable, so getConnection can drop incomplete emissions and keep waiting for a
     * complete one.
     */
    private fun connectStepGetVersionInfo(): Observable<CMBTDeviceInfo> {
        return connectInteractor.getCombinedVersionInfo(stateManager.module)
    }

    private fun connectStepGetConfig(deviceInfo: CMBTDeviceInfo): Single<CMBTConfigImp> {
        Timber.d("getting config")
        return connectInteractor.getConfig(deviceInfo).firstOrError()
    }

    private fun connectStepSetupCache(cmbtConfigImp: CMBTConfigImp): Single<Boolean> {
        Timber.d("setting up write cache")
        return connectInteractor.populateWriteCache(cmbtConfigImp).firstOrError()
    }

    /**
     * startDtcInternal runs when this function is called, which is when initialize's flatMap
     * reaches it after the five-second delay; the returned true does not wait for the DTC pass.
     */
    private fun connectStepStartDTC(): Single<Boolean> = Single.just(true).let {
        startDtcInternal(false)
        it
    }

    private fun connectStepConnected(): Single<Boolean> = Single.just(true).let {
        Timber.d("CMBTService.connectStepConnected")
        it
    }

    /**
     * If a connect is already under way or done, this only waits for the first
     * initialising-complete signal. Otherwise it resolves the module, connects, validates
     * services, authenticates, checks auth and reads version info. A failure is resubscribed from
     * module lookup while an external update wait is pending, without calling setConnectStarted
     * again. Any other error becomes a Single that never emits, so the failure shows only through
     * stateManager.
     */
    private fun getConnection(): Single<Boolean> {
        return if (stateManager.connectingOrConnected()) {
            Timber.d("already connecting, waiting: ${stateManager.connectState}")
            stateManager.observeInitialisingComplete().firstOrError()
        } else {
            stateManager.setConnectStarted()
            connectStepGetModule(stateManager.serial)
                .doOnSuccess {
                    stateManager.setDeviceInfo(it)
                }
                .flatMap {
                    connectStepConnectProper(it)
                }
                .doOnSuccess {
                    stateManager.setConnectedBasic()
                }
                .flatMap {
                    connectStepValidateServices()
                }
                .flatMap {
                    connectStepAuthenticate()
                }
                .flatMap {
                    // AuthCheckToSingle receives the authenticate result, and the version step
                    // runs only if it emits.
                    AuthCheckToSingle(it)
                }
                .flatMap {
                    // Emissions lacking STM info, BLE info or a value, or whose serial differs
                    // from stateManager.serial, are logged and dropped, and firstOrError waits for
                    // a later one; if the source ends first, the connect fails with
                    // NoSuchElementException. The map after the filter repeats the same checks, so
                    // each item that reaches it maps to true.
                    connectStepGetVersionInfo()
                        .doOnError { Timber.d("CMBTService.connectStepGetVersionInfo error:$it") }
                        .doOnNext {
                            Timber.d("CMBTService.connectStepGetVersionInfo result:$it")
                        }
                        .filter { combinedInfo ->
                            (
                                    combinedInfo.hasStmInfo() &&
                                            combinedInfo.hasBleInfo() &&
                                            combinedInfo
                                                .hasValue() &&
                                            combinedInfo.deviceSerial == stateManager.serial
                                    )
                                .also {
                                    if (!it) Timber.e("Incomplete unit info, trying again. $combinedInfo")
                                }
                        }
                        .doOnNext(StoreDeviceInfo(this))
                        .map { it != null && it.hasValue() && it.hasBleInfo() && it.hasStmInfo() }
                        .firstOrError()
                }
                .doOnError {
                    // CMBTErrorModuleNotFound also marks the state disconnected; every CMBTError,
                    // including that one, goes to onConnectError, while other throwables are only
                    // logged.
                    Timber.d("CMBTService.connect error $it", it)
                    if (it is CMBTErrorModuleNotFound) {
                        stateManager.setDisconnected()
                    }
                    if (it is CMBTError) {
                        stateManager.onConnectError(it)
                    }
                }
                .retry { stateManager.isWaitingForExtUpdateComplete() }
                .onErrorResumeNext { _: Throwable -> Single.never<Boolean>() }
        }
    }

    /**
     * Needs device info already stored in stateManager; without it the result is false and no step
     * runs. All the operators below belong to the else branch: fetch config, fill the write cache,
     * mark the three initializing stages, wait five seconds, then start DTC.
     */
    private fun initialize(): Single<Boolean> {
        val deviceInfo = stateManager.getDeviceInfo()
        return if (deviceInfo == null) {
            Timber.e("Tried to call initialize before getting device info")
            Single.just(false)
        } else connectStepGetConfig(deviceInfo)
            .doOnSuccess {
                stateManager.initializingHaveConfig()
            }
            .flatMap {
                connectStepSetupCache(it)
            }
            .doOnSuccess {
                stateManager.initializingHaveCache()
            }
            .doOnSuccess {
                stateManager.initializingComplete()
            }
            .delay(5, TimeUnit.SECONDS)
            .flatMap {
                connectStepStartDTC()
            }
    }
    //endregion

    //region Connect

    fun connectAndInitialize() {
        // Because getConnection never emits after an error, initialize runs only after a
        // successful connect; keeping the subscription in connectDisposables lets disconnect()
        // cancel both.
        connectDisposables.add(
            getConnection()
                .flatMap {
                    initialize()
                }
                .subscribe()
        )
    }

    /**
     * Closes the interactor and config repository connections, cancels pending connect, initialize
     * and DTC work, and installs an empty composite for the next connect.
     */
    fun disconnect() {
        Timber.d("connectHelper.disconnect() called")
        connectInteractor.disconnect()
        configRepository.disconnect()

        if (!connectDisposables.isDisposed) {
            connectDisposables.dispose()
            connectDisposables = CompositeDisposable()
        }
    }

    /**
     * Final teardown: unlike disconnect(), it also stops GATT error handling and the update loop,
     * but does not call either disconnect on the interactor or repository.
     */
    fun dispose() {
        disposing = false
        disposed = true
        persistentDisposables.dispose()
        updateDisposable.dispose()
        if (!connectDisposables.isDisposed) {
            connectDisposables.dispose()
            connectDisposables = CompositeDisposable()
        }
    }

    fun disposing() {
        disposing = true
    }

    fun isDisposing() = disposing
    fun isDisposed() = disposed
    //endregion

    //region Firmware update

    fun startFirmwareUpdate(
        needBackgroundService: Boolean,
        notificationClickActivity: Class<out Activity>?
    ) {
        // The connect retry counter is reset only for an update started from outside; resumed
        // updates go through the private overload and keep their count.
        stateManager.resetMaxUpdateConnectRetry()
        this.needBackgroundService = needBackgroundService
        this.notificationClickActivity = notificationClickActivity
        startFirmwareUpdate()
    }

    /**
     * Each round re-runs the connectivity check, connection, version read and step-list fetch in
     * prepareUpdateBatch, then runs only the first step. repeatUntil resubscribes until a round
     * sees an empty list. Example: [BLE, STM] runs BLE; if the next fetch lists [STM], STM runs;
     * an empty third list calls updateComplete and stops. An error in any round ends the loop and
     * goes to updateError.
     */
    private fun startFirmwareUpdate() {
        // done stops the repeat loop; didSomething stays true once any round has run a step and is
        // what the final round emits.
        var done = false
        var didSomething = false
        // dispose if in-progress
        updateDisposable.dispose()
        // prepareUpdateBatch is built once here, so validateUpdateNotAlreadyInProgress is checked
        // only now, while everything inside its flatMaps runs again on every repeat round.
        updateDisposable = prepareUpdateBatch()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { Timber.d("FirmwareUpdate prepare $it") }
            .flatMap { batch ->
                if (batch.isEmpty()) {
                    updateComplete()
                    // no steps left, so the outer repeat loop stops
                    done = true
                    Single.just(didSomething)
                } else {
                    Observable.just(batch)
                        .concatMapIterable { it }
                        .doOnNext { Timber.d("FirmwareUpdate step $it") }
                        .concatMapSingle { step ->
                            doUpdateStep(needBackgroundService, step, notificationClickActivity)
                        }
                        .map {
                            // report true as we did 1 or more step
                            didSomething = true
                            // The firstOrError after this map takes the first finished step and
                            // cancels the rest of the batch, which is why each round runs a single
                            // step.
                            true
                        }
                        .firstOrError()
                        .doOnSuccess { Timber.d("FirmwareUpdate single step result $it") }
                }
            }
            .doOnSuccess { Timber.d("FirmwareUpdate complete $it, done: $done") }
            .repeatUntil { done }
            .doOnNext { Timber.d("FirmwareUpdate next $it, done: $done") }
            .subscribe(
                {
                    Timber.d("FirmwareUpdate totally complete")
                },
                { error ->
                    stateManager.updateError(error)
                }
            )
    }

    /**
     * Reached from the empty-batch case, from resumeUpdate and from the Gatt133 handler; it marks
     * the update complete, cancels the update loop and disconnects.
     */
    private fun updateComplete() {
        Timber.d("FirmwareUpdate totally complete")
        stateManager.setFirmwareUpdateComplete()
        updateDisposable.dispose()
        disconnect()
    }

    /**
     * Stores the step type in stateManager, where the error handler logs it. Then it downloads the
     * firmware, switches to the main thread, applies the step's checksum and starts the upload,
     * whose result becomes this Single's value.
     */
    internal fun doUpdateStep(
        needBackgroundService: Boolean,
        updateStep: UpdateStep,
        notificationClickActivity: Class<out Activity>?
    ): Single<Boolean> {
        stateManager.setFirmwareUpdateDownloads()
        stateManager.stepBeingUpdated = updateStep.updateType
        return updateInteractor.downloadFirmwareUpdate(updateStep)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                updateInteractor.setFirmwareUpdateChecksum(updateStep, it)
            }
            .flatMap {
                stateManager.setFirmwareUpdateUploading()
                updateInteractor.startFirmwareUpload(needBackgroundService, it, notificationClickActivity)
            }
    }
    //endregion

    private fun prepareUpdateBatch(): Single<List<UpdateStep>> {
        // Fails with CMBTErrorUpdateAlreadyInProgress or CMBTErrorNoInternet before changing any
        // state. After that it sets the getting-version and checking states on the main thread,
        // ensures a connection through getVersionInfo, and fetches and converts the update steps.
        return validateUpdateNotAlreadyInProgress()
            .doOnSuccess { Timber.d("FirmwareUpdate prepare validated $it") }
            .flatMap {
                validateHaveInternetConnection()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                stateManager.setFirmwareUpdateGettingVersionInfo()
                Timber.d("FirmwareUpdate prepare after validateHaveInternetConnection $it")
            }
            .doOnError { Timber.d("FirmwareUpdate prepare error $it") }
            .flatMap {
                stateManager.setFirmwareUpdateCheckForUpdates()
                getVersionInfo()
            }
            .doOnSuccess { Timber.d("FirmwareUpdate prepare getDeviceInfo $it") }
            .flatMap {
                getUpdateInfo()
            }
            .doOnSuccess { Timber.d("FirmwareUpdate prepare getUpdateInfo $it") }
    }

    /**
     * Takes the first update request from updateInteractor within 20 seconds, with the timeout
     * applied through Util.timeoutOnce; a source that completes empty fails with
     * NoSuchElementException.
     */
    private fun getUpdateInfo(): Single<List<UpdateStep>> {
        Timber.d("getUpdateInfo() 100")
        return updateInteractor
            .updateInfo
            .compose(
                Util.timeoutOnce<VehicleUpdateRequest>(
                    20, TimeUnit.SECONDS
                )
            )
            .map {
                Timber.d("getUpdateInfo() 200")
                it.toUpdateSteps()
            }
            .doOnNext { Timber.d("FirmwareUpdate prepare getUpdateInfo steps $it") }
            .doOnError { Timber.d("FirmwareUpdate prepare getUpdateInfo error $it") }
            .firstOrError()
            .doOnSuccess { Timber.d("FirmwareUpdate prepare getUpdateInfo success $it") }
            .doOnError { Timber.d("getUpdateInfo() 400 $it", it) }
    }

    /**
     * Builds steps in updateOrder's order; a null or empty order gives an empty list, which
     * startFirmwareUpdate treats as nothing left to do. BLE and NRFBL steps carry no checksum,
     * while STM, EXT1 and EXT2 get one from getCheckSum. Unknown names are logged and skipped, and
     * repeated names give repeated steps. Example: [STM, XYZ, BLE] gives STM with a checksum, then
     * BLE with null.
     */
    private fun VehicleUpdateRequest.toUpdateSteps():
            List<UpdateStep> {
        val steps: MutableList<UpdateStep> = ArrayList()

        // go through SW update tasks in the order they get listed in the update data
        if (updateOrder == null || updateOrder.isEmpty()) return steps
        for (updateType in updateOrder) {

            when (updateType) {
                "BLE" -> steps.add(
                    UpdateStep(
                        updateType = updateType,
                        url = bleUpdateUrl,
                        checksum = null
                    )
                )
                "STM" -> steps.add(
                    UpdateStep(
                        updateType = updateType,
                        url = stmUpdateUrl,
                        checksum = getCheckSum(updateType, stmChecksum)
                    )
                )
                "EXT1" -> steps.add(
                    UpdateStep(
                        updateType = updateType,
                        url = ext1UpdateUrl,
                        checksum = getCheckSum(updateType, ext1Checksum)
                    )
                )
                "EXT2" -> steps.add(
                    UpdateStep(
                        updateType = updateType,
                        url = ext2UpdateUrl,
                        checksum = getCheckSum(updateType, ext2Checksum)
                    )
                )
                "NRFBL" -> steps.add(
                    UpdateStep(
                        updateType = updateType,
                        url = nrfBlUpdateUrl,
                        checksum = null
                    )
                )
                else -> Timber.d("Update type not recognised $updateType")
            }
        }
        return steps
    }

    /**
     * Races the normal getConnection against one started after the first unhandled GATT error,
     * then reads version info once either emits. The first getConnection runs immediately; the
     * second runs only when an error arrives, and then may just wait for initialising to complete.
     */
    private fun getVersionInfo(): Single<CMBTDeviceInfo> {
        return Single.merge(
            getConnection(),
            stateManager.unhandledGattError.flatMapSingle {
                getConnection()
            }.firstOrError()
        )
            .firstOrError()
            .flatMap {
                connectStepGetVersionInfo().firstOrError()
            }
    }

    /**
     * Evaluated each time prepareUpdateBatch's flatMap runs, so every update round checks
     * connectivity again.
     */
    private fun validateHaveInternetConnection(): Single<Boolean> =
        if (Util.haveInternet()) Single.just(true)
        else Single.error(CMBTErrorNoInternet())

    /**
     * Refuses to start while an update runs or while an external update is still awaited.
     */
    private fun validateUpdateNotAlreadyInProgress(): Single<Boolean> =
        if (stateManager.updateInProgressOrWaitingForExtUpdate()) {
            Single.error(CMBTErrorUpdateAlreadyInProgress())
        } else {
            Single.just(true)
        }

    /**
     * One firmware item to download and upload; checksum is null for the types that toUpdateSteps
     * gives none.
     */
    data class UpdateStep(val updateType: String, val url: String, val checksum: String?)
}
