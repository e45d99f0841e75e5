/*
 * Holds one register-backed property: its read and write parse info, unit, multiplier and last
 * decoded value. propertySetReadInfo must run before propertyUpdate, which decodes a
 * RegistryEntry's bytes into a raw long and a scaled double that the getters then expose in
 * several forms. Access type and byte id depend on which of read info and write info is set.
 * Subclasses supply uniqueId, which alone decides equals and hashCode.
 */
package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.CMBTAccessType
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import io.swagger.client.model.RegistryDataParseInfo
import java.nio.ByteBuffer
import kotlin.text.Charsets

abstract class CMBTPropertyImp {

    lateinit var propertyName: String
    var propertyReadInfo: RegistryDataParseInfo? = null
    lateinit var moduleSerial: String
    var propertyWriteInfo: RegistryDataParseInfo? = null
    var propertyLongValue: Long = 0
    var propertyStringValue: String? = null

    var propertyDoubleValue: Double = 0.0

    /**
     * propertyUpdate sets this to the raw value times propertyGetMultiplier, and propertyGetValue,
     * propertyGetDoubleValue and propertyGetLongValue all read it.
     */
    var propertyValue: Double = 0.0
    private var maxValue: Long? = null

    var propertyUnit: String? = null

    /**
     * Zero stands for no multiplier, and propertyGetMultiplier turns it into 1.0.
     */
    var propertyMultiplier: Double = 0.0
    var propertyAccessType: CMBTAccessType? = null

    var propertyWriteOnlyValue: Long = 0
    var nameRes: String? = null

    protected fun propertyLongValue(): Long {
        return propertyLongValue
    }

    fun propertyGetName(): String {
        return propertyName
    }

    fun getMaxValue(): Long? {
        return maxValue
    }

    fun setMaxValue(value: Long?) {
        maxValue = value
    }

    /**
     * This compares the raw register value that propertyUpdate keeps in propertyLongValue, before
     * the multiplier. It is false whenever no maxValue has been derived.
     */
    fun isMaxValue(): Boolean {
        val maxValue = getMaxValue()
        return maxValue != null && maxValue == propertyLongValue()
    }

    protected fun propertySetModuleSerial(moduleSerial: String) {
        this.moduleSerial = moduleSerial
    }

    protected fun propertySetMultiplier(multiplyer: Double) {
        propertyMultiplier = multiplyer
    }

    protected fun propertySetName(name: String) {
        propertyName = name
    }

    protected fun propertySetUnit(unit: String?) {
        propertyUnit = unit
    }

    protected fun propertySetWriteInfo(writeInfo: RegistryDataParseInfo?) {
        propertyWriteInfo = writeInfo
    }

    protected fun propertySetReadInfo(readInfo: RegistryDataParseInfo?) {
        // A null readInfo leaves both the earlier read info and maxValue unchanged.
        if (readInfo != null) {
            propertyReadInfo = readInfo
            maxValue = BitWiseUtil.calculateMaxValue(readInfo.getCalculation())
        }
    }

    fun propertyGetShowType(): ValueType {
        val show = propertyReadInfo?.show
        // "string" is checked first, so it wins even for text_bike_serial; "long" or that property
        // name gives Long even when show is null; anything else, including missing read info,
        // falls back to Double.
        return when {
            show != null && show == "string" -> ValueType.String
            show != null && show == "long" || propertyName == "text_bike_serial" -> ValueType.Long
            else -> ValueType.Double
        }
    }

    /**
     * The raw register value's 8 big-endian bytes are decoded as UTF-8, so leading zero bytes
     * become NUL characters.
     */
    fun propertyGetStringValue(): String {
        return longToString(propertyLongValue)
    }

    fun propertyGetValue(): Double {
        return propertyValue
    }

    fun propertyGetDoubleValue(): Double {
        return propertyValue
    }

    /**
     * Truncates toward zero, so 2.7 gives 2 and -2.7 gives -2.
     */
    fun propertyGetLongValue(): Long {
        return propertyValue.toLong()
    }

    fun propertyGetUnit(): String? {
        return propertyUnit
    }

    override fun equals(other: Any?): Boolean {
        return other is CMBTPropertyImp && uniqueId == other.uniqueId
    }

    /**
     * Starts at 7 and folds in each character as h * 31 + code, so two properties that are equal
     * by uniqueId also hash equal.
     */
    override fun hashCode(): Int {
        var h = 7
        val uniqueId = uniqueId
        val len = uniqueId.length

        for (i in 0 until len) {
            h = h * 31 + uniqueId[i].toInt()
        }
        return h
    }

    abstract val uniqueId: String


    /**
     * Read info must be set before this is called, or it throws. propertyLongValue keeps the raw
     * value; propertyValue is already scaled by the multiplier.
     */
    fun propertyUpdate(input: RegistryEntry): CMBTPropertyImp {
        val dataBuffer = input.value
        propertyLongValue = BitWiseUtil.calculateLongValueFromByteBuffer(dataBuffer, propertyReadInfo!!.calculation, propertyReadInfo!!.type == RegistryDataParseInfo.TypeEnum.SIGNED)
        // For example, raw 40 with multiplier 0.5 gives 20.0, while an unset multiplier of 0.0
        // counts as 1 and leaves 40.0.
        propertyValue = propertyLongValue * propertyGetMultiplier()
        return this
    }

    fun propertyGetMultiplier(): Double {
        return if (propertyMultiplier == 0.0) 1.0 else propertyMultiplier
    }

    /**
     * With neither read info nor write info set, the result is CMAccessTypeUnknown.
     */
    fun propertyGetAccessType(): CMBTAccessType {

        val writable = writable()
        val readable = readable()

        return when {
            writable && readable -> CMBTAccessType.CMAccessTypeReadWrite
            writable && !readable -> CMBTAccessType.CMAccessTypeWriteOnly
            !writable && readable -> CMBTAccessType.CMAccessTypeReadOnly
            else -> CMBTAccessType.CMAccessTypeUnknown
        }
    }

    fun readable(): Boolean {
        return propertyReadInfo != null
    }

    private fun writable(): Boolean {
        return propertyWriteInfo != null
    }

    fun propertyGetWriteInfo(): RegistryDataParseInfo? {
        return propertyWriteInfo
    }

    abstract fun toStringShort(): String

    fun propertySetNameRes(nameRes: String?) {
        this.nameRes = nameRes
    }

    fun propertyGetByteId(): String? {
        // When both infos are present, the read info's registryId is used.
        return when {
            readable() -> propertyReadInfo!!.registryId
            writable() -> propertyWriteInfo!!.registryId
            else -> null
        }
    }

    companion object {


        private fun longToString(aLong: Long): String {
            return String(longToBytes(aLong), Charsets.UTF_8)
        }

        private fun longToBytes(x: Long): ByteArray {
            val buffer = ByteBuffer.allocate(java.lang.Long.BYTES)
            buffer.putLong(x)
            return buffer.array()
        }
    }
}
