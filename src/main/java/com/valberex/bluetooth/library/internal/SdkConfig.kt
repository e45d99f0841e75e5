/*
 * Immutable settings holder with one boolean option, lowLevelDebugging, which defaults to false.
 */
package com.valberex.bluetooth.library.internal

data class SdkConfig(
        val lowLevelDebugging: Boolean = false
)
