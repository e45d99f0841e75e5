/*
 * A closed set of value kinds a property can carry, so a when over them needs no else branch. The
 * numeric kinds also carry an isMaxValue flag.
 */
package com.valberex.bluetooth.library

sealed class CMBTTypedValue {
    data class CMBTStringValue(val value: String) : CMBTTypedValue()
    data class CMBTLongValue(val value: Long, val isMaxValue: Boolean) : CMBTTypedValue()
    data class CMBTDoubleValue(val value: Double, val isMaxValue: Boolean) : CMBTTypedValue()
    data class CMBTStateValue(val value: CMBTPropertyState?) : CMBTTypedValue()
}
