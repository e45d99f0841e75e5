package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.internal.system.BitWiseUtil

import timber.log.Timber

/**
 * The part of a BLE advertisement (advertising data plus scan response) the SDK reads: the
 * manufacturer-specific data by company id.
 */
internal class ScanRecord private constructor(
        private val manufacturerSpecificData: Map<Int, ByteArray>
) {

    /**
     * The data sent under the company id, without the two id bytes; null when that id is absent.
     * The array is a copy.
     */
    fun getManufacturerSpecificData(manufacturerId: Int): ByteArray? {
        return manufacturerSpecificData[manufacturerId]?.copyOf()
    }

    override fun toString(): String {
        val data = manufacturerSpecificData.entries.joinToString {
            String.format("0x%04X", it.key) + "=" + BitWiseUtil.bytesToHex(it.value)
        }
        return "ScanRecord{manufacturerSpecificData=[$data]}"
    }

    companion object {
        private const val DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF

        private const val MANUFACTURER_ID_LENGTH = 2

        /**
         * Parses the raw advertisement as a run of AD structures: one length byte (counting the
         * type byte and the data), one type byte, then the data. A length byte of 0 ends the
         * record, so the zero padding after the last structure is skipped. The company id of
         * manufacturer-specific data is the first two data bytes, little-endian; a later entry
         * with the same id replaces an earlier one.
         *
         * Returns null for null input and for a malformed record: a structure running past the
         * end of the bytes, or manufacturer-specific data shorter than its company id.
         */
        @JvmStatic
        fun parseFromBytes(scanRecord: ByteArray?): ScanRecord? {
            if (scanRecord == null) return null

            val manufacturerData = LinkedHashMap<Int, ByteArray>()

            var currentPos = 0
            while (currentPos < scanRecord.size) {
                val length = scanRecord[currentPos].toInt() and 0xFF
                if (length == 0) break
                // The structure holds length bytes after its length byte: the type and the data.
                if (currentPos + 1 + length > scanRecord.size) {
                    Timber.d("ScanRecord: AD structure at $currentPos runs past the end: ${BitWiseUtil.bytesToHex(scanRecord)}")
                    return null
                }
                val type = scanRecord[currentPos + 1].toInt() and 0xFF
                val dataStart = currentPos + 2
                val dataLength = length - 1

                if (type == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA) {
                    if (dataLength < MANUFACTURER_ID_LENGTH) {
                        Timber.d("ScanRecord: manufacturer data without company id: ${BitWiseUtil.bytesToHex(scanRecord)}")
                        return null
                    }
                    val manufacturerId = BitWiseUtil.scanRecordManufacturerId(scanRecord, dataStart)
                    manufacturerData[manufacturerId] = BitWiseUtil.extractBytes(
                            scanRecord, dataStart + MANUFACTURER_ID_LENGTH, dataLength - MANUFACTURER_ID_LENGTH)
                }
                currentPos += 1 + length
            }
            return ScanRecord(manufacturerData)
        }
    }
}
