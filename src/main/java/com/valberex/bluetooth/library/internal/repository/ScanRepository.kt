/*
 * Wraps an injected BLE scanner for the library's scan flow. After inject(component) fills
 * scannerAccess, callers start and stop low-energy scans and collect discovered modules as a Flow
 * of status-wrapped lists.
 */
package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.CMBTErrorNoBTPermission
import com.valberex.bluetooth.library.CMBTErrorNoBluetoothHardware
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTStatus
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

class ScanRepository : Injectable<AppComponent> {

    /**
     * Stays null until inject runs. Every method except dispose dereferences it with !!, so
     * calling them first throws NullPointerException; dispose uses ?. and does nothing then.
     */
    @Inject @JvmField var scannerAccess: BTScannerAccess? = null

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    @Throws(CMBTErrorNoBluetoothHardware::class, CMBTErrorNoBTPermission::class)
    fun startLeScan() {
        scannerAccess!!.startLeScan("")
    }

    fun stopLeScan() {
        scannerAccess!!.stopLeScan()
    }

    fun observeDiscoveredModules(): Flow<CMBTStatus<List<CMBTModule>>> = scannerAccess!!.observeDiscoveredModules()

    fun dispose() {
        scannerAccess?.dispose()
    }
}
