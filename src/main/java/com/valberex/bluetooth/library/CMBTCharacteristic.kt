package com.valberex.bluetooth.library

import com.valberex.bluetooth.library.internal.types.ValueType

/**
 * Describes a property without its value. accessType decides whether it can be read, written or
 * both, and the state methods apply only when hasStates is true.
 */
interface CMBTCharacteristic {

    val accessType: CMBTAccessType

    /**
     * The string name of the property
     */
    val name: String?

    /**
     * Whether the property has fixed states
     */
    fun hasStates(): Boolean

    /**
     * The possible values of the property if it has fixed states
     */
    val availableStates: List<CMBTPropertyState>

    val showType: ValueType?

    /**
     * *  Text showing the unit when used with number characteristics
     */
    val unit: String?

}
