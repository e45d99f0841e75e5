/*
 * Error code 9265 for a failed basic connection; callers supply the detail message.
 */
package com.valberex.bluetooth.library

class CMBTErrorBasicConnectError(message: String) : CMBTError(message) {
    
    override fun getErrorCode(): Int {
        return 9265
    }

    override fun description(): String {
        return "Could not establish a basic connection"
    }

}
