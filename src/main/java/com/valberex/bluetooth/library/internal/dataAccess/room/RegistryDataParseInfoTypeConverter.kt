package com.valberex.bluetooth.library.internal.dataAccess.room

import androidx.room.TypeConverter
import com.valberex.JSON
import io.swagger.client.model.RegistryDataParseInfo
import kotlin.jvm.JvmStatic

/**
 * Room converter for propertyReadInfo and propertyWriteInfo, stored as JSON text in nullable TEXT
 * columns. A property without read or write info keeps SQL NULL there and reads back as null.
 */
internal object RegistryDataParseInfoTypeConverter {

    @TypeConverter
    @JvmStatic
    fun toJsonString(info: RegistryDataParseInfo?): String? {
        // Null stays null, so the column holds SQL NULL rather than the text "null".
        return info?.let { JSON().gson.toJson(it) }
    }

    @TypeConverter
    @JvmStatic
    fun toRegistryDataParseInfo(jsonString: String?): RegistryDataParseInfo? {
        if (jsonString.isNullOrBlank()) return null
        // Text "null" also gives null.
        return JSON().gson.fromJson(jsonString, RegistryDataParseInfo::class.java)
    }
}
