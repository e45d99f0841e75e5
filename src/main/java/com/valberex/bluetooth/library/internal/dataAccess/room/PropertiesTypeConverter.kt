/*
 * Lets Room store lists of characteristics, metadata, settings and diagnostics as JSON text
 * columns and read them back. Each type has one pair of functions. One parses a JSON string into
 * an ArrayList of that type, and the other serializes such a list back to a string. Both go
 * through the Gson instance exposed by JSON. The two functions of a pair must stay symmetric, or
 * stored rows will not read back.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room

import androidx.room.TypeConverter
import com.valberex.JSON
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

object PropertiesTypeConverter {

    @TypeConverter
    @JvmStatic
    fun toCMBTCharacteristic(jsonString: String?): java.util.ArrayList<CMBTCharacteristicImp> {
        // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
        // CMBTCharacteristicImp objects instead of generic maps; the same pattern repeats for each
        // type below.
        val listType = object : TypeToken<java.util.ArrayList<CMBTCharacteristicImp>>() {

        }.type
        return JSON().gson.fromJson<java.util.ArrayList<CMBTCharacteristicImp>>(jsonString, listType)
    }

    @TypeConverter
    @JvmStatic
    fun toCMBTCharacteristicJsonString(`object`: ArrayList<CMBTCharacteristicImp>?): String {
        // Gson writes a null list as the text null.
        return JSON().gson.toJson(`object`)
    }


    @TypeConverter
    @JvmStatic
    fun toCMBTMetadata(jsonString: String?): java.util.ArrayList<CMBTMetadataImp> {
        val listType = object : TypeToken<java.util.ArrayList<CMBTMetadataImp>>() {

        }.type
        return JSON().gson.fromJson<java.util.ArrayList<CMBTMetadataImp>>(jsonString, listType)
    }

    @TypeConverter
    @JvmStatic
    fun toCMBTMetadataJsonString(`object`: ArrayList<CMBTMetadataImp>?): String {
        return JSON().gson.toJson(`object`)
    }


    @TypeConverter
    @JvmStatic
    fun toCMBTSetting(jsonString: String?): java.util.ArrayList<CMBTSettingImp> {
        val listType = object : TypeToken<java.util.ArrayList<CMBTSettingImp>>() {

        }.type
        return JSON().gson.fromJson<java.util.ArrayList<CMBTSettingImp>>(jsonString, listType)
    }

    @TypeConverter
    @JvmStatic
    fun toCMBTSettingJsonString(`object`: ArrayList<CMBTSettingImp>?): String {
        return JSON().gson.toJson(`object`)
    }

    @TypeConverter
    @JvmStatic
    fun toCMBTDiagnostics(jsonString: String?): java.util.ArrayList<CMBTDiagnosticImp> {
        val listType = object : TypeToken<java.util.ArrayList<CMBTDiagnosticImp>>() {

        }.type
        return JSON().gson.fromJson<java.util.ArrayList<CMBTDiagnosticImp>>(jsonString, listType)
    }

    @TypeConverter
    @JvmStatic
    fun toCMBTDiagnosticsImpJsonString(`object`: ArrayList<CMBTDiagnosticImp>?): String {
        return JSON().gson.toJson(`object`)
    }

}
