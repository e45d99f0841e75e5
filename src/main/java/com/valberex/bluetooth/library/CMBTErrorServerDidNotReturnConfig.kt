/*
 * Error code 9001: the server returned no configuration file; carries no message.
 */
package com.valberex.bluetooth.library

class CMBTErrorServerDidNotReturnConfig : CMBTError() {

    override fun getErrorCode(): Int {
        return 9001
    }

    override fun description(): String {
        return "The server did not return a config file"
    }

}
