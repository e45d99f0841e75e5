/*
 * Maps one update step to the helper's Boolean result source, logging a completion message once
 * that source succeeds.
 */
package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.internal.presentation.ConnectHelper.UpdateStep

import io.reactivex.SingleSource

internal class FirmwareUpdateStepRunner(
    private val helper: ConnectHelper
) : (UpdateStep) -> SingleSource<out Boolean> {

    /**
     * Both helper properties are read on each call, so a change to them applies to the next step.
     */
    override fun invoke(updateStep: UpdateStep): SingleSource<out Boolean> =
        helper.doUpdateStep(
            helper.needBackgroundService,
            updateStep,
            helper.notificationClickActivity
        ).doOnSuccess(FirmwareUpdateStepCompleteLogger)

}
