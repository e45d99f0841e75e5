/*
 * Builds a checksum string for one firmware part type by wrapping the given checksum in that
 * type's prefix and suffix constants. Only STM, EXT1 and EXT2 are handled. The JvmName annotation
 * makes Java callers reach the function as UpdateInteractorKt.getCheckSum.
 */
@file:JvmName("UpdateInteractorKt")

package com.valberex.bluetooth.library.internal.interactor

import com.valberex.bluetooth.library.internal.system.CMInternalConstants.EXT1
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.EXT1_CHECKSUM_PREFIX
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.EXT1_CHECKSUM_SUFFIX
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.EXT2
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.EXT2_CHECKSUM_PREFIX
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.EXT2_CHECKSUM_SUFFIX
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.STM
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.STM_CHECKSUM_PREFIX
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.STM_CHECKSUM_SUFFIX

fun getCheckSum(type: String, checkSum: String): String {
    // Any other part name, such as BLE or NRF_BL from the update order, falls to the else branch
    // and throws a RuntimeException.
    return when (type) {
        STM -> {
            "$STM_CHECKSUM_PREFIX$checkSum" + STM_CHECKSUM_SUFFIX
        }
        EXT1 -> {
            "$EXT1_CHECKSUM_PREFIX$checkSum" + EXT1_CHECKSUM_SUFFIX
        }
        EXT2 -> {
            "$EXT2_CHECKSUM_PREFIX$checkSum" + EXT2_CHECKSUM_SUFFIX
        }
        else -> throw RuntimeException("getCheckSum type not implemented : $type")
    }
}
