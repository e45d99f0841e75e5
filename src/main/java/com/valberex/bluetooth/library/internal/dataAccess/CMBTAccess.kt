/*
 * Declares the calls a caller makes against one module's Bluetooth link. The enqueue variants hand
 * back a PublishSubject or Observable instead of bytes, so results arrive later and the caller
 * must subscribe. A PublishSubject replays nothing, so a subscriber that attaches after the value
 * was emitted never sees it. connect, checkServicesAndCharacteristics and refreshServices likewise
 * report through a Boolean Observable.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import com.valberex.bluetooth.library.CMBTModule

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.subjects.PublishSubject

import java.util.UUID

/**
 * Bluetooth LE link to one module: connection, and queued reads, writes and notifications on its
 * three GATT services.
 */
interface CMBTAccess {

    /**
     * Picks one of the three GATT services; CMQueueItem turns a null ServiceType into METRICS.
     */
    enum class ServiceType { INFO, SECURITY, METRICS }

    /**
     * WRITE_READ is the type CMWriteReadQueueItem always carries, for a write whose paired read
     * runs before any other queued item.
     */
    enum class OperationType { READ, WRITE, WRITE_READ, NOTIFY }

    fun enqueueSingleOperation(serviceType: ServiceType?, uuid: UUID?, value: ByteArray?, type: OperationType?): PublishSubject<ByteArray>

    /**
     * force runs the operation at once, past the queue and the connection check.
     */
    fun enqueueSingleOperation(serviceType: ServiceType?, uuid: UUID?, value: ByteArray?, type: OperationType?, force: Boolean): PublishSubject<ByteArray>

    /**
     * Each half takes its own service type and UUID, so the write and the read can target
     * different characteristics, even in different services.
     */
    fun enqueueWriteRead(writeServiceType: ServiceType?, writeUuid: UUID?, writeValue: ByteArray?,
                         readServiceType: ServiceType?, readUuid: UUID?, readValue: ByteArray?): PublishSubject<ByteArray>

    fun enqueueRawWriteOperation(characteristicUUID: String, value: ByteArray): PublishSubject<ByteArray>

    fun enqueueRawWriteReadOperation(readRegister: ByteArray?): Observable<ByteArray>

    fun connect(cmModule: CMBTModule?): Observable<Boolean>

    fun disconnect()

    fun removeBond()

    fun dispose()

    fun checkServicesAndCharacteristics(): Observable<Boolean>

    fun refreshServices(): Observable<Boolean>

    fun servicesSet(): ObservableSource<Boolean>

    fun getIsConnected(): Boolean

    fun getBluetoothState(): Int

    fun subscribeCharacteristicChanged(): Observable<ByteArray>
}
