package com.valberex.bluetooth.library

import android.app.Activity

import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp

import no.nordicsemi.android.dfu.DfuBaseService

/**
 * The Nordic DFU service the SDK starts; the host app declares it in its manifest. A tap on its
 * notification opens the activity handed to the last update.
 */
class DfuService : DfuBaseService() {

    override fun getNotificationTarget(): Class<out Activity>? {
        return DfuUpdaterAccessImp.updateActivitySingleton
    }
}
