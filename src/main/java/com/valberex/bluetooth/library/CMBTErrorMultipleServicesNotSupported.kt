/*
 * Error code 9128: a second module service was requested; the existing one must be disposed first.
 */
package com.valberex.bluetooth.library

class CMBTErrorMultipleServicesNotSupported : CMBTError() {
    
    override fun getErrorCode(): Int {
        return 9128
    }

    override fun description(): String {
        return "CMBTFactory does not support creating multiple instances of CMBTService. Please call dispose on the existing instance and try again."
    }

}
