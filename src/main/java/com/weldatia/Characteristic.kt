/*
 * Field names for a characteristic, usable as payload keys through each constant's name.
 */
package com.weldatia

enum class Characteristic {
    Name,
    Unit,
    Value,
    AvailableStates,
    CurrentState,
    AccessType,
    HasStates
}
