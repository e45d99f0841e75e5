package com.weldatia

import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.BikeModule
import standin.BikeModuleGatt

/** Data to cloud from CMModel.startDataToCloud, and the automatic start after connecting. */
@RunWith(RobolectricTestRunner::class)
class DataToCloudTest {

    private val phone = Phone()
    private val bike = BikeModule()

    /** Three frames of 20, 8 and 3 bytes: one runs over several notifications, one ends mid-packet. */
    private val logged = listOf(ByteArray(20) { (it * 13 - 100).toByte() }, ByteArray(8) { (0xA0 + it).toByte() }, byteArrayOf(1, 2, 3))

    /** The DataToCloudStatus values JS received, repeats collapsed (every state change re-sends it). */
    private fun statuses() = phone.js.named("DataToCloudStatus").mapNotNull { it["DataToCloudStatus"] }
        .fold(listOf<Any>()) { acc, s -> if (acc.lastOrNull() == s) acc else acc + s }

    private fun storedFrames() =
        DataStoreAccessImp(RuntimeEnvironment.getApplication()).getModuleFrames(bike.moduleId, 3).blockingGet()

    /** The F0DC requests the module got (new data 0100, next frame 0101, confirm 0001), in order. */
    private fun dataRequests() = bike.gatt.writtenRecords.map { BikeModuleGatt.hex(it).take(8) }.filter { it.startsWith("F0DC") }

    private fun ranOnce(s: List<Any>) = s.takeLast(3) == listOf("IN_PROGRESS", "COMPLETE", "IDLE")

    @After
    fun stopServer() = phone.server.stop()

    @Test
    fun startDataToCloudUploadsTheLoggedFramesAndDropsThem() {
        assertTrue(phone.connect(bike))
        // The automatic start 5 s after CONNECTED sets the time, asks for data and finds none yet.
        assertTrue(idleUntil(20_000) { ranOnce(statuses()) })
        assertNotNull(bike.gatt.data.time)
        assertEquals(listOf("F0DC0100", "F0DC0001"), dataRequests())
        assertEquals(emptyList<ByteArray>(), phone.server.uploads(bike.moduleId))
        bike.loggedData.addAll(logged.map { it.copyOf() })
        phone.js.events.clear()
        bike.gatt.writtenRecords.clear()

        phone.model.startDataToCloud()

        assertTrue(idleUntil(30_000) { ranOnce(statuses()) })
        assertEquals(listOf("IN_PROGRESS", "COMPLETE", "IDLE"), statuses().dropWhile { it == "IDLE" })
        assertEquals(logged.map { it.toList() }, phone.server.uploads(bike.moduleId).map { it.toList() })
        assertEquals(emptyList<Any>(), storedFrames())
        assertEquals(emptyList<ByteArray>(), bike.loggedData) // confirmed, so the module dropped it
        // New data, next frame twice, confirm: each asked once.
        assertEquals(listOf("F0DC0100", "F0DC0101", "F0DC0101", "F0DC0001"), dataRequests())
    }

    @Test
    fun secondStartWhileOneRunsIsRefused() {
        bike.loggedData.addAll(logged.map { it.copyOf() })
        assertTrue(phone.connect(bike))
        // The automatic start runs 5 s after CONNECTED; JS asks again while it runs.
        assertTrue(idleUntil(20_000) { "IN_PROGRESS" in statuses() })

        phone.model.startDataToCloud()

        assertTrue(idleUntil(30_000) { ranOnce(statuses()) })
        assertEquals(listOf("IN_PROGRESS", "COMPLETE", "IDLE"), statuses().dropWhile { it == "IDLE" }) // one run
        // The error rides on the status until the next one, so JS may hear it more than once.
        val refusal = phone.js.named("DataToCloudStatus").filter { "Code" in it }
        assertEquals(setOf(9012), refusal.map { it["Code"] }.toSet())
        assertEquals(logged.map { it.toList() }, phone.server.uploads(bike.moduleId).map { it.toList() })
        assertEquals(emptyList<Any>(), storedFrames())
    }

    @Test
    fun aRunCutOffByADisconnectRunsAgainAfterAnImmediateReconnect() {
        // Thirty frames take thirty round trips, so the disconnect lands mid-run.
        bike.loggedData.addAll(List(30) { byteArrayOf(it.toByte()) })
        assertTrue(phone.connect(bike))
        assertTrue(idleUntil(20_000) { "IN_PROGRESS" in statuses() })

        phone.model.disconnect()
        phone.model.connect()

        assertTrue(statuses().toString(), idleUntil(30_000) { ranOnce(statuses()) })
        assertTrue(phone.connectStatuses().toString(), idleUntil { phone.connectStatuses().last() == "CONNECTED" })
    }
}
