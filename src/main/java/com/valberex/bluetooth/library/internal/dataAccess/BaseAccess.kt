package com.valberex.bluetooth.library.internal.dataAccess

/**
 * An access class that holds resources until dispose.
 */
interface BaseAccess {

    fun dispose()
}
