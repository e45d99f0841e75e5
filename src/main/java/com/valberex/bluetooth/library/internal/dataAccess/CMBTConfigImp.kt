/*
 * Converts a swagger BluetoothConfig into four lists of library types, each element tagged with
 * the device serial, and compares configs by value. The two-argument constructor always sets all
 * four lists non-null, left empty when the source section is null. The no-argument constructor
 * leaves the lists null and deviceSerial uninitialised.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import io.swagger.client.model.BluetoothConfig
import java.util.ArrayList
import java.util.Objects

class CMBTConfigImp {
    var diagnostics: ArrayList<CMBTDiagnosticImp>? = null
    var characteristics: ArrayList<CMBTCharacteristicImp>? = null
    var metadata: ArrayList<CMBTMetadataImp>? = null
    var settings: ArrayList<CMBTSettingImp>? = null
    /**
     * Reading this before it is assigned, as on a no-argument instance, throws
     * UninitializedPropertyAccessException, including inside equals and hashCode.
     */
    lateinit var deviceSerial: String

    constructor()


    constructor(config: BluetoothConfig, deviceSerial: String) {
        this.deviceSerial = deviceSerial;

        this.characteristics = ArrayList()
        if(config.characteristics != null) {
            for (characteristic in config.characteristics) {
                this.characteristics!!.add(CMBTCharacteristicImp(characteristic, deviceSerial))
            }
        }

        this.metadata = ArrayList()
        if(config.metadata != null) {
            for (metadata in config.metadata) {
                this.metadata!!.add(CMBTMetadataImp(metadata, deviceSerial))
            }
        }

        this.settings = ArrayList()
        // Settings are built from the source's vehicleSettings section.
        if(config.vehicleSettings != null) {
            for (setting in config.vehicleSettings) {
                this.settings!!.add(CMBTSettingImp(setting, deviceSerial))
            }
        }

        this.diagnostics = ArrayList()
        if(config.diagnostics != null) {
            for (diagnostic in config.diagnostics) {
                this.diagnostics!!.add(CMBTDiagnosticImp(diagnostic, deviceSerial))
            }
        }
    }

    /**
     * Requires the exact same class, then compares the four lists element by element through
     * ArrayList equality, and the serial.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this.javaClass != other.javaClass) return false

        val that = other as CMBTConfigImp

        if (diagnostics != that.diagnostics) return false
        if (characteristics != that.characteristics) return false
        if (metadata != that.metadata) return false
        if (settings != that.settings) return false
        return if (deviceSerial != that.deviceSerial) false else  true

    }

    /**
     * Hashes the same five fields that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int {
        return Objects.hash(diagnostics, characteristics, metadata, settings, deviceSerial)
    }


}
