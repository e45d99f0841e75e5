/*
 * Error code 9123: the property being written is not writable; distinct from code 9010.
 */
package com.valberex.bluetooth.library

class CMBTErrorPropertyNotWritable : CMBTError() {

    override fun getErrorCode(): Int {
        return 9123
    }

    override fun description(): String {
        return "The property you are attempting to write is not writable"
    }

}
