/*
 * Exposes module scanning to library callers by passing each call on to an injected
 * ScanInteractor. inject must run first to fill scanInteractor; scanModules checks Bluetooth
 * permissions and then starts an LE scan, stopScanningModules stops it, and
 * observeDiscoveredModules returns the interactor's flow of discovered-module lists.
 */
package com.valberex.bluetooth.library.internal.presentation

import android.content.Context
import com.valberex.bluetooth.library.CMBTErrorBluetoothOff
import com.valberex.bluetooth.library.CMBTErrorNoBTPermission
import com.valberex.bluetooth.library.CMBTErrorNoBluetoothHardware
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTScanner
import com.valberex.bluetooth.library.CMBTStatus
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.diagnoseBtPermissions
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

class CMBTScannerImp(private val context: Context) : CMBTScanner, Injectable<AppComponent> {

    /**
     * Filled by inject; until then it is null and the !! calls below throw.
     */
    @JvmField
    @Inject
    var scanInteractor: ScanInteractor? = null

    @Throws(CMBTErrorNoBluetoothHardware::class, CMBTErrorNoBTPermission::class, CMBTErrorBluetoothOff::class)
    override fun scanModules() {
        // If this check throws, the scan never starts.
        diagnoseBtPermissions(context)
        scanInteractor!!.startLeScan()
    }

    override fun stopScanningModules() {
        scanInteractor!!.stopLeScan()
    }

    override fun inject(component: AppComponent) = component.inject(this)

    override fun observeDiscoveredModules(): Flow<CMBTStatus<List<CMBTModule>>> {
        return scanInteractor!!.observeDiscoveredModules()
    }

    /**
     * The safe call lets dispose run even when inject never ran.
     */
    fun dispose() {
        scanInteractor?.dispose()
    }

}
