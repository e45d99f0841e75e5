/*
 * Runs GATT operations against one connected Bluetooth LE peripheral through a single FIFO queue,
 * so that only one read, write, write-then-read or notification setup is in flight at a time.
 * addToQueue starts an item at once when nothing is running and otherwise appends it, and every
 * completion, failure or error path calls operationDone, which pops and starts the next item. Each
 * caller gets its own PublishSubject, which receives the result bytes and then completes or
 * errors. The inner CMBleManager wraps BleManager, keeps the three services captured during
 * discovery and forwards disconnects and errors to StateManager. Notification values are split by
 * hex prefix between two shared subjects, and a disconnect clears both the queue and the
 * notification registry.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Context

import com.valberex.bluetooth.library.CMBTErrorBasicConnectError
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.internal.CMQueueItem
import com.valberex.bluetooth.library.internal.SdkConfig
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess.OperationType
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess.ServiceType
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.system.CMInternalConstants
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_AUTH
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_CHARACTERISTIC_REGISTER
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_NOTIFIER
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_DEVICE_INFORMATION_SERVICE
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_METRICS_SERVICE
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_NRF_VERSION_CHARACTERISTIC_UUID
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_PRIVATE_KEY
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_PUBLIC_KEY
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_SECURITY_HASH
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_SECURITY_SERVICE
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposables
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.HashMap
import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject

import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.Request
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.callback.DataSentCallback
import no.nordicsemi.android.ble.callback.FailCallback

import timber.log.Timber

/**
 * inject must run before any other member is used, because it creates the adapter and the BLE
 * manager that the queue methods dereference with !!.
 */
class CMBTAccessImp : CMBTAccess, Injectable<AppComponent> {
    /**
     * Filled by inject; the BLE callbacks dereference it with !!, so a callback that arrives
     * before injection throws.
     */
    @Inject @JvmField var stateManager: StateManager? = null
    @Inject @JvmField var context: Context? = null
    @Inject @JvmField var sdkConfig: SdkConfig? = null

    /**
     * Created in inject; nearly every method dereferences it with !!, so calling them before
     * inject throws NullPointerException.
     */
    private var cmBleManager: CMBleManager? = null
    /**
     * getDefaultAdapter returns null on hardware without Bluetooth; connect and getBluetoothState
     * then throw because they dereference this with !!.
     */
    private var adapter: BluetoothAdapter? = null

    /**
     * Hot subject for notification values that match one of the data prefixes in
     * enableNotification; subscribers get only values emitted after they subscribe.
     */
    @JvmField val dataCharacteristicUpdated: PublishSubject<ByteArray> = PublishSubject.create()
    /**
     * True from operationStart until operationDone; while it is set, addToQueue appends new items
     * instead of starting them.
     */
    private var waiting = false
    /**
     * FIFO of pending items: add appends at the tail and pop takes from the head; it is touched
     * only inside synchronized methods.
     */
    private val waitingItems = LinkedList<CMQueueItem>()
    /**
     * Keys are characteristics whose notifications were already enabled; the presence of a key is
     * what stops enableNotification from enabling the same characteristic twice, and clearing the
     * map on disconnect makes the next connection enable it again.
     */
    private val subscribers = HashMap<UUID, ArrayList<PublishSubject<ByteArray>>>()
    /**
     * Hot subject for notification values that match none of the data prefixes; it is exposed
     * through subscribeCharacteristicChanged.
     */
    private val characteristicUpdated: PublishSubject<ByteArray> = PublishSubject.create()
    private val timerDisposable = Disposables.disposed()

    /**
     * component.inject must come first, because CMBleManager(context!!) needs the injected
     * context.
     */
    override fun inject(component: AppComponent) {
        component.inject(this)
        adapter = BluetoothAdapter.getDefaultAdapter()
        cmBleManager = CMBleManager(context!!)
        // On each disconnect, pending items are dropped so they are not sent to the next device,
        // and the notification registry is reset so notifications are re-enabled after
        // reconnecting.
        stateManager!!.observeDisconnected().doOnNext {
            waitingItemsClear()
            subscribers.clear()
        }.subscribe()
    }

