/*
 * Logs, at debug level, the error raised after the internet connection check while a firmware
 * update is prepared.
 */
package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

internal object LogPrepareInternetError:(Throwable?)->Unit {
    override fun invoke(error:Throwable?) {
        Timber.d("FirmwareUpdate prepare after validateHaveInternetConnection failed $error", error)
    }
}
