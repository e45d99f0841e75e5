/*
 * Error code 9266: a Gatt 133 error dropped the connection while awaiting update completion.
 */
package com.valberex.bluetooth.library

class CMBTErrorGatt133WhenWaitingForUpdateComplete : CMBTError() {

    override fun getErrorCode(): Int {
        return 9266
    }

    override fun description(): String {
        return "Low level gatt 133 error. Connection to device lost while waiting for update to complete."
    }

}
