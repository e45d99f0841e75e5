/*
 * Writes the fixed debug marker for update info stage 400 and ignores the step list.
 */
package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

internal object LogUpdateInfo400:(List<ConnectHelper.UpdateStep>?)->Unit {
    override fun invoke(updateSteps:List<ConnectHelper.UpdateStep>?) {
        Timber.d("getUpdateInfo() 400")
    }
}
