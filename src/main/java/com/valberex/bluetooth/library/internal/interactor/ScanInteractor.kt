/*
 * Forwards Bluetooth LE scan start, scan stop and discovered-module updates to an injected
 * ScanRepository. inject must run before any other call, because the repository field starts null
 * and startLeScan, stopLeScan and observeDiscoveredModules dereference it with !!. Only dispose
 * tolerates a null repository.
 */
package com.valberex.bluetooth.library.internal.interactor

import com.valberex.bluetooth.library.CMBTErrorNoBTPermission
import com.valberex.bluetooth.library.CMBTErrorNoBluetoothHardware
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTStatus
import com.valberex.bluetooth.library.internal.repository.ScanRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

class ScanInteractor : Injectable<AppComponent> {

    @JvmField
    @Inject
    var scanRepository: ScanRepository? = null

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    /**
     * Lists these errors in the JVM signature so Java callers can catch them.
     */
    @Throws(CMBTErrorNoBluetoothHardware::class, CMBTErrorNoBTPermission::class)
    fun startLeScan() {
        scanRepository!!.startLeScan()
    }

    fun stopLeScan() {
        scanRepository!!.stopLeScan()
    }

    fun observeDiscoveredModules(): Flow<CMBTStatus<List<CMBTModule>>> = scanRepository!!.observeDiscoveredModules()

    fun dispose() {
        scanRepository?.dispose()
    }

}
