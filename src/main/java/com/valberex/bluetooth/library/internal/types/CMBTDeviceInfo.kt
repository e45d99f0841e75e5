/*
 * Holds the firmware and hardware version details reported for one module, with moduleId and
 * address taken from that module. The one-argument constructor leaves every version unknown (null,
 * or 0 for vehicleType and the two ext versions), and the full constructor fills them all at once.
 * The has* checks tell callers which groups of fields are filled, and combinedType joins firmware
 * type and vehicle type into one label.
 */
package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.CMBTModule

class CMBTDeviceInfo(val module: CMBTModule) {
    val moduleId: String get() = module.moduleId
    val address: String? get() = module.address
    /**
     * Returns the same moduleId; no separate serial is stored.
     */
    val deviceSerial: String get() = module.moduleId
    var fwType: Int? = null
    var vehicleType = 0
    var stmVersion: Int? = null
    var btleVersion: Int? = null
    var nrfBlVersion: Int? = null
    var ext1Version = 0
    var ext2Version = 0
    /**
     * Callers see it only through hasValue, which reports whether it was ever set.
     */
    private var bleModule: Boolean? = null

    constructor(
        module: CMBTModule,
        fmType: Int,
        stmVersion: Int,
        bleVersion: Int,
        nrfBlVersion: Int,
        bleModule: Boolean,
        vehicleType: Int,
        ext1Version: Int,
        ext2Version: Int
    ) : this(module) {
        this.fwType = fmType
        this.stmVersion = stmVersion
        this.btleVersion = bleVersion
        this.nrfBlVersion = nrfBlVersion
        this.ext1Version = ext1Version
        this.ext2Version = ext2Version
        this.bleModule = bleModule
        this.vehicleType = vehicleType
    }

    /**
     * vehicleType 0 gives only the firmware type, e.g. "12"; vehicleType 3 gives "12.3"; an unset
     * fwType prints as "null".
     */
    val combinedType: String get() {
        return if (vehicleType == 0) {
            fwType.toString()
        } else {
            fwType.toString() + "." + vehicleType
        }
    }

    /**
     * STM info counts only when both its version and the firmware type are known.
     */
    fun hasStmInfo() = stmVersion != null && fwType != null
    fun hasBleInfo() = btleVersion != null && nrfBlVersion != null
    fun hasValue() = bleModule != null

    override fun toString(): String {
        return """
            DeviceInfo
            module : $module
            fwType : $fwType
            vehicleType: $vehicleType
            stmVersion : $stmVersion
            BtleVersion : $btleVersion
            nrfBlVersion : $nrfBlVersion
            ext1Version : $ext1Version
            ext2Version : $ext2Version
            bleModule : $bleModule
            """.trimIndent()
    }

}
