/*
 * Adapts a module record to the CMBTModule interface: name and moduleId return the constructor
 * fields, address reads and writes address1, and toString joins serial, address and scan time.
 */
package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.CMBTModule

class CMBTModuleImp(val name1: String?, val serial1: String,
                    var address1: String?,
                    var scanDate1: Long?) : CMBTModule {
    override val name: String?
        get() = name1

    override val moduleId: String
        get() = serial1

    override var address: String?
        get() = address1
        set(address) {
            address1 = address
        }

    override fun toString(): String {
        return serial1 + " | " + address1 + " | " + scanDate1
    }

}
