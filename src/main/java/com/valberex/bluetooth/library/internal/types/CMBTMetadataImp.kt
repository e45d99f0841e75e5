/*
 * Wraps one metadata entry from the server model in a CMBTPropertyImp, storing its name resource
 * both as the name and as the name resource, with read info, write info, module serial and a fixed
 * multiplier of 1.0. Values arrive through update into the base class and are read back by
 * typedValue in the form showType selects. Metadata has no states, so a State showType makes
 * typedValue throw instead of returning a value.
 */
package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.CMBTAccessType
import com.valberex.bluetooth.library.CMBTMetadataWithValue
import com.valberex.bluetooth.library.CMBTTypedValue

import io.swagger.client.model.Metadata
import io.swagger.client.model.RegistryDataParseInfo

class CMBTMetadataImp : CMBTPropertyImp, CMBTMetadataWithValue {
    /**
     * Neither constructor sets it; it stays null until assigned from outside.
     */
    var id: Long? = null

    constructor() {}
    /**
     * moduleSerial must be non-null or !! throws; no unit is set here.
     */
    internal constructor(metadataIn: Metadata, moduleSerial: String?) {
        propertySetName(metadataIn.nameRes)
        propertySetNameRes(metadataIn.nameRes)
        propertySetReadInfo(metadataIn.readInfo)
        propertySetWriteInfo(metadataIn.writeInfo)
        // The multiplier is fixed at 1.0 here instead of being read from the model.
        propertySetMultiplier(1.0)
        propertySetModuleSerial(moduleSerial!!)
    }

    /**
     * uniqueId and name are the same name resource string, so entries with equal names share one
     * uniqueId.
     */
    override val uniqueId: String
        get() = propertyGetName()

    override val name: String
        get() = propertyGetName()


    fun writeInfo(): RegistryDataParseInfo? {
        return propertyGetWriteInfo()
    }

    override val showType: ValueType
        get() = propertyGetShowType()

    private val doubleValue: Double
        get() = propertyGetDoubleValue()
    private val stringValue: String
        get() = propertyGetStringValue()
    private val longValue: Long
        get() = propertyGetLongValue()

    fun update(input: RegistryEntry): CMBTPropertyImp {
        return propertyUpdate(input)
    }

    override val accessType: CMBTAccessType
        get() = propertyGetAccessType()

    override val unit: String?
        get() = propertyGetUnit()

    val value: Double
        get() = propertyGetValue()


    override fun toStringShort(): String {
        return "CMBTMetadata[" + uniqueId + ":" + propertyValue + "]"
    }

    /**
     * Long and Double results carry the base class's max-value flag; String results do not.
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
                ValueType.State -> throw RuntimeException("Metadata does not support states")
            }
        }

    private val valueType: ValueType
        get() = showType
}
