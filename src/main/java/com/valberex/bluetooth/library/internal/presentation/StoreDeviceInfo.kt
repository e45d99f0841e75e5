/*
 * Saves incoming device info in the helper's state manager, then picks the next connection state
 * from its two ext version fields.
 */
package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo

internal class StoreDeviceInfo(private val helper:ConnectHelper):(CMBTDeviceInfo)->Unit {
    override fun invoke(deviceInfo:CMBTDeviceInfo) {
        helper.stateManager.setDeviceInfo(deviceInfo)

        // The info is stored before this check, so it is kept in either branch. If either version
        // is -1, the state becomes waiting: ext1Version 3 with ext2Version -1 gives waiting, while
        // 3 with 4 gives connected.
        if(deviceInfo.ext1Version == -1 || deviceInfo.ext2Version == -1)
            helper.stateManager.setWaitingForFirmwareComplete()
        else
            helper.stateManager.setConnectedHaveDeviceInfo()
    }
}
