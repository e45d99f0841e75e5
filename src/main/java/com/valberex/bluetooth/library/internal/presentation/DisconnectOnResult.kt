/*
 * Marks the helper's state manager as disconnected for any result, null included.
 */
package com.valberex.bluetooth.library.internal.presentation

internal class DisconnectOnResult(private val helper:ConnectHelper):(Boolean?)->Unit {
    override fun invoke(result:Boolean?) {
        helper.stateManager.setDisconnected()
    }
}
