/*
 * Wraps one characteristic from the server model in a CMBTPropertyImp, copying its name, read and
 * write info, unit, multiplier and module serial through the base setters and turning each of its
 * states into a ValbeRexStateImp. Readings arrive through update, which hands a RegistryEntry to
 * the base class; the getters then read the stored value back as Double, Long or String.
 * typedValue picks the form: a characteristic with any states is reported as the state whose value
 * matches exactly, otherwise as the type the base class's showType gives.
 */
package com.valberex.bluetooth.library.internal.types

import android.util.Log

import com.valberex.bluetooth.library.CMBTAccessType
import com.valberex.bluetooth.library.CMBTCharacteristicWithValue
import com.valberex.bluetooth.library.CMBTPropertyState
import com.valberex.bluetooth.library.CMBTTypedValue

import io.swagger.client.model.Characteristic
import io.swagger.client.model.RegistryDataParseInfo
import io.swagger.client.model.State

class CMBTCharacteristicImp : CMBTPropertyImp, CMBTCharacteristicWithValue {
    /**
     * Neither constructor sets it; it stays null until assigned from outside.
     */
    var id: Long? = null
    var availableStateImps: MutableList<ValbeRexStateImp> = mutableListOf()
    override fun hasStates(): Boolean {
        return availableStateImps.isNotEmpty()
    }

    constructor() {}
    /**
     * moduleSerial must be non-null and so must every entry in states, or !! throws; a null states
     * list just leaves the characteristic without states.
     */
    internal constructor(characteristic: Characteristic, moduleSerial: String?) {
        propertySetName(characteristic.metric)
        propertySetReadInfo(characteristic.readInfo)
        propertySetWriteInfo(characteristic.writeInfo)
        propertySetUnit(characteristic.unit)
        propertySetMultiplier(characteristic.multiplyer.toDouble())
        propertySetModuleSerial(moduleSerial!!)
        val states: List<State?>? = characteristic.states
        if (states != null) {
            for (state in states) {
                    availableStateImps.add(ValbeRexStateImp(state!!))
            }
        }
    }

    fun writeInfo(): RegistryDataParseInfo? {
        return propertyGetWriteInfo()
    }

    override val name: String
        get() = propertyGetName()

    override val accessType: CMBTAccessType
        get() = propertyGetAccessType()

    override val unit: String?
        get() = propertyGetUnit()

    val value: Double
        get() = propertyGetValue()

    private fun getDoubleValue(): Double {
        return propertyGetDoubleValue()
    }

    fun update(input: RegistryEntry): CMBTPropertyImp {
        return propertyUpdate(input)
    }

    override val showType: ValueType
        get() = propertyGetShowType()

    private fun getLongValue(): Long {
        return propertyGetLongValue()
    }

    private val stringValue: String
        get() = propertyGetStringValue()

    /**
     * Compares the current value with each state's value widened to Double, so 2.0 matches a state
     * with value 2 but 2.5 matches none; the first match wins, and no match logs and returns null
     * rather than throwing.
     */
    @Throws(RuntimeException::class)
    fun getCurrentState(): CMBTPropertyState? {
        for (s in availableStateImps) {
            if (value == s.value.toDouble()) {
                return s
            }
        }
        Log.e("CMBT", "getCurrentState failed for $name value : $value")
        return null
    }

    /**
     * Builds a new list on each call, so callers cannot add or remove states through it.
     */
    override val availableStates: List<CMBTPropertyState> get() {
        val answer: MutableList<CMBTPropertyState> = ArrayList()
        answer.addAll(availableStateImps)
        return answer
    }

    /**
     * The name doubles as the id, so two characteristics with the same name share one uniqueId.
     */
    override val uniqueId: String
        get() = name

    /**
     * In the State case the wrapped state is null whenever getCurrentState finds no match.
     */
    override val typedValue: CMBTTypedValue
        get() {
            return when (valueType) {
                ValueType.Long -> CMBTTypedValue.CMBTLongValue(getLongValue(), isMaxValue())
                ValueType.Double -> CMBTTypedValue.CMBTDoubleValue(
                    getDoubleValue(),
                    isMaxValue()
                )

                ValueType.String -> CMBTTypedValue.CMBTStringValue(stringValue)
                ValueType.State -> CMBTTypedValue.CMBTStateValue(getCurrentState())
            }
        }

    /**
     * Any available state forces State, even when showType would report Long, Double or String.
     */
    private val valueType: ValueType
        get() = if (!availableStates.isEmpty()) {
            ValueType.State
        } else showType

    override fun toStringShort(): String {
        return "CMBTCharacteristic[" + uniqueId + ":" + propertyValue + "]"
    }

    override fun toString(): String {
        return ("CMBTCharacteristicImp{"
                + "name='" + propertyName + '\''
                + ", availableStateImps=" + availableStateImps
                + ", moduleSerial='" + moduleSerial + '\''
                + ", readInfo=" + propertyReadInfo
                + ", writeInfo=" + propertyWriteInfo
                + ", unit='" + propertyUnit + '\''
                + ", multiplier=" + propertyMultiplier
                + ", value=" + propertyValue
                + '}')
    }

    /**
     * Reads value, name and image out of the server State once at construction, with the value
     * converted to Long; later reassignments on that State object are not seen.
     */
    class ValbeRexStateImp internal constructor(s: State) :
        CMBTPropertyState {
        private var value: Long = s.getValue().toLong()
        private val name = s.getNameRes()
        private val image = s.getImageRes()

        override fun getName(): String {
            return name
        }

        override fun getValue(): Long {
            return value
        }

        override fun getImage(): String {
            return image
        }
    }
}
