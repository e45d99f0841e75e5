/*
 * Drives CMModel, the React Native module, under Robolectric the way the host app does. It is
 * created through CMPackage on a JsEvents context that records every event sent to JS, and
 * BikeModule objects advertise on the shadowed Bluetooth adapter. The tests check the exported
 * constants and the SDK version event, that scanning reports and caches modules and stops when
 * asked, and that Bluetooth off gives an error and no discoveries. They also check the one-service
 * rule of createService and that the scanner does not keep an Activity alive. Asynchronous results
 * are polled with idleUntil.
 */
package com.weldatia

import android.Manifest
import android.bluetooth.BluetoothAdapter
import com.eljoybikes.app.MainActivity
import com.valberex.bluetooth.library.CMBTErrorBluetoothOff
import com.valberex.bluetooth.library.CMBTErrorModuleNotFound
import com.valberex.bluetooth.library.CMBTErrorMultipleServicesNotSupported
import com.valberex.bluetooth.library.CMBTFactory
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp
import com.valberex.bluetooth.library.internal.presentation.ModuleCache
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.BikeModule
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class CMModelTest {

    private val js = JsEvents()
    /**
     * Built exactly as the host app gets it; single() also asserts that the package makes just one
     * native module.
     */
    private val model = CMPackage().createNativeModules(js.context).single() as CMModel
    /**
     * A getter, so every use reads the current default adapter and its shadow.
     */
    private val adapter get() = BluetoothAdapter.getDefaultAdapter()
    private val bike1 = BikeModule()
    /**
     * Different id bytes, name and address from bike1, so the two discoveries can be told apart.
     */
    private val bike2 = BikeModule(byteArrayOf(0x0A, 0x0B, 0x0C, 0x02), "EBIKE-02", "AA:BB:CC:DD:EE:02")

    @Before
    fun phoneWithBluetoothOn() {
        newAppProcess()
        // Grants the scan and connect runtime permissions and turns the adapter on before each
        // test. Tests that need Bluetooth off switch it off themselves afterwards.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
    }

    private fun discovered() = js.named("ModuleDiscovered")

    /**
     * The map shape of one ModuleDiscovered event as JS receives it.
     */
    private fun moduleEvent(bike: BikeModule) = mapOf("ModuleId" to bike.moduleId, "Name" to bike.name, "Address" to bike.address)

    @Test
    fun sdkVersionConstantsAndBluetoothState() {
        // The version arrives as an SdkVersion event, not as a return value.
        model.getSDKVersion()

        assertEquals("CMModel", model.name)
        assertEquals(listOf(mapOf("SdkVersion" to "3.1.1")), js.named("SdkVersion"))
        // Each value is the name an event is sent under, matching the event names the other tests
        // read, and JS listens by these strings.
        assertEquals(
            mapOf(
                "EVENT_DTC_STATUS" to "DataToCloudStatus", "EVENT_CONNECT_STATUS" to "ConnectStatus",
                "EVENT_CHARACTERISTICS" to "AllCharacteristics", "EVENT_CHARACTERISTIC_SINGLE" to "CharacteristicWithValue",
                "EVENT_SETTINGS" to "AllSettings", "EVENT_SETTING_SINGLE" to "SettingWithValue",
                "EVENT_METADATA" to "AllMetadata", "EVENT_METADATA_SINGLE" to "MetadataWithValue",
                "EVENT_DIAGNOSTICS" to "AllDiagnostics", "EVENT_DIAGNOSTIC_SINGLE" to "DiagnosticWithValue",
                "EVENT_FIRMWARE_CHECK" to "FirmwareUpdateAvailableStatus", "EVENT_FIRMWARE_UPDATE" to "FirmwareUpdateStatus",
                "EVENT_MODULE" to "ModuleDiscovered", "EVENT_SDK_VERSION" to "SdkVersion",
                "EVENT_MODEL_ERROR" to "ModelError", "EVENT_DEVICE_ERROR" to "DeviceError",
            ),
            model.constants,
        )
        // The factory's state follows the adapter live: turning the shadow off changes it without
        // any other call.
        assertEquals(BluetoothAdapter.STATE_ON, CMBTFactory.bluetoothState)
        shadowOf(adapter).setEnabled(false)
        assertEquals(BluetoothAdapter.STATE_OFF, CMBTFactory.bluetoothState)
    }

    @Test
    fun startScanDiscoversAdvertisingModulesCachesThemAndStops() {
        bike1.advertise()
        bike2.advertise()

        model.startScan()

        // Each scanner update re-sends the whole list, so JS may see a module more than once.
        assertTrue(idleUntil { discovered().toSet().size >= 2 })
        assertEquals(setOf(moduleEvent(bike1), moduleEvent(bike2)), discovered().toSet())
        // A new cache over the data store reads what the scan stored. The read may throw or return
        // null until the module is written, so it is polled.
        val cache = ModuleCache(DataStoreAccessImp(RuntimeEnvironment.getApplication()))
        for (bike in listOf(bike1, bike2)) {
            assertTrue(idleUntil { runCatching<CMBTModuleImp?> { cache.getModuleFromStore(bike.moduleId) }.getOrNull() != null })
            val cached = cache.getModuleFromStore(bike.moduleId)!!
            assertEquals(listOf(bike.name, bike.address), listOf(cached.name, cached.address))
        }

        // After stopping, a newly advertising bike3 and 500 ms of idling must add no scan callback
        // and no event.
        val seen = discovered().size
        model.stopScanningModules()
        val bike3 = BikeModule(byteArrayOf(0x03), "EBIKE-03", "AA:BB:CC:DD:EE:03").apply { advertise() }
        idleUntil(500) { false }

        assertTrue(shadowOf(adapter).leScanCallbacks.isEmpty())
        assertEquals(seen, discovered().size)

        // A stop before the scan's delayed start (2 s) cancels it.
        model.startScan()
        model.stopScanningModules()
        // Three seconds passes that delay, so a scan that was still pending would have registered
        // a callback by now.
        idleUntil(3_000) { false }
        assertTrue(shadowOf(adapter).leScanCallbacks.isEmpty())
        bike3.stopAdvertising()
    }

    @Test
    fun withBluetoothOffTheScannerReportsItAndDiscoversNothing() {
        // Bluetooth is off before the scan starts, and 2.5 s covers the scan's delayed start.
        shadowOf(adapter).setEnabled(false)
        bike1.advertise()

        model.startScan()
        idleUntil(2_500) { false }

        // A scanner from the factory on the same context reports the error in its first status,
        // with an empty module list, and JS gets no discovery.
        val status = runBlocking { CMBTFactory.getScanner(js.context).observeDiscoveredModules().first() }
        assertTrue(status.error is CMBTErrorBluetoothOff)
        assertEquals(emptyList<Any>(), status.status)
        assertEquals(emptyList<Any>(), discovered())
    }

    @Test
    fun createServiceOnlyForAModuleOfTheLastScanAndOnlyOne() {
        bike1.advertise()
        model.startScan()
        // createService accepts only ids from the last scan, so bike1 must be discovered first.
        assertTrue(idleUntil { discovered().isNotEmpty() })

        // An id no scan found, then bike1 twice: the unknown id is rejected with the not-found
        // description, the first bike1 call succeeds, and the second is rejected because a service
        // already exists.
        val unknown = JsPromise().also { model.createService("0badc0de", it) }
        val first = JsPromise().also { model.createService(bike1.moduleId, it) }
        val second = JsPromise().also { model.createService(bike1.moduleId, it) }

        assertEquals(CMBTErrorModuleNotFound().description(), unknown.rejection)
        assertEquals(true, first.result)
        assertEquals(CMBTErrorMultipleServicesNotSupported().description(), second.rejection)

        // dispose frees the single service slot, perhaps not at once, so a new createService for
        // bike1 is retried until it resolves true.
        model.dispose()
        assertTrue(idleUntil { JsPromise().also { model.createService(bike1.moduleId, it) }.result == true })
    }

    @Test
    fun aScannerAskedForWithAnActivityDoesNotKeepIt() {
        // Creates a MainActivity, asks for a scanner with it, then runs the Activity to destroyed
        // and keeps only a weak reference to it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
            .let { CMBTFactory.getScanner(it.get()); WeakReference(it.pause().stop().destroy().get()) }
        // System.gc() is only a request, so it is repeated with short sleeps. A cleared reference
        // means the scanner holds nothing that keeps the Activity reachable.
        repeat(5) { System.gc(); Thread.sleep(50) }
        assertNull(activity.get())
    }
}
