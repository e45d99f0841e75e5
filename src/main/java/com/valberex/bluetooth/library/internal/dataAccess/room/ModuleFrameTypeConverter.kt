package com.valberex.bluetooth.library.internal.dataAccess.room

import androidx.room.TypeConverter
import com.valberex.JSON
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

/**
 * Room converter for ModuleFrame.data, stored as a JSON array of signed byte values in a TEXT NOT
 * NULL column.
 */
internal object ModuleFrameTypeConverter {

    @TypeConverter
    @JvmStatic
    fun toString(data: java.util.ArrayList<Byte>?): String {
        // The column is NOT NULL, so a null list is written as an empty JSON array.
        return JSON().gson.toJson(data ?: java.util.ArrayList<Byte>())
    }

    @TypeConverter
    @JvmStatic
    fun toFrameData(jsonString: String?): java.util.ArrayList<Byte> {
        // The TypeToken keeps the Byte element type, so the numbers come back as bytes, not
        // doubles. Null, empty or "null" text gives an empty list, because ModuleFrame.data is
        // non-null.
        val listType = object : TypeToken<java.util.ArrayList<Byte>>() {

        }.type
        if (jsonString.isNullOrBlank()) return java.util.ArrayList()
        return JSON().gson.fromJson<java.util.ArrayList<Byte>>(jsonString, listType)
                ?: java.util.ArrayList()
    }
}
