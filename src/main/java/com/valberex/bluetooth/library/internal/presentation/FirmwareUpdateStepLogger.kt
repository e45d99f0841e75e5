/*
 * Debug-logs each update step as it starts, using the step's string form from its toString.
 */
package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.internal.presentation.ConnectHelper.UpdateStep

import timber.log.Timber

internal object FirmwareUpdateStepLogger : (UpdateStep) -> Unit {

    override fun invoke(updateStep: UpdateStep) {
        Timber.d("FirmwareUpdate starting step : $updateStep")
    }

}
