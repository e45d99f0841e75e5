/*
 * Logs a fixed debug message after an update step; the Boolean is ignored.
 */
package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

internal object FirmwareUpdateAfterStepLogger : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        Timber.d("FirmwareUpdate after step")
    }

}
