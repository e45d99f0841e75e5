/*
 * Error code 9127 when the required Bluetooth permission is missing.
 */
package com.valberex.bluetooth.library

class CMBTErrorNoBTPermission : CMBTError() {

    override fun getErrorCode(): Int {
        return 9127
    }

    override fun description(): String {
        return "Does not have required BT permission"
    }

}
