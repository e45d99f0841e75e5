/*
 * Kinds a property's value can be shown as; settings reject State.
 */
package com.valberex.bluetooth.library.internal.types

enum class ValueType {
    Double,
    String,
    Long,
    State
}
