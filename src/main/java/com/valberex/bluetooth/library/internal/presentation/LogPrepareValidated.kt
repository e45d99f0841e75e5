/*
 * Logs, at debug level, the result of the in-progress check while a firmware update is prepared.
 */
package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

internal object LogPrepareValidated:(Boolean?)->Unit {
    override fun invoke(validated:Boolean?) {
        Timber.d("FirmwareUpdate prepare after validateUpdateNotAlreadyInProgress $validated")
    }
}
