/*
 * Orders connection stages by an integer level, from DISPOSED at -2 through IDLE at 0 up to
 * FULLY_CONNECTED at 9.
 */
package com.valberex.bluetooth.library.internal.presentation

enum class ConnectLevel(val levelNo:Int) {
    DISPOSED(-2),
    DISCONNECTED(-1),
    IDLE(0),
    CONNECTING_STARTED(1),
    CONNECTED_BASIC(2),
    CONNECTED_AUTH(3),
    CONNECTED_WAITING_FOR_UPDATE_COMPLETE(4),
    CONNECTED_HAVE_DEVICE_INFO(5),
    INITIALIZING(6),
    INITIALIZING_HAVE_CONFIG(7),
    INITIALIZING_HAVE_CACHE(8),
    FULLY_CONNECTED(9)
}
