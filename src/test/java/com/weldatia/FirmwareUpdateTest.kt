package com.weldatia

import android.bluetooth.BluetoothAdapter
import com.valberex.bluetooth.library.CMBTErrorGeneralUpdate
import com.valberex.bluetooth.library.CMBTErrorUpdateAlreadyInProgress
import com.valberex.bluetooth.library.CMBTModuleService
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp
import com.valberex.bluetooth.library.internal.dataAccess.UpdateFileAccessImp
import com.valberex.bluetooth.library.internal.presentation.ModuleCache
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.nordicsemi.android.dfu.DfuBaseService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.BikeModule
import stubs.server.BackendServer
import java.io.File
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Firmware update from CMModel: the backend stand-in holds firmware, the module stand-in takes the checksum
 * register write and plays the DFU bootloader peer (stubs/module/standin/BikeModuleDfu.kt).
 */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateTest {

    /**
     * JUnit makes a new test instance per test, so each test gets a fresh module, and its versions
     * are read here before any DFU install changes them.
     */
    private val bike = BikeModule()
    private val oldStm = bike.stmVersion
    private val oldBle = bike.bleVersion

    @Test
    fun updateRunsEveryStepOfTheUpdateOrderAndTheModuleComesBackWithTheNewVersions() {
        val phone = Phone()
        // The returned firmware carries the version and checksum that the later path and register
        // assertions use.
        val ble = phone.server.addFirmware("BLE", oldBle + 1)
        val stm = phone.server.addFirmware("STM", oldStm + 1)
        assertTrue(phone.connect(bike))
        // The availability event arrives asynchronously after connecting, so the looper is run
        // until it shows up.
        assertTrue(idleUntil { phone.available().isNotEmpty() })
        assertEquals(listOf("UPDATE_AVAILABLE"), phone.available())

        // A caller of the SDK asks CMBTModuleService for the next update's details.
        val details = CopyOnWriteArrayList<List<String>>()
        // The collection starts on the main looper at once, and idleUntil then runs the main
        // looper, so items reach details while the test waits.
        val collecting = CoroutineScope(Dispatchers.Main.immediate).launch {
            phone.moduleService().observeNextUpdateDetails().collect { details.add(it.toList()) }
        }
        // Nothing in the SDK sets the size (UpdateInteractor.UpdateState.nextInfoSize keeps its default "").
        assertTrue(idleUntil { details.isNotEmpty() })
        // Each item is the type, the file name and the size, and BLE is offered first.
        assertEquals(listOf("BLE", "ble_${oldBle + 1}.zip", ""), details.first())

        phone.model.startFirmwareUpdate()

        // Two downloads, two DFU transfers and the reconnects take longer than the default 10 s.
        val complete = idleUntil(60_000) { "COMPLETE" in phone.updateStatuses() }
        assertTrue("${phone.updateStatuses()}, module refused ${bike.dfu.refused} installed ${bike.dfu.installed}", complete)
        collecting.cancel()
        val statuses = phone.updateStatuses()
        // indexOf gives -1 for a missing status, so the range check fails unless DOWNLOADING
        // occurs and comes before the first UPLOADING.
        assertTrue(statuses.toString(), statuses.indexOf("DOWNLOADING") in 0 until statuses.indexOf("UPLOADING"))
        assertTrue(statuses.toString(), statuses.indexOf("UPLOADING") < statuses.indexOf("COMPLETE"))
        // Both files came from the backend, the STM one after its checksum went to the F0CC register,
        // and the module took both through DFU, in updateOrder.
        assertEquals(1, phone.server.count("/firmware/BLE/${ble.version}/ble_${ble.version}.zip"))
        // A count of exactly 1 per path means neither file was fetched twice.
        assertEquals(1, phone.server.count("/firmware/STM/${stm.version}/stm_${stm.version}.zip"))
        // The expected record is register F0CC, a 01 byte, the checksum's hex and three zero
        // bytes, matched by content.
        assertTrue(bike.gatt.writtenRecords.any { BikeModule.hex("F0CC01${stm.checksum}000000").contentEquals(it) })
        // The list order shows BLE went in before STM.
        assertEquals(listOf("BLE" to oldBle + 1, "STM" to oldStm + 1), bike.dfu.installed)
        assertEquals(emptyList<String>(), bike.dfu.refused)
        // The SDK reconnected after each restart and read the new versions.
        val info = phone.js.named("DeviceInfo").last()
        // The last DeviceInfo event comes after the final reconnect, so it carries both new
        // versions.
        assertEquals(oldBle + 1, info["BtleVersion"])
        assertEquals(oldStm + 1, info["StmVersion"])
        // Once BLE is installed, the next-update details move on to the STM file.
        assertEquals(listOf("STM", "stm_${oldStm + 1}.zip", ""), details.first { it[0] == "STM" })
    }

    @Test
    fun startWhileAnUpdateRunsIsRefused() {
        val phone = Phone()
        assertTrue(phone.connect(bike))
        assertTrue(idleUntil { phone.available().isNotEmpty() })
        // No newer firmware exists yet. The test expects the start call below to pick up the STM
        // firmware added after this report.
        assertEquals(listOf("NO_UPDATE_AVAILABLE"), phone.available())

        phone.server.addFirmware("STM", oldStm + 1)
        phone.model.startFirmwareUpdate()
        // The second start must hit an update that is already uploading.
        assertTrue(idleUntil { "UPLOADING" in phone.updateStatuses() })

        // It reaches the caller as an exception: CMModel and CMDevice don't catch it.
        assertThrows(CMBTErrorUpdateAlreadyInProgress::class.java) { phone.model.startFirmwareUpdate() }

        val complete = idleUntil(30_000) { "COMPLETE" in phone.updateStatuses() }
        assertTrue("${phone.updateStatuses()}, module refused ${bike.dfu.refused} installed ${bike.dfu.installed}", complete)
        // Only STM was on the backend, so it is the only install.
        assertEquals(listOf("STM" to oldStm + 1), bike.dfu.installed)
        // The status goes back to IDLE, and a second update on the same service is reported too.
        assertTrue(idleUntil { phone.updateStatuses().last() == "IDLE" })
        phone.server.addFirmware("STM", oldStm + 2)
        // Without clearing, the first update's COMPLETE would satisfy the wait below at once.
        phone.js.events.clear()
        phone.model.startFirmwareUpdate()
        assertTrue(phone.updateStatuses().toString(), idleUntil(30_000) { "COMPLETE" in phone.updateStatuses() })
    }

    @Test
    fun anAbandonedObserverAsksTheBackendNothingAndADisposedServiceRecoversNothing() {
        val phone = Phone()
        // This takes the SDK-only path, with no CMModel involved.
        val service = phone.serviceFor(bike)
        // With Main.immediate the collection starts synchronously and is cancelled straight away,
        // so the observer exists only briefly.
        CoroutineScope(Dispatchers.Main.immediate).launch { service.observeFirmwareUpdateAvailable().collect {} }.cancel()
        assertTrue(phone.connected(service))
        // A false condition simply runs the looper for the full 2 s.
        idleUntil(2_000) { false }
        // Zero requests means the cancelled observer triggered no availability check.
        assertEquals(0, phone.server.count("/update"))

        service.dispose()
        assertTrue(idleUntil { !bike.gatt.isConnected })
        idleUntil(1_000) { false }
        // With the adapter off, the following connect fails.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        service.connect() // its error would start a live service's recovery: drop the cached module, reconnect
        idleUntil(3_000) { false }
        // A new ModuleCache over the same data store still finds the module, so the disposed
        // service dropped nothing.
        assertNotNull(ModuleCache(DataStoreAccessImp(RuntimeEnvironment.getApplication())).getModuleFromStore(bike.moduleId))
    }

    @Test
    fun aFailedDownloadOrUploadEndsItsStep() {
        val app = RuntimeEnvironment.getApplication()
        // The base URL of a stopped server refuses connections, so the download must fail.
        val stopped = BackendServer.start().apply { stop() }
        val download = UpdateFileAccessImp().download("${stopped.baseUrl}firmware/STM/1/stm_1.zip", app).test()
        assertTrue(download.awaitTerminalEvent(10, TimeUnit.SECONDS))
        download.assertError(IOException::class.java)

        // Both context and stateManager are set before update is called.
        val updater = DfuUpdaterAccessImp().apply { context = app; stateManager = StateManager() }
        val module = CMBTModuleImp(bike.name, bike.moduleId, bike.address, 0)
        val failed = updater.update(false, module, File(app.filesDir, "stm.zip"), null).test()
        // The test invokes the listener callback directly with the bike's address, and the pending
        // update ends with an error.
        updater.onError(bike.address, DfuBaseService.ERROR_FILE_INVALID, DfuBaseService.ERROR_TYPE_OTHER, "invalid file")
        failed.assertError(RuntimeException::class.java)
        val aborted = updater.update(false, module, File(app.filesDir, "stm.zip"), null).test()
        // An abort surfaces as a different error type than a DFU error.
        updater.onDfuAborted(bike.address)
        aborted.assertError(CMBTErrorGeneralUpdate::class.java)
    }

    private fun Phone.available() = js.named("FirmwareUpdateAvailableStatus").map { it["FirmwareUpdateAvailableStatus"] }

    /**
     * mapNotNull drops events that lack the status field.
     */
    private fun Phone.updateStatuses() = js.named("FirmwareUpdateStatus").mapNotNull { it["FirmwareUpdateStatus"] }

    /** The CMBTModuleService that CMModel's createService made (CMModel.device.moduleService). */
    private fun Phone.moduleService(): CMBTModuleService {
        // Both fields are private, so reflection reaches CMModel.device and then
        // CMDevice.moduleService.
        val device = CMModel::class.java.getDeclaredField("device").apply { isAccessible = true }.get(model)!!
        return CMDevice::class.java.getDeclaredField("moduleService").apply { isAccessible = true }.get(device) as CMBTModuleService
    }
}
