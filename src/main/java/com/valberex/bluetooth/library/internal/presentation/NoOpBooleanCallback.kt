/*
 * Boolean callback that does nothing, for callers that require some callback.
 */
package com.valberex.bluetooth.library.internal.presentation

internal object NoOpBooleanCallback : (Boolean) -> Unit {

    override fun invoke(value: Boolean) { }

}
