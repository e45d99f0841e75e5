package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.CMBTModule

/**
 * The name and serial are fixed at construction; only the address can change, through setAddress.
 */
class CMBTModuleImp(val name1: String?, val serial1: String,
                    var address1: String?,
                    var scanDate1: Long?) : CMBTModule {
    override fun getName(): String? {
        return name1
    }

    override fun getModuleId(): String {
        return serial1
    }

    override fun getAddress(): String? {
        return address1
    }

    override fun setAddress(address: String) {
        address1 = address
    }

    /**
     * A null address or scan date prints as "null".
     */
    override fun toString(): String {
        return serial1 + " | " + address1 + " | " + scanDate1
    }

}
