/*
 * Error code 9130; CMBTFactory.bluetoothState throws it when no default Bluetooth adapter exists.
 */
package com.valberex.bluetooth.library

class CMBTErrorNoBluetoothHardware : CMBTError() {

    override fun getErrorCode(): Int {
        return 9130
    }

    override fun description(): String {
        return "Can not access bluetooth hardware. Are you running on an emulator?"
    }

}
