package com.valberex.bluetooth.library

/**
 * States a service reports. DISPOSED is the only one documented as final, and after it a new
 * service must come from CMBTFactory.
 */
enum class CMBTConnectStatus {

    /**
     * Service is ready to connect
     */
    IDLE,

    /**
     * Service is attempting to connect
     */
    CONNECTING,

    /**
     * Service is connected
     */
    CONNECTED,

    /**
     * Service did a successful firmware update but still needs to disconnect and reconnect in order for the update to take effect
     */
    WAITING_FOR_UPDATE_TO_COMPLETE,

    /**
     * Service has disconnected
     */
    DISCONNECTED,

    /**
     * Service needs a manual unpair
     */
    NEEDS_MANUAL_UNPAIR,

    /**
     * Service is disposed and should not be reused
     */
    DISPOSED

}
