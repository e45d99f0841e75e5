package com.valberex.bluetooth.library.internal.presentation

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers

internal fun <T> Observable<T>.observeWithDummy() {
    this.subscribe {}
}

/**
 * Both subscription and downstream emissions run on the io scheduler, never the caller's thread.
 */
fun <T> sanitiseThreads(): ObservableTransformer<T, T> {
    return ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }
}
