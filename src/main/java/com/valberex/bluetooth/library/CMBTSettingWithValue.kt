/*
 * A setting together with its read value, which may be absent.
 */
package com.valberex.bluetooth.library

interface CMBTSettingWithValue : CMBTSetting {
    val typedValue: CMBTTypedValue?
}
