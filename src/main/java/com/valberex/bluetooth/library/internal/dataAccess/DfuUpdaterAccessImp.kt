/*
 * Runs a Nordic DFU firmware update on one module and turns the library's listener callbacks into
 * a Single<Boolean>. inject must come first: it fills stateManager and context and then registers
 * this object as progress and log listener, and dispose unregisters it. update configures a
 * DfuServiceInitiator, starts DfuService and returns the current subject. Completion resolves that
 * subject, abort and error fail it, and the other callbacks only log.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import android.app.Activity
import android.content.Context
import android.os.Build

import com.valberex.bluetooth.library.CMBTErrorGeneralUpdate
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.DfuService
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent

import io.reactivex.Single
import io.reactivex.subjects.SingleSubject

import java.io.File

import javax.inject.Inject

import no.nordicsemi.android.dfu.DfuLogListener
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

import timber.log.Timber

class DfuUpdaterAccessImp() : DfuProgressListener, DfuLogListener, Injectable<AppComponent> {

    /**
     * Filled by component.inject; onError dereferences it with !!, so an error event before
     * injection throws.
     */
    @Inject
    @JvmField
    var stateManager: StateManager? = null

    @Inject
    @JvmField
    var context: Context? = null

    /**
     * Replaced on every update() call. onDfuCompleted resolves it; onDfuAborted and onError fail it.
     */
    private var progress: SingleSubject<Boolean>? = null


    override fun onLogEvent(deviceAddress: String, level: Int, message: String) {
        Timber.d("DFU onLogEvent $level>$message")
    }

    override fun onDeviceConnecting(deviceAddress: String) {
        Timber.d("DFU: onDeviceConnecting: ")
    }

    override fun onDeviceConnected(deviceAddress: String) {
        Timber.d("DFU: onDeviceConnected: $deviceAddress")

    }

    override fun onDfuProcessStarting(deviceAddress: String) {
        Timber.d("DFU: onDfuProcessStarting: $deviceAddress")
    }

    override fun onDfuProcessStarted(deviceAddress: String) {
        Timber.d("DFU: onDfuProcessStarted: $deviceAddress")
    }

    override fun onEnablingDfuMode(deviceAddress: String) {
        Timber.d("DFU: onEnablingDfuMode: $deviceAddress")
    }

    override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
        Timber.d("DFU onProgressChanged > $percent%")
    }

    override fun onFirmwareValidating(deviceAddress: String) {
        Timber.d("DFU: onFirmwareValidating: $deviceAddress")
    }

    override fun onDeviceDisconnecting(deviceAddress: String) {
        Timber.d("DFU: onDeviceDisconnecting: $deviceAddress")
    }

    override fun onDeviceDisconnected(deviceAddress: String) {
        Timber.d("DFU: Update onDeviceDisconnected: $deviceAddress")
    }

    override fun onDfuCompleted(deviceAddress: String) {
        Timber.d("DFU: Step Completed $deviceAddress")
        // The !! means a completion event before any update() call throws NullPointerException; a
        // later success on an already resolved SingleSubject is ignored.
        progress!!.onSuccess(true)
    }

    override fun onDfuAborted(deviceAddress: String) {
        Timber.d("DFU: onDfuAborted: $deviceAddress")
        // Reported like any update error, so the update is retried or marked failed.
        progress?.onError(CMBTErrorGeneralUpdate("DFU aborted $deviceAddress"))
    }

    override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String) {
        Timber.d("DFU > onError: $error type:$errorType msg:$message")
        // Errors are reported through stateManager; the pending Single fails without reporting
        // them again.
        stateManager!!.onGattError(error,errorType, message)
        // stateManager is told first, so the error is recorded before subscribers of the Single
        // react to the failure.
        progress?.onError(RuntimeException("DFU error $error type:$errorType msg:$message"))
    }

    override fun inject(component: AppComponent) {
        component.inject(this)
        // setup reads context, so it has to follow component.inject, which fills that field.
        setup()
    }

    private fun setup(){
        DfuServiceListenerHelper.registerProgressListener(context!!, this)
        DfuServiceListenerHelper.registerLogListener(context!!, this)
    }

    companion object {
        private const val PACKET_RECEIPT_NOTIFICATION = 4
        /**
         * Overwritten on every update() with the requested notification activity, null included;
         * being in the companion, it holds one value for the whole process.
         */
        var updateActivitySingleton: Class<out Activity>? = null
    }

    fun update(needBackgroundService: Boolean, device: CMBTModule, file: File, notificationClickActivity: Class<out Activity>? ): Single<Boolean> {
        Timber.d("DfuUpdater.update()")
        // The subject is replaced before the address check, so even a call that throws means later
        // DFU events complete only this new subject.
        this.progress = SingleSubject.create<Boolean>()
        if (device.address == null) {
            val e = RuntimeException("Trying to update with null device ${device.address}")
            e.printStackTrace()
            throw e
        }

        // Notification channels exist only from API 26, where the library's DFU channel has to be
        // created before its service can post notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(context!!)
        }

        Timber.d("Updating \n" +
                "                     file = ${file.absolutePath}\n" +
                "                     size = ${file.length()}\n" +
                "                     called by = ${javaClass.name}\n" +
                "                     context = ${context}\n" +
                "                     packet receipt notification = $PACKET_RECEIPT_NOTIFICATION\n" +
                "                     build typedebug\n" +
                "                     module : $device")

        // Sends a packet receipt notification every PACKET_RECEIPT_NOTIFICATION (4) packets.
        // It retries 3 times, keeps the bond, and runs in
        // the foreground unless a background service is requested.
        val dfuServiceStarter = DfuServiceInitiator(device.address!!)
                .setPacketsReceiptNotificationsEnabled(true)
                .setDisableNotification(true)
                .setForeground(!needBackgroundService)
                .setPacketsReceiptNotificationsValue(PACKET_RECEIPT_NOTIFICATION)
                .setNumberOfRetries(3)
                .setKeepBond(true)
                .apply {
                    setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
                }
        // setZip treats the file as a DFU ZIP package.
        dfuServiceStarter.setZip(file.path)
        Timber.d("DfuUpdater.update start calling needBackgroundService:$needBackgroundService notificationClickActivity:$notificationClickActivity")
        updateActivitySingleton=notificationClickActivity
        // start only launches the service and returns at once; progress and the outcome arrive
        // later through the registered callbacks.
        dfuServiceStarter.start(context!!, DfuService::class.java)


        // The Single is handed back before the update runs; it resolves only to true, and every
        // other outcome arrives as an error.
        return progress!!
    }

    fun dispose() {
        // Uses the same context as setup; after this no callback reaches the object, so a pending
        // Single stays unresolved.
        DfuServiceListenerHelper.unregisterProgressListener(context!!, this)
        DfuServiceListenerHelper.unregisterLogListener(context!!, this)
    }
}
