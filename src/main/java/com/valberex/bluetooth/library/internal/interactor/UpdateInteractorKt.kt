@file:JvmName("UpdateInteractorKt")

package com.valberex.bluetooth.library.internal.interactor

/**
 * The checksum is wrapped in a prefix and suffix fixed per type. Any type other than STM, EXT1 or
 * EXT2 throws.
 */
fun getCheckSum(type: String, checkSum: String): String {
    return when (type) {
        "STM" -> {
            "F0CC01$checkSum" + "000000"
        }
        "EXT1" -> {
            "F0CC80$checkSum" + "010000"
        }
        "EXT2" -> {
            "F0CC80$checkSum" + "020000"
        }
        else -> throw RuntimeException("getCheckSum type not implemented : $type")
    }
}
