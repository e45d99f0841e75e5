/*
 * Logs a fixed debug message once an update step completes, ignoring the Boolean.
 */
package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

internal object FirmwareUpdateStepCompleteLogger : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        Timber.d("FirmwareUpdate step complete")
    }

}
