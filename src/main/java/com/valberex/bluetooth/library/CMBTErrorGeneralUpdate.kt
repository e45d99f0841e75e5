/*
 * Error code 9124 for unexpected failures during an update; the message carries details.
 */
package com.valberex.bluetooth.library

class CMBTErrorGeneralUpdate(message: String) : CMBTError(message) {
    
    override fun getErrorCode(): Int {
        return 9124
    }

    override fun description(): String {
        return "Unexpected error during update. Please call getMessage for more details."
    }

}
