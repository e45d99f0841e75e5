/*
 * Describes an adjustable module setting with its value range, default, access and display type.
 */
package com.valberex.bluetooth.library

interface CMBTSetting {
    val name : String
    val groupId : String
    val unit : String?
    val minValue : Long
    val maxValue : Long
    val defaultValue: Long
    val accessType: CMBTAccessType
    val showType : String
}
