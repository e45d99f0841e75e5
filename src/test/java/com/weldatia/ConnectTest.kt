/*
 * Tests connecting a BikeModule through CMModel under Robolectric, using a Phone object that
 * bundles the model, the recorded JS events and a server, which is stopped after each test. The
 * cases check the ConnectStatus sequence and the DeviceInfo event, and a refused key ending in
 * CMBTErrorNotAuthenticated. They also cover disconnect, reconnect and dispose, a late collector
 * of device info, a module found by scanning when it is missing from the cache, and Bluetooth off
 * reported as a status error.
 */
package com.weldatia

import android.bluetooth.BluetoothAdapter
import com.valberex.bluetooth.library.CMBTErrorBluetoothOff
import com.valberex.bluetooth.library.CMBTErrorNotAuthenticated
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp
import com.valberex.bluetooth.library.internal.presentation.ModuleCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.BikeModule

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    private val phone = Phone()
    private val bike = BikeModule()

    @After
    fun stopServer() = phone.server.stop()

    /**
     * The codes of those ConnectStatus events that carry an error Code field.
     */
    private fun errors() = phone.js.named("ConnectStatus").filter { "Code" in it }.map { it["Code"] }

    @Test
    fun connectAuthenticatesReadsVersionsAndReportsConnected() {
        assertTrue(phone.connect(bike))

        // IDLE and repeats are dropped, which leaves CONNECTING before CONNECTED.
        assertEquals(listOf("CONNECTING", "CONNECTED"), phone.connectStatuses().filter { it != "IDLE" }.distinct())
        // DeviceInfo may arrive after CONNECTED, so it is polled for before its last value is
        // compared.
        assertTrue(idleUntil { phone.js.named("DeviceInfo").any { it["FwType"] == 5 } })
        assertEquals(
            mapOf(
                "StmVersion" to 0x010203, "FwType" to 5, "VehicleType" to 3, "NrfBlVersion" to 2, "BtleVersion" to 7,
                "Ext1Version" to 4, "Ext2Version" to 1, "Address" to bike.address, "ModuleId" to bike.moduleId,
            ),
            phone.js.named("DeviceInfo").last(),
        )
    }

    @Test
    fun aModuleThatRefusesTheKeyNeverConnectsAndJsHearsWhy() {
        // A different 20-byte key on the module makes authentication fail, so the error code
        // reaches JS on ConnectStatus and CONNECTED never appears.
        bike.privateKey = ByteArray(20) { 0x11 }

        phone.createServiceFor(bike)
        phone.model.connect()

        assertTrue(idleUntil(30_000) { CMBTErrorNotAuthenticated().getErrorCode() in errors() })
        assertFalse("CONNECTED" in phone.connectStatuses())
    }

    @Test
    fun disconnectThenConnectAgainThenDisposeFreesTheServiceForAnotherModule() {
        assertTrue(phone.connect(bike))
        phone.model.disconnect()
        assertTrue(idleUntil { phone.connectStatuses().last() == "DISCONNECTED" })

        // Cleared so that the reconnect's statuses are not mixed with those of the first
        // connection.
        phone.js.events.clear()
        phone.model.connect()
        assertTrue(idleUntil(30_000) { "CONNECTED" in phone.connectStatuses() })

        phone.model.dispose()
        // Waits up to 3 s for the GATT link to drop after dispose; createService must then succeed
        // for a different module.
        idleUntil(3_000) { !bike.gatt.isConnected }
        val other = BikeModule(byteArrayOf(0x0A, 0x0B, 0x0C, 0x02), "EBIKE-02", "AA:BB:CC:DD:EE:02")
        assertEquals(true, phone.createServiceFor(other).result)
    }

    @Test
    fun deviceInfoReachesACollectorThatAttachesAfterTheFirstValue() {
        val info = phone.serviceFor(bike).observeDeviceInfo()
        // The first value is emitted before the collector attaches, and it must still be
        // delivered.
        idleUntil(500) { false }
        val collected = info.collected()
        assertTrue(idleUntil(2_000) { collected.isNotEmpty() })
    }

    @Test
    fun aModuleMissingFromTheCacheIsFoundByScanning() {
        phone.createServiceFor(bike)
        // Removing the module after createService means connect cannot find it in the cache and
        // must scan for it.
        ModuleCache(DataStoreAccessImp(RuntimeEnvironment.getApplication())).deleteModule(bike.moduleId)

        phone.model.connect()

        assertTrue(idleUntil(30_000) { "CONNECTED" in phone.connectStatuses() })
    }

    @Test
    fun connectWithBluetoothOffReportsItOnTheConnectStatus() {
        phone.createServiceFor(bike)
        // Bluetooth goes off after the service exists, so the error arrives on ConnectStatus and
        // the connection never reaches CONNECTING.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)

        phone.model.connect()

        assertTrue(idleUntil { CMBTErrorBluetoothOff().getErrorCode() in errors() })
        assertFalse("CONNECTING" in phone.connectStatuses())
    }
}
