/*
 * Builds the library's Dagger dependency graph and hands out scanners and module services wired to
 * it. Construction plants a Timber debug tree, builds the component from an AppModule that
 * receives this factory, injects the factory's own fields, logs system information and installs a
 * process-wide RxJava error handler. Each call to createCMBTScanner returns a new scanner. Only
 * one undisposed service is kept at a time. Creating a new service resets the module before the
 * service is injected.
 */
package com.valberex.bluetooth.library

import android.content.Context
import android.util.Log

import com.valberex.bluetooth.library.internal.presentation.CMBTModuleServiceImp
import com.valberex.bluetooth.library.internal.presentation.CMBTScannerImp
import com.valberex.bluetooth.library.internal.presentation.ModuleCache
import com.valberex.bluetooth.library.internal.system.ComponentOwner
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.system.injection.AppModule
import com.valberex.bluetooth.library.internal.system.injection.DaggerAppComponent

import io.reactivex.plugins.RxJavaPlugins

import javax.inject.Inject

import timber.log.Timber

class CMBTFactoryImp(private val context: Context) : ComponentOwner {

    override val appComponent: AppComponent

    private val appModule: AppModule

    @Inject lateinit var moduleCache: ModuleCache

    /**
     * Kept so createCMBTService can refuse a second service while this one is live. Once disposed,
     * it is replaced.
     */
    private var service: CMBTModuleServiceImp? = null  // do not use this instance outside of this class!!

    init {
        Timber.plant(object : Timber.DebugTree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                // Non-INFO messages are indented so they sit under INFO lines: at DEBUG, "x"
                // becomes "    x" with tag "CMBT:tag".
                val sublimeMessage = if (priority != Log.INFO) "    $message" else message
                super.log(priority, "CMBT:$tag", sublimeMessage, t)
            }
        })
        // Must be assigned before the component is built; inject(this) then fills moduleCache.
        appModule = AppModule(context, this)
        appComponent = DaggerAppComponent.builder()
                .appModule(appModule)
                .build()
        appComponent.inject(this)

        Timber.d(Util.systemInfoString)

        // Replaces RxJava's global handler, so errors that cannot be delivered are logged at debug
        // level instead of reaching the default handler.
        RxJavaPlugins.setErrorHandler { Timber.d("Rx Error: $it", it) }
    }

    fun createCMBTScanner(): CMBTScanner {
        val scanner = CMBTScannerImp(context)
        scanner.inject(appComponent)
        return scanner
    }


    /**
     * Throws when the previous service exists and is not yet disposed. Otherwise the module is
     * reset and a fresh service is injected.
     */
    @Throws(CMBTErrorMultipleServicesNotSupported::class)
    fun createCMBTService(module: CMBTModule): CMBTModuleService {
        if (module.moduleId == null) {
            throw RuntimeException("CMBTModule must have a serial")
        }
        if (service != null && service!!.isDisposed.not()) {
            CMBTErrorMultipleServicesNotSupported().run {
                Timber.e("CMBTErrorMultipleServicesNotSupported service=" +
                        if (service != null) "$service isDisposed=${service!!.isDisposed}" else "service null", this)
                throw this
            }
        }

        resetInject()

        service = CMBTModuleServiceImp(module)
        service!!.inject(appComponent)
        return service!!
    }

    /**
     * reset Inject for re-creating @inject lateinit var when recreating service
     */
    private fun resetInject() {
        appModule.reset()
    }


}
