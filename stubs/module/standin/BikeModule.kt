/*
 * Stand-in for the bike's Bluetooth LE module, a device that can't be had here. It lives on
 * Robolectric's Bluetooth shadows: advertise() hands its advertisement (device name, MAC address,
 * manufacturer-specific data under company id 0x020F carrying the module id) to every LE scan
 * callback the app registered on the default adapter. The GATT side (BikeModuleGatt.kt) answers the
 * module protocol from the values kept here, and BikeModuleData
 * answers data to cloud from loggedData; the DFU side (BikeModuleDfu.kt) takes firmware updates
 * into the version fields. Not part of the SDK.
 */
package standin

import android.bluetooth.BluetoothAdapter
import android.os.Handler
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest

class BikeModule(
    val idBytes: ByteArray = byteArrayOf(0xC0.toByte(), 0xFF.toByte(), 0xEE.toByte(), 0x01),
    val name: String = "EBIKE-01",
    val address: String = "AA:BB:CC:DD:EE:01",
) {
    /** The id the app reads from the manufacturer data: idBytes as lower-case hex. */
    val moduleId: String = idBytes.joinToString("") { "%02x".format(it) }

    var privateKey: ByteArray = ByteArray(20) { 0xFF.toByte() }

    /** 16 bytes, fixed per module. */
    val publicKey: ByteArray = MessageDigest.getInstance("MD5").digest(idBytes + address.toByteArray())

    var bleVersion = 7
    var stmVersion = 0x010203
    var fwType = 5
    var nrfBootloader = 2
    var vehicleType = 3
    var ext1Version = 4
    var ext2Version = 1

    /** Upper-case 4-hex register id -> its 8 value bytes. FCFC/FAFA come from the version fields. */
    val registers: MutableMap<String, ByteArray> = mutableMapOf(
        "0101" to hex("00FA500000000000"),
        "0102" to hex("0102000000000000"),
        "0103" to hex("0500000000000000"),
        "0201" to hex("191C000000000000"),
        "0301" to hex("07E8360000000000"),
        "0401" to hex("2A03000000000000"),
    )

    /** Flags, manufacturer-specific data (company id 0x020F little-endian + idBytes), complete name; zero-padded to 62 bytes. */
    val scanRecord: ByteArray = run {
        val nameBytes = name.toByteArray()
        val ad = byteArrayOf(2, 0x01, 0x06) +
            byteArrayOf((3 + idBytes.size).toByte(), 0xFF.toByte(), 0x0F, 0x02) + idBytes +
            byteArrayOf((1 + nameBytes.size).toByte(), 0x09) + nameBytes
        ad.copyOf(62)
    }

    /** Logged data waiting for the app, one ByteArray per frame (BikeModuleData sends and drops it). */
    val loggedData: MutableList<ByteArray> = mutableListOf()

    /** The module's GATT side; it accepts connections while the module advertises. */
    val gatt = BikeModuleGatt(this)

    /** The module's DFU bootloader side (BikeModuleDfu.kt); it takes firmware while the module advertises. */
    val dfu = BikeModuleDfu(this)

    private var advertising: Runnable? = null

    /**
     * Advertises now and every ADVERTISING_INTERVAL_MS (Robolectric's clock) on the main looper
     * until stopAdvertising(); each advertisement goes to every LE scan callback registered then.
     */
    fun advertise() {
        if (advertising != null) return
        gatt.acceptConnections()
        dfu.watch()
        val handler = Handler(Looper.getMainLooper())
        val advertisement = object : Runnable {
            override fun run() {
                if (advertising !== this) return
                val adapter = BluetoothAdapter.getDefaultAdapter()
                val device = adapter.getRemoteDevice(address)
                shadowOf(device).setName(name)
                shadowOf(adapter).leScanCallbacks.toList().forEach { it.onLeScan(device, RSSI, scanRecord) }
                handler.postDelayed(this, ADVERTISING_INTERVAL_MS)
            }
        }
        advertising = advertisement
        handler.post(advertisement)
    }

    fun stopAdvertising() {
        advertising = null
    }

    companion object {
        const val ADVERTISING_INTERVAL_MS = 100L
        const val RSSI = -60

        fun hex(s: String): ByteArray = ByteArray(s.length / 2) { s.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
    }
}
