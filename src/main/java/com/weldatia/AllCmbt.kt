/*
 * Groups characteristic and setting lookups as two string-keyed concurrent maps, each starting
 * empty.
 */
package com.weldatia

import com.valberex.bluetooth.library.CMBTCharacteristic
import com.valberex.bluetooth.library.CMBTSetting
import java.util.concurrent.ConcurrentHashMap

/**
 * As a data class, equality compares both maps by their contents.
 */
data class AllCmbt(
    val characteristics: ConcurrentHashMap<String, CMBTCharacteristic> = ConcurrentHashMap(),
    val settings:        ConcurrentHashMap<String, CMBTSetting>        = ConcurrentHashMap()
)
