/*
 * Connects a Bluetooth module service to React Native JavaScript. Commands from JS and values from
 * library flows are both turned into DeviceEvent objects and run through one dispatcher,
 * pushEvent, which either calls the service or emits a named JS event with a map payload.
 * Collectors started at construction live in deviceScope until Dispose. Collectors tied to one
 * connection live in connectionScope and are cancelled on Disconnect and on every new CONNECTED
 * status. A CONNECTED status triggers GetProperties, which subscribes to the availability lists;
 * each list is cached by name, sent to JS item by item, and then each item's value flow is
 * subscribed.
 */
package com.weldatia

import android.util.Log

import com.valberex.bluetooth.library.CMBTCharacteristic
import com.valberex.bluetooth.library.CMBTConnectStatus
import com.valberex.bluetooth.library.CMBTDiagnostic
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTMetadata
import com.valberex.bluetooth.library.CMBTModuleService
import com.valberex.bluetooth.library.CMBTPropertyState
import com.valberex.bluetooth.library.CMBTSetting
import com.valberex.bluetooth.library.CMBTSettingWithValue
import com.valberex.bluetooth.library.CMBTTypedValue
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import com.eljoybikes.app.MainActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CMDevice(
  private val reactApplicationContext: ReactApplicationContext,
  private val moduleService: CMBTModuleService
) {
  companion object {
    private const val TAG = "CMDevice"
  }

  /**
   * Both scopes share this handler, so an exception escaping any launched collector is reported to
   * JS through onError. With SupervisorJob, one failing collector does not cancel its siblings.
   */
  private val exceptionHandler =
    CoroutineExceptionHandler { _, exception -> onError(exception) }

  /**
   * Main.immediate runs collectors on the main thread without redispatching when already there.
   * Disconnect calls cancelChildren on this job, which stops the collectors but leaves the scope
   * able to launch new ones for the next connection.
   */
  private val connectionContext = Dispatchers.Main.immediate + SupervisorJob() + exceptionHandler

  private val connectionScope = CoroutineScope(connectionContext)

  /**
   * This is a separate job, so cancelling connection children leaves the status, firmware,
   * device-info and cloud collectors running.
   */
  private val deviceContext = Dispatchers.Main.immediate + SupervisorJob() + exceptionHandler

  private val deviceScope = CoroutineScope(deviceContext)

  /**
   * Holds name-keyed maps of the last characteristics and settings lists, read by
   * getCharacteristicByName and getSettingByName.
   */
  private val allCmbt = AllCmbt()

  /**
   * Collectors call back into this method, so it is entered both from JS commands and from flow
   * emissions on the main thread.
   */
  fun pushEvent(event: DeviceEvent) {
    Log.d(TAG, "pushEvent: $event")

    when (event) {
      is DeviceEvent.Connect -> {
        moduleService.connect()
      }

      is DeviceEvent.Disconnect -> {
        moduleService.disconnect()
        // Using cancel() here instead would kill the scope, and the next GetProperties could
        // launch nothing into it.
        connectionContext.cancelChildren()
        // After the caches are cleared, the name lookups return null until a new availability list
        // arrives.
        allCmbt.characteristics.clear()
        allCmbt.settings.clear()
      }

      is DeviceEvent.GetProperties -> {
        // Sent from the ConnectStatus observer on each CONNECTED status. Disconnect removes these
        // collectors again, and so does the next CONNECTED, so a reconnect without a Disconnect
        // event does not leave the old set running.
        connectionContext.cancelChildren()
        // Each of the four availability flows feeds back into pushEvent as a Got*Available event,
        // which then starts per-item value collectors in the same scope.
        moduleService.observeModuleCharacteristicsAvailable().onEach {
          pushEvent(DeviceEvent.GotCharacteristicsAvailable(it))
        }.launchIn(connectionScope)
        moduleService.observeModuleSettingsAvailable().onEach {
          pushEvent(DeviceEvent.GotSettingsAvailable(it))
        }.launchIn(connectionScope)
        moduleService.observeModuleMetadataAvailable().onEach {
          pushEvent(DeviceEvent.GotMetadataAvailable(it))
        }.launchIn(connectionScope)
        moduleService.observeModuleDiagnosticsAvailable().onEach {
          pushEvent(DeviceEvent.GotDiagnosticsAvailable(it))
        }.launchIn(connectionScope)
      }

      is DeviceEvent.SetCharacteristicValue -> {
        moduleService.setCharacteristicValue(event.characteristic, event.value)
      }

      is DeviceEvent.SetSettingValue -> {
        moduleService.setSettingValue(event.setting, event.value)
      }

      is DeviceEvent.StartUpdate -> {
        moduleService.startFirmwareUpdate(MainActivity::class.java)
      }

      is DeviceEvent.GotCharacteristicsAvailable -> {
        // Definitions are cached and sent before the value collectors are started, so JS receives
        // every AllCharacteristics event for this list before any CharacteristicWithValue from it.
        gotAllCharacteristics(event.characteristics)
        getAllCharacteristicValues(event.characteristics)
      }

      is DeviceEvent.GotSettingsAvailable -> {
        gotAllSettings(event.settings)
        getAllSettingValues(event.settings)
      }

      is DeviceEvent.GotMetadataAvailable -> {
        // Value collectors from every emitted list stay active until connectionScope's children
        // are next cancelled.
        getAllMetadataValues(event.metadata)
      }

      is DeviceEvent.GotDiagnosticsAvailable -> {
        getAllDiagnosticValues(event.diagnostics)
      }

      is DeviceEvent.Dispose -> {
        // Both scopes are cancelled for good, so later launchIn calls on them start nothing and
        // this instance cannot be reused.
        moduleService.dispose()
        connectionScope.cancel()
        deviceScope.cancel()
      }

      is DeviceEvent.GotCharacteristicValue -> {
        // Here event.key is the characteristic definition and event.characteristic is the emitted
        // value; a null typedValue sends nothing to JS.
        event.characteristic.typedValue?.let { gotCharacteristicValue(event.key, it) }
      }

      is DeviceEvent.GotSettingValue -> {
        gotSettingValue(event.key, event.setting)
      }

      // Metadata and diagnostic values are not forwarded to JS
      is DeviceEvent.GotMetadataValue -> {}

      is DeviceEvent.GotDiagnosticValue -> {}

      is DeviceEvent.DeviceInfo -> {
        gotDeviceInfo(event.info)
      }

      is DeviceEvent.FirmwareUpdateAvailableStatus -> {
        val params = Arguments.createMap()
        // The key is the event's own name and the value is the status enum name.
        params.putString(CMDeviceEvent.FirmwareUpdateAvailableStatus.name, event.status.name)
        emitEvent(CMDeviceEvent.FirmwareUpdateAvailableStatus, params)
      }

      is DeviceEvent.FirmwareUpdateStatus -> {
        val params = Arguments.createMap()
        params.putString(CMDeviceEvent.FirmwareUpdateStatus.name, event.status.status.name)
        emitEvent(CMDeviceEvent.FirmwareUpdateStatus, params)
        // An error is sent as a second event under the same name, carrying Code and Description
        // instead of the status key.
        event.status.error?.let { emitError(it, CMDeviceEvent.FirmwareUpdateStatus) }
      }

      is DeviceEvent.DataToCloudStatus -> {
        val params = Arguments.createMap()
        params.putString(CMDeviceEvent.DataToCloudStatus.name, event.status.status.name)
        emitEvent(CMDeviceEvent.DataToCloudStatus, params)
        event.status.error?.let { emitError(it, CMDeviceEvent.DataToCloudStatus) }
      }

      is DeviceEvent.StartDataToCloud -> {
        moduleService.startDataToCloud()
      }

      else -> {}
    }
  }

  /**
   * One collector is started per characteristic, and each value is paired with its definition so
   * the JS payload carries both.
   */
  private fun getAllCharacteristicValues(characteristics: List<CMBTCharacteristic>) {
    characteristics.forEach { characteristic ->
      moduleService.observeCharacteristicValue(characteristic).onEach {
        pushEvent(DeviceEvent.GotCharacteristicValue(characteristic, it))
      }.launchIn(connectionScope)
    }
  }

  private fun getAllSettingValues(settings: List<CMBTSetting>) {
    settings.forEach { setting ->
      moduleService.observeRequestSettingValues(setting).onEach {
        pushEvent(DeviceEvent.GotSettingValue(setting, it))
      }.launchIn(connectionScope)
    }
  }

  /**
   * Values are collected only so pushEvent receives them; their branch emits nothing.
   */
  private fun getAllMetadataValues(metadata: List<CMBTMetadata>) {
    metadata.forEach { metadata ->
      moduleService.observeMetadataValue(metadata).onEach {
        pushEvent(DeviceEvent.GotMetadataValue(metadata, it))
      }.launchIn(connectionScope)
    }
  }

  private fun getAllDiagnosticValues(diagnostics: List<CMBTDiagnostic>) {
    diagnostics.forEach { diagnostic ->
      moduleService.observeDiagnosticValues(diagnostic).onEach {
        pushEvent(DeviceEvent.GotDiagnosticValue(diagnostic, it))
      }.launchIn(connectionScope)
    }
  }

  private fun emitEvent(event: CMDeviceEvent, params: WritableMap) {
    // The enum name is used as the JS event name, so listeners subscribe by these names.
    reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(event.name, params)
  }

  private fun emitError(e: CMBTError, event: CMDeviceEvent) {
    val params = Arguments.createMap()
    params.putInt("Code", e.getErrorCode())
    params.putString("Description", e.description())
    emitEvent(event, params)
    // The error object is passed as the throwable argument, so its stack trace appears in logcat.
    Log.e(TAG, event.name, e)
  }


  private fun gotDeviceInfo(info: CMBTDeviceInfo) {
    val params = Arguments.createMap()
    // putInt needs a non-null Int, so a missing version or firmware type is sent as -1.
    params.putInt("BtleVersion", info.btleVersion ?: -1)
    params.putInt("Ext1Version", info.ext1Version)
    params.putInt("Ext2Version", info.ext2Version)
    params.putInt("FwType", info.fwType ?: -1)
    params.putInt("NrfBlVersion", info.nrfBlVersion ?: -1)
    params.putInt("StmVersion", info.stmVersion ?: -1)
    params.putInt("VehicleType", info.vehicleType)
    params.putString("Address", info.address)
    params.putString("ModuleId", info.moduleId)
    Log.d(TAG, params.toString())
    emitEvent(CMDeviceEvent.DeviceInfo, params)
  }


  /**
   * Builds a map from each state's value, as a string, to its name; a state with value 3 and name
   * "X" gives {"3": "X"}. A later state with the same value overwrites an earlier one. An empty
   * list gives null, so AvailableStates is stored as null.
   */
  private fun propStatesToMap(states: List<CMBTPropertyState>): ReadableMap? {
    if (states.isEmpty()) return null
    val params = Arguments.createMap()
    states.forEach {
      params.putString(it.value.toString(), it.name)
    }
    return params
  }

  private fun gotSettingValue(setting: CMBTSetting, value: CMBTSettingWithValue) {
    val params = settingToArguments(setting)
    // A null typedValue still emits the setting description, just without Value or CurrentState.
    when (val typedValue = value.typedValue) {
      null -> {}
      is CMBTTypedValue.CMBTDoubleValue -> params.putDouble("Value", typedValue.value)
      is CMBTTypedValue.CMBTLongValue -> params.putInt("Value", typedValue.value.toInt())
      is CMBTTypedValue.CMBTStringValue -> params.putString("Value", typedValue.value)
      is CMBTTypedValue.CMBTStateValue -> typedValue.value?.let {
        // A single current state is wrapped in a list so it uses the same value-to-name map shape
        // as AvailableStates.
        params.putMap(
          "CurrentState",
          propStatesToMap(listOf(it))
        )
      }
    }
    emitEvent(CMDeviceEvent.SettingWithValue, params)
  }


  private fun settingToArguments(setting: CMBTSetting): WritableMap {
    val params = Arguments.createMap()
    params.putString("Name", setting.name)
    // DefaultValue, MaxValue and MinValue are all narrowed with toInt() before being sent to JS.
    params.putInt("DefaultValue", setting.defaultValue.toInt())
    params.putString("GroupId", setting.groupId)
    params.putInt("MaxValue", setting.maxValue.toInt())
    params.putInt("MinValue", setting.minValue.toInt())
    params.putString("ShowType", setting.showType)
    params.putString("Unit", setting.unit)
    params.putString("AccessType", setting.accessType.name)
    return params
  }


  private fun characteristicToArguments(characteristic: CMBTCharacteristic): WritableMap {
    val stateMap = propStatesToMap(characteristic.availableStates)

    val params = Arguments.createMap()
    params.putString("Name", characteristic.name)
    params.putString("Unit", characteristic.unit)
    params.putMap("AvailableStates", stateMap)
    params.putString("AccessType", characteristic.accessType.name)
    params.putBoolean("HasStates", characteristic.hasStates())
    return params
  }


  private fun gotCharacteristicValue(
    characteristic: CMBTCharacteristic,
    value: CMBTTypedValue
  ) {
    // The caller passes only non-null values, so unlike settings there is no null branch. Every
    // payload starts from the full characteristic description.
    val params = characteristicToArguments(characteristic)
    when (value) {
      is CMBTTypedValue.CMBTLongValue -> params.putInt("Value", value.value.toInt())
      is CMBTTypedValue.CMBTDoubleValue -> params.putDouble("Value", value.value)
      is CMBTTypedValue.CMBTStringValue -> params.putString("Value", value.value)
      is CMBTTypedValue.CMBTStateValue -> value.value?.let {
        params.putMap(
          "CurrentState",
          propStatesToMap(listOf(it))
        )
      }
    }
    emitEvent(CMDeviceEvent.CharacteristicWithValue, params)
  }

  private fun gotAllCharacteristics(characteristics: List<CMBTCharacteristic>) {
    Log.d(TAG, "All Characteristics: $characteristics")
    // The cache is rebuilt from this list alone. Unnamed characteristics are still sent to JS but
    // are not cached, and a repeated name keeps the last entry.
    allCmbt.characteristics.clear()
    characteristics.forEach { characteristic ->
      characteristic.name?.let {
        allCmbt.characteristics[it] = characteristic
      }
      val params = characteristicToArguments(characteristic)
      // One AllCharacteristics event is emitted per characteristic, not one event for the whole
      // list.
      emitEvent(CMDeviceEvent.AllCharacteristics, params)
    }
  }

  private fun gotAllSettings(settings: List<CMBTSetting>) {
    Log.d(TAG, "All Settings: $settings")
    // Settings follow the same clear-and-refill rules as characteristics: one AllSettings event
    // per setting, and only named settings are cached.
    allCmbt.settings.clear()
    settings.forEach { setting ->
      setting.name?.let {
        allCmbt.settings[it] = setting
      }
      val params = settingToArguments(setting)
      emitEvent(CMDeviceEvent.AllSettings, params)
    }
  }

  fun getCharacteristicByName(name: String): CMBTCharacteristic? {
    return allCmbt.characteristics[name]
  }

  fun getSettingByName(name: String): CMBTSetting? {
    return allCmbt.settings[name]
  }

  /**
   * The error code comes from a fresh DeviceError instance. Description carries the whole stack
   * trace rather than just the message.
   */
  private fun onError(e: Throwable) {
    Log.e(TAG, "Error in coroutine", e)
    val errorEvent = CMDeviceEvent.DeviceError()
    val params = Arguments.createMap()
    params.putInt("Code", errorEvent.code)
    params.putString("Description", e.stackTraceToString())
    emitEvent(errorEvent, params)
  }

  /**
   * Property initializers run first, so both scopes and the handler already exist when these
   * collectors launch. These collectors stay alive across reconnects until Dispose.
   */
  init {
    // For each status, the status is sent first, then any error, and only then does CONNECTED
    // start GetProperties.
    moduleService.observeConnectStatus().onEach {
      val params = Arguments.createMap()
      params.putString(CMDeviceEvent.ConnectStatus.name, it.status.name)
      emitEvent(CMDeviceEvent.ConnectStatus, params)
      it.error?.let { error -> emitError(error, CMDeviceEvent.ConnectStatus) }
      when (it.status) {
        // Every CONNECTED status replaces the property observers on connectionScope with a fresh set.
        CMBTConnectStatus.CONNECTED -> pushEvent(DeviceEvent.GetProperties)
        else -> {}
      }
    }.launchIn(deviceScope)

    moduleService.observeFirmwareUpdateStatus().onEach {
      pushEvent(DeviceEvent.FirmwareUpdateStatus(it))
    }.launchIn(deviceScope)

    moduleService.observeDeviceInfo().onEach {
      pushEvent(DeviceEvent.DeviceInfo(it))
    }.launchIn(deviceScope)

    moduleService.observeDataToCloud().onEach {
      pushEvent(DeviceEvent.DataToCloudStatus(it))
    }.launchIn(deviceScope)

    moduleService.observeFirmwareUpdateAvailable().onEach {
      pushEvent(DeviceEvent.FirmwareUpdateAvailableStatus(it))
    }.launchIn(deviceScope)
  }
}
