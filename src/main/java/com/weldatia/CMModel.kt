/*
 * React Native bridge module that lets JavaScript scan for Bluetooth modules and control one
 * device. startScan collects lists of discovered modules on a main-thread scope, keeps the latest
 * list in discoveredModules and emits one ModuleDiscovered event per module. createService looks a
 * module up in that map, so it needs a scan first, and builds the CMDevice that later commands are
 * pushed to as DeviceEvent values. Results reach JavaScript as emitted events or promises; promise
 * rejections always use an empty code.
 */
package com.weldatia

import android.util.Log
import com.valberex.bluetooth.library.CMBTAccessType
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTErrorModuleNotFound
import com.valberex.bluetooth.library.CMBTErrorNotWritable
import com.valberex.bluetooth.library.CMBTFactory
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTScanner
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.`catch`

class CMModel(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    private val appContext = reactContext.applicationContext

    private var scanner: CMBTScanner? = null

    /**
     * Written only by the scan collector and cleared on every emission, so createService sees just
     * the modules in the latest list; bridge calls may read it while the collector writes.
     */
    private val discoveredModules: MutableMap<Id, CMBTModule> = ConcurrentHashMap()

    /**
     * Uncaught coroutine failures are reported to JavaScript through onError rather than left
     * unhandled.
     */
    private val scanExceptionHandler = CoroutineExceptionHandler { _, exception -> onError(exception) }
    /**
     * SupervisorJob keeps the scope usable after a child fails or is cancelled, so
     * stopScanningModules can cancel collectors and startScan can launch again.
     */
    private val scanContext = Dispatchers.Main.immediate + SupervisorJob() + scanExceptionHandler
    private val scanScope = CoroutineScope(scanContext)

    /**
     * Set by createService and cleared by dispose; every device command does nothing while it is
     * null.
     */
    private var device: CMDevice? = null

    private var listenerCount: Int = 0

    @ReactMethod
    fun createService(moduleId: Id, promise: Promise) {
        val module = discoveredModules[moduleId] ?: run {
            promise.reject("", CMBTErrorModuleNotFound().description())
            return
        }

        // The device is assigned only after construction succeeds, so a CMBTError leaves the
        // previous device in place and rejects with the error's description.
        try {
            val service = CMBTFactory.createCMBTService(context = appContext, module = module)
            device = CMDevice(reactApplicationContext, service)

            promise.resolve(true)
        } catch (e: CMBTError) {
            Log.e(TAG, "Error creating service", e)
            promise.reject("", e.description())
        }
    }

    @ReactMethod
    fun connect() {
        // Each device command is queued as a DeviceEvent and returns nothing to JavaScript.
        device?.pushEvent(DeviceEvent.Connect)
    }

    @ReactMethod
    fun disconnect() {
        device?.pushEvent(DeviceEvent.Disconnect)
    }

    @ReactMethod
    fun dispose() {
        device?.pushEvent(DeviceEvent.Dispose)
        // Later device calls do nothing until createService runs again.
        device = null
    }

    @ReactMethod
    fun startDataToCloud() {
        device?.pushEvent(DeviceEvent.StartDataToCloud)
    }

    @ReactMethod
    fun startFirmwareUpdate() {
        device?.pushEvent(DeviceEvent.StartUpdate)
    }

    @ReactMethod
    fun setCharacteristicValue(characteristicName: Name, value: Int, promise: Promise) {
        // Checks run in order: unknown name rejects, read-only rejects, otherwise the value is
        // widened to Long (5 becomes 5L) and pushed. The promise resolves once the event is
        // pushed.
        val characteristic = device?.getCharacteristicByName(characteristicName) ?: run {
            promise.reject("", IllegalArgumentException("Characteristic $characteristicName doesn't exist"))
            return
        }

        // Only CMAccessTypeReadOnly is refused; every other access type counts as writable.
        if (characteristic.accessType == CMBTAccessType.CMAccessTypeReadOnly) {
            promise.reject("", CMBTErrorNotWritable().description())
            return
        }

        try {
            device?.pushEvent(DeviceEvent.SetCharacteristicValue(characteristic, value.toLong()))
            promise.resolve(true)
        } catch (e: CMBTError) {
            Log.e(TAG, "SetCharacteristicValue()", e)
            promise.reject("", e.description())
        }
    }

    @ReactMethod
    fun setSettingValue(settingName: Name, value: Int, promise: Promise) {
        // Same checks and flow as setCharacteristicValue, against the device's settings.
        val setting = device?.getSettingByName(settingName) ?: run {
            promise.reject("", IllegalArgumentException("Setting $settingName doesn't exist"))
            return
        }

        if (setting.accessType == CMBTAccessType.CMAccessTypeReadOnly) {
            promise.reject("", CMBTErrorNotWritable().description())
            return
        }

        try {
            device?.pushEvent(DeviceEvent.SetSettingValue(setting, value.toLong()))
            promise.resolve(true)
        } catch (e: CMBTError) {
            Log.e(TAG, "SetSettingValue()", e)
            promise.reject("", e.description())
        }
    }

    @ReactMethod
    fun getSDKVersion() {
        // The answer arrives as an SdkVersion event, not as a return value.
        pushEvent(ModelEvent.GetSdkVersion)
    }

    @ReactMethod
    fun startScan() {
        // A scanner is fetched on every call and replaces the stored reference.
        scanner = CMBTFactory.getScanner(context = appContext)

        scanner!!.observeDiscoveredModules()
            .onEach { status ->
                discoveredModules.clear()

                // Each emission carries the full list. If [A, B] is followed by [B], the map keeps
                // only B and JavaScript gets another ModuleDiscovered event for B.
                status.status.forEach { module ->
                    discoveredModules[module.moduleId] = module

                    onModuleDiscovered(
                        model = this,
                        module
                    )
                }
            }
            .catch { e ->
                Log.e(TAG, "observeDiscoveredModules(): ${e.message}", e)

                // Only CMBTError reaches JavaScript, as a ModuleDiscovered event with Code and
                // Description; other exceptions are only logged. Collection stops in both cases.
                if (e is CMBTError) {
                    emitError(e, CMModelEvent.ModuleDiscovered)
                }
            }.launchIn(scanScope)

        scanner!!.scanModules()
    }

    @ReactMethod
    fun stopScanningModules() {
        scanner?.stopScanningModules()
        // Cancels the collectors but keeps the scope and discoveredModules, so createService still
        // works with the last results.
        scanContext.cancelChildren()
    }

    private fun emitError(error: CMBTError, event: CMModelEvent) {
        val params = Arguments.createMap().apply {
            putInt(Error.Code.name, error.getErrorCode())
            putString(Error.Description.name, error.description())
        }
        emitEvent(event, params)
    }

    private fun emitEvent(event: CMModelEvent, params: WritableMap) {
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(event.name, params)
    }

    /**
     * Expression body makes the when exhaustive, so each new ModelEvent subtype needs a branch
     * here.
     */
    private fun pushEvent(event: ModelEvent) =
        when (event) {
            ModelEvent.GetSdkVersion -> {
                emitEvent(CMModelEvent.SdkVersion, Arguments.createMap().apply {
                    // The payload key and the event name are both "SdkVersion".
                    putString(CMModelEvent.SdkVersion.name, CMBTFactory.sdkVersion)
                })
            }
        }

    sealed class ModelEvent {
        object GetSdkVersion : ModelEvent()
    }

    internal fun onError(t: Throwable) {
        Log.e(TAG, t.stackTraceToString())

        // Code defaults to 1001; the description holds the full stack trace, not just the message.
        val event = CMModelEvent.ModelError()

        val params = Arguments.createMap().apply {
            putInt(Error.Code.name, event.code)
            putString(Error.Description.name, t.stackTraceToString())
        }

        emitEvent(event, params)
    }

    @ReactMethod
    fun addListener(eventName: String) {
        listenerCount += 1
    }

    @ReactMethod
    fun removeListeners(count: Int) {
        listenerCount -= count
    }

    /**
     * JavaScript reads these constants to learn which event names to subscribe to; ModelError and
     * DeviceError are instantiated only to read their names.
     */
    override fun getConstants(): MutableMap<String, Any> = hashMapOf(
        "EVENT_DTC_STATUS" to CMDeviceEvent.DataToCloudStatus.name,
        "EVENT_CONNECT_STATUS" to CMDeviceEvent.ConnectStatus.name,
        "EVENT_CHARACTERISTICS" to CMDeviceEvent.AllCharacteristics.name,
        "EVENT_CHARACTERISTIC_SINGLE" to CMDeviceEvent.CharacteristicWithValue.name,
        "EVENT_SETTINGS" to CMDeviceEvent.AllSettings.name,
        "EVENT_SETTING_SINGLE" to CMDeviceEvent.SettingWithValue.name,
        "EVENT_METADATA" to CMDeviceEvent.AllMetadata.name,
        "EVENT_METADATA_SINGLE" to CMDeviceEvent.MetadataWithValue.name,
        "EVENT_DIAGNOSTICS" to CMDeviceEvent.AllDiagnostics.name,
        "EVENT_DIAGNOSTIC_SINGLE" to CMDeviceEvent.DiagnosticWithValue.name,
        "EVENT_FIRMWARE_CHECK" to CMDeviceEvent.FirmwareUpdateAvailableStatus.name,
        "EVENT_FIRMWARE_UPDATE" to CMDeviceEvent.FirmwareUpdateStatus.name,
        "EVENT_MODULE" to CMModelEvent.ModuleDiscovered.name,
        "EVENT_SDK_VERSION" to CMModelEvent.SdkVersion.name,
        "EVENT_MODEL_ERROR" to CMModelEvent.ModelError().name,
        "EVENT_DEVICE_ERROR" to CMDeviceEvent.DeviceError().name,
    )

    /**
     * JavaScript finds this module under the name "CMModel".
     */
    override fun getName(): String = TAG

    companion object {
        private const val TAG = "CMModel"

        private fun onModuleDiscovered(model: CMModel, module: CMBTModule) {
            // Logged at warning level; the payload keys come from the Module enum names.
            Log.w(TAG, "CMBTDiscoveryListener: onModuleDiscovered ${module.name}")

            model.emitEvent(CMModelEvent.ModuleDiscovered,
                Arguments.createMap().apply {
                    putString(Module.ModuleId.name, module.moduleId)
                    putString(Module.Name.name, module.name)
                    putString(Module.Address.name, module.address)
                })
        }
    }
}
