/*
 * Writes the fixed debug marker for handling error 100; the error itself is not logged.
 */
package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

internal object LogHandlingError100:(Throwable?)->Unit {
    override fun invoke(error:Throwable?) {
        Timber.d("Handling error 100", null)
    }
}
