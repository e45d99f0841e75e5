/*
 * Checks, as plain JUnit tests, how settings and characteristics turn register bytes into typed
 * values and values back into bytes. Each case builds the model object with a
 * RegistryDataParseInfo and wraps it in the SDK's property type. It then feeds a RegistryEntry
 * parsed from hex through propertyUpdate and reads typedValue. The last case calls BitWiseUtil
 * directly.
 */
package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.CMBTTypedValue
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import io.swagger.client.model.Characteristic
import io.swagger.client.model.RegistryDataParseInfo
import io.swagger.client.model.VehicleSetting
import org.junit.Assert.assertEquals
import org.junit.Test

/** How properties turn register bytes into values and values into register bytes. */
class PropertyValuesTest {
    /**
     * Uses register 0201, the same id every entry() carries, so each update is for the register
     * the parse info names.
     */
    private fun info(calculation: String, show: String) = RegistryDataParseInfo().apply {
        registryId = "0201"; this.calculation = calculation; this.show = show
    }

    private fun entry(hex: String) = RegistryEntry("0201", BitWiseUtil.hexStringToByteArray(hex))

    private fun characteristic(calculation: String, show: String, multiplier: Double) = CMBTCharacteristicImp(Characteristic().apply {
        metric = "c"; readInfo = info(calculation, show); multiplyer = multiplier
    }, "serial")

    @Test
    fun aSettingIsScaledOnceAndItsWriteIsTheInverseOfItsRead() {
        val setting = CMBTSettingImp(VehicleSetting().apply {
            uniqueId = "assist"; groupId = "drive"; readInfo = info("[0] & 0xFF", "long"); writeInfo = readInfo
            multiplyer = 0.5; valueOffset = 10; minValue = 0; maxValue = 100; defaultValue = 0
        }, "serial")

        // Only byte 0 counts under "[0] & 0xFF", and 0x28 is 40. With multiplyer 0.5 and
        // valueOffset 10 that reads as 10, and calculateWriteProperty(10) maps back to 40.
        setting.propertyUpdate(entry("2800000000000000"))

        assertEquals(CMBTTypedValue.CMBTLongValue(10, false), setting.typedValue)
        assertEquals(40L, setting.calculateWriteProperty(10))
    }

    @Test
    fun theRawValueGivesTheMaximumFlagAndTheText() {
        // The expected numbers show the expression is read as byte 1 plus byte 0 shifted up 8, so
        // byte 0 is the high byte. FFFF gives 65535 × 0.1 = 6553.5, flagged true as the largest
        // raw value, and 00FA gives 250 × 0.1 = 25.0.
        val speed = characteristic("[1] & 0xFF + [0] & 0xFF << 8", "double", 0.1)
        speed.propertyUpdate(entry("FFFF000000000000"))
        assertEquals(CMBTTypedValue.CMBTDoubleValue(6553.5, true), speed.typedValue)
        speed.propertyUpdate(entry("00FA000000000000"))
        assertEquals(CMBTTypedValue.CMBTDoubleValue(25.0, false), speed.typedValue)

        // Builds "[7] & 0xFF << 0 + … + [0] & 0xFF << 56", which spans all eight bytes with byte 0
        // highest. Under show "string", the eight ASCII bytes of "EBIKE-42" come back as the same
        // text.
        val text = characteristic((7 downTo 0).joinToString(" + ") { "[$it] & 0xFF << ${8 * (7 - it)}" }, "string", 1.0)
        text.propertyUpdate(entry(BitWiseUtil.bytesToHex("EBIKE-42".toByteArray())!!))
        assertEquals(CMBTTypedValue.CMBTStringValue("EBIKE-42"), text.typedValue)
    }

    @Test
    fun aMultiByteWriteIsTheInverseOfItsRead() {
        val calculation = "[3] & 0xFF + [2] & 0xFF << 8 + [1] & 0xFF << 16 + [0] & 0xFF << 24"
        // Writing 0x01020304 through the same expression fills bytes 0 to 3 with 01 02 03 04 and
        // leaves the rest of the 8-byte register zero. Reading it back gives the value again.
        val bytes = BitWiseUtil.mapNewValueOntoRegistry(0x01020304, ByteArray(8), calculation)
        assertEquals("0102030400000000", BitWiseUtil.bytesToHex(bytes))
        assertEquals(0x01020304L, BitWiseUtil.bytesToLong(bytes, calculation))
    }
}
