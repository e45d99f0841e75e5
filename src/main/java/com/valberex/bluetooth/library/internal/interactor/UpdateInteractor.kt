/*
 * Coordinates firmware updates for a connected device on top of injected repositories and a state
 * manager. Update info is requested once device info with version info is ready. Its updateOrder
 * lists part names, and each name picks the URL to fetch for that step. For one update step, the
 * File from downloadFirmwareUpdate feeds setFirmwareUpdateChecksum, which hands the same File on
 * to startFirmwareUpload. inject must run first, since most members dereference the injected
 * fields with !!.
 */
package com.valberex.bluetooth.library.internal.interactor

import android.app.Activity
import com.valberex.bluetooth.library.internal.presentation.ConnectHelper
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.repository.ConnectRepository
import com.valberex.bluetooth.library.internal.repository.UpdateRepository
import com.valberex.bluetooth.library.internal.repository.versionInfoReady
import com.valberex.bluetooth.library.internal.system.CMInternalConstants
import com.valberex.bluetooth.library.internal.system.ConfigRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.swagger.client.model.VehicleUpdateRequest
import java.io.File
import javax.inject.Inject
import timber.log.Timber

internal class UpdateInteractor : BaseInteractor(), Injectable<AppComponent> {

    @JvmField
    @Inject
    var configRepository: ConfigRepository? = null

    @JvmField
    @Inject
    var updateRepository: UpdateRepository? = null

    @JvmField
    @Inject
    var connectRepository: ConnectRepository? = null

    @JvmField
    @Inject
    var stateManager: StateManager? = null

    /**
     * Holds the current index into updateOrder and a size label. They start at 0 and an empty
     * string, so getUpdateInfoStrings can emit as soon as update info arrives.
     */
    private val updateState = UpdateState()

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    /**
     * Each read builds a new chain, which emits true when the request has a non-empty updateOrder.
     */
    val updateAvailable: Observable<Boolean>
        get() = updateInfo.subscribeOn(Schedulers.io()).map { vehicleUpdateRequest -> hasUpdate(vehicleUpdateRequest) }

    //Waits for device info with version info ready, then requests update info for it once
    val updateInfo: Observable<VehicleUpdateRequest>
        get() = stateManager!!.observedHasDeviceInfo()
            .flatMap { stateManager!!.observeDeviceInfo().filter { cmbtDeviceInfo: CMBTDeviceInfo -> versionInfoReady(cmbtDeviceInfo) } }
            .take(1)
            .flatMap { deviceInfo ->
                Timber.d("getUpdateInfo $deviceInfo")
                // Because of the take(1) above, only the first device info with version info ready
                // is sent, and later device info changes are ignored.
                updateRepository!!.getUpdateInfo(deviceInfo)
            }

    private fun observeUpdateInfo(): Observable<VehicleUpdateRequest> {
        return updateRepository!!.observeUpdateInfo()
    }

    private fun hasUpdate(vehicleUpdateRequest: VehicleUpdateRequest): Boolean {
        return vehicleUpdateRequest.updateOrder != null && !vehicleUpdateRequest.updateOrder.isEmpty()
    }

    /**
     * combineLatest re-emits whenever any of the three sources changes. Each array holds the part
     * name, the file name of its URL and the size label. For example, position 0 with updateOrder
     * [STM, BLE] gives the STM entry and the file name of stmUpdateUrl.
     */
    fun getUpdateInfoStrings(): Observable<Array<String>> = Observable.combineLatest(
        observeUpdateInfo(),
        updateState.currentUpdateStep,
        updateState.nextInfoSize,
        Function3 { vehicleUpdateRequest: VehicleUpdateRequest, urlPosition: Int, fileSize: String ->
            val array = arrayOf(
                getNextName(vehicleUpdateRequest, urlPosition),
                Util.justFileName(getNextUrl(vehicleUpdateRequest, urlPosition)),
                fileSize
            )
            Timber.d("getUpdateInfoStrings : $urlPosition : ${array[0]}|${array[1]}|${array[2]}")
            array
        })

    /**
     * Returns an empty string when updateOrder is null or the position is past its end.
     */
    private fun getNextName(vehicleUpdateRequest: VehicleUpdateRequest, urlPosition: Int): String {
        var name = ""
        if ((vehicleUpdateRequest.updateOrder != null)
            && (urlPosition < vehicleUpdateRequest.updateOrder.size)
        ) {
            name = vehicleUpdateRequest.updateOrder[urlPosition]
            Timber.d("getNextName returning: $urlPosition > $name")
        }
        return name
    }

    private fun getNextUrl(vehicleUpdateRequest: VehicleUpdateRequest, position: Int): String {
        var url = ""

        if (vehicleUpdateRequest.updateOrder != null && !vehicleUpdateRequest.updateOrder.isEmpty()) {
            if (position >= vehicleUpdateRequest.updateOrder.size) return ""

            // Part names other than these five leave url empty.
            when (vehicleUpdateRequest.updateOrder[position]) {
                CMInternalConstants.BLE -> url = vehicleUpdateRequest.bleUpdateUrl
                CMInternalConstants.STM -> url = vehicleUpdateRequest.stmUpdateUrl
                CMInternalConstants.EXT1 -> url = vehicleUpdateRequest.ext1UpdateUrl
                CMInternalConstants.EXT2 -> url = vehicleUpdateRequest.ext2UpdateUrl
                CMInternalConstants.NRF_BL -> url = vehicleUpdateRequest.nrfBlUpdateUrl
            }
        }
        return url
    }

    /**
     * Null-safe, so it can run before injection; stateManager is not disposed here.
     */
    override fun dispose() {
        updateRepository?.dispose()
        connectRepository?.dispose()
        configRepository?.dispose()
    }

    fun downloadFirmwareUpdate(updateStep: ConnectHelper.UpdateStep): Single<File> {
        // download emits pairs, and only the File of the first pair is kept. firstOrError fails if
        // the stream completes without emitting.
        return updateRepository!!.download(updateStep.url).map { it.second }.firstOrError()
    }

    fun setFirmwareUpdateChecksum(updateStep: ConnectHelper.UpdateStep, file: File): Single<File> {
        // With no checksum, nothing is written and the file passes straight through.
        return if (updateStep.checksum == null) {
            Single.just(file)
        } else {
            Timber.d("Writing checksum ${updateStep.checksum}")
            // The write's own result is dropped and replaced by the file, so the next step
            // receives the downloaded file.
            return updateRepository!!.setUpdateChecksum(updateStep.checksum)
                .map { file }
                .firstOrError()
        }
    }

    fun startFirmwareUpload(needBackgroundService: Boolean, file: File, notificationClickActivity: Class<out Activity>?): Single<Boolean> {
        return updateRepository!!.updateFirmware(
            needBackgroundService,
            file,
            notificationClickActivity
        )
    }

    class UpdateState {
        val currentUpdateStep: BehaviorSubject<Int> = BehaviorSubject.createDefault<Int>(0)
        val nextInfoSize: BehaviorSubject<String> = BehaviorSubject.createDefault<String>("")
    }

}
