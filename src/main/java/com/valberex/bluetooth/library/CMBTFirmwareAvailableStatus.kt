package com.valberex.bluetooth.library

/**
 * Whether the backend offers a firmware update for the connected module.
 */
enum class CMBTFirmwareAvailableStatus {
    UPDATE_AVAILABLE,
    NO_UPDATE_AVAILABLE
}