    /**
     * Synchronized so the clear cannot interleave with addToQueue or operationDone popping the
     * same list.
     */
    @Synchronized
    private fun waitingItemsClear() {
        waitingItems.clear()
    }

    /**
     * With force set, the item skips both the queue and the connection check and starts at once,
     * even when another operation is still running; a null uuid throws before anything is queued.
     */
    override fun enqueueSingleOperation(serviceType : ServiceType?, uuid: UUID?, value: ByteArray?, type: OperationType?, force: Boolean): PublishSubject<ByteArray> {
        val publishSubject = PublishSubject.create<ByteArray>()
        sendQueueItem(CMQueueItem(serviceType, uuid!!, value, publishSubject, type), force)
        return publishSubject
    }

    /**
     * The subject only ever receives true, and only when discovery finds all three services; being
     * a BehaviorSubject, it hands a late subscriber the latest value at once.
     */
    override fun servicesSet(): ObservableSource<Boolean> {
        return cmBleManager!!.servicesSetSubject()
    }

    override fun getIsConnected(): Boolean {
        return cmBleManager!!.isConnected
    }

    /**
     * Unforced, so when the manager is not connected the item is logged and dropped, and the
     * returned subject then never emits or terminates.
     */
    override fun enqueueSingleOperation(serviceType : ServiceType?, uuid: UUID?, value: ByteArray?, type: OperationType?): PublishSubject<ByteArray> {
        val publishSubject = PublishSubject.create<ByteArray>()
        sendQueueItem(CMQueueItem(serviceType, uuid!!, value, publishSubject, type), false)
        return publishSubject
    }

    /**
     * The write and the read share one subject, so the caller sees only the read result; the read
     * runs from the write's success callback rather than through the queue, so no other queued
     * item can run between the two.
     */
    override fun enqueueWriteRead(writeServiceType: ServiceType?, writeUuid: UUID?, writeValue: ByteArray?,
                                  readServiceType: ServiceType?, readUuid: UUID?, readValue: ByteArray?): PublishSubject<ByteArray> {
        val publishSubject = PublishSubject.create<ByteArray>()
        // readValue is stored on the read item, but read() uses an item's value only in its log
        // line.
        val readItem = CMQueueItem(readServiceType, readUuid!!, readValue, publishSubject, OperationType.READ)
        val writeReadQueueItem = CMWriteReadQueueItem(writeServiceType, writeUuid, writeValue, publishSubject, readItem)
        sendQueueItem(writeReadQueueItem, false)
        return publishSubject
    }


    /**
     * Resetting happens eagerly when connect is called, while the actual connection attempt waits
     * until the returned Observable is subscribed.
     */
    override fun connect(cmModule: CMBTModule?): Observable<Boolean> {
        logLowLevel("CMBTAccessImp connect : " + cmModule)
        waitingItemsClear()
        // The queue was emptied just before, so this only clears the waiting flag and pops
        // nothing.
        operationDone("connect")
        return Flowable.create<Boolean>({

            logLowLevel("CMBTAccessImp connect getting device : " + cmModule)
            // getRemoteDevice throws IllegalArgumentException for a malformed address, and the
            // exception goes to the subscriber through the emitter.
            val device = adapter!!.getRemoteDevice(cmModule!!.address)
            logLowLevel("CMBTAccessImp connect got device : " + device)
                // The request goes into BleManager's own request queue, separate from
                // waitingItems; useAutoConnect(false) asks for a direct connection attempt.
                cmBleManager!!.connect(device)
                        .useAutoConnect(false)
                        .done { d ->
                            logLowLevel("CMBTAccessImp connect done listener : " + d)
                            // Only success emits; failure and invalid go to StateManager, so the
                            // returned Observable never errors and never completes.
                            it.onNext(true)
                        }
                        .fail { _, status ->
                            Timber.e("CMBTAccessImp connect failed device:" + device + " status:" + status)
                            stateManager?.onGattError(status, null, "connect failed")
                        }
                        .invalid {
                            Timber.e("CMBTAccessImp connect invalid. device:" + device)

                            var connectError = CMBTErrorBasicConnectError("invalid " + device)

                            stateManager?.onConnectError(connectError)
                        }
                        .enqueue()

            logLowLevel("CMBTAccessImp after connect called")
        },
        BackpressureStrategy.LATEST).toObservable()
    }

