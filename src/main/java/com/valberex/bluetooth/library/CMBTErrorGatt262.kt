/*
 * Error code 9268, reported for a Gatt 262 error; carries no message.
 */
package com.valberex.bluetooth.library

class CMBTErrorGatt262 : CMBTError() {

    override fun getErrorCode(): Int {
        return 9268
    }

    override fun description(): String {
        return "Gatt 262 error"
    }

}
