package com.valberex.bluetooth.library.internal.interactor

/**
 * Base of the interactors; dispose releases what a subclass holds and does nothing here.
 */
open class BaseInteractor {

    open fun dispose() {
    }
}
