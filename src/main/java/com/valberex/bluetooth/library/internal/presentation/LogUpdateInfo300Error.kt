/*
 * Logs errors from update info stage 300 at debug level, with the error text.
 */
package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

internal object LogUpdateInfo300Error:(Throwable?)->Unit {
    override fun invoke(error:Throwable?) {
        Timber.d("getUpdateInfo() 300 $error", error)
    }
}
