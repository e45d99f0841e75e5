/*
 * Error code 9267: a property was passed to a service for another module.
 */
package com.valberex.bluetooth.library

class CMBTErrorCanNotGetPropertyValueForDifferentModule : CMBTError() {

    override fun getErrorCode(): Int {
        return 9267
    }

    override fun description(): String {
        return "The property passed to the service belongs to a different module"
    }

}
