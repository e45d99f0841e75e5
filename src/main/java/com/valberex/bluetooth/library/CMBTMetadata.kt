/*
 * Describes one module property: its name, optional unit, access type and display type.
 */
package com.valberex.bluetooth.library

import com.valberex.bluetooth.library.internal.types.ValueType

interface CMBTMetadata {
    val name : String
    val unit : String?
    val accessType : CMBTAccessType
    val showType : ValueType
}
