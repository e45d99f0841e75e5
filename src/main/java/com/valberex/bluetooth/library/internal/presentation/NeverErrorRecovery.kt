/*
 * Replaces any error with a Single that never emits or terminates, so the stream waits forever
 * instead of failing.
 */
package com.valberex.bluetooth.library.internal.presentation

import io.reactivex.Single
import io.reactivex.SingleSource

internal object NeverErrorRecovery:(Throwable)->SingleSource<out Boolean> {
    override fun invoke(error:Throwable):SingleSource<out Boolean> {
        return Single.never<Boolean>()
    }
}