    /**
     * Safe-call on sdkConfig, so logging before injection is simply skipped.
     */
    internal fun logLowLevel(msg : String) {
        if (sdkConfig?.lowLevelDebugging == true) Timber.d(msg)
    }


    /**
     * The request is enqueued and its failure is only logged; StateManager hears about the
     * disconnect later, through the manager's disconnect callbacks.
     */
    override fun disconnect() {
        logLowLevel("CMBTAccessImp disconnect() called")


        cmBleManager!!.disconnect()
                .fail { device, status ->
                    Timber.e("CMBTAccessImp disconnect() error : " + status)
                }.enqueue()

        if (!timerDisposable.isDisposed) {
        timerDisposable.dispose()
        }
    }

    /**
     * The check runs at subscribe time against the services captured in the latest discovery and
     * emits exactly one Boolean followed by completion.
     */
    override fun checkServicesAndCharacteristics(): Observable<Boolean> {
        return Observable.create(
            {
                // First gate: if discovery did not find any one of the three services, every
                // characteristic check would fail, so the result is false straight away.
                if (cmBleManager!!.securityService == null ||
                    cmBleManager!!.infoService == null ||
                    cmBleManager!!.metricsService == null ) {
                    Timber.e("checkServicesAndCharacteristics() null service \n" +
                            "cmBleManager : " + cmBleManager + "\n" +
                            "cmBleManager.securityService : " + cmBleManager!!.securityService + "\n" +
                            "cmBleManager.infoService : " + cmBleManager!!.infoService + "\n" +
                            "cmBleManager.metricsService : " + cmBleManager!!.metricsService
                            )
                    it.onNext(false)
                    it.onComplete()
                    return@create
                }


                // Evaluation stops at the first missing characteristic; all eight must be present
                // for true.
                if (!exists(cmBleManager!!.securityService, UUID_SECURITY_HASH) ||
                        !exists(cmBleManager!!.securityService, UUID_PRIVATE_KEY) ||
                        !exists(cmBleManager!!.securityService, UUID_PUBLIC_KEY) ||
                        !exists(cmBleManager!!.securityService, UUID_AUTH) ||
                        !exists(cmBleManager!!.metricsService, UUID_CHARACTERISTIC_REGISTER_NOTIFIER) ||
                        !exists(cmBleManager!!.metricsService, UUID_CHARACTERISTIC_REGISTER) ||
                        !exists(cmBleManager!!.metricsService, UUID_CHARACTERISTIC_REGISTER_ID) ||
                        !exists(cmBleManager!!.infoService, UUID_NRF_VERSION_CHARACTERISTIC_UUID)) {


                    // The exists calls are repeated here so the log shows which characteristic was
                    // missing.
                    Timber.e("checkServicesAndCharacteristics() " +
                            "service null " +
                            "securityService : " +
                            "cmBleManager.securityService, UUID_SECURITY_HASH : " + exists(cmBleManager!!.securityService, UUID_SECURITY_HASH) +
                            "cmBleManager.securityService, UUID_PRIVATE_KEY : " + exists(cmBleManager!!.securityService, UUID_PRIVATE_KEY) +
                            "cmBleManager.securityService, UUID_PUBLIC_KEY : " + exists(cmBleManager!!.securityService, UUID_PUBLIC_KEY) +
                            "cmBleManager.securityService, UUID_AUTH : " + exists(cmBleManager!!.securityService, UUID_AUTH) +
                            "cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER_NOTIFIER : " + exists(cmBleManager!!.metricsService, UUID_CHARACTERISTIC_REGISTER_NOTIFIER) +
                            "cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER : " + exists(cmBleManager!!.metricsService, UUID_CHARACTERISTIC_REGISTER)
                            + "cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER_ID : " + exists(cmBleManager!!.metricsService, UUID_CHARACTERISTIC_REGISTER_ID)
                            + "cmBleManager.infoService, UUID_NRF_VERSION_CHARACTERISTIC_UUID : " + exists(cmBleManager!!.infoService, UUID_NRF_VERSION_CHARACTERISTIC_UUID)
                    )
                    it.onNext(false)
                    it.onComplete()
                    return@create
                }

                logLowLevel("checkServicesAndCharacteristics() OK")
                it.onNext(true)
                it.onComplete()
            })


    }

