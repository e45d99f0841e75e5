/*
 * Error code 9119: the server failed to return update information; carries no message.
 */
package com.valberex.bluetooth.library

class CMBTErrorServerDidNotReturnUpdateInfo : CMBTError() {

    override fun getErrorCode(): Int {
        return 9119
    }

    override fun description(): String {
        return "Server failed to return update information"
    }

}
