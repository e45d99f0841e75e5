/*
 * Forwards data collection and upload for a device address to the injected repository, which
 * inject() must fill first. startCollectingData reduces each emitted list of results to one
 * Boolean.
 */
package com.valberex.bluetooth.library.internal.interactor

import com.valberex.bluetooth.library.internal.repository.DataToCloudRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject

class DataToCloudInteractor : BaseInteractor(), Injectable<AppComponent> {

    @Inject
    @JvmField
    var dataToCloudRepository: DataToCloudRepository? = null

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    /**
     * A null address throws NullPointerException from !! when the method is called, before any
     * Observable exists.
     */
    fun startCollectingData(address: String?, packetSize: Int): Observable<Boolean> {
        return dataToCloudRepository!!
            .startCollectingData(address!!, packetSize)
            .map { booleans ->
                allTrue(booleans)
            }
    }

    /**
     * An empty list gives true; for example, [true, false] gives false.
     */
    private fun allTrue(booleans: List<Boolean>): Boolean {
        for (b in booleans) if (!b) return false
        return true
    }

    fun upload(address: String?): Completable {
        return dataToCloudRepository!!.upload(address!!)
    }

    override fun dispose() {
        dataToCloudRepository?.dispose()
    }


}
