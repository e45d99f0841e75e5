/*
 * Logs, at debug level, the list of update steps received while a firmware update is prepared; a
 * null list prints as "null".
 */
package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

internal object LogPrepareUpdateInfo:(List<ConnectHelper.UpdateStep>?)->Unit {
    override fun invoke(updateSteps:List<ConnectHelper.UpdateStep>?) {
        Timber.d("FirmwareUpdate prepare after getUpdateInfo $updateSteps")
    }
}
