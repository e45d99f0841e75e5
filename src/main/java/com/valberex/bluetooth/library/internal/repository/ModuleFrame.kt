/*
 * Accumulates one frame from a module. Callers append byte chunks with add and set byteCount to
 * the expected length. They then check completeness with checksumCorrect and read the bytes
 * through dataByteArray. Reading dataByteArray before byteCount is set, or when byteCount is zero,
 * throws.
 */
package com.valberex.bluetooth.library.internal.repository

import android.util.Log
import kotlin.math.min

/**
 * Class to represent data coming from a module over Bluetooth
 */
class ModuleFrame(
        /**
         * Serial number of the module
         */
        val deviceSerial: String
) {
    var id: Long = 0

    var last = false
    var data: ArrayList<Byte> = ArrayList()
    /**
     * -1 marks an unset length, and checksumCorrect treats it as satisfied by any amount of data.
     */
    var byteCount = -1

    private fun add(byte: Byte) {
        data.add(byte)
    }

    fun add(bytes: ByteArray) {
        bytes.iterator().forEach { add(it) }
    }

    @get:Throws(RuntimeException::class)
    val dataByteArray: ByteArray get() {
        if (byteCount == -1) {
            throw RuntimeException("DTC set byteCount before getData")
        } else if (byteCount == 0) {
            throw RuntimeException("No data")
        } else {
            var callData: Array<out Byte?> = arrayOfNulls<Byte>(byteCount)
            try {
                callData = data.subList(0, min(byteCount, data.size)).toTypedArray()
            } catch (e: Exception) {
                Log.e("CMBT", "DTC getData ex data size "+ data.size + " byteCount = "+ byteCount + " > "+ e)
            }
            val result = ByteArray(byteCount)
            for (i in 0 until byteCount) {
                try {
                    result[i] = callData[i]!!
                } catch (e: Exception) {
                    Log.d("CMBT", "DTC getData: $e")
                }
            }
            return result
        }
    }

    fun checksumCorrect(): Boolean {
        // Passes once at least byteCount bytes have arrived; the byte values themselves are not
        // examined.
        val len = byteCount <= data.size
        if (!len) {
            Log.e(
                "CMBT",
                "DTC checksumCorrect FAIL: byteCount = $byteCount data.size = ${data.size}"
            )
        }
        return len
    }
}
