/*
 * Error code 9122 for unexpected failures registering for change notifications, with details in
 * the message.
 */
package com.valberex.bluetooth.library

class CMBTErrorGeneralNotifyChangesOnRegister(message: String) : CMBTError(message) {

    override fun getErrorCode(): Int {
        return 9122
    }

    override fun description(): String {
        return "Unexpected notify error. Please call getMessage for further details"
    }

}
