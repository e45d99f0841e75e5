/*
 * Error code 9010 for writing a property that cannot be written.
 */
package com.valberex.bluetooth.library

class CMBTErrorNotWritable: CMBTError() {

    override fun getErrorCode(): Int {
        return 9010
    }

    override fun description(): String {
        return "Attempted to write to a property that is not writable"
    }

}
