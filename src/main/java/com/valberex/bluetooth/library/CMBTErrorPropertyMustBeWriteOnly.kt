/*
 * Error code 9118: a method restricted to write-only properties received another kind.
 */
package com.valberex.bluetooth.library

class CMBTErrorPropertyMustBeWriteOnly : CMBTError() {

    override fun getErrorCode(): Int {
        return 9118
    }

    override fun description(): String {
        return "This method can only be used with write only properties."
    }

}
