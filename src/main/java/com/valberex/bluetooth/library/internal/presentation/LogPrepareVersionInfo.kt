/*
 * Logs, at debug level, the device info obtained while a firmware update is prepared; a null value
 * prints as "null".
 */
package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import timber.log.Timber

internal object LogPrepareVersionInfo:(CMBTDeviceInfo?)->Unit {
    override fun invoke(deviceInfo:CMBTDeviceInfo?) {
        Timber.d("FirmwareUpdate prepare after getVersionInfo $deviceInfo")
    }
}
