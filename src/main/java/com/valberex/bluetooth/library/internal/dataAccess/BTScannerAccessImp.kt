/*
 * Runs legacy Android BLE scans by registering itself as the BluetoothAdapter LeScanCallback, and
 * turns each newly seen, supported device into a CMBTModuleImp keyed by chip id. startLeScan stops
 * any running scan, resets the published status and checks that Bluetooth is enabled. It then
 * starts the adapter scan after DELAY_BETWEEN_STOP_SCAN_START_SCAN seconds on the main thread,
 * through an Rx timer held in disposables. Found modules go to moduleCache and are appended to a
 * StateFlow of CMBTStatus, which observeDiscoveredModules exposes. Start errors land in that same
 * status, and the per-scan lists are cleared each time the adapter scan starts.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.text.TextUtils
import android.util.Log
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTErrorBluetoothOff
import com.valberex.bluetooth.library.CMBTErrorNoBTPermission
import com.valberex.bluetooth.library.CMBTErrorNoBluetoothHardware
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTStatus
import com.valberex.bluetooth.library.internal.presentation.ModuleCache
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.DELAY_BETWEEN_STOP_SCAN_START_SCAN
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import com.valberex.bluetooth.library.internal.types.ScanRecord
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Manages BLE scanning, providing new found Valberex modules
 */
