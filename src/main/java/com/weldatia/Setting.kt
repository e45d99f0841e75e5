/*
 * Name aliases String for setting and characteristic names; the constants name fields of a
 * setting.
 */
package com.weldatia

typealias Name = String

enum class Setting {
    Value,
    CurrentState,
    AccessType,
    DefaultValue,
    GroupId,
    MaxValue,
    MinValue,
    Name,
    ShowType,
    Unit
}
