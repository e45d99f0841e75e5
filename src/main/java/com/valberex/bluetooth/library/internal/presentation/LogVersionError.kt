/*
 * Logs a version error raised during connect at debug level, with its text.
 */
package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

internal object LogVersionError:(Throwable?)->Unit {
    override fun invoke(error:Throwable?) {
        Timber.d("CMBTService.connect version error $error", error)
    }
}
