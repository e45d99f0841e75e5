/*
 * Stand-in for the bike module's GATT server (a device that can't be had here), on Robolectric's
 * Bluetooth shadows. When the app opens a GATT connection to the module's address it accepts it,
 * offers the security, device-information and metrics services, and answers the module protocol
 * from the BikeModule's own state: authentication (HASH = SHA-1(public key + private key), AUTH
 * first byte 1 or 0), the BLE version on 2a26, register reads (REGISTER_ID then REGISTER, with the
 * FCFC/FAFA version registers built from the version fields), register writes (kept, and the
 * changed record notified on NOTIFIER); the data-to-cloud records (F000, F0DC) and the F0DC
 * register go to BikeModuleData instead. Not part of the SDK.
 */
package standin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.os.Handler
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest
import java.util.UUID

class BikeModuleGatt(private val module: BikeModule) {
    private val handler = Handler(Looper.getMainLooper())
    private var gatt: BluetoothGatt? = null
    private var app: BluetoothGattCallback? = null

    private val auth = characteristic(AUTH, PROPERTY_READ)
    private val publicKey = characteristic(PUBLIC_KEY, PROPERTY_READ)
    private val hash = characteristic(HASH, PROPERTY_WRITE)
    private val privateKey = characteristic(PRIVATE_KEY, PROPERTY_READ or PROPERTY_WRITE)
    private val bleVersion = characteristic(BLE_VERSION, PROPERTY_READ)
    private val registerId = characteristic(REGISTER_ID, PROPERTY_WRITE)
    private val register = characteristic(REGISTER, PROPERTY_READ or PROPERTY_WRITE)
    private val notifier = characteristic(NOTIFIER, PROPERTY_NOTIFY or PROPERTY_READ).apply {
        addDescriptor(BluetoothGattDescriptor(CCCD, PERMISSION_READ or PERMISSION_WRITE))
    }
    private val services = listOf(
        service(SECURITY_SERVICE, auth, publicKey, hash, privateKey),
        service(INFO_SERVICE, bleVersion),
        service(METRICS_SERVICE, registerId, register, notifier),
    )

    /** The data-to-cloud side: logged data, time, F0DC requests. */
    val data = BikeModuleData(module, this)

    /** Records written to REGISTER, in order (the module's log of what the app wrote). */
    val writtenRecords = mutableListOf<ByteArray>()

    val isConnected get() = gatt != null

    /** While set, the module answers reads (writes) with GATT_READ_NOT_PERMITTED (GATT_WRITE_NOT_PERMITTED) and keeps no write. */
    var refuseReads = false
    var refuseWrites = false

    /** From now on, a GATT connection the app opens to the module's address reaches this module. */
    fun acceptConnections() {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(module.address)
        shadowOf(device).setGattConnectionInterceptor { accept(it) }
    }

    private fun accept(newGatt: BluetoothGatt) {
        val shadow = shadowOf(newGatt)
        app = shadow.gattCallback
        shadow.setGattCallback(Peer(app!!))
        services.forEach { shadow.addDiscoverableService(it) }
        shadow.allowCharacteristicNotification(notifier)
        auth.value = byteArrayOf(0)
        publicKey.value = module.publicKey
        bleVersion.value = module.bleVersion.toString().toByteArray()
        gatt = newGatt
        handler.post { shadow.notifyConnection(module.address) }
    }

    /** The module drops the link, as on power loss or restart. */
    fun dropConnection() {
        val current = gatt ?: return
        gatt = null
        handler.post { shadowOf(current).notifyDisconnection(module.address) }
    }

    /** Sends a 10-byte record to the app on NOTIFIER, if it enabled notifications. */
    fun notify(record: ByteArray) {
        val current = gatt ?: return
        if (notifier.getDescriptor(CCCD).value?.firstOrNull() != 1.toByte()) return
        handler.post {
            notifier.value = record
            app?.onCharacteristicChanged(current, notifier, record)
        }
    }

