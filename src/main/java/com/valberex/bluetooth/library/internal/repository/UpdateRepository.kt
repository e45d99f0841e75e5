/*
 * Coordinates a firmware update for the connected module. getUpdateInfo fetches the update request
 * from the config API and caches the latest one, download pulls the update file on the IO
 * scheduler, setUpdateChecksum writes the checksum to the module over BLE, and updateFirmware
 * hands the file to the DFU updater together with the module held by StateManager. All
 * collaborators are field-injected, so inject(component) must run before any call other than
 * dispose, since the others dereference them with !!.
 */
package com.valberex.bluetooth.library.internal.repository

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp
import com.valberex.bluetooth.library.internal.dataAccess.UpdateFileAccessImp
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.UUID_CHECKSUM_CHARACTERISTIC
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.hexStringToByteArray
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.swagger.client.model.VehicleUpdateRequest
import timber.log.Timber
import java.io.File
import java.util.UUID
import javax.inject.Inject

class UpdateRepository: Injectable<AppComponent> {

    /**
     * Replays the most recent update request to each new subscriber of observeUpdateInfo. It is
     * fed only from getUpdateInfo's doOnNext, so it stays empty until that stream has been
     * subscribed and has emitted.
     */
    private val currentUpdateInfo = BehaviorSubject.create<VehicleUpdateRequest>()

    @Inject
    @JvmField
    var downloader: UpdateFileAccessImp? = null

    @Inject
    @JvmField
    var updater: DfuUpdaterAccessImp? = null

    @Inject
    @JvmField
    var context: Context? = null

    @Inject
    @JvmField
    var stateManager: StateManager? = null

    @Inject
    @JvmField
    var configApiAccessImp: ConfigApiAccessImp? = null

    @Inject
    @JvmField
    var cmbtAccess: CMBTAccess? = null

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    /**
     * A null downloadUrl throws NullPointerException at the !! when download is called, before any
     * Observable is returned. Each emitted Pair carries a Long in first, which is logged, and the
     * File in second.
     */
    fun download(downloadUrl:String?): Observable<Pair<Long,File>> {
        return downloader!!
                .download(downloadUrl!!, context!!)
                .subscribeOn(Schedulers.io())
                .doOnNext { sizeAndFile ->
                    Timber.d("downloading update file ${sizeAndFile.first}")
                }
    }

    fun updateFirmware(needBackgroundService:Boolean, file: File?, notificationClickActivity: Class<out Activity>?): Single<Boolean> {
        // Reads stateManager.module at the moment of this call, not when the returned Single is
        // subscribed.
        return updater!!.update(needBackgroundService, stateManager!!.module, file!!, notificationClickActivity)
    }

    /**
     * Converts the hex string to raw bytes before the write.
     */
    fun setUpdateChecksum(updateCheckSum: String): Observable<ByteArray> = cmbtAccess!!.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS
            , UUID.fromString(UUID_CHECKSUM_CHARACTERISTIC)
            , updateCheckSum.hexStringToByteArray()
            , CMBTAccess.OperationType.WRITE
            , true)

    fun getUpdateInfo(deviceInfo: CMBTDeviceInfo): Observable<VehicleUpdateRequest> = configApiAccessImp!!
        .getUpdateInfo(deviceInfo)
        .doOnNext { t ->
            currentUpdateInfo.onNext(t)
        }

    fun observeUpdateInfo(): Observable<VehicleUpdateRequest> = currentUpdateInfo

    fun dispose() {
        downloader?.dispose()
        updater?.dispose()
        configApiAccessImp?.dispose()
        cmbtAccess?.dispose()
    }
}