    /**
     * The subject is returned as a plain Observable, so callers can subscribe but cannot emit into
     * it.
     */
    override fun subscribeCharacteristicChanged(): Observable<ByteArray> {
        return characteristicUpdated
    }

    /**
     * Returns the adapter's raw state code, one of the BluetoothAdapter.STATE_ constants.
     */
    override fun getBluetoothState(): Int {
        return adapter!!.state
    }



    /**
     * UUID.fromString throws IllegalArgumentException on a malformed string before anything is
     * queued; the target is always the metrics service.
     */
    override fun enqueueRawWriteOperation(characteristicUUID: String, value: ByteArray): PublishSubject<ByteArray> {
        val publishSubject = PublishSubject.create<ByteArray>()
        sendQueueItem(CMQueueItem(ServiceType.METRICS, UUID.fromString(characteristicUUID), value, publishSubject, CMBTAccess.OperationType.WRITE), false)
        return publishSubject
    }

    /**
     * Writes readRegister to the register-ID characteristic, then reads the register
     * characteristic; the same bytes passed as read value only show up in the read log.
     */
    override fun enqueueRawWriteReadOperation(readRegister: ByteArray?): Observable<ByteArray> {
        return enqueueWriteRead(ServiceType.METRICS, UUID_CHARACTERISTIC_REGISTER_ID, readRegister, ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, readRegister)
    }

    /**
     * Closes the BLE manager; the safe call makes this a no-op before inject.
     */
    override fun dispose() {
        timerDisposable.dispose()
        cmBleManager?.dispose()
    }

    /**
     * Does nothing before inject; otherwise it hands the manager's current device to
     * BitWiseUtil.unpairDevice.
     */
    override fun removeBond() {
        cmBleManager?.let { BitWiseUtil.unpairDevice(it.bluetoothDevice) }
    }

    /**
     * INFO and SECURITY map to their own services and every other type maps to the metrics
     * service; the result is null until discovery has found that service.
     */
    private fun getService(type: ServiceType) : BluetoothGattService? {
        val manager =
                if (type == ServiceType.INFO) {
                    cmBleManager!!.infoService
                } else if (type == ServiceType.SECURITY) {
                    cmBleManager!!.securityService
                } else {
                    cmBleManager!!.metricsService
                }

        return manager
    }

    /**
     * The first NOTIFY item for a uuid enables notifications and later ones only add their
     * subject, so each characteristic gets a single callback. The queue is released once the
     * enable request is enqueued, not when the device confirms it.
     */
    fun enableNotification(uuid: UUID, serviceType: ServiceType, observable: PublishSubject<ByteArray>) {
        logLowLevel("CMBTAccess.enableNotification() called : "  + uuid)
        val manager = getService(serviceType)
        // The empty list is put in before the lookup and removed again if the lookup fails, so a
        // failed attempt does not leave the uuid marked as enabled.
        if (!subscribers.containsKey(uuid)) {
            subscribers.put(uuid, ArrayList())
            // manager is non-null here because performOperationNow returns early when the service
            // is missing.
            val characteristic = manager!!.getCharacteristic(uuid) ?: run {
                subscribers.remove(uuid)
                operationDone("enableNotification characteristic == null")
                // The exception is thrown after the queue was already released and goes up to
                // whoever called performOperationNow: addToQueue, operationDone or a BLE callback.
                throw RuntimeException("Could not get characteristic for notification" +uuid )
            }
            logLowLevel("CMBTAccess enabling notifications for " + uuid)
            cmBleManager!!.enableNotifications(characteristic!!,
            { device, data ->
                if (data.value != null) {
                    // A notification with a null value is ignored and reaches neither subject.
                    logLowLevel("CMBTAccess: NOTIFICATION: " + characteristic!!.uuid + " >> " + BitWiseUtil.bytesToHex(data.value))

                    // Values starting with F0CD, F0DC or F000 go to the data stream, all others to characteristicUpdated
                    if (!BitWiseUtil.bytesToHex(data.value)!!.startsWith("F0CD") &&
                            !BitWiseUtil.bytesToHex(data.value)!!.startsWith("F0DC") &&
                            !BitWiseUtil.bytesToHex(data.value)!!.startsWith("F000")) {
                        characteristicUpdated.onNext(data.value!!)
                    } else {
                        dataCharacteristicUpdated.onNext(data.value!!)
                    }
                }
            })
        } else {
            logLowLevel("CMBTAccess notifications already enabled for " + uuid)
        }
        // Both branches end here, so each NOTIFY item's subject is recorded, whether or not it
        // caused the enable.
        subscribers.get(uuid)!!.add(observable)
        operationDone("enableNotification")
    }

