package com.valberex.bluetooth.library

/**
 * COMPLETE means success; the enum itself has no failure value.
 */
enum class CMBTDtcStatus {

    /**
     * DTC send / receive is not in progress
     */
    IDLE,

    /**
     * DTC send / receive is in progress
     */
    IN_PROGRESS,

    /**
     * DTC send / receive is complete and has been successful
     */
    COMPLETE

}
