/*
 * Declares the property-level contract for a connected module. It covers installing subscriptions
 * from a CMBTConfigImp, storing and caching characteristic, setting, metadata and diagnostic
 * values, and reading, updating or observing properties and raw registers as Rx streams.
 */
package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTPropertyImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

interface PropertyRepository {

    fun dispose()
    fun disconnect()
    fun setupSubscriptions(config: CMBTConfigImp)
    fun stopListening(property: String)
    fun setCachingEnabled(isConfigCachingEnabled: Boolean, isPropertyCachingEnabled: Boolean)
    fun storeCharacteristic(propertyImp: CMBTCharacteristicImp)
    fun storeSetting(propertyImp: CMBTSettingImp)
    fun storeMetadata(propertyImp: CMBTMetadataImp)
    fun storeDiagnostic(propertyImp: CMBTDiagnosticImp)
    /**
     * Returns a PublishSubject, which replays nothing to late subscribers, so a caller must
     * subscribe before the reply is emitted in order to receive it.
     */
    fun writeRaw(characteristicUUID: String, bytes: ByteArray): PublishSubject<ByteArray>
    fun requestPropertyFromDevice(propertyImp: CMBTPropertyImp, config: CMBTConfigImp): Observable<CMBTPropertyImp>
    /**
     * Takes the new value as a Long and yields raw bytes rather than an updated property object.
     */
    fun updateProperty(propertyImp: CMBTPropertyImp, value: Long): Observable<ByteArray>
    fun requestPropertyNotificationFromDevicesAndObserve(propertyImp: CMBTPropertyImp): Observable<CMBTPropertyImp>
    fun requestPropertyNotificationFromDevicesAndObserveRaw(reg: String): Observable<ByteArray>
    fun readRawBytes(readRegister: ByteArray): Observable<ByteArray>

}
