package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.internal.system.BitWiseUtil

class RegistryEntry {

    val value: ByteArray
    private val id: ByteArray

    /**
     * Instance an registry entry with id and a value
     *
     * @param id    two bytes of id in hex
     * @param value the value for the registry
     */
    constructor(id: String?, value: ByteArray) {
        // The id must be a non-null hex string, or this throws.
        this.id = BitWiseUtil.hexStringToByteArray(id!!)
        this.value = value
    }

    /**
     * Instance an Registry entity which already exists in byte[].
     *
     * @param input of two first bytes as id and rest as value
     */
    constructor(input: ByteArray) {
        // The input needs at least 10 bytes: a 2-byte id and at least 8 value bytes. For example,
        // a 12-byte input gives a 10-byte value.
        require(input.size >= REGISTRY_MIN_LENGTH_BYTES) { "RegistryResult input length = " + input.size }
        this.id = ByteArray(HEADER_LENGTH)
        this.value = ByteArray(input.size - HEADER_LENGTH)
        System.arraycopy(input, 0, id, 0, HEADER_LENGTH)
        System.arraycopy(input, HEADER_LENGTH, value, 0, input.size - HEADER_LENGTH)
    }

    fun getRegId(): String? {
        return BitWiseUtil.bytesToHex(id)
    }

    fun generateRegistry(): ByteArray {
        // This rebuilds the wire form as the id followed by the value, the reverse of the
        // byte-array constructor.
        return combineIdAndValue(id, value)
    }

    /**
     * @param id     id in bytes
     * @param newReg register to be updated
     * @return return an updated register with combined id and value
     */
    private fun combineIdAndValue(id: ByteArray, newReg: ByteArray): ByteArray {
        val spliced = ByteArray(HEADER_LENGTH + newReg.size)
        // Exactly two id bytes are copied. A shorter id makes arraycopy throw, and a longer one is
        // cut to two bytes.
        System.arraycopy(id, 0, spliced, 0, HEADER_LENGTH)
        System.arraycopy(newReg, 0, spliced, HEADER_LENGTH, newReg.size)
        return spliced
    }

    companion object {
        private const val REGISTRY_MIN_LENGTH_BYTES = 10
        private const val HEADER_LENGTH = 2
    }
}
