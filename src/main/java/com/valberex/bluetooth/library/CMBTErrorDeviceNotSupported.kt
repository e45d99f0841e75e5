/*
 * Error code 9135, raised when the device is not supported.
 */
package com.valberex.bluetooth.library

class CMBTErrorDeviceNotSupported : CMBTError() {

    override fun getErrorCode(): Int {
        return 9135
    }

    override fun description(): String {
        return "Device not supported"
    }

}
