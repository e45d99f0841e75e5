/*
 * Sets the shared flag to true and returns it, so the result is always true.
 */
package com.valberex.bluetooth.library.internal.presentation

import kotlin.jvm.internal.Ref

internal class FirmwareUpdateMarkDone(
    private val didSomething: Ref.BooleanRef
) : (Boolean) -> Boolean {

    override fun invoke(result: Boolean) = run {
        didSomething.element = true
        didSomething.element
    }

}
