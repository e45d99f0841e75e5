/*
 * Error code 9005 when the module is not connected; requires a message.
 */
package com.valberex.bluetooth.library

class CMBTErrorModuleNotConnected(message: String): CMBTError(message) {

    override fun getErrorCode(): Int {
        return 9005
    }

    override fun description(): String {
        return "Error. Module not connected."
    }

}
