/*
 * Error code 9125 for unexpected failures while connecting; details travel in the required
 * message.
 */
package com.valberex.bluetooth.library

class CMBTErrorGeneralConnect(message: String) : CMBTError(message) {
    
    override fun getErrorCode(): Int {
        return 9125
    }

    override fun description(): String {
        return "Unexpected error while connecting. Please call getMessage for more details."
    }

}
