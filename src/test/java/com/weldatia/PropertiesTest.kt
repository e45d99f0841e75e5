/*
 * Checks characteristics and settings the way JS sees them, through CMModel's events and promises.
 * Each test gets a new Phone and BikeModule, connects them in @Before and stops the backend in
 * @After. Values are read from the latest CharacteristicWithValue or SettingWithValue event.
 * Writes go through the promise-taking methods and are checked against the module's register
 * bytes.
 */
package com.weldatia

import com.valberex.bluetooth.library.CMBTErrorNotWritable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.BikeModule
import standin.BikeModuleGatt.Companion.hex

/** Characteristics and settings as JS sees them through CMModel. */
@RunWith(RobolectricTestRunner::class)
class PropertiesTest {
    private val phone = Phone()
    private val bike = BikeModule()
    private val js get() = phone.js

    @Before
    fun connect() = assertTrue(phone.connect(bike))

    @After
    fun stopServer() = phone.server.stop()

    /**
     * Because && binds tighter than ||, an event qualifies when it has the name and either a Value
     * or a CurrentState. It is null until such an event arrives.
     */
    private fun last(event: String, name: String) = js.named(event).lastOrNull { it["Name"] == name && "Value" in it || it["Name"] == name && "CurrentState" in it }

    /**
     * The result is null when the call resolved or has not settled yet.
     */
    private fun rejection(call: (JsPromise) -> Unit) = JsPromise().also(call).rejection

    @Test
    fun characteristicsArriveWithLiveValuesAndAWriteComesBack() {
        assertTrue(idleUntil { js.named("AllCharacteristics").size >= 5 && last("CharacteristicWithValue", "light_mode") != null })
        val all = js.named("AllCharacteristics").associateBy { it["Name"] }
        assertEquals(
            mapOf("Name" to "light_mode", "Unit" to "", "AccessType" to "CMAccessTypeReadWrite", "HasStates" to true,
                "AvailableStates" to mapOf("0" to "off", "1" to "on", "2" to "auto")),
            all["light_mode"],
        )
        assertEquals("CMAccessTypeWriteOnly", all["reset_trip"]!!["AccessType"])
        assertTrue(idleUntil { last("CharacteristicWithValue", "speed") != null && last("CharacteristicWithValue", "battery_level") != null })
        assertEquals(25.0, last("CharacteristicWithValue", "speed")!!["Value"])
        assertEquals(80, last("CharacteristicWithValue", "battery_level")!!["Value"])
        assertEquals(mapOf("1" to "on"), last("CharacteristicWithValue", "light_mode")!!["CurrentState"])

        // The result is read straight after the call, so the promise must resolve before
        // setCharacteristicValue returns.
        assertEquals(true, JsPromise().also { phone.model.setCharacteristicValue("assist_level", 4, it) }.result)

        assertTrue(idleUntil { last("CharacteristicWithValue", "assist_level")?.get("Value") == 4 })
        // Only register 0102's second byte changed, from 02 to 04.
        assertEquals("0104000000000000", hex(bike.registers["0102"]!!))
    }

    @Test
    fun settingsArriveWithTheirBoundsAndAWriteComesBack() {
        assertTrue(idleUntil { last("SettingWithValue", "max_speed") != null && last("SettingWithValue", "wheel_size") != null })
        assertEquals(
            mapOf("Name" to "max_speed", "GroupId" to "drive", "MinValue" to 10, "MaxValue" to 45, "DefaultValue" to 25,
                "ShowType" to "long", "Unit" to "km/h", "AccessType" to "CMAccessTypeReadWrite"),
            js.named("AllSettings").first { it["Name"] == "max_speed" },
        )
        // The SDK shows a setting as minValue + register value * multiplier - valueOffset.
        assertEquals(10 + 0x19, last("SettingWithValue", "max_speed")!!["Value"])

        phone.model.setSettingValue("max_speed", 30, JsPromise())

        assertTrue(idleUntil { last("SettingWithValue", "max_speed")?.get("Value") == 30 })
        // Writing 30 stores 20 in the first byte of register 0201. The initial byte 0x19 (25)
        // showed as 35 by the formula above.
        assertEquals(30 - 10, bike.registers["0201"]!![0].toInt())
    }

    @Test
    fun aLinkThatDropsAndIsConnectedAgainRelaysEachValueOnce() {
        assertTrue(idleUntil { last("CharacteristicWithValue", "assist_level") != null })
        // The link is cut from the module's side, with no call from JS.
        bike.gatt.dropConnection()
        assertTrue(idleUntil { phone.connectStatuses().last() == "IDLE" })
        phone.model.connect() // no Disconnect from JS in between
        assertTrue(idleUntil(30_000) { "CONNECTED" in phone.connectStatuses() })
        // The reconnect settles first, and clearing then makes the count below cover only the
        // write.
        idleUntil(2_000) { false }
        js.events.clear()

        phone.model.setCharacteristicValue("assist_level", 4, JsPromise())

        idleUntil(2_000) { false }
        // A second relay per value, for example from the earlier link still being observed, would
        // make the count 2.
        assertEquals(1, js.named("CharacteristicWithValue").count { it["Name"] == "assist_level" })
    }

    @Test
    fun readOnlyAndUnknownPropertiesAreRejected() {
        assertTrue(idleUntil { js.named("AllSettings").size >= 2 && js.named("AllCharacteristics").size >= 5 })
        // ByteArray compares by reference, so hex strings snapshot the register contents.
        val registers = bike.registers.mapValues { hex(it.value) }

        assertEquals(CMBTErrorNotWritable().description(), rejection { phone.model.setCharacteristicValue("speed", 1, it) })
        assertEquals(CMBTErrorNotWritable().description(), rejection { phone.model.setSettingValue("wheel_size", 20, it) })
        assertEquals("Characteristic no_such doesn't exist", rejection { phone.model.setCharacteristicValue("no_such", 1, it) })
        assertEquals("Setting no_such doesn't exist", rejection { phone.model.setSettingValue("no_such", 1, it) })
        // Rejected writes must leave every register as it was after a second of looper time.
        idleUntil(1_000) { false }
        assertEquals(registers, bike.registers.mapValues { hex(it.value) })
    }
}
