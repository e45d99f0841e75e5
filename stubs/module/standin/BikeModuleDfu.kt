/*
 * Stand-in for the bike module's DFU bootloader peer (a device that can't be had here), on
 * Robolectric. Robolectric records a started service instead of running it, so the SDK's
 * DfuService (the Nordic DfuBaseService) never talks to a radio; this peer takes its place on the
 * module's side. It watches the services the app starts; a DFU start for this module's address
 * (DfuServiceInitiator's EXTRA_DEVICE_ADDRESS, the zip at EXTRA_FILE_PATH) is taken like the
 * bootloader would: the package names its component and version (app.bin of the backend
 * stand-in's zip: "<component> firmware version <n>"); STM/EXT1/EXT2 files must match the checksum
 * the app wrote before to the F0CC register (F0CC 01|80, CRC32 of the zip, 00|01|02 0000). It then
 * reports to the app what DfuBaseService reports — LocalBroadcastManager broadcasts of
 * BROADCAST_PROGRESS (EXTRA_DATA: connecting, starting, enabling DFU mode, 0..100 %, disconnecting,
 * completed) or BROADCAST_ERROR, which DfuServiceListenerHelper hands to its listeners. Like a real
 * module it restarts twice: into its bootloader when DFU mode is enabled (the app's GATT link
 * drops), and after the upload into the new firmware, coming back (advertising, accepting
 * connections) with the new version for that component. Not part of the SDK.
 */
package standin

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import no.nordicsemi.android.dfu.DfuBaseService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Collections
import java.util.IdentityHashMap
import java.util.zip.CRC32
import java.util.zip.ZipFile

class BikeModuleDfu(private val module: BikeModule) {
    private val handler = Handler(Looper.getMainLooper())
    private val taken: MutableSet<Intent> = Collections.newSetFromMap(IdentityHashMap())
    private var watching: Runnable? = null

    /** Firmware the module took, in order: component to version. */
    val installed = mutableListOf<Pair<String, Int>>()

    /** DFU starts refused (wrong checksum, unreadable package), with the reason. */
    val refused = mutableListOf<String>()

    /** From now on, every WATCH_INTERVAL_MS (Robolectric's clock), takes the DFU starts for this module. */
    fun watch() {
        if (watching != null) return
        val poll = object : Runnable {
            override fun run() {
                if (watching !== this) return
                shadowOf(RuntimeEnvironment.getApplication()).allStartedServices
                    .filter { it.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS) == module.address && taken.add(it) }
                    .forEach { take(it) }
                handler.postDelayed(this, WATCH_INTERVAL_MS)
            }
        }
        watching = poll
        handler.post(poll)
    }

    fun stopWatching() {
        watching = null
    }

    private fun take(start: Intent) {
        val firmware = try {
            read(File(start.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)!!))
        } catch (e: Exception) {
            return refuse("unreadable package: $e", DfuBaseService.ERROR_FILE_INVALID, DfuBaseService.ERROR_TYPE_OTHER)
        }
        val (component, version, crc) = firmware
        val target = CHECKSUM_TARGETS[component]
        if (target != null) {
            val written = module.registers["F0CC"]
            val expected = byteArrayOf(target.first) + crc + byteArrayOf(target.second, 0, 0)
            if (written == null || !written.contentEquals(expected)) {
                return refuse("$component checksum register ${written?.let { BikeModuleGatt.hex(it) }} is not ${BikeModuleGatt.hex(expected)}", INVALID_OBJECT, DfuBaseService.ERROR_TYPE_DFU_REMOTE)
            }
        }
        val steps = listOf(
            DfuBaseService.PROGRESS_CONNECTING, DfuBaseService.PROGRESS_STARTING, DfuBaseService.PROGRESS_ENABLING_DFU_MODE,
        ) + (0..100 step 20) + listOf(DfuBaseService.PROGRESS_DISCONNECTING)
        steps.forEachIndexed { i, progress ->
            handler.postDelayed({
                progress(progress)
                // Buttonless DFU: the module restarts into its bootloader, so the app's link drops.
                if (progress == DfuBaseService.PROGRESS_ENABLING_DFU_MODE) module.gatt.dropConnection()
            }, STEP_MS * (i + 1))
        }
        handler.postDelayed({
            install(component, version)
            progress(DfuBaseService.PROGRESS_COMPLETED)
            // The bootloader restarts the module into the new firmware: any link drops again.
            module.gatt.dropConnection()
        }, STEP_MS * (steps.size + 1))
    }

    /** The new firmware runs from the restart on: the module reports its version from now. */
    private fun install(component: String, version: Int) {
        when (component) {
            "STM" -> module.stmVersion = version
            "EXT1" -> module.ext1Version = version
            "EXT2" -> module.ext2Version = version
            "BLE" -> module.bleVersion = version
            "NRFBL" -> module.nrfBootloader = version
        }
        installed.add(component to version)
    }

    private fun refuse(reason: String, error: Int, type: Int) {
        refused.add(reason)
        broadcast(Intent(DfuBaseService.BROADCAST_ERROR)
            .putExtra(DfuBaseService.EXTRA_DATA, error)
            .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, type))
    }

    private fun progress(value: Int) = broadcast(Intent(DfuBaseService.BROADCAST_PROGRESS)
        .putExtra(DfuBaseService.EXTRA_DATA, value)
        .putExtra(DfuBaseService.EXTRA_PART_CURRENT, 1)
        .putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1))

    private fun broadcast(intent: Intent) {
        intent.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, module.address)
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent)
    }

    private data class Firmware(val component: String, val version: Int, val crc: ByteArray)

    private fun read(file: File): Firmware {
        val text = ZipFile(file).use { zip -> zip.getInputStream(zip.getEntry("app.bin")).use { String(it.readBytes()) } }
        val (component, version) = PACKAGE.matchEntire(text)!!.destructured
        val crc = CRC32().apply { update(file.readBytes()) }.value
        return Firmware(component, version.toInt(), ByteArray(4) { (crc shr (24 - 8 * it)).toByte() })
    }

    companion object {
        const val WATCH_INTERVAL_MS = 100L
        const val STEP_MS = 50L

        /** What DfuBaseService reports when the Secure DFU bootloader answers "invalid object" (5). */
        const val INVALID_OBJECT = DfuBaseService.ERROR_REMOTE_MASK or DfuBaseService.ERROR_REMOTE_TYPE_SECURE or 5

        private val PACKAGE = Regex("(\\w+) firmware version (\\d+)")

        /** Component → F0CC value byte 0 and byte 5 (UpdateInteractorKt.getCheckSum). */
        private val CHECKSUM_TARGETS = mapOf("STM" to (0x01.toByte() to 0.toByte()), "EXT1" to (0x80.toByte() to 1.toByte()), "EXT2" to (0x80.toByte() to 2.toByte()))
    }
}
