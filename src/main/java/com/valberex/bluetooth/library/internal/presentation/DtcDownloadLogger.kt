/*
 * Boolean callback that writes whether DTC data was downloaded to the debug log.
 */
package com.valberex.bluetooth.library.internal.presentation

import timber.log.Timber

internal object DtcDownloadLogger : (Boolean) -> Unit {

    override fun invoke(downloaded: Boolean) {
        Timber.d("DTC downloaded data from bike : $downloaded")
    }

}