    /**
     * A null service counts as missing, so a check against a service that discovery did not find
     * returns false instead of throwing.
     */
    private fun exists(service : BluetoothGattService?, uuidCharacteristic: UUID) : Boolean {
        if (service == null) return false
        return service!!.getCharacteristic(uuidCharacteristic) != null
    }


    private fun sendQueueItem(queueItem: CMQueueItem, force : Boolean) {
        addToQueue(queueItem, force)
    }

    /**
     * Synchronized, so the decision to start now or wait and the list update happen atomically
     * with respect to operationDone. Example: with waiting false and an empty queue, the item is
     * added and popped straight back out; with waiting true, it stays queued until operationDone
     * pops it.
     */
    @Synchronized
    private fun addToQueue(queueItem: CMQueueItem, force: Boolean) {
        if (force) {
            logLowLevel("addToQueue force : " + queueItem)
            performOperationNow(queueItem)
        } else {
            // Unforced items sent while disconnected are not queued at all.
            if (cmBleManager!!.isConnected) {
                waitingItems.add(queueItem)
                if (!waiting) {
                    logLowLevel("addToQueue now: " + queueItem)
                    performOperationNow(waitingItems.pop())
                } else {
                    logLowLevel("addToQueue wait: " + queueItem)
                }
            } else {
                Timber.e("addToQueue NOT CONNECTED dropped item : " + queueItem)
            }
        }
    }

    /**
     * Marks the queue busy, then dispatches by operation type; each branch is responsible for
     * eventually calling operationDone.
     */
    private fun performOperationNow(queueItem: CMQueueItem?) {
        operationStart(queueItem.toString())
        queueItem ?: run {
            Timber.e("CMBTAccessImp.performOperationNow() item is null")
            IllegalArgumentException().printStackTrace()
            return
        }
        val serviceType: ServiceType = queueItem.serviceType
        val manager = getService(serviceType)

        // A missing service fails only this item; releasing the queue lets the next item run.
        if (manager == null) {
            Timber.e("CMBTAccessImp.performOperationNow() service is null " + queueItem + ".serviceType manager " + cmBleManager)
            queueItem.observable.onError(Throwable("Service not connected"))
            operationDone("performOperationNow service == null")
            return
        }

        // READ and a null type both land in the else branch and are treated as reads.
        when (queueItem.type) {
            CMBTAccess.OperationType.NOTIFY -> enableNotification(queueItem.uuid, queueItem.serviceType, queueItem.observable)
            CMBTAccess.OperationType.WRITE -> write(manager!!, queueItem)
            CMBTAccess.OperationType.WRITE_READ -> writeRead(manager!!, queueItem)
            else -> read(manager!!, queueItem)
        }
    }

    /**
     * Enqueues a read whose success callback emits the value, completes the subject and releases
     * the queue; a device failure goes through failed().
     */
    private fun read(manager: BluetoothGattService, item: CMQueueItem) {
        logLowLevel("\tCMBTAccess.read()")
        try {

            logLowLevel("\t\tREAD calling " + item.uuid + " [" + BitWiseUtil.bytesToHex(item.value) + "]")
            // readCharacteristic throws when the characteristic is not in the service. The catch
            // below then logs the error, fails the item's subject and releases the queue.
            cmBleManager!!.readCharacteristic(manager.getCharacteristic(item.uuid), {
                device, data ->

                data.value?.let {
                    logLowLevel("\t\t READ emitted :" + item + ".")
                    item.observable.onNext(it)
                }
                // The subject completes even when the read returned no value, so a subscriber may
                // see completion without any onNext.
                item.observable.onComplete()
                logLowLevel("\t\t\tREAD done " + item.uuid + " [" + BitWiseUtil.bytesToHex(data.value) + "]")
                operationDone("read done " + item)

            }, failed(item, "READ"))
        } catch(t: Exception) {
            Timber.e("\t\t\tREAD error " + item, t)
            item.observable.onError(t)
            operationDone("read error " + t)
        }

    }

