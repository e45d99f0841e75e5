package example

import android.Manifest
import android.bluetooth.BluetoothAdapter
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.valberex.ApiClient
import com.weldatia.CMModel
import com.weldatia.CMPackage
import com.weldatia.hostAppApiKey
import com.weldatia.idleUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.BikeModule
import stubs.server.BackendServer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The example: a React Native app using the CMModel native module, under Robolectric. It does
 * React Native's part and no more: it takes the modules from the ReactPackage, subscribes to the
 * module's events the way JS does (printing each), and calls the @ReactMethods in the order a JS
 * app would. The bike is the stand-in module (stubs/module), advertising nearby.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {

    private val events = CopyOnWriteArrayList<Pair<String, Map<String, Any?>>>()

    @Test
    fun run() {
        phoneWithBluetoothOn()
        val backend = BackendServer.start()
        hostAppPointsAt(backend)
        val bike = BikeModule()
        // The vendor has published a newer STM firmware for this module.
        backend.addFirmware("STM", bike.stmVersion + 1)
        bike.advertise()

        val cm = loadNativeModules()
        val constants = cm.constants
        println("JS: CMModel constants $constants")
        constants.values.forEach { cm.addListener(it as String) }

        cm.getSDKVersion()

        cm.startScan()
        val moduleId = waitFor("ModuleDiscovered")["ModuleId"] as String
        cm.createService(moduleId, promise("createService"))

        cm.connect()
        waitFor("ConnectStatus") { it["ConnectStatus"] == "CONNECTED" }
        waitFor("CharacteristicWithValue") { it["Name"] == "assist_level" }
        cm.setCharacteristicValue("assist_level", 3, promise("setCharacteristicValue"))
        waitFor("CharacteristicWithValue") { it["Name"] == "assist_level" && it["Value"] == 3 }
        waitFor("SettingWithValue") { it["Name"] == "max_speed" }
        cm.setSettingValue("max_speed", 28, promise("setSettingValue"))
        waitFor("SettingWithValue") { it["Name"] == "max_speed" && it["Value"] == 28 }
        cm.setCharacteristicValue("speed", 1, promise("setCharacteristicValue(read-only)"))

        // Data to cloud: the SDK's own start 5 s after connecting finds the bike's log empty; after a
        // ride (the bike logs two frames) JS starts it, and the frames go to the backend.
        waitFor("DataToCloudStatus") { it["DataToCloudStatus"] == "COMPLETE" }
        bike.loggedData += listOf(ByteArray(20) { it.toByte() }, byteArrayOf(1, 2, 3))
        val mark = events.size
        cm.startDataToCloud()
        check(idleUntil(30_000) { events.drop(mark).any { it.first == "DataToCloudStatus" && it.second["DataToCloudStatus"] == "COMPLETE" } })
        println("Backend: ${backend.uploads(bike.moduleId).size} data frames uploaded for ${bike.moduleId}")

        // Firmware: JS offers the update the SDK found, runs it, and sees the module's new version;
        // the SDK disconnects when the update is complete.
        waitFor("FirmwareUpdateAvailableStatus") { it["FirmwareUpdateAvailableStatus"] == "UPDATE_AVAILABLE" }
        cm.startFirmwareUpdate()
        waitFor("FirmwareUpdateStatus") { it["FirmwareUpdateStatus"] == "COMPLETE" }
        waitFor("DeviceInfo") { it["StmVersion"] == bike.stmVersion }

        cm.disconnect()
        waitFor("ConnectStatus") { it["ConnectStatus"] == "DISCONNECTED" }

        cm.stopScanningModules()
        cm.dispose()
        idleUntil(3_000) { false }
        cm.removeListeners(constants.size)
        backend.stop()
    }

    /** The host app's manifest carries its API key; the SDK's backend setting points at the stand-in. */
    private fun hostAppPointsAt(backend: BackendServer) {
        hostAppApiKey(backend.apiKey)
        System.setProperty(ApiClient.BASE_URL_PROPERTY, backend.baseUrl)
    }

    /** The phone: Bluetooth on, and the host app granted the Bluetooth permissions. */
    private fun phoneWithBluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    /** React Native's start: the package's modules for the app's context, events handed to JS. */
    private fun loadNativeModules(): CMModel {
        val reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication())
        reactContext.addEventListener { name, data ->
            val map = (data as ReadableMap?)?.toHashMap() ?: emptyMap<String, Any?>()
            println("JS <- $name $map")
            events.add(name to map)
        }
        return CMPackage().createNativeModules(reactContext).single { it.name == "CMModel" } as CMModel
    }

    /** JS awaiting an event: React Native's main thread runs meanwhile. */
    private fun waitFor(event: String, match: (Map<String, Any?>) -> Boolean = { true }): Map<String, Any?> {
        check(idleUntil(30_000) { events.any { it.first == event && match(it.second) } }) { "no $event" }
        return events.first { it.first == event && match(it.second) }.second
    }

    private fun promise(method: String) = object : Promise {
        override fun resolve(value: Any?) = println("JS: $method resolved $value")
        override fun reject(code: String?, message: String?) = println("JS: $method rejected $message")
        override fun reject(code: String?, throwable: Throwable) = println("JS: $method rejected ${throwable.message}")
    }
}
