/*
 * Error code 9131: an update was started while another is in progress.
 */
package com.valberex.bluetooth.library

class CMBTErrorUpdateAlreadyInProgress : CMBTError() {

    override fun getErrorCode(): Int {
        return 9131
    }

    override fun description(): String {
        return "Error: Update Already In Progress"
    }

}