    /**
     * Writes the first half of a write-then-read pair; success chains straight into the read item
     * without releasing the queue, so the read's own callback is what finally calls operationDone.
     */
    private fun writeRead(manager: BluetoothGattService, item: CMQueueItem) {
        logLowLevel("\tCMBTAccess.writeRead()")

        val characteristic: BluetoothGattCharacteristic? = manager.getCharacteristic(item.uuid)
        // A missing characteristic releases the queue before failing the subject, so the next item
        // may already be running when the subscriber gets the error.
        characteristic ?: run {
            Timber.e("\t\tCMBTAccess.writeRead() characteristic for " + item.uuid + " not found")
            operationDone("writeRead characteristic == null")
            item.observable.onError(RuntimeException("CMBTAccess.writeRead() Characteristic = " + item.uuid + " not in service " + manager + ".uuid.toString()"))
            return
        }


        try {
            logLowLevel("\t\tWRITE(W/R) calling " + item.uuid + " [" + BitWiseUtil.bytesToHex(item.value) + "]")
            cmBleManager!!.writeCharacteristic(characteristic, item.value, {
                device, data ->
                logLowLevel("\t\t\tWRITE(W/R) done " + item.uuid +  " [" + BitWiseUtil.bytesToHex(data.value) + "]")
                // The item is cast to CMWriteReadQueueItem to reach next; nothing from the write
                // is emitted, and the read's subject is the one the caller holds.
                performOperationNow((item as CMWriteReadQueueItem).next)
            }, failed(item, "WRITE(W/R)"))
        } catch(t: Exception) {
            Timber.e("\t\tWRITE(W/R) error: " + item + " : "  + t, t)
            operationDone("writeRead error " + t)
        }
    }

    /**
     * Enqueues a plain write; on success the subject gets the Data value passed to the sent
     * callback, then completes, then the queue is released.
     */
    private fun write(manager: BluetoothGattService, item: CMQueueItem) {
        logLowLevel("CMBTAccess.writeRead()")
        val characteristic: BluetoothGattCharacteristic? = manager.getCharacteristic(item.uuid)
        characteristic ?: run {
            item.observable.onError(RuntimeException("CMBTAccess.write() Characteristic = " + item.uuid + " not in service " + manager + ".uuid.toString()"))
            Timber.e("\tCMBTAccess.write() characteristic for " + item.uuid + " not found")
            operationDone("write char == null")
            return
        }

        try {
            logLowLevel("\tWRITE(W) calling " + item.uuid + " [" + BitWiseUtil.bytesToHex(item.value) + "]")
            cmBleManager!!.writeCharacteristic(characteristic, item.value, {
                device, data ->
                logLowLevel("\t\tWRITE(W) done " + item.uuid + " [" + BitWiseUtil.bytesToHex(data.value) + "]")

                data.value?.let { item.observable.onNext(it) }

                item.observable.onComplete()
                operationDone("write complete")
            }, failed(item, "WRITE(W)"))
        } catch (t: Exception) {
            Timber.e("\tWRITE(W) error: " + item + " : " + t, t)
            operationDone("write(W) error $t")
        }
    }

    /** A request the device fails or rejects fails the item's subject and releases the queue. */
    private fun failed(item: CMQueueItem, tag: String) = FailCallback { _, status ->
        item.observable.onError(RuntimeException("$tag failed, status $status: $item"))
        // The error is delivered before the queue is released, so the subscriber sees the failure
        // before the next item starts.
        operationDone("$tag failed $status")
    }

