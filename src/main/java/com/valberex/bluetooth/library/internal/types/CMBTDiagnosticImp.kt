/*
 * Wraps one diagnostic entry from the server model in a CMBTPropertyImp, taking its title as the
 * name along with read info, write info and module serial; no unit or multiplier is set here.
 * Values arrive through update, which passes a RegistryEntry to the base class, and typedValue
 * reads them back in the form showType selects. Diagnostics have no states, so a State showType
 * makes typedValue throw.
 */
package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.CMBTAccessType
import com.valberex.bluetooth.library.CMBTDiagnosticWithValue
import com.valberex.bluetooth.library.CMBTTypedValue

import io.swagger.client.model.Diagnostics
import io.swagger.client.model.RegistryDataParseInfo

class CMBTDiagnosticImp : CMBTPropertyImp, CMBTDiagnosticWithValue {
    /**
     * Neither constructor sets it; it stays null until assigned from outside.
     */
    var id: Long? = null

    constructor() {}
    /**
     * deviceSerial must be non-null or !! throws a NullPointerException.
     */
    internal constructor(d: Diagnostics, deviceSerial: String?) {
        propertySetName(d.title)
        propertySetReadInfo(d.readInfo)
        propertySetWriteInfo(d.writeInfo)
        propertySetModuleSerial(deviceSerial!!)
    }

    /**
     * The title is the id, so diagnostics with equal titles share one uniqueId.
     */
    override val uniqueId: String
        get() = name

    val value: Double
        get() = propertyGetValue()

    fun update(input: RegistryEntry): CMBTPropertyImp {
        return propertyUpdate(input)
    }

    override val accessType: CMBTAccessType
        get() = propertyGetAccessType()

    override fun toStringShort(): String {
        return "CMBTDiagnostics[" + uniqueId + ":" + propertyValue + "]"
    }

    override val unit: String?
        get() = propertyGetUnit()

    fun writeInfo(): RegistryDataParseInfo? {
        return propertyGetWriteInfo()
    }

    override val name: String
        get() = propertyGetName()

    private val stringValue: String
        get() = propertyGetStringValue()

    override val showType: ValueType
        get() = propertyGetShowType()

    private val longValue: Long
        get() = propertyGetLongValue()

    private val doubleValue: Double
        get() = propertyGetDoubleValue()
    /**
     * Long and Double results also carry the base class's max-value flag; String results do not.
     */
    override val typedValue: CMBTTypedValue
        get() {
            return when (valueType) {
                ValueType.Long -> CMBTTypedValue.CMBTLongValue(longValue, isMaxValue())
                ValueType.Double -> CMBTTypedValue.CMBTDoubleValue(
                    doubleValue,
                    isMaxValue()
                )

                ValueType.String -> CMBTTypedValue.CMBTStringValue(stringValue)
                ValueType.State -> throw RuntimeException("Diagnostics do not support states")
            }
        }

    private val valueType: ValueType
        get() = showType
}
