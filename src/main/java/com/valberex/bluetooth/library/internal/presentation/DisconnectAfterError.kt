/*
 * Ends a connection after an error. It removes the bond first when asked, and disconnects in every
 * case; the disposable argument is ignored.
 */
package com.valberex.bluetooth.library.internal.presentation

import io.reactivex.disposables.Disposable

internal class DisconnectAfterError(private val shouldRemoveBond:Boolean,private val helper:ConnectHelper):(Disposable?)->Unit {
    override fun invoke(disposable:Disposable?) {
        if(shouldRemoveBond)
            helper.removeBond()

        helper.disconnect()
    }
}
