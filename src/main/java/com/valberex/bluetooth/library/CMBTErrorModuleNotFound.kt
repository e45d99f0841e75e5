/*
 * Error code 9115: a scan did not detect the module.
 */
package com.valberex.bluetooth.library

class CMBTErrorModuleNotFound : CMBTError() {

    override fun getErrorCode(): Int {
        return 9115
    }

    override fun description(): String {
        return "Module not detected by scan"
    }

}
