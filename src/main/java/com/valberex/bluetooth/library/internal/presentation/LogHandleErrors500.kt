/*
 * Writes the fixed debug marker 500 for update error handling and ignores its argument.
 */
package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

internal object LogHandleErrors500:(Boolean?)->Unit {
    override fun invoke(disconnected:Boolean?) {
        Timber.d("handleErrorsDuringUpdate 500")
    }
}
