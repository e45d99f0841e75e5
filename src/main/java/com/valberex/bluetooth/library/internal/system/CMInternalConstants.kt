/*
 * Collects the fixed values the library's internals share: GATT service and characteristic UUIDs
 * for the security, device-information and metrics services, firmware target names and their
 * checksum framing strings, retry limits, delays and timeouts, download settings and preference
 * keys. Most UUIDs are built once as UUID objects, while a few are plain const strings that
 * callers parse themselves.
 */
package com.valberex.bluetooth.library.internal.system

import java.util.UUID

/**
 * This class contains constants needed internally
 */
object CMInternalConstants {

    val UUID_SECURITY_SERVICE: UUID = UUID.fromString("00002554-1212-efde-1523-785feabcd123")
    val UUID_SECURITY_HASH: UUID = UUID.fromString("00002557-1212-efde-1523-785feabcd123")
    val UUID_PRIVATE_KEY: UUID = UUID.fromString("00002555-1212-efde-1523-785feabcd123")
    val UUID_PUBLIC_KEY: UUID = UUID.fromString("00002556-1212-efde-1523-785feabcd123")
    val UUID_AUTH: UUID  = UUID.fromString("00002558-1212-efde-1523-785feabcd123")

    // Device information
    val UUID_DEVICE_INFORMATION_SERVICE: UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
    val UUID_NRF_VERSION_CHARACTERISTIC_UUID: UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")

    // Metrics
    val UUID_METRICS_SERVICE: UUID = UUID.fromString("00001554-1212-efde-1523-785feabcd123")
    val UUID_CHARACTERISTIC_REGISTER_NOTIFIER: UUID = UUID.fromString("0000155e-1212-efde-1523-785feabcd123")
    val UUID_CHARACTERISTIC_REGISTER_ID: UUID = UUID.fromString("00001564-1212-efde-1523-785feabcd123")
    val UUID_CHARACTERISTIC_REGISTER: UUID = UUID.fromString("0000155f-1212-efde-1523-785feabcd123")
    /**
     * Same value as UUID_CHARACTERISTIC_REGISTER but kept as a String.
     * UpdateRepository.setUpdateChecksum parses it with UUID.fromString, so checksum writes go to
     * that same characteristic.
     */
    const val UUID_CHECKSUM_CHARACTERISTIC = "0000155f-1212-efde-1523-785feabcd123"

    /**
     * The standard GATT Client Characteristic Configuration descriptor, which a client writes to
     * enable notifications or indications.
     */
    const val CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb"

    const val REG_ID_VERSION    = "FCFC"

    const val FM_DOWNLOAD_CHUNK = 4096
    const val FM_TEMP_DL_LOCATION = "startDeviceUpdate.zip"


    /**
     * Maximum age of a stored module config before it is refreshed
     */
    const val MAX_CONFIG_REFRESH = 36288000L

    /**
     * This is retrieved from the package manifest
     */
    const val API_MANIFEST_KEY = "valberex_api_key"

    /**
     * Declared as Long, like the other delays and timeouts here; the unit is set by the code that
     * consumes them.
     */
    const val DTC_MODULE_NOT_RESPONDING_TIMEOUT = 60L
    const val DELAY_AFTER_SERVICE_REFRESH = 2L

    const val BLE = "BLE"
    const val NRF_BL = "NRFBL"
    const val STM = "STM"
    const val EXT = "EXT"
    const val EXT1 = "EXT1"
    const val EXT2 = "EXT2"

    const val TAG = "CMBT"
    const val DELAY_BETWEEN_DISCONNECT_AND_DISPOSE = 2L
    const val DELAY_BETWEEN_STOP_SCAN_START_SCAN = 2L
    const val UPDATE_RECONNECT_MAX_RETRIES = 10
    const val UPDATE_UPLOAD_MAX_RETRIES = 5

    /**
     * The STM and EXT1 framing strings differ in prefix, while EXT1 and EXT2 share a prefix, so
     * only the suffix distinguishes those two.
     */
    const val STM_CHECKSUM_PREFIX = "F0CC01"
    const val STM_CHECKSUM_SUFFIX = "000000"
    const val EXT1_CHECKSUM_PREFIX = "F0CC80"
    const val EXT1_CHECKSUM_SUFFIX = "010000"
    const val EXT2_CHECKSUM_PREFIX = "F0CC80"
    const val EXT2_CHECKSUM_SUFFIX = "020000"
    const val SECURITY_KEY_LENGTH = 40

    const val CONFIG_STORE_VEHICLE_TYPE = "CONFIG_STORE_VEHICLE_TYPE"
    const val CONFIG_STORE_FIRMWARE_TYPE = "CONFIG_STORE_FIRMWARE_TYPE"
    const val CONFIG_JSON_STORE_DATE = "CONFIG_JSON_STORE_DATE"
    const val CONFIG_PREFERENCES = "CONFIG_PREFERENCES"
    const val DEFAULT_SETTING_TYPE = "slider"
    const val FRAME_CHUNK_SIZE = 3
    const val SCANNER_TIMEOUT = 30L
    const val AUTH_TIMEOUT = 60L

    /**
     * Evaluates to 5 * 6 * 1000 = 30000, and the product is an Int, unlike the Long timeouts
     * above.
     */
    const val ALLOWED_CACHED_MODULE_AGE_FOR_ANDROID_10 = 5 * 6 * 1000

    /**
     * Used to enable/disable DTC
     */
    const val DTC_ENABLED = true
}
