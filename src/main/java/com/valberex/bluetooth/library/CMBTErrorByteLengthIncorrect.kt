/*
 * Error code 9116: raw write data or request id had the wrong byte length.
 */
package com.valberex.bluetooth.library

class CMBTErrorByteLengthIncorrect : CMBTError() {

    override fun getErrorCode(): Int {
        return 9116
    }

    override fun description(): String {
        return "Raw write data must be 10 bytes, Request id must be 2 bytes"
    }

}
