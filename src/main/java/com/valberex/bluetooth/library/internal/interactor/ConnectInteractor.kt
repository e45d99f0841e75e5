/*
 * Provides the connection steps over the injected repositories: connecting to a module, validating
 * services, authenticating with a private key, and reading version info and config. It then fills
 * a cache of writable properties and sets up property subscriptions. Most methods forward straight
 * to one repository and return its Observable. inject() fills the repository fields and must run
 * before any forwarding call, since those calls dereference the fields with !!. dispose() marks
 * the interactor disposed and disposes each repository that was injected.
 */
package com.valberex.bluetooth.library.internal.interactor

import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.internal.SdkConfig
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.repository.ConnectRepository
import com.valberex.bluetooth.library.internal.repository.PropertyRepository
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.system.ConfigRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import com.valberex.bluetooth.library.internal.types.CMBTPropertyImp
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

class ConnectInteractor : BaseInteractor(), Injectable<AppComponent> {

    var disposed = false

    @Inject
    @JvmField
    var sdkConfig: SdkConfig? = null
    @Inject
    @JvmField
    var connectRepository: ConnectRepository? = null
    @Inject
    @JvmField
    var configRepository: ConfigRepository? = null
    @Inject
    @JvmField
    var propertyRepository: PropertyRepository? = null

    /**
     * Used by authenticate(); starts as the default key and goes back to it when setPrivateKey
     * receives null.
     */
    private var privateKey: ByteArray = BitWiseUtil.getDefaultPrivateKey()

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    fun setPrivateKey(privateKey: ByteArray?) {
        if (privateKey == null) this.privateKey = BitWiseUtil.getDefaultPrivateKey()
        else this.privateKey = privateKey
    }

    fun connect(cmModule: CMBTModule): Observable<Boolean> {
        return connectRepository!!.connect(cmModule)
    }

    fun validatedRefreshServices(): Observable<Boolean> {
        return connectRepository!!.validateServices()
    }

    fun authenticate(): Observable<Boolean> {
        return connectRepository!!.authenticate(privateKey)
    }

    fun getCombinedVersionInfo(module: CMBTModule): Observable<CMBTDeviceInfo> {
        return connectRepository!!.getCombinedVersionInfo(module)
    }

    fun getConfig(deviceInfo: CMBTDeviceInfo): Observable<CMBTConfigImp> {
        return configRepository!!.observeConfig(deviceInfo).doOnNext { logLowLevel("getConfig returned " + it) }
    }

    private fun logLowLevel(msg: String) {
        if (sdkConfig!!.lowLevelDebugging) {
            Timber.d(msg)
        }
    }

    fun disconnect() {
        connectRepository!!.disconnect()
    }

    fun setApiKey(apiKey: String?) {
        configRepository!!.setApiKey(apiKey)
    }

    fun populateWriteCache(
        bluetoothConfig: CMBTConfigImp
    ): Observable<Boolean> {
        logLowLevel("readAllCharacteristicWithWriteInfoToPopulateCache for $bluetoothConfig")
        val observables: MutableList<Observable<CMBTPropertyImp>> = mutableListOf()
        val propertiesToFetch: MutableList<CMBTPropertyImp> = mutableListOf()
        bluetoothConfig.characteristics?.let {
            propertiesToFetch.addAll(it)
        }
        bluetoothConfig.settings?.let {
            propertiesToFetch.addAll(it)
        }
        if (!propertiesToFetch.isEmpty()) {
            // The sequence is lazy: the final toList() is what makes map run and fill observables,
            // and without it no request would be created.
            propertiesToFetch
                .asSequence()
                .filter { (it.propertyGetWriteInfo() != null && it.readable()) }
                .map {
                    observables.add(
                        propertyRepository!!.requestPropertyFromDevice(
                            it,
                            bluetoothConfig
                        )
                    )
                }.toList()
        }

        // flatMap subscribes to every request without waiting for earlier ones, and toList waits
        // for all of them to finish, so exactly one true is emitted after the last one. With no
        // matching properties the list is empty and true is emitted at once. Any request error
        // fails the whole stream before subscriptions are set up.
        return Observable.fromIterable(observables)
            .flatMap { observable -> observable.observeOn(Schedulers.computation()) }
            .toList().map { true }.toObservable().doOnNext {
                setupSubscriptions(bluetoothConfig)
            }
    }

    /**
     * The ?. calls let dispose run without error even before inject has filled the fields.
     */
    override fun dispose() {
        disposed = true
        connectRepository?.dispose()
        configRepository?.dispose()
        propertyRepository?.dispose()
    }

    private fun setupSubscriptions(cmbtConfigImp: CMBTConfigImp) {
        propertyRepository?.setupSubscriptions(cmbtConfigImp)
    }

    fun removeBond() {
        connectRepository?.removeBond()
    }


}
