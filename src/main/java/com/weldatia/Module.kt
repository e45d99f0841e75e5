/*
 * Id aliases String for module ids; Module constants name the ModuleDiscovered payload keys.
 */
package com.weldatia

typealias Id = String

enum class Module {
    ModuleId,
    Name,
    Address
}
