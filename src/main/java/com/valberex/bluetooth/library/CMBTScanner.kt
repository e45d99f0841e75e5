/*
 * Starts and stops module discovery. Results and errors arrive through the discovered-modules flow
 * as status wrappers.
 */
package com.valberex.bluetooth.library

import kotlinx.coroutines.flow.Flow

interface CMBTScanner {
    @Throws(CMBTErrorNoBluetoothHardware::class, CMBTErrorNoBTPermission::class, CMBTErrorBluetoothOff::class)
    fun scanModules()

    fun stopScanningModules()

    fun observeDiscoveredModules() : Flow<CMBTStatus<List<CMBTModule>>>
}
