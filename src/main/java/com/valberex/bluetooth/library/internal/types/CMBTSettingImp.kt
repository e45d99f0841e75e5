/*
 * Represents a vehicle setting backed by a register, adding range, default, offset, group and show
 * type to the base property decoding. It is usually built from a deserialized VehicleSetting.
 * After propertyUpdate, typedValue maps the scaled register value onto the setting's scale by
 * adding minValue and subtracting the offset, and calculateWriteProperty maps a user value back to
 * a raw register value. uniqueId is groupId plus name, so equals and hashCode throw until a group
 * id is set.
 */
package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.CMBTAccessType
import com.valberex.bluetooth.library.CMBTSettingWithValue
import com.valberex.bluetooth.library.CMBTTypedValue
import io.swagger.client.model.RegistryDataParseInfo
import io.swagger.client.model.VehicleSetting
import kotlin.math.roundToLong

class CMBTSettingImp : CMBTPropertyImp, CMBTSettingWithValue {
    var id: Long? = null

    var settingUniqueId: String? = null

    /**
     * Kept when the deserialized setting carries no type.
     */
    var settingType: String = "slider"

    var settingMinValue: Long = 0

    var settingMaxValue: Long = 0

    var settingDefaultValue: Long = 0

    var settingValueOffset: Int = 0

    var settingGroupId: String? = null

    /**
     * The formula is min + value * multiplier - offset, where propertyUpdate has already applied
     * the multiplier. For example, min 0, register value 40, multiplier 0.5 and offset 10 give 10.0.
     */
    private val doubleValue: Double get() = minValue + (propertyGetDoubleValue() - settingValueOffset)

    /**
     * Only the offset-adjusted part is rounded before min is added: propertyValue 12.6, offset 10
     * and min 5 give 2.6, which rounds to 3, so the result is 8.0.
     */
    val value: Double
        get() = (minValue + (propertyValue - settingValueOffset)
                .roundToLong()).toDouble()

    fun writeInfo(): RegistryDataParseInfo? {
        return propertyGetWriteInfo()
    }

    override val accessType: CMBTAccessType get() = propertyGetAccessType()

    override val name: String get() = propertyGetName()

    override val unit: String? get() = propertyGetUnit()

    override val showType: String get() = settingType

    override val minValue: Long get() = settingMinValue

    override val maxValue: Long get() = settingMaxValue

    /**
     * Throws if no group id was set, and uniqueId, equals and hashCode all go through this.
     */
    override val groupId: String get() = settingGroupId!!

    override val defaultValue: Long get() = settingDefaultValue

    override val uniqueId: String get() = groupId + name

    override fun toStringShort(): String {
        return "CMBTSetting[$uniqueId:$propertyValue]"
    }

    /**
     * The kind comes from the read info's show field, and the max flag compares the raw register
     * value rather than this mapped value.
     */
    override val typedValue: CMBTTypedValue? get() {
        return when (valueType) {
            ValueType.Long -> CMBTTypedValue.CMBTLongValue(longValue, isMaxValue())
            ValueType.Double -> CMBTTypedValue.CMBTDoubleValue(doubleValue, isMaxValue())
            ValueType.String -> CMBTTypedValue.CMBTStringValue(stringValue)
            ValueType.State -> throw RuntimeException("Settings do not support states")
        }
    }

    private val valueType get() = propertyGetShowType()

    private val multiplier get() = propertyGetMultiplier()

    private val stringValue: String get() = propertyGetStringValue()

    /**
     * For example, min 0, scaled value 20.0 and offset 10 give 10.
     */
    private val longValue: Long
        get() = (minValue + (propertyGetDoubleValue() - settingValueOffset)).roundToLong()

    /**
     * A multiplier of 0.0 is read as 1 through propertyGetMultiplier, so 1 / multiplier here never
     * divides by zero.
     */
    fun calculateWriteProperty(input: Int): Long {
        // The result is (input - min + offset) / multiplier, truncated toward zero, the inverse of
        // value. For example, min 0, multiplier 0.5, offset 10 and input 10 give 40.
        return ((input.toLong() - minValue + settingValueOffset) * (1 / multiplier)).toLong()
    }

    /**
     * Leaves the lateinit propertyName and moduleSerial unset, so reading name or moduleSerial
     * before they are assigned throws.
     */
    constructor()

    /**
     * Use this one when you want to create from a deserialized setting
     */
    constructor(setting: VehicleSetting, moduleSerial: String?) {
        propertySetName(setting.uniqueId)
        // When read info is present, this also derives the raw maxValue from its calculation spec.
        propertySetReadInfo(setting.readInfo)
        propertySetWriteInfo(setting.writeInfo)
        propertySetUnit(setting.unit)
        val newUniqueId = setting.uniqueId
        // A null uniqueId, groupId or type keeps the current field value instead of overwriting
        // it.
        if (newUniqueId != null) {
            settingUniqueId = newUniqueId
        }
        propertySetMultiplier(setting.multiplyer)
        settingMinValue = setting.minValue
        settingMaxValue = setting.maxValue
        settingDefaultValue = setting.defaultValue
        settingValueOffset = setting.valueOffset
        val newGroupId = setting.groupId
        if (newGroupId != null) {
            settingGroupId = newGroupId
        }
        val type = setting.type
        if (type != null) {
            settingType = type
        }
        // Throws if moduleSerial is null.
        propertySetModuleSerial(moduleSerial!!)
    }
}