internal class BTScannerAccessImp(
        private val bluetoothManager: BluetoothManager,
        private val moduleCache: ModuleCache
) : BluetoothAdapter.LeScanCallback, BTScannerAccess {

    /**
     * Modules already published in this scan; checked with CMBTModuleImp equality so a module is
     * emitted once.
     */
    private val foundValberexModules = ArrayList<CMBTModuleImp>()
    /**
     * Every device seen since the last scan start, supported or not, so each address is parsed at
     * most once per scan.
     */
    private val foundDevices = ArrayList<BluetoothDevice>()

    /**
     * Current module list plus last error; each change assigns a new CMBTStatus so collectors get
     * a fresh value.
     */
    private var foundDevicesFlow: MutableStateFlow<CMBTStatus<List<CMBTModule>>> = MutableStateFlow(CMBTStatus(ArrayList()))

    private var started: Boolean = false

    /**
     * Holds the pending delayed-start subscription; clear() cancels it and leaves the container
     * reusable, dispose() does not.
     */
    val disposables = CompositeDisposable()


    /**
     * Prefix for log lines; set when the adapter scan starts and reset to "?" whenever it stops.
     */
    private var logTag = "?"


    /**
     * Used as the chip id when no scan record is available, then incremented, so such devices get
     * "0", "1", "2"… for this object's lifetime.
     */
    private var standInChipId = 0

    override fun onLeScan(
            bluetoothDevice: BluetoothDevice,
            rssi: Int,
            bytes: ByteArray
    ) {
        // Only the first advertisement per address is handled; the device is recorded before the
        // support check, so unsupported devices are also skipped afterwards.
        if (!contains(foundDevices, bluetoothDevice)) {
            foundDevices.add(bluetoothDevice)
            val scanRecord = ScanRecord.parseFromBytes(bytes)

            val supportedDevice = Util.isSupportedDevice(scanRecord, bluetoothDevice.address)
            if(!supportedDevice){
                return
            }
            // With a parsed record, the chip id comes from the manufacturer data, lowercased, or
            // falls back to the address; the run block covers a null record, e.g. counter 3 gives
            // "3" and moves to 4.
            val chipId = if (scanRecord != null) {
                val bytes = Util.getValberexManufacturerSpecificDataFromScanRecord(
                        scanRecord,
                        bluetoothDevice.address
                )
                val chipId = Util.getChipIdFromBytes(bytes)
                chipId?.lowercase(Locale.getDefault())
                        ?: bluetoothDevice.address
            } else {
                null
            } ?: run {
                val standInId = standInChipId.toString()
                Timber.d("$logTag:     can't get chipId")
                standInChipId++
                standInId
            }
            // An empty id drops the device, which stays in foundDevices, so it is not retried this
            // scan.
            if (TextUtils.isEmpty(chipId)) {
                return
            }

            // Devices without an advertised name are listed as "--".
            val serialNumber = bluetoothDevice.name ?: "--"

            val proximityValberexModule = CMBTModuleImp(
                    name1 = serialNumber,
                    serial1 = chipId,
                    address1 = bluetoothDevice.address,
                    scanDate1 = Util.now
            )

            if (!foundValberexModules.contains(proximityValberexModule)) {
                addModuleToFoundModules(proximityValberexModule)
            }
        }
    }

    /**
     * Matches by address string rather than BluetoothDevice equality.
     */
    private fun contains(foundModules: ArrayList<BluetoothDevice>,
                         bluetoothDevice: BluetoothDevice): Boolean {
        for (currentDevice in foundModules) {
            if (currentDevice.address == bluetoothDevice.address) {
                return true
            }
        }
        return false
    }

    @Throws(CMBTErrorNoBluetoothHardware::class, CMBTErrorNoBTPermission::class)
    @Synchronized
    override fun startLeScan(logTag: String) {
        // The old scan is stopped before the status is reset, so the cleared list reflects only
        // the coming scan.
        stopScan()
        clearScanData()

        // With Bluetooth off, no timer is scheduled; observers get an empty list carrying
        // CMBTErrorBluetoothOff.
        if (!BitWiseUtil.bluetoothEnabled()) {
            this.foundDevicesFlow.value = CMBTStatus(ArrayList(), CMBTErrorBluetoothOff())
            return
        }

        // Exceptions from startScan, caught here or thrown from the flatMap lambda, reach the
        // error handler below through Rx's onError.
        disposables.add(
                Observable.timer(DELAY_BETWEEN_STOP_SCAN_START_SCAN, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap {
                            try {
                                startScan(logTag)
                                Observable.just(true)
                            } catch (noBTHardware: CMBTErrorNoBluetoothHardware) {
                                Observable.error(noBTHardware)
                            }
                        }
                        .subscribe(
                                {
                                    started = true
                                },
                                { e: Throwable ->
                                    Log.e("CMBT", "$logTag: startLeScan : $e")
                                    e.printStackTrace()
                                    // Only CMBTError subtypes are published, keeping the current
                                    // list; any other throwable is just logged.
                                    foundDevicesFlow?.let { statusFlow ->
                                        (e as? CMBTError)?.also {
                                            this.foundDevicesFlow.value = statusFlow.value.copy(error = it)
                                        }
                                    }
                                }
                        )
        )
    }

    private fun clearScanData() {
        this.foundDevicesFlow.value = CMBTStatus(ArrayList(), null)
    }

    @Synchronized
    override fun stopLeScan() {
        // Cancelling the timer first means a stop during the delay prevents the adapter scan from
        // starting.
        disposables.clear()
        stopScan()
    }


    /**
     * Each emitted value is rewrapped in a new CMBTStatus with the same list and error.
     */
    override fun observeDiscoveredModules(): Flow<CMBTStatus<List<CMBTModule>>> {
        return foundDevicesFlow.map {
            CMBTStatus(it.status, it.error)
        }
    }

    /**
     * Cancels a pending delayed start, as stopLeScan also does; an adapter scan already running is
     * stopped only by stopLeScan.
     */
    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Runs on the main thread from the timer; clears the dedupe lists so the new scan reports
     * every device again.
     */
    @Throws(CMBTErrorNoBluetoothHardware::class, CMBTErrorNoBTPermission::class)
    @Synchronized
    private fun startScan(logTag: String) {
        this.logTag = logTag
        Timber.i("Starting Scan")
        clearFoundModules()
        val bluetoothAdapter = bluetoothManager.adapter
        try {
            if (bluetoothAdapter != null) {
                bluetoothAdapter.startLeScan(this)
            } else {
                // A null adapter means the device has no Bluetooth hardware.
                throw CMBTErrorNoBluetoothHardware()
            }
        } catch (sec: SecurityException) {
            // A SecurityException from the adapter is reported as a missing Bluetooth permission.
            throw CMBTErrorNoBTPermission()
        }
    }

    @Synchronized
    private fun stopScan() {
        Timber.i("stopping scan")
        logTag = "?"
        val bluetoothAdapter = bluetoothManager.adapter
        // With no adapter there is nothing to stop, so the call is skipped.
        bluetoothAdapter?.stopLeScan(this)
    }

    /**
     * Synchronized with start and stop so a module is not added while the lists are being reset.
     */
    @Synchronized
    private fun addModuleToFoundModules(proximityValberexModule: CMBTModuleImp) {
        moduleCache.addModule(proximityValberexModule)
        foundValberexModules.add(proximityValberexModule)
        Timber.d("Found: $proximityValberexModule")
        // emit to flow
        val newList:MutableList<CMBTModule> = ArrayList()

        // Builds a new list of old entries plus the new module rather than mutating the current
        // one, so the StateFlow sees an unequal value and emits.
        newList.addAll(foundDevicesFlow.value.status)
        newList.add(proximityValberexModule)
        this.foundDevicesFlow.value = foundDevicesFlow.value.copy(status = newList)

    }

    /**
     * Empties the module list but keeps any error already in the status.
     */
    private fun clearFoundModules() {
        Timber.d("Clearing modules")
        foundValberexModules.clear()
        foundDevices.clear()
        foundDevicesFlow?.let {
            this.foundDevicesFlow.value = it.value.copy(status = ArrayList())
        }
    }

}
