/*
 * Error code 9120 for unexpected raw write failures; the caller-supplied message holds the
 * details.
 */
package com.valberex.bluetooth.library

class CMBTErrorGeneraRawWrite(message: String) : CMBTError(message) {
    
    override fun getErrorCode(): Int {
        return 9120
    }

    override fun description(): String {
        return "Unexpected raw write error. Please call getMessage for further details"
    }

}
