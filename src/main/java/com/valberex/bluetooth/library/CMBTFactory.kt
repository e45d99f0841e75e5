/*
 * Singleton entry point that lazily builds one CMBTFactoryImp from the application context and
 * hands out module services and a cached scanner through it. Whichever of createCMBTService or
 * getScanner runs first creates the implementation; later calls reuse it and ignore their context.
 */
package com.valberex.bluetooth.library

import android.bluetooth.BluetoothAdapter
import android.content.Context

object CMBTFactory {

    /**
     * Reads the default adapter's state on every access, throwing when the device has no adapter.
     */
    val bluetoothState: Int
        @Throws(CMBTErrorNoBluetoothHardware::class)
        get() {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (bluetoothAdapter == null) {
                throw CMBTErrorNoBluetoothHardware()
            } else {
                return bluetoothAdapter.state
            }
        }

    private var factoryImp: CMBTFactoryImp? = null

    private var scanner: CMBTScanner? = null

    @Throws(CMBTErrorMultipleServicesNotSupported::class)
    fun createCMBTService(context: Context, module: CMBTModule): CMBTModuleService {
        if (factoryImp == null) {
            factoryImp = CMBTFactoryImp(context.applicationContext)
        }
        return factoryImp!!.createCMBTService(module)
    }

    fun getScanner(context: Context): CMBTScanner {
        if (scanner == null) {
            if (factoryImp == null) {
                factoryImp = CMBTFactoryImp(context.applicationContext)
            }
            scanner = factoryImp!!.createCMBTScanner()
        }
        return scanner!!
    }

    val sdkVersion: String
        get() = "3.1.1"

}
