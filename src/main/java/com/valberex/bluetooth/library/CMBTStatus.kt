/*
 * Pairs a state with an optional error, which defaults to null.
 */
package com.valberex.bluetooth.library

data class CMBTStatus<T>(val status: T, val error: CMBTError? = null)
