/*
 * Error code 9008, reported when no update is available.
 */
package com.valberex.bluetooth.library

class CMBTErrorNoUpdateAvailable: CMBTError() {

    override fun getErrorCode(): Int {
        return 9008
    }

    override fun description(): String {
        return "Error: No Update Available"
    }

}
