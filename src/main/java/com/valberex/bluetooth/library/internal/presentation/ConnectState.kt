package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.CMBTConnectStatus
import com.valberex.bluetooth.library.CMBTDtcStatus
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTUpdateStatus

/**
 * Every status defaults to IDLE and the errors to null; equality compares all six fields.
 */
data class ConnectState(val dtcStatus: CMBTDtcStatus = CMBTDtcStatus.IDLE,
                        val connectStatus: CMBTConnectStatus = CMBTConnectStatus.IDLE,
                        val firmwareUpdateStatus: CMBTUpdateStatus = CMBTUpdateStatus.IDLE,
                        val connectError: CMBTError? = null,
                        val updateError: CMBTError? = null,
                        val dtcError: CMBTError? = null
)
