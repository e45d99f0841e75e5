/*
 * Error code 9134: authentication failed, most likely because the security key was invalid.
 */
package com.valberex.bluetooth.library

class CMBTErrorNotAuthenticated : CMBTError() {
    override fun getErrorCode(): Int {
        return 9134
    }

    override fun description(): String {
        return "Most likely means the security key was not valid"
    }
}
