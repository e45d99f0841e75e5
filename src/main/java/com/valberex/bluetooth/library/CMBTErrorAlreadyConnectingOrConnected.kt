/*
 * Error code 9114, raised when connecting while already connected or connecting.
 */
package com.valberex.bluetooth.library

class CMBTErrorAlreadyConnectingOrConnected : CMBTError() {

    override fun getErrorCode(): Int {
        return 9114
    }

    override fun description(): String {
        return "Can not connect because already connected or connecting"
    }

}
