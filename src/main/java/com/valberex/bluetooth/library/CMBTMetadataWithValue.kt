/*
 * Pairs a metadata entry with the value read for it.
 */
package com.valberex.bluetooth.library

interface CMBTMetadataWithValue : CMBTMetadata {
    val typedValue : CMBTTypedValue
}
