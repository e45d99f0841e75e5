/*
 * Error code 9117: a value was requested for a property that is not readable.
 */
package com.valberex.bluetooth.library

class CMBTErrorPropertyNotReadable : CMBTError() {

    override fun getErrorCode(): Int {
        return 9117
    }

    override fun description(): String {
        return "Can not request value for a property which is not readable."
    }

}
