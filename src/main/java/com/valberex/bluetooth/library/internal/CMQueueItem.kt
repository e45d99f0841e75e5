package com.valberex.bluetooth.library.internal

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess.OperationType
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess.ServiceType
import com.valberex.bluetooth.library.internal.system.BitWiseUtil

import io.reactivex.subjects.PublishSubject

import java.util.UUID

/**
 * One GATT operation waiting in CMBTAccessImp's queue; its result goes to observable.
 */
internal open class CMQueueItem(
    serviceType: ServiceType?,
    val uuid: UUID,
    val value: ByteArray?,
    val observable: PublishSubject<ByteArray>,
    val type: OperationType?
) {

    /**
     * A missing service type counts as METRICS, the same fallback CMBTAccessImp.getService uses.
     */
    val serviceType: ServiceType = serviceType ?: ServiceType.METRICS

    override fun toString(): String {
        return "CMQueueItem[" + type + " " + serviceType + " " + uuid + " " + BitWiseUtil.bytesToHex(value) + "]"
    }
}
