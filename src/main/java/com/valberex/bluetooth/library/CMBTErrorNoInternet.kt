/*
 * Error code 9004, reported when there is no internet connection.
 */
package com.valberex.bluetooth.library

class CMBTErrorNoInternet: CMBTError() {

    override fun getErrorCode(): Int {
        return 9004
    }

    override fun description(): String {
        return "No Internet Connection"
    }

}