    /**
     * Setting waiting here is what makes addToQueue append further items instead of starting them.
     */
    private fun operationStart(debugTag: String) {
        waiting = true
        logLowLevel("OPERATION_START----------------------------------------")
    }

    /**
     * Monitors are reentrant, so when the popped item fails at once, for example because its
     * service is null, its own operationDone runs nested on the same thread and pops the next one;
     * a run of such items drains recursively.
     */
    @Synchronized
    private fun operationDone(debugTag: String) {
        waiting = false
        logLowLevel("OPERATION_DONE----------------------------------------")

        // performOperationNow sets waiting back to true, so only one popped item runs at a time.
        if (!waitingItems.isEmpty()) { performOperationNow(waitingItems.pop()) }
    }


    /**
     * Emits false at once when not connected, otherwise true or false from the cache-refresh
     * request; no path completes, and if enqueueing throws, nothing is emitted at all.
     */
    override fun refreshServices(): Observable<Boolean> {
        return Observable.create({ emitter ->
            if (cmBleManager!!.isConnected) {
                logLowLevel("CMBTAccessImp.refreshServices()")
                try {
                    cmBleManager!!.refreshCache()
                            .done {
                                logLowLevel("CMBTAccessImp.refreshServices() done")
                                emitter.onNext(true)
                            }
                            .fail { device, status ->
                                Timber.e("CMBTAccessImp.refreshServices() failed")
                                emitter.onNext(false)
                            }
                            .enqueue()
                } catch(t: Exception) {
                    Timber.e("CMBTAccessImp.refreshServices() threw " + t, t)
                }
            } else {
                emitter.onNext(false)
            }
        })

    }

    /**
     * Inner class, so its callbacks can reach the outer logLowLevel and stateManager; it holds the
     * services found in the latest discovery.
     */
    inner class CMBleManager(context : Context) : BleManager(context) {

        var infoService: BluetoothGattService? = null
        var metricsService: BluetoothGattService? = null
        var securityService: BluetoothGattService? = null
        /**
         * Stays empty until discovery finds all three services at once.
         */
        val serviceSet: BehaviorSubject<Boolean> = BehaviorSubject.create()

        init {

            // Most callbacks only log; disconnect, error and device-not-supported are also
            // forwarded to StateManager.
            setGattCallbacks(object : BleManagerCallbacks {


                override fun onDeviceConnecting(device: BluetoothDevice) {
                    logLowLevel("gattCallback.onDeviceConnecting : " + deviceInfo(device))
                }

                override fun onDeviceConnected(device: BluetoothDevice) {
                    logLowLevel("gattCallback.onDeviceConnected : " + deviceInfo(device))
                }

                override fun onDeviceDisconnecting(device: BluetoothDevice) {
                    logLowLevel("gattCallback.onDeviceDisconnecting : " + deviceInfo(device))
                }

                override fun onDeviceDisconnected(device: BluetoothDevice) {
                    logLowLevel("gattCallback.onDeviceDisconnected : " + deviceInfo(device))
                    // StateManager.setDisconnected is called here and again from
                    // onDeviceDisconnected in the GATT callback below.
                    stateManager!!.setDisconnected()

                }

                override fun onLinkLossOccurred(device: BluetoothDevice) {
                    logLowLevel("gattCallback.onLinkLossOccur : " + deviceInfo(device))
                }

                override fun onServicesDiscovered(device: BluetoothDevice, optionalServicesFound: Boolean) {
                    logLowLevel("gattCallback.onLinkLossOccur : " + deviceInfo(device))
                }

                override fun onDeviceReady(device: BluetoothDevice) {
                    logLowLevel("gattCallback.onDeviceReady : " + deviceInfo(device))
                }

                override fun onBondingRequired(device: BluetoothDevice) {
                    logLowLevel("gattCallback.onBondingRequired : " + deviceInfo(device))
                }

                override fun onBonded(device: BluetoothDevice) {
                    logLowLevel("gattCallback.onDeviceReady : " + deviceInfo(device))
                }

                override fun onBondingFailed(device: BluetoothDevice) {
                    logLowLevel("gattCallback.onBonded : " + deviceInfo(device))
                }

                override fun onError(device: BluetoothDevice, message: String, errorCode: Int) {
                    Timber.e("gattCallback.onError: " + deviceInfo(device) + " " + message + " [" +errorCode + "]")
                    stateManager!!.onGattError(errorCode, null, message)
                }

                override fun onDeviceNotSupported(device: BluetoothDevice) {

                    Timber.e("gattCallback.onDeviceNotSupported: " + deviceInfo(device))

                    stateManager!!.onDeviceNotSupported()
                }
            })

        }

        override fun getGattCallback(): BleManagerGattCallback {
            return object : BleManagerGattCallback() {

                /**
                 * All three fields are reassigned on every discovery, including to null, so
                 * services from a previous device do not carry over.
                 */
                override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
                    logLowLevel("isRequiredServiceSupported() " + deviceInfo(gatt.device))
                    securityService = gatt.getService(UUID_SECURITY_SERVICE)
                    logLowLevel("isRequiredServiceSupported UUID_SECURITY_SERVICE set " + securityService)
                    infoService = gatt.getService(UUID_DEVICE_INFORMATION_SERVICE)
                    logLowLevel("isRequiredServiceSupported UUID_DEVICE_INFORMATION_SERVICE set " + infoService)
                    metricsService = gatt.getService(UUID_METRICS_SERVICE)
                    logLowLevel("isRequiredServiceSupported UUID_METRICS_SERVICE set " + metricsService)

                    if (securityService != null && infoService != null && metricsService != null) {
                        serviceSet.onNext(true)
                    }

                    // Returning true lets the connection go ahead even when services are missing;
                    // checkServicesAndCharacteristics is what reports that case.
                    return true
                }

                override fun onDeviceDisconnected() {
                        logLowLevel("gattCallback.onDeviceDisconnected()")
                        stateManager!!.setDisconnected()
                    }

                override fun onServicesInvalidated() {
                        logLowLevel("gattCallback.onServicesInvalidated()")
                    }

                }

            }



