package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTStatus

import io.reactivex.ObservableEmitter

import timber.log.Timber

internal class ScanForModuleWithIdStatusHandler(
    private val moduleId: String,
    private val helper: ConnectHelper,
    private val emitter: ObservableEmitter<CMBTModule>
) {

    suspend operator fun invoke(status: CMBTStatus<List<CMBTModule>>) {
        // A matching module stops the scan, is emitted and completes the stream.
        status.status.forEach { module ->
            if (module.moduleId == moduleId) {
                helper.btScanner.stopLeScan()
                Timber.d("found module : $module")
                emitter.onNext(module)
                emitter.onComplete()
            }
        }
        // Checked after the list, so a match is emitted before any error; an error after the
        // stream has completed is dropped.
        status.error?.let { error ->
            helper.btScanner.stopLeScan()
            emitter.tryOnError(error)
        }
    }
}
