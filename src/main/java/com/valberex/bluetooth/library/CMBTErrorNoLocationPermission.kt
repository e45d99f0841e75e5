/*
 * Error code 9009 when location permission has not been granted.
 */
package com.valberex.bluetooth.library

class CMBTErrorNoLocationPermission : CMBTError() {

    override fun getErrorCode(): Int {
        return 9009
    }

    override fun description(): String {
        return "Error: No Location permission"
    }

}
