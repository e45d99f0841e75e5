package com.valberex.bluetooth.library.internal.dataAccess.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.repository.ModuleFrame
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp

/**
 * Cache of modules, configs, properties and data frames. Room code generation does not run for
 * this project: Room.databaseBuilder finds the committed PropertiesDatabase_Impl by name, and that
 * class holds the real tables (schema version 15) and builds the committed PropertiesDao_Impl.
 * The annotations below only describe it and must stay in step with those two files.
 */
@Database(
        entities = [
            CMBTModuleImp::class,
            CMBTCharacteristicImp::class,
            CMBTMetadataImp::class,
            CMBTSettingImp::class,
            CMBTDiagnosticImp::class,
            CMBTConfigImp::class,
            ModuleFrame::class
        ],
        version = 15,
        exportSchema = false
)
@TypeConverters(
        PropertiesTypeConverter::class,
        StatesTypeConverter::class,
        RegistryDataParseInfoTypeConverter::class,
        ModuleFrameTypeConverter::class
)
internal abstract class PropertiesDatabase : RoomDatabase() {

    abstract fun propertiesDao(): PropertiesDao
}
