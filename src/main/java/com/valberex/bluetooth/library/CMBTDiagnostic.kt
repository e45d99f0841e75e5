package com.valberex.bluetooth.library

import com.valberex.bluetooth.library.internal.types.ValueType

/**
 * Same shape as CMBTCharacteristic, but without hasStates and getAvailableStates.
 */
interface CMBTDiagnostic {

    val accessType: CMBTAccessType

    /**
     * The string name of the property
     */
    fun getName(): String?

    fun getShowType(): ValueType?

    /**
     * *  Text showing the unit when used with number characteristics
     */
    fun getUnit(): String

}
