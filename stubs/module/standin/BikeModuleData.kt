/*
 * Stand-in for the bike module's logged data and its side of the data-to-cloud protocol (the
 * module is a device that can't be had here). BikeModuleGatt hands it the F000 and F0DC records
 * the app writes to REGISTER and asks it for the F0DC register value. It keeps the time the app
 * sets (F000, value bytes 0-3 = seconds), answers "does data wait" (record byte 4 = 1 while
 * BikeModule.loggedData holds a frame), and on a request for new data (F0DC 01 00 …) or the next
 * frame (F0DC 01 01 …) sends that frame as NOTIFIER notifications of F0CD + 8 data bytes (the last
 * one zero-padded), closed by an F0DC end marker: bytes 2,3,7,8,9 zero, 4-5 the frame's byte count
 * (big-endian), 6 = 1 when more frames follow. With no frame left the end marker has count 0 and
 * no more flag. The confirmation (F0DC 00 01 …) drops the frames sent. Not part of the SDK.
 */
package standin

class BikeModuleData(private val module: BikeModule, private val gatt: BikeModuleGatt) {
    /** Seconds the app last wrote to F000, or null before the first time write. */
    var time: Long? = null
        private set

    /** Index into loggedData of the frame sent last, -1 before the first request. */
    private var sent = -1

    /** The F0DC value bytes as a REGISTER read answers them: value byte 2 (record byte 4) = 1 while data waits. */
    fun statusValue() = ByteArray(8).also { it[2] = if (module.loggedData.isEmpty()) 0 else 1 }

    /** A 10-byte F000 or F0DC record written to REGISTER. */
    fun onWrite(record: ByteArray) {
        val v = record.copyOfRange(2, 10)
        when {
            BikeModuleGatt.hex(record.copyOf(2)) == "F000" ->
                time = v.take(4).fold(0L) { acc, b -> (acc shl 8) or (b.toLong() and 0xFF) }
            v[0] == 1.toByte() && v[1] == 0.toByte() -> send(0)
            v[0] == 1.toByte() && v[1] == 1.toByte() -> send(sent + 1)
            v[0] == 0.toByte() && v[1] == 1.toByte() -> {
                repeat(minOf(sent + 1, module.loggedData.size)) { module.loggedData.removeAt(0) }
                sent = -1
            }
        }
    }

    private fun send(index: Int) {
        sent = index
        val frame = module.loggedData.getOrNull(index) ?: ByteArray(0)
        for (at in frame.indices step 8) gatt.notify(F0CD + frame.copyOfRange(at, minOf(at + 8, frame.size)).copyOf(8))
        val more = index < module.loggedData.size - 1
        gatt.notify(F0DC + byteArrayOf(0, 0, (frame.size shr 8).toByte(), frame.size.toByte(), if (more) 1 else 0, 0, 0, 0))
    }

    companion object {
        private val F0CD = byteArrayOf(0xF0.toByte(), 0xCD.toByte())
        private val F0DC = byteArrayOf(0xF0.toByte(), 0xDC.toByte())
    }
}
