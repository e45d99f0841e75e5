/*
 * Reports true whenever the StateManager's dtcStatus is not the IDLE instance, compared by
 * identity.
 */
package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.CMBTDtcStatus

object CMBTServiceHelper {

    fun dtcInProgress(serviceStatus: StateManager) =
        serviceStatus.dtcStatus.value !== CMBTDtcStatus.IDLE
}
