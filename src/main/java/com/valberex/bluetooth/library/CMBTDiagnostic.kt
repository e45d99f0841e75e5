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
    val name: String?

    val showType: ValueType?

    /**
     * *  Text showing the unit when used with number characteristics
     */
    val unit: String?

}
