/*
 * Identifies a discovered module; only the address can be reassigned.
 */
package com.valberex.bluetooth.library

interface CMBTModule {
    val name: String?
    val moduleId: String
    var address: String?
}
