/*
 * Error code 9006, signalling that Bluetooth is switched off.
 */
package com.valberex.bluetooth.library

class CMBTErrorBluetoothOff: CMBTError() {

    override fun getErrorCode(): Int {
        return 9006
    }

    override fun description(): String {
        return "Error: Bluetooth off."
    }

}
