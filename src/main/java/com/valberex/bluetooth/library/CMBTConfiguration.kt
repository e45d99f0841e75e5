/*
 * Holds an optional security key, which is null when omitted.
 */
package com.valberex.bluetooth.library

data class CMBTConfiguration(val securityKey: String? = null)
