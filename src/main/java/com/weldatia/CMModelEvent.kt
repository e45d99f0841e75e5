/*
 * Events the model emits to JavaScript, each holding its name string.
 */
package com.weldatia

sealed class CMModelEvent(val name: String) {
    object ModuleDiscovered : CMModelEvent("ModuleDiscovered")
    object SdkVersion : CMModelEvent("SdkVersion")
    /**
     * ModelError carries a numeric code, 1001 unless given otherwise.
     */
    data class ModelError(val code: Int = 1001) : CMModelEvent("ModelError")
}
