/*
 * Turns an authentication flag into a Single: true emits true, and false fails with
 * CMBTErrorNotAuthenticated.
 */
package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.CMBTErrorNotAuthenticated
import io.reactivex.Single
import io.reactivex.SingleSource
import java.io.Serializable

/**
 * The return type is SingleSource of Serializable, so the Boolean branch and the error branch
 * share one type.
 */
internal object AuthCheckToSingle:(Boolean)->SingleSource<out Serializable> {
    override fun invoke(authenticated:Boolean):SingleSource<out Serializable> {
        return when(authenticated) {
            true -> Single.just<Boolean>(true)
            else -> Single.error<Serializable>(CMBTErrorNotAuthenticated())
        }
    }
}
