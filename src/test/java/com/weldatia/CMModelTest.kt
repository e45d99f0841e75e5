package com.weldatia

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CMModelTest {

    @Test
    fun sdkVersionReachesJsAsAnEvent() {
        val js = JsEvents()
        val model = CMModel(js.context)

        model.getSDKVersion()

        assertEquals("CMModel", model.name)
        assertEquals(listOf(mapOf("SdkVersion" to "3.1.1")), js.named("SdkVersion"))
    }
}
