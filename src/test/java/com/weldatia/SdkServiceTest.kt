/*
 * Exercises CMBTModuleService directly, as a Kotlin app would, without CMModel. connectedService
 * scans, creates and connects a service. Flows are collected on the main looper into lists, and
 * idleUntil runs the looper until items arrive. Metadata, diagnostics, raw register reads, writes
 * and notifications, the security-key configuration and write-only characteristics are each
 * checked against the BikeModule's register bytes.
 */
package com.weldatia

import com.valberex.bluetooth.library.CMBTConfiguration
import com.valberex.bluetooth.library.CMBTErrorIncorrectSecurityKeyFormat
import com.valberex.bluetooth.library.CMBTModuleService
import com.valberex.bluetooth.library.CMBTTypedValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.BikeModule
import standin.BikeModuleGatt
import standin.BikeModuleGatt.Companion.hex

/** Metadata and diagnostics, raw registers, the security key, write-only: the SDK as a Kotlin app uses it. */
@RunWith(RobolectricTestRunner::class)
class SdkServiceTest {
    /**
     * JUnit builds these per test, so every test starts a fresh backend and module.
     */
    private val phone = Phone()
    private val bike = BikeModule()

    @After
    fun stopServer() = phone.server.stop()

    private fun connectedService(): CMBTModuleService = phone.serviceFor(bike).also { assertTrue(phone.connected(it)) }

    /**
     * This throws ClassCastException if the value is not a long value.
     */
    private fun long(value: CMBTTypedValue?) = (value as CMBTTypedValue.CMBTLongValue).value

    @Test
    fun metadataAndDiagnosticsListsAndValues() {
        val service = connectedService()
        val metadata = service.observeModuleMetadataAvailable().collected()
        val diagnostics = service.observeModuleDiagnosticsAvailable().collected()
        assertTrue(idleUntil { metadata.isNotEmpty() && diagnostics.isNotEmpty() })
        assertEquals(listOf("production_year", "frame_size"), metadata.last().map { it.name })
        assertEquals(listOf("motor_temperature", "error_count"), diagnostics.last().map { it.name })

        val year = service.observeMetadataValue(metadata.last().single { it.name == "production_year" }).collected()
        val frameSize = service.observeMetadataValue(metadata.last().single { it.name == "frame_size" }).collected()
        val temperature = service.observeDiagnosticValues(diagnostics.last().single { it.name == "motor_temperature" }).collected()
        val errorCount = service.observeDiagnosticValues(diagnostics.last().single { it.name == "error_count" }).collected()

        assertTrue(idleUntil { year.isNotEmpty() && frameSize.isNotEmpty() && temperature.isNotEmpty() && errorCount.isNotEmpty() })
        // These expected values match the module's bytes: 07E8 and 36 in register 0301, then 2A
        // and 03 in register 0401.
        assertEquals(0x07E8L, long(year.last().typedValue))
        assertEquals(0x36L, long(frameSize.last().typedValue))
        assertEquals(0x2AL, long(temperature.last().typedValue))
        assertEquals(3L, long(errorCount.last().typedValue))
        val allMetadataValues = service.observeForAllAvailableMetadataValues().collected()
        assertTrue(idleUntil { allMetadataValues.isNotEmpty() })
        assertEquals(listOf("production_year", "frame_size"), allMetadataValues.last().map { it.name })
    }

    @Test
    fun rawRegistersAreReadWrittenAndNotified() {
        val service = connectedService()
        // The answer is the 2-byte register id followed by its 8 value bytes.
        val read = service.requestRawData(byteArrayOf(0x01, 0x01)).collected()
        val notified = service.observeRawNotifyChangesOnRegisterListener("0102").collected()
        assertTrue(idleUntil { read.isNotEmpty() })
        assertEquals("010100FA500000000000", hex(read.last()))

        val register = BikeModuleGatt.REGISTER.toString()
        // A 10-byte record sets register 0102 to 0203 followed by zeros.
        service.writeRawData(register, BikeModule.hex("01020203000000000000"))
        // A 3-byte record is written too, and the assertion below expects it never to reach the
        // module in that form.
        service.writeRawData(register, BikeModule.hex("010209"))

        // Notifications carry only the 8 value bytes, without the register id.
        assertTrue(idleUntil { notified.any { hex(it) == "0203000000000000" } })
        assertEquals("0203000000000000", hex(bike.registers["0102"]!!))
        assertTrue(bike.gatt.writtenRecords.none { hex(it) == "010209" })

        // A read and a write the module refuses end there; the next call runs at once, before the
        // SDK's recovery from the GATT error (2 s later) reconnects.
        bike.gatt.refuseReads = true
        service.requestRawData(byteArrayOf(0x01, 0x01)).collected()
        // 300 ms stays inside the 2 s window before recovery reconnects.
        idleUntil(300) { false }
        bike.gatt.refuseReads = false
        bike.gatt.refuseWrites = true
        service.writeRawData(register, BikeModule.hex("01020505000000000000"))
        idleUntil(300) { false }
        bike.gatt.refuseWrites = false
        val again = service.requestRawData(byteArrayOf(0x01, 0x02)).collected()
        assertTrue(idleUntil(1_000) { again.isNotEmpty() })
        // Register 0102 still reads 0203, so the refused 0505 write left it unchanged.
        assertEquals("01020203000000000000", hex(again.last()))
    }

    @Test
    fun aSecurityKeyOfFortyHexCharactersIsUsedToAuthenticate() {
        // Forty hex characters make 20 bytes, the size of the module's privateKey.
        val key = "00112233445566778899AABBCCDDEEFF00112233"
        bike.privateKey = BikeModule.hex(key)
        val service = phone.serviceFor(bike)

        // The same key with two extra characters (42 in all) is rejected when the configuration is
        // set.
        assertThrows(CMBTErrorIncorrectSecurityKeyFormat::class.java) { service.setServiceConfiguration(CMBTConfiguration(key + "00")) }
        // The configuration is set before connecting, so the connection authenticates with this
        // key.
        service.setServiceConfiguration(CMBTConfiguration(key))

        assertTrue(phone.connected(service))
    }

    @Test
    fun aWriteOnlyCharacteristicWritesItsConfiguredValue() {
        val service = connectedService()
        val characteristics = service.observeModuleCharacteristicsAvailable().collected()
        assertTrue(idleUntil { characteristics.isNotEmpty() })

        service.setWriteOnlyCharacteristic(characteristics.last().single { it.name == "reset_trip" })

        // Register 0103 starts at 05, so a zero first byte shows the configured value was written.
        assertTrue(idleUntil { bike.registers["0103"]!![0] == 0.toByte() })
    }
}
