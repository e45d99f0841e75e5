package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.types.CMBTPropertyImp
import com.valberex.bluetooth.library.internal.types.RegistryEntry

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import io.swagger.client.model.RegistryDataParseInfo

import java.util.Locale

import timber.log.Timber

/**
 * Keeps the last value bytes seen for each register, keyed by the upper-case hex register id, so
 * that a write can change one field of a register and send the other fields back unchanged.
 * One instance is shared by the whole SDK (AppModule holds it).
 */
internal class RegistryCache {

    /**
     * Value bytes (without the 2 id bytes) per register id. Only copies are stored and handed out,
     * so neither the caller's entry nor a built write entry can change a cached register.
     */
    private val registryValues = HashMap<String, ByteArray>()

    /**
     * Registers whose bytes came from the module under their own id. Their cached value is never
     * replaced by another register's bytes.
     */
    private val directlyRead = HashSet<String>()

    /**
     * Serialized, because reads arrive on the io threads and notifications on the BLE callback
     * thread.
     */
    private val registryUpdated: Subject<RegistryEntry> = PublishSubject.create<RegistryEntry>().toSerialized()

    /**
     * Emits every register read or notified through updateWithReadRegistry, including registers
     * no property of the config lives in, because raw register listeners
     * (PropertyRepositoryImp.requestPropertyNotificationFromDevicesAndObserveRaw) match on the
     * register id alone. Being a PublishSubject, it replays nothing to late subscribers.
     */
    val readRegistryUpdated: Observable<RegistryEntry>
        get() = registryUpdated.hide()

    /**
     * Stores the value of a register that was read or notified, then publishes the entry.
     *
     * The config tells which properties live in the register. A property whose read register
     * differs from its write register is written through the register it is read from, so the
     * bytes just read are also stored as the base of its write register, unless that register has
     * been read itself.
     */
    fun updateWithReadRegistry(entry: RegistryEntry, config: CMBTConfigImp) {
        val regId = normalise(entry.getRegId())
        if (regId == null) {
            Timber.d("RegistryCache: entry without register id ignored")
            return
        }
        synchronized(this) {
            registryValues[regId] = entry.value.copyOf()
            directlyRead.add(regId)
            for (property in propertiesReadFrom(regId, config)) {
                val writeId = normalise(property.propertyWriteInfo?.registryId) ?: continue
                if (writeId != regId && !directlyRead.contains(writeId)) {
                    registryValues[writeId] = entry.value.copyOf()
                }
            }
        }
        // Published outside the lock, so a subscriber that writes a property (and so calls
        // updateStoredValue from another thread) cannot deadlock against this call.
        registryUpdated.onNext(entry)
    }

    /**
     * Builds the register record for writing value: the value is mapped by writeInfo.calculation
     * onto the cached bytes of writeInfo.registryId, so the register's other fields keep their last
     * known value. A register never read starts from zero bytes. The result is stored as the new
     * cached value, so two writes to different fields of one register before the module notifies
     * the change do not undo each other.
     *
     * Throws when writeInfo, its register id or its calculation is missing; PropertyRepositoryImp
     * calls this inside map, so the write fails with that error.
     */
    fun updateStoredValue(writeInfo: RegistryDataParseInfo?, value: Long): RegistryEntry {
        if (writeInfo == null) throw RuntimeException("updateStoredValue called without write info")
        val regId = normalise(writeInfo.registryId)
                ?: throw RuntimeException("No registry id in write info $writeInfo")
        val calculation = writeInfo.calculation
                ?: throw RuntimeException("No calculation in write info $writeInfo")

        val newValue = synchronized(this) {
            val base = registryValues[regId]?.copyOf() ?: ByteArray(BitWiseUtil.VALUE_BYTE_LENGTH)
            val mapped = BitWiseUtil.mapNewValueOntoRegistry(value, base, calculation)
            registryValues[regId] = mapped.copyOf()
            mapped
        }
        Timber.d("RegistryCache: write $regId ${BitWiseUtil.bytesToHex(newValue)}")
        return RegistryEntry(regId, newValue)
    }

    private fun propertiesReadFrom(regId: String, config: CMBTConfigImp): List<CMBTPropertyImp> {
        val all = ArrayList<CMBTPropertyImp>()
        config.characteristics?.let { all.addAll(it) }
        config.settings?.let { all.addAll(it) }
        config.metadata?.let { all.addAll(it) }
        config.diagnostics?.let { all.addAll(it) }
        return all.filter { normalise(it.propertyReadInfo?.registryId) == regId }
    }

    /**
     * getRegId gives upper-case hex while config ids may be written in either case.
     */
    private fun normalise(registryId: String?): String? {
        return registryId?.trim()?.uppercase(Locale.ROOT)?.takeIf { it.isNotEmpty() }
    }
}