    /** The value bytes of a register as the module answers a read of it. */
    fun registerValue(id: String): ByteArray = when (id) {
        "FCFC" -> byteArrayOf(
            (module.stmVersion shr 16).toByte(), (module.stmVersion shr 8).toByte(), module.stmVersion.toByte(),
            module.fwType.toByte(), 0xFC.toByte(), module.nrfBootloader.toByte(), module.vehicleType.toByte(), 1,
        )
        "FAFA" -> int(module.ext1Version) + int(module.ext2Version)
        "F0DC" -> data.statusValue()
        else -> module.registers[id] ?: ByteArray(8)
    }

    private fun onWrite(characteristic: BluetoothGattCharacteristic) {
        val value = characteristic.value ?: return
        when (characteristic.uuid) {
            HASH -> {
                val expected = MessageDigest.getInstance("SHA-1").digest(module.publicKey + module.privateKey)
                auth.value = byteArrayOf(if (expected.contentEquals(value)) 1 else 0)
            }
            REGISTER_ID -> {
                val id = hex(value.copyOf(2))
                register.value = value.copyOf(2) + registerValue(id)
            }
            REGISTER -> {
                writtenRecords.add(value.copyOf())
                val id = hex(value.copyOf(2))
                if (value.size == 10 && (id == "F000" || id == "F0DC")) {
                    data.onWrite(value.copyOf())
                } else if (value.size == 10) {
                    module.registers[id] = value.copyOfRange(2, 10)
                    notify(value.copyOf())
                }
            }
        }
    }

    /** Sits between the shadow and the app's callback: the module sees each write before the app hears of it. */
    private inner class Peer(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && this@BikeModuleGatt.gatt === gatt) this@BikeModuleGatt.gatt = null
            app.onConnectionStateChange(gatt, status, newState)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
            app.onCharacteristicRead(gatt, characteristic, if (refuseReads) BluetoothGatt.GATT_READ_NOT_PERMITTED else status)

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
            app.onCharacteristicRead(gatt, characteristic, value, if (refuseReads) BluetoothGatt.GATT_READ_NOT_PERMITTED else status)

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (!refuseWrites) onWrite(characteristic)
            app.onCharacteristicWrite(gatt, characteristic, if (refuseWrites) BluetoothGatt.GATT_WRITE_NOT_PERMITTED else status)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
            app.onDescriptorWrite(gatt, descriptor, status)

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(gatt, mtu, status)
    }

    companion object {
        private fun metrics(short: String) = UUID.fromString("0000$short-1212-efde-1523-785feabcd123")
        private fun standard(short: String) = UUID.fromString("0000$short-0000-1000-8000-00805f9b34fb")
        val SECURITY_SERVICE: UUID = metrics("2554")
        val PRIVATE_KEY: UUID = metrics("2555")
        val PUBLIC_KEY: UUID = metrics("2556")
        val HASH: UUID = metrics("2557")
        val AUTH: UUID = metrics("2558")
        val INFO_SERVICE: UUID = standard("180a")
        val BLE_VERSION: UUID = standard("2a26")
        val METRICS_SERVICE: UUID = metrics("1554")
        val NOTIFIER: UUID = metrics("155e")
        val REGISTER: UUID = metrics("155f")
        val REGISTER_ID: UUID = metrics("1564")
        val CCCD: UUID = standard("2902")

        private fun characteristic(uuid: UUID, properties: Int) =
            BluetoothGattCharacteristic(uuid, properties, PERMISSION_READ or PERMISSION_WRITE)

        private fun service(uuid: UUID, vararg characteristics: BluetoothGattCharacteristic) =
            BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { characteristics.forEach { addCharacteristic(it) } }

        private fun int(v: Int) = byteArrayOf((v shr 24).toByte(), (v shr 16).toByte(), (v shr 8).toByte(), v.toByte())

        fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02X".format(it) }
    }
}
