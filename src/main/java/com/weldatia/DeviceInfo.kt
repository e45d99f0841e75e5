/*
 * Field names for device versions, firmware type, vehicle type, address and module id.
 */
package com.weldatia

enum class DeviceInfo {
    BtleVersion,
    Ext1Version,
    Ext2Version,
    FwType,
    NrfBlVersion,
    StmVersion,
    VehicleType,
    Address,
    ModuleId
}
