package example

import android.Manifest
import android.bluetooth.BluetoothAdapter
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.weldatia.CMModel
import com.weldatia.CMPackage
import com.weldatia.idleUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.BikeModule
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
        BikeModule().advertise()

        val cm = loadNativeModules()
        val constants = cm.constants
        println("JS: CMModel constants $constants")
        constants.values.forEach { cm.addListener(it as String) }

        cm.getSDKVersion()

        cm.startScan()
        val moduleId = waitFor("ModuleDiscovered")["ModuleId"] as String
        cm.createService(moduleId, promise("createService"))

        // Later: connect, characteristics, settings, data to cloud, firmware update.

        cm.stopScanningModules()
        cm.dispose()
        idleUntil(3_000) { false }
        cm.removeListeners(constants.size)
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
    private fun waitFor(event: String): Map<String, Any?> {
        check(idleUntil { events.any { it.first == event } }) { "no $event" }
        return events.first { it.first == event }.second
    }

    private fun promise(method: String) = object : Promise {
        override fun resolve(value: Any?) = println("JS: $method resolved $value")
        override fun reject(code: String?, message: String?) = println("JS: $method rejected $message")
        override fun reject(code: String?, throwable: Throwable) = println("JS: $method rejected ${throwable.message}")
    }
}
