/*
 * Debug-logs a whole list of update steps as one batch, using the list's string form, without
 * changing it.
 */
package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.internal.presentation.ConnectHelper.UpdateStep

import timber.log.Timber

internal object FirmwareUpdateBatchLogger : (List<UpdateStep>) -> Unit {

    override fun invoke(updateSteps: List<UpdateStep>) {
        Timber.d("FirmwareUpdate have batch : $updateSteps")
    }

}
