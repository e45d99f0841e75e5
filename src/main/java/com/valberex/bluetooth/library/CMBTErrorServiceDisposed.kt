/*
 * Error code 9129: a disposed service was used; a new one must come from CMBTFactory.
 */
package com.valberex.bluetooth.library

class CMBTErrorServiceDisposed : CMBTError() {
    
    override fun getErrorCode(): Int {
        return 9129
    }

    override fun description(): String {
        return "Trying to use a CMBTService which as been disposed. Please use CMBTFactory to create a new service."
    }

}
