/*
 * Stages of the firmware update process, as emitted by the service's update status flow.
 */
package com.valberex.bluetooth.library

enum class CMBTUpdateStatus {
    IDLE,
    GETTING_VERSION_INFO,
    CHECKING_FOR_UPDATES,
    DOWNLOADING,
    UPLOADING,
    WAITING_FOR_UPDATE_TO_COMPLETE,
    COMPLETE,
    FAILED
}
