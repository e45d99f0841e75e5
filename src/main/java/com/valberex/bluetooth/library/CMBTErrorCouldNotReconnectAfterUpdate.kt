/*
 * Error code 9264: reconnecting after an update failed, generally requiring the device be
 * forgotten in Bluetooth settings.
 */
package com.valberex.bluetooth.library

class CMBTErrorCouldNotReconnectAfterUpdate : CMBTError() {

    override fun getErrorCode(): Int {
        return 9264
    }

    override fun description(): String {
        return "Could not reconnect after update. Generally this means you need to manually go to BT settings and forget the device"
    }

}
