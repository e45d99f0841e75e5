/*
 * Logs errors from update info stage 400 at debug level, with the error text.
 */
package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

internal object LogUpdateInfo400Error:(Throwable?)->Unit {
    override fun invoke(error:Throwable?) {
        Timber.d("getUpdateInfo() 400 $error", error)
    }
}
