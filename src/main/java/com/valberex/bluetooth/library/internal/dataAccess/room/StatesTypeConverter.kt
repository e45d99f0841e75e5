package com.valberex.bluetooth.library.internal.dataAccess.room

import androidx.room.TypeConverter
import com.valberex.JSON
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp.ValbeRexStateImp
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

/**
 * Room converter for CMBTCharacteristicImp.availableStateImps, stored as JSON text in a TEXT NOT
 * NULL column.
 */
internal object StatesTypeConverter {

    @TypeConverter
    @JvmStatic
    fun valbeRexStateImpToJson(states: List<ValbeRexStateImp>?): String {
        // The column is NOT NULL, so a null list is written as an empty JSON array rather than
        // the text "null" or SQL NULL.
        return JSON().gson.toJson(states ?: emptyList<ValbeRexStateImp>())
    }

    @TypeConverter
    @JvmStatic
    fun toValbeRexStateImps(jsonString: String?): MutableList<ValbeRexStateImp> {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds
        // ValbeRexStateImp objects instead of maps. Null, empty or "null" text gives an empty
        // list, because availableStateImps is non-null.
        val listType = object : TypeToken<java.util.ArrayList<ValbeRexStateImp>>() {

        }.type
        if (jsonString.isNullOrBlank()) return java.util.ArrayList()
        return JSON().gson.fromJson<java.util.ArrayList<ValbeRexStateImp>>(jsonString, listType)
                ?: java.util.ArrayList()
    }
}
