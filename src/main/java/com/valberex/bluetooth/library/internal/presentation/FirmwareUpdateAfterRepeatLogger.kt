/*
 * Debug-logs the shared done flag as it stands at call time, after a repeat; the Boolean argument
 * is ignored.
 */
package com.valberex.bluetooth.library.internal.presentation

import kotlin.jvm.internal.Ref

import timber.log.Timber

internal class FirmwareUpdateAfterRepeatLogger(
    private val done: Ref.BooleanRef
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        Timber.d("FirmwareUpdate after repeat: done:${done.element}")
    }

}
