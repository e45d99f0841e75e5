/*
 * Enumerates the access modes a characteristic or diagnostic reports.
 */
package com.valberex.bluetooth.library

enum class CMBTAccessType {

    /**
     * Catch invalid access types
     */
    CMAccessTypeUnknown,

    CMAccessTypeReadOnly,

    CMAccessTypeReadWrite,

    CMAccessTypeWriteOnly

}
