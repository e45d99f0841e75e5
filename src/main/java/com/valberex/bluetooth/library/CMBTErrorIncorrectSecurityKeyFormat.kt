/*
 * Error code 9133: the security key had the wrong format, probably not 40 characters.
 */
package com.valberex.bluetooth.library

class CMBTErrorIncorrectSecurityKeyFormat : CMBTError() {

    override fun getErrorCode(): Int {
        return 9133
    }

    override fun description(): String {
        return "Most likely means the security key was not 40 chars long"
    }

}
