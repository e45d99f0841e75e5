/*
 * Defines the connection-level contract: asynchronous connect, validation, authentication and
 * version steps return Rx Observables, while teardown and Bluetooth state queries are plain
 * synchronous calls.
 */
package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo

import io.reactivex.Observable

interface ConnectRepository {

    fun dispose()
    fun getCombinedVersionInfo(module: CMBTModule): Observable<CMBTDeviceInfo>
    fun connect(cmModule: CMBTModule): Observable<Boolean>
    fun validateServices(): Observable<Boolean>
    fun authenticate(privateKey: ByteArray): Observable<Boolean>
    fun disconnect()
    fun getBluetoothState(): Int
    fun removeBond()

}
