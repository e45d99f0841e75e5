package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

/**
 * Debug marker for handleErrorsDuringUpdate step 700. The flag value is not logged.
 */
internal object LogHandleErrors700:(Boolean?)->Unit {
    override fun invoke(p1:Boolean?) {
        Timber.d("handleErrorsDuringUpdate 700")
    }
}
