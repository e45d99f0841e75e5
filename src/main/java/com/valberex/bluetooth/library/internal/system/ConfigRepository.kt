/*
 * Declares the contract for loading and caching per-module configuration. Callers observe a
 * CMBTConfigImp for a device, can invalidate it by serial, and look up stored settings,
 * characteristics, diagnostics and metadata by name and module serial. The lookups return Maybe,
 * so a missing entry can complete empty instead of emitting.
 */
package com.valberex.bluetooth.library.internal.system

import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import io.reactivex.Maybe
import io.reactivex.Observable

interface ConfigRepository {

    fun observeWhenReady(): Observable<CMBTConfigImp>
    fun observeConfig(deviceInfo: CMBTDeviceInfo): Observable<CMBTConfigImp>
    fun invalidateConfig(serial: String?)
    fun disconnect()
    fun dispose()

    fun getStoredSetting(name: String?, moduleSerial: String?): Maybe<CMBTSettingImp>
    fun getStoredCharacteristic(name: String?, moduleSerial: String?): Maybe<CMBTCharacteristicImp>
    fun getStoredDiagnostics(name: String?, moduleSerial: String?): Maybe<CMBTDiagnosticImp>
    fun getStoredMetadata(name: String?, moduleSerial: String?): Maybe<CMBTMetadataImp>
    fun setApiKey(apiKey: String?)
}
