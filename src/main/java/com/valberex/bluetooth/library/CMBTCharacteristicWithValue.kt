package com.valberex.bluetooth.library

/**
 * typedValue is nullable, so callers must handle a characteristic with no value.
 */
interface CMBTCharacteristicWithValue : CMBTCharacteristic {

    /**
     * Contains the value of the property
     */
    val typedValue: CMBTTypedValue?

}
