/*
 * Error code 9012: a data-to-cloud upload was started while one is already running.
 */
package com.valberex.bluetooth.library

class CMBTErrorDtcAlreadyInProgress : CMBTError() {

    override fun getErrorCode(): Int {
        return 9012
    }

    override fun description(): String {
        return "Error starting data to cloud upload, upload already in progress"
    }

}
