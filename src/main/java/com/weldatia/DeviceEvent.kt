/*
 * Defines a closed set of device events: objects without parameters and two setter requests come
 * first, followed by data classes that each wrap values from the Bluetooth library, such as
 * statuses, device info, lists of available keys, or a key paired with its read value. Because the
 * class is sealed, a when over DeviceEvent can cover every case without an else branch.
 */
package com.weldatia

import com.valberex.bluetooth.library.CMBTCharacteristic
import com.valberex.bluetooth.library.CMBTCharacteristicWithValue
import com.valberex.bluetooth.library.CMBTDiagnostic
import com.valberex.bluetooth.library.CMBTDiagnosticWithValue
import com.valberex.bluetooth.library.CMBTDtcStatus
import com.valberex.bluetooth.library.CMBTFirmwareAvailableStatus
import com.valberex.bluetooth.library.CMBTMetadata
import com.valberex.bluetooth.library.CMBTMetadataWithValue
import com.valberex.bluetooth.library.CMBTSetting
import com.valberex.bluetooth.library.CMBTSettingWithValue
import com.valberex.bluetooth.library.CMBTStatus
import com.valberex.bluetooth.library.CMBTUpdateStatus
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo

sealed class DeviceEvent {
    object Connect : DeviceEvent()
    object Disconnect : DeviceEvent()
    object Dispose : DeviceEvent()
    object StartDataToCloud : DeviceEvent()
    /**
     * Both setter events pair a library key with a raw Long value, and no range check happens
     * here.
     */
    data class SetSettingValue(val setting: CMBTSetting, val value: Long) : DeviceEvent()
    data class SetCharacteristicValue(val characteristic: CMBTCharacteristic, val value: Long) : DeviceEvent()
    object GetProperties: DeviceEvent()
    object StartUpdate: DeviceEvent()

    /**
     * Status events wrap the library's generic CMBTStatus with the matching payload type, so
     * data-to-cloud and firmware-update statuses stay distinct types.
     */
    data class DataToCloudStatus(val status: CMBTStatus<CMBTDtcStatus>) : DeviceEvent()
    data class DeviceInfo(val info: CMBTDeviceInfo): DeviceEvent()
    data class FirmwareUpdateStatus(val status: CMBTStatus<CMBTUpdateStatus>) : DeviceEvent()
    data class FirmwareUpdateAvailableStatus(val status: CMBTFirmwareAvailableStatus) : DeviceEvent()
    /**
     * Got*Value events carry the key alongside the value object, while Got*Available events carry
     * only a List of keys, which may be empty.
     */
    data class GotCharacteristicValue(val key: CMBTCharacteristic, val characteristic: CMBTCharacteristicWithValue) : DeviceEvent()
    data class GotCharacteristicsAvailable(val characteristics: List<CMBTCharacteristic>) : DeviceEvent()
    data class GotDiagnosticValue(val key: CMBTDiagnostic, val diagnostic: CMBTDiagnosticWithValue) : DeviceEvent()
    data class GotDiagnosticsAvailable(val diagnostics: List<CMBTDiagnostic>) : DeviceEvent()
    data class GotMetadataValue(val key: CMBTMetadata, val metadata: CMBTMetadataWithValue) : DeviceEvent()
    data class GotMetadataAvailable(val metadata: List<CMBTMetadata>) : DeviceEvent()
    data class GotSettingValue(val key: CMBTSetting, val setting: CMBTSettingWithValue) : DeviceEvent()
    data class GotSettingsAvailable(val settings: List<CMBTSetting>) : DeviceEvent()
}
