package com.valberex.bluetooth.library

import android.app.Activity

import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo

import kotlinx.coroutines.flow.Flow

/**
 * Obtained from CMBTFactoryImp.createCMBTService, which allows only one non-disposed instance at a
 * time.
 */
interface CMBTModuleService {

    fun connect()

    fun disconnect()

    /**
     * Once disposed, the factory lets a new service be created for another module.
     */
    fun dispose()

    /**
     * Each emission carries a connect state and, when something went wrong, a CMBTError.
     */
    fun observeConnectStatus()	: Flow<CMBTStatus<CMBTConnectStatus>>

    /**
     * Prepare to send Dtc Data, refer to documentation
     */
    fun observeDataToCloud() : Flow<CMBTStatus<CMBTDtcStatus>>

    /**
     * Pair this with observeDataToCloud, whose flow reports progress as CMBTDtcStatus.
     */
    fun startDataToCloud()

    // TODO: this is pretty bad, we should be able to access this without going through the full service.
    // We could expose this obeservable on the scanner
    fun observeDeviceInfo(): Flow<CMBTDeviceInfo>


    fun observeModuleMetadataAvailable(): Flow<List<CMBTMetadata>>

    fun observeForAllAvailableMetadataValues(): Flow<List<CMBTMetadataWithValue>>

    fun observeMetadataValue(property: CMBTMetadata): Flow<CMBTMetadataWithValue>

    fun observeModuleCharacteristicsAvailable(): Flow<List<CMBTCharacteristic>>

    fun observeCharacteristicValue(property: CMBTCharacteristic): Flow<CMBTCharacteristicWithValue>

    fun setCharacteristicValue(property: CMBTCharacteristic, value: Long)

    fun setWriteOnlyCharacteristic(property: CMBTCharacteristic)

    fun observeModuleSettingsAvailable(): Flow<List<CMBTSetting>>

    fun observeRequestSettingValues(property: CMBTSetting): Flow<CMBTSettingWithValue>

    fun setSettingValue(property: CMBTSetting, value: Long)

    fun observeModuleDiagnosticsAvailable(): Flow<List<CMBTDiagnostic>>

    fun observeDiagnosticValues(property: CMBTDiagnostic): Flow<CMBTDiagnosticWithValue>


    // region Firmware Update
    fun observeFirmwareUpdateAvailable(): Flow<CMBTFirmwareAvailableStatus>

    /**
     * Progresses through CMBTUpdateStatus values, with any error carried in the CMBTStatus
     * wrapper.
     */
    fun observeFirmwareUpdateStatus(): Flow<CMBTStatus<CMBTUpdateStatus>>     // Represents that state of the overall update process

    fun observeNextUpdateDetails(): Flow<Array<String>>

    /**
     * The activity class is passed as a type, not an instance, so no activity is held by the
     * service.
     */
    fun startFirmwareUpdate(notificationClickActivity: Class<out Activity>)
    // endregion


    // region Raw read write
    /**
     * @param readRegisterId A Register Id that should be read
     */
    fun requestRawData(readRegisterId: ByteArray): Flow<ByteArray>

    /**
     * @param characteristicUUID The characteristic that should be written to
     * @param value The raw bytes to write
     */
    fun writeRawData(characteristicUUID: String, value: ByteArray)


    // TODO: ARRGH - this needs interleving, we should use interleve with a RawRequestReadRegister interface
    /**
     * @param registerId A register Id that is being listened for notifications on after it was subscribed for using #requestRawData
     */
    fun observeRawNotifyChangesOnRegisterListener(registerId: String): Flow<ByteArray>
    // endregion

    fun setServiceConfiguration(config: CMBTConfiguration)
}
