package com.valberex.bluetooth.library.internal.dataAccess

import com.valberex.bluetooth.library.internal.CMQueueItem

import io.reactivex.subjects.PublishSubject

import java.util.UUID

/**
 * A write whose completion runs next (the read) at once, before any other queued item.
 */
internal class CMWriteReadQueueItem(
    serviceType: CMBTAccess.ServiceType?,
    uuid: UUID?,
    value: ByteArray?,
    observable: PublishSubject<ByteArray>,
    val next: CMQueueItem
) : CMQueueItem(serviceType, uuid!!, value, observable, CMBTAccess.OperationType.WRITE_READ)
