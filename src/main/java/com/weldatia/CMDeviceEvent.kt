/*
 * Defines a closed set of device event kinds, each carrying a fixed name string. Every kind except
 * DeviceError is a singleton object, so a when over these kinds can be exhaustive.
 */
package com.weldatia

/**
 * In each subclass, the name passed here spells the same as that subclass's own identifier.
 */
sealed class CMDeviceEvent(val name: String) {

    object CharacteristicWithValue : CMDeviceEvent("CharacteristicWithValue")
    object SettingWithValue        : CMDeviceEvent("SettingWithValue")
    object DiagnosticWithValue     : CMDeviceEvent("DiagnosticWithValue")
    object MetadataWithValue       : CMDeviceEvent("MetadataWithValue")

    object AllCharacteristics : CMDeviceEvent("AllCharacteristics")
    object AllSettings        : CMDeviceEvent("AllSettings")
    object AllDiagnostics     : CMDeviceEvent("AllDiagnostics")
    object AllMetadata        : CMDeviceEvent("AllMetadata")

    object ConnectStatus               : CMDeviceEvent("ConnectStatus")
    object FirmwareUpdateStatus        : CMDeviceEvent("FirmwareUpdateStatus")
    object FirmwareUpdateAvailableStatus : CMDeviceEvent("FirmwareUpdateAvailableStatus")
    object DataToCloudStatus           : CMDeviceEvent("DataToCloudStatus")
    /**
     * This is the only kind that carries data. Its code defaults to 2001 when none is given, and
     * every instance still reports the name DeviceError.
     */
    data class  DeviceError(val code: Int = 2001) : CMDeviceEvent("DeviceError")
    object DeviceInfo                  : CMDeviceEvent("DeviceInfo")
}
