package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo

/**
 * True only once all four version fields are non-null.
 */
internal fun versionInfoReady(it: CMBTDeviceInfo): Boolean {
    return (it.stmVersion != null &&
            it.fwType != null &&
            it.btleVersion != null &&
            it.nrfBlVersion != null)
}
