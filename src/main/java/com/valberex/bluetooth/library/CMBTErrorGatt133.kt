/*
 * Error code 9113, reported for a Gatt 133 error; carries no message.
 */
package com.valberex.bluetooth.library

class CMBTErrorGatt133 : CMBTError() {

    override fun getErrorCode(): Int {
        return 9113
    }

    override fun description(): String {
        return "Gatt 133 error"
    }

}
