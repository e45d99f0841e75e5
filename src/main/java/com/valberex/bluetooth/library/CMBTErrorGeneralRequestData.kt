/*
 * Error code 9121 for unexpected failures while requesting data; the message carries details.
 */
package com.valberex.bluetooth.library

class CMBTErrorGeneralRequestData(message: String) : CMBTError(message) {

    override fun getErrorCode(): Int {
        return 9121
    }

    override fun description(): String {
        return "Unexpected request error. Please call getMessage for further details"
    }

}