        fun servicesSetSubject(): Observable<Boolean> {
            return serviceSet
        }


        /**
         * A null characteristic throws RuntimeException, which read() catches to fail the item and
         * release the queue; a null callback throws at callback!!.
         */
        fun readCharacteristic(characteristic : BluetoothGattCharacteristic?, callback: DataReceivedCallback?, fail: FailCallback) {

            characteristic ?: run {
                throw  RuntimeException("characteristic null")
}

            val readRequest = this.readCharacteristic(characteristic)
            readRequest.with(callback!!).fail(fail).enqueue()

        }

        /**
         * No null check on the characteristic here; write and writeRead reject a missing
         * characteristic before calling this.
         */
        fun writeCharacteristic(characteristic : BluetoothGattCharacteristic?, value: ByteArray?, callback : DataSentCallback?, fail: FailCallback) {
            val writeRequest = this.writeCharacteristic(characteristic, value)
            writeRequest.with(callback!!).fail(fail).enqueue()
        }

        /**
         * The enable request is enqueued first and the data callback attached after; if the
         * characteristic lacks a client-configuration descriptor, RuntimeException is thrown after
         * the enable was already enqueued.
         */
        fun enableNotifications(characteristic: BluetoothGattCharacteristic, dataReceivedCallback: DataReceivedCallback?) {
            this.enableNotifications(characteristic).enqueue()
            val res = setNotificationCallback(characteristic)
            res.with(dataReceivedCallback!!)
            val descriptor = characteristic.getDescriptor(UUID.fromString(CMInternalConstants.CLIENT_CHARACTERISTIC_CONFIG))
            descriptor ?: run {
                throw RuntimeException("descriptor null" + characteristic)
            }
            this.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
        }

        /**
         * Exposes BleManager's protected refreshDeviceCache to refreshServices, which enqueues the
         * returned request.
         */
        fun refreshCache() : Request {
        return refreshDeviceCache()
    }

        /**
         * Closes the GATT connection held by BleManager.
         */
        fun dispose() {
            this.close()
        }
    }

    /**
     * Formats the device's MAC address in brackets for the callback logs.
     */
    internal fun deviceInfo(device: BluetoothDevice) : String {
        return "[" + device.address + "]"
    }

}
