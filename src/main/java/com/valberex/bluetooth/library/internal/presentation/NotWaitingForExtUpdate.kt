/*
 * Lets device info through only while the state manager is not waiting for the external update;
 * the info itself is not read.
 */
package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo

internal class NotWaitingForExtUpdate(private val helper:ConnectHelper):(CMBTDeviceInfo)->Boolean {
    override fun invoke(deviceInfo:CMBTDeviceInfo):Boolean = !helper.stateManager.isWaitingForExtUpdateComplete()
}
