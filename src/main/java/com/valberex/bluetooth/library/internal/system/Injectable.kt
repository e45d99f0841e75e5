package com.valberex.bluetooth.library.internal.system

/**
 * A class that gets its dependencies from component after it is created.
 */
interface Injectable<T> {

    fun inject(component: T)
}
