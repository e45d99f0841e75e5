package com.weldatia

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import com.valberex.ApiClient
import com.valberex.bluetooth.library.CMBTConnectStatus
import com.valberex.bluetooth.library.CMBTFactory
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTModuleService
import com.valberex.bluetooth.library.CMBTStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.BikeModule
import stubs.server.BackendServer

/**
 * The host app as it runs on a phone: Bluetooth on and permitted, the API key in its manifest
 * meta-data, the SDK pointed at the backend stand-in, and CMModel taken from the ReactPackage.
 */
class Phone {
    val server: BackendServer = BackendServer.start()
    val js = JsEvents()
    val model: CMModel

    init {
        newAppProcess()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        hostAppApiKey(server.apiKey)
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl)
        model = CMPackage().createNativeModules(js.context).single() as CMModel
    }

    fun connectStatuses() = js.named("ConnectStatus").mapNotNull { it["ConnectStatus"] }

    /** What a JS app does to reach a bike: scan, create the service for it, connect. */
    fun createServiceFor(bike: BikeModule): JsPromise {
        bike.advertise()
        model.startScan()
        idleUntil { js.named("ModuleDiscovered").any { it["ModuleId"] == bike.moduleId } }
        return JsPromise().also { model.createService(bike.moduleId, it) }
    }

    fun connect(bike: BikeModule): Boolean {
        createServiceFor(bike)
        model.connect()
        return idleUntil(30_000) { "CONNECTED" in connectStatuses() }
    }

    /** What a Kotlin app does with the SDK alone: scan with CMBTFactory's scanner, create the service. */
    fun serviceFor(bike: BikeModule): CMBTModuleService {
        bike.advertise()
        val app = RuntimeEnvironment.getApplication()
        val scanner = CMBTFactory.getScanner(app)
        val found = scanner.observeDiscoveredModules().collected()
        scanner.scanModules()
        idleUntil { found.any { status -> status.status.any { it.moduleId == bike.moduleId } } }
        scanner.stopScanningModules()
        val module: CMBTModule = found.flatMap { it.status }.first { it.moduleId == bike.moduleId }
        return CMBTFactory.createCMBTService(app, module)
    }

    fun connected(service: CMBTModuleService): Boolean {
        val statuses: List<CMBTStatus<CMBTConnectStatus>> = service.observeConnectStatus().collected()
        service.connect()
        return idleUntil(30_000) { statuses.any { it.status == CMBTConnectStatus.CONNECTED } }
    }
}

/** The host app's manifest meta-data valberex_api_key, as Robolectric's package manager serves it. */
fun hostAppApiKey(key: String) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
        Bundle().apply { putString("valberex_api_key", key) }
}

/** Collects a flow on the main thread at once, as an app's UI would, into a list the test can read. */
fun <T> Flow<T>.collected(): MutableList<T> {
    val items = java.util.concurrent.CopyOnWriteArrayList<T>()
    onEach { items.add(it) }.launchIn(CoroutineScope(Dispatchers.Main.immediate))
    return items
}
