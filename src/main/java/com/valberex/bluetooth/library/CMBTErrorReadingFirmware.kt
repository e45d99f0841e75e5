/*
 * Error code 9002: firmware information could not be read from the device.
 */
package com.valberex.bluetooth.library

class CMBTErrorReadingFirmware : CMBTError() {

    override fun getErrorCode(): Int {
        return 9002
    }

    override fun description(): String {
        return "Error reading the firmware information from the device"
    }

}
