/*
 * Lets every device info through; used as a filter predicate that accepts all input.
 */
package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo

internal object AlwaysTrue:(CMBTDeviceInfo)->Boolean {
    override fun invoke(deviceInfo:CMBTDeviceInfo):Boolean = true
}
