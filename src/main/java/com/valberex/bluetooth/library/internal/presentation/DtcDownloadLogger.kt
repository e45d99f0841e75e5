package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

/**
 * Logs whether DTC data was downloaded; returns nothing.
 */
internal object DtcDownloadLogger : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        Timber.d("DTC downloaded data from bike : $p1")
    }

}
