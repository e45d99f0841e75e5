/*
 * Returns the given step list unchanged, typed as an Iterable of steps.
 */
package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.internal.presentation.ConnectHelper.UpdateStep

internal object FirmwareUpdateStepsIdentity : (List<UpdateStep>) -> Iterable<UpdateStep> {

    override fun invoke(updateSteps: List<UpdateStep>) = updateSteps

}
