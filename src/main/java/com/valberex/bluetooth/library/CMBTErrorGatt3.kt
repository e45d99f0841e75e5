/*
 * Error code 9263, reported for a Gatt 3 error; carries no message.
 */
package com.valberex.bluetooth.library

class CMBTErrorGatt3 : CMBTError() {

    override fun getErrorCode(): Int {
        return 9263
    }

    override fun description(): String {
        return "Gatt 3 error"
    }

}
