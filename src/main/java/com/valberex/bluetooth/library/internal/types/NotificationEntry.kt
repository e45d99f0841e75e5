package com.valberex.bluetooth.library.internal.types

/**
 * One notification listener: the register it watches, the property it serves and where the
 * updates go.
 */
internal data class NotificationEntry<A, B, C>(
    val registryId: A,
    val uniquePropertyId: B,
    val observable: C
)
