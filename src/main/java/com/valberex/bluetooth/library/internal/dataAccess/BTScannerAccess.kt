package com.valberex.bluetooth.library.internal.dataAccess

import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTStatus
import kotlinx.coroutines.flow.Flow

/**
 * Manages BLE scanning, providing new found Valberex modules
 */
interface BTScannerAccess : BaseAccess {

    /**
     * logTag prefixes this scan's log lines.
     */
    fun startLeScan(logTag: String)

    fun stopLeScan()

    /**
     * Emits the found modules together with any scan error.
     */
    fun observeDiscoveredModules(): Flow<CMBTStatus<List<CMBTModule>>>

}
