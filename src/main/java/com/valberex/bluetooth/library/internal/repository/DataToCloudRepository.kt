package com.valberex.bluetooth.library.internal.repository

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Data to cloud: collects logged frames from the module into the store, and uploads the stored
 * frames of one device.
 */
interface DataToCloudRepository {

    fun upload(device: String): Completable

    fun startCollectingData(address: String, packetSize: Int): Observable<List<Boolean>>

    fun dispose()
}
