/*
 * Error code 9132, reported for a Gatt 1 error; carries no message.
 */
package com.valberex.bluetooth.library

class CMBTErrorGatt1 : CMBTError() {

    override fun getErrorCode(): Int {
        return 9132
    }

    override fun description(): String {
        return "Gatt 1 error"
    }

}
