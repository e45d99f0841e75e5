/*
 * Writes the fixed debug marker 700 for update error handling and ignores its argument.
 */
package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

internal object LogHandleErrors700:(Boolean?)->Unit {
    override fun invoke(disconnected:Boolean?) {
        Timber.d("handleErrorsDuringUpdate 700")
    }
}
