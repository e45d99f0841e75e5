/*
 * Runs the SDK's config repository and API access against a local BackendServer that is started
 * for each test, and checks what they send and get back. The cases cover how device info becomes
 * the config query, a config cached after its first download, a 204 reply and a missing key turned
 * into errors, firmware update info, and data uploads. ApiClient finds the server through a system
 * property that is set before each test and cleared after it. Each test builds its own repository
 * or API access through the SDK's injection helper.
 */
package com.valberex.bluetooth.library.internal.repository

import android.content.pm.PackageManager
import android.util.Base64
import com.valberex.ApiClient
import com.valberex.bluetooth.library.CMBTAccessType.CMAccessTypeReadOnly
import com.valberex.bluetooth.library.CMBTAccessType.CMAccessTypeReadWrite
import com.valberex.bluetooth.library.CMBTAccessType.CMAccessTypeWriteOnly
import com.valberex.bluetooth.library.CMBTErrorServerDidNotReturnConfig
import com.valberex.bluetooth.library.CMBTFactoryImp
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.system.injection.CreateAndInjectHelper
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import com.weldatia.hostAppApiKey
import java.net.URL
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import stubs.server.BackendServer

/** The module config through the SDK's own classes against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ConfigRepositoryBackendTest {
    /**
     * The Robolectric application, used both by the SDK factory and for reading the API key from
     * the manifest.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer

    @Before
    fun startServer() {
        // A fresh server for each test keeps one test's request log, firmware and uploads out of
        // the next. Its URL goes into the property before the test body builds anything that talks
        // to it.
        server = BackendServer.start()
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl)
    }

    @After
    fun stopServer() {
        // Clearing the property after stopping the server leaves no URL pointing at a closed
        // server for later tests.
        server.stop()
        System.clearProperty(ApiClient.BASE_URL_PROPERTY)
    }

    /** Built as AppModule builds it, keyed as ConnectHelper.setupApiKey does, at the connect step that has device info. */
    private fun repository(): ConfigRepositoryImp {
        // Each call makes a new CMBTFactoryImp, so each repository is injected with its own
        // component built on this application.
        val repository = CreateAndInjectHelper.createAndInject(ConfigRepositoryImp::class.java, CMBTFactoryImp(app).appComponent)
        // A key is found only when the test has first called hostAppApiKey.
        // requestWithoutApiKeyIsRefused skips that call, so the lookup throws
        // NameNotFoundException and the repository carries on without a key.
        try {
            repository.setApiKey(Util.getApiKeyFromAppManifest(app))
        } catch (e: PackageManager.NameNotFoundException) {
            // ConnectHelper.setupApiKey reports CMBTErrorNoValidApiKey and sets no key
        }
        // The lookups below run in the state the connect flow is in once it has device info.
        repository.stateManager!!.setConnectedHaveDeviceInfo()
        return repository
    }

    /**
     * With the defaults, deviceInfo(5, 3) is sent as type "5.3", stmVersion "66051" (0x010203 is 1
     * × 65536 + 2 × 256 + 3) and bleVersion "42", as the first test asserts.
     */
    private fun deviceInfo(fwType: Int, vehicleType: Int, stm: Int = 0x010203, ble: Int = 42, ext1: Int = 0) =
        CMBTDeviceInfo(CMBTModuleImp("Bike", "0a1b2c3d", null, null), fwType, stm, ble, 7, true, vehicleType, ext1, 0)

    /**
     * Takes the first config or error from the repository's stream and waits at most 10 s for it,
     * so a stream that never emits ends the wait instead of hanging the test.
     */
    private fun ConfigRepositoryImp.lookup(info: CMBTDeviceInfo) = observeConfig(info).firstOrError().test().awaitDone(10, SECONDS)

    @Test
    fun configIsDownloadedThenServedFromRoom() {
        hostAppApiKey(server.apiKey)
        val repository = repository()

        val downloaded = repository.lookup(deviceInfo(5, 3)).assertNoErrors().values().single()
        // Exactly one request reached the server, and its query is built from the device info.
        assertEquals(mapOf("type" to "5.3", "stmVersion" to "66051", "bleVersion" to "42"), server.requests.single().query)
        assertEquals(listOf("speed", "battery_level", "light_mode", "assist_level", "reset_trip"), downloaded.characteristics!!.map { it.name })
        assertEquals(listOf(CMAccessTypeReadOnly, CMAccessTypeReadOnly, CMAccessTypeReadWrite, CMAccessTypeReadWrite, CMAccessTypeWriteOnly),
            downloaded.characteristics!!.map { it.accessType })

        repository.disconnect() // the next lookup for the module starts afresh, as after a disconnect
        val cached = repository.lookup(deviceInfo(5, 3)).assertNoErrors().values().single()

        // There is still only one /config request, so the second lookup was answered from the
        // local store. A new but equal object shows the config was rebuilt from what was stored,
        // with its states, write info, settings, metadata and diagnostics intact.
        assertEquals(1, server.count("/config"))
        assertNotSame(downloaded, cached)
        assertEquals(downloaded, cached)
        val light = cached.characteristics!!.single { it.name == "light_mode" }
        assertEquals(listOf("off", "on", "auto"), light.availableStates.map { it.name })
        assertEquals("[0] & 0xFF", light.writeInfo()!!.calculation)
        assertEquals(listOf("drivemax_speed" to 45L, "bikewheel_size" to 29L), cached.settings!!.map { it.uniqueId to it.maxValue })
        assertEquals(listOf("production_year", "frame_size"), cached.metadata!!.map { it.name })
        assertEquals(listOf("motor_temperature", "error_count"), cached.diagnostics!!.map { it.name })
    }

    @Test
    fun unknownTypeGivesServerDidNotReturnConfig() {
        hostAppApiKey(server.apiKey)

        // The server has no config for type 9.9, so it answers 204 with no content, and the
        // repository turns that into CMBTErrorServerDidNotReturnConfig.
        repository().lookup(deviceInfo(9, 9)).assertError(CMBTErrorServerDidNotReturnConfig::class.java)
        assertEquals(204, server.requests.single().status)
    }

    @Test
    fun requestWithoutApiKeyIsRefused() {
        // Precondition: without a hostAppApiKey call the manifest has no key, so repository()
        // catches the exception and sets none.
        assertThrows(PackageManager.NameNotFoundException::class.java) { Util.getApiKeyFromAppManifest(app) }

        // The server refuses the keyless request with 401, and the lookup fails with that
        // HttpException rather than with a config error.
        repository().lookup(deviceInfo(5, 3)).assertError { it is HttpException && it.code() == 401 }
        assertEquals(401, server.requests.single().status)
    }

    @Test
    fun updateInfoOffersOnlyNewerFirmware() {
        // The server's STM 0x010204 is newer than the default 0x010203, BLE 42 equals the default
        // 42, and EXT1 5 is newer than the default 0. So only STM and EXT1 are offered, in that
        // order.
        val stm = server.addFirmware("STM", 0x010204)
        server.addFirmware("BLE", 42)
        val ext1 = server.addFirmware("EXT1", 5)
        // Built directly and keyed with the server's key, with no manifest lookup.
        val api = CreateAndInjectHelper.createAndInject(ConfigApiAccessImp::class.java, CMBTFactoryImp(app).appComponent)
        api.setApiKey(server.apiKey)

        val update = api.getUpdateInfo(deviceInfo(5, 3)).blockingFirst()
        assertEquals(listOf("STM", "EXT1"), update.updateOrder)
        assertEquals(listOf(stm.checksum, ext1.checksum), listOf(update.stmChecksum, update.ext1Checksum))
        // Each checksum is eight characters long, and the update URL serves exactly the bytes the
        // server was given.
        assertEquals(8, update.stmChecksum.length)
        assertArrayEquals(stm.bytes, URL(update.stmUpdateUrl).readBytes())

        // A device that is already at STM 0x010204 and EXT1 5 gets an empty update order.
        assertEquals(emptyList<String>(), api.getUpdateInfo(deviceInfo(5, 3, stm = 0x010204, ext1 = 5)).blockingFirst().updateOrder)
    }

    @Test
    fun uploadedDataIsStoredPerModule() {
        val api = CreateAndInjectHelper.createAndInject(ConfigApiAccessImp::class.java, CMBTFactoryImp(app).appComponent)
        api.setApiKey(server.apiKey)
        // Includes 0x7F and -1 (0xFF), so both the highest positive byte and a negative byte must
        // survive Base64 encoding and arrive at the server unchanged.
        val frame = byteArrayOf(0x0F, 0x00, 0x7F, -1)

        api.uploadData("0a1b2c3d", Base64.encodeToString(frame, Base64.DEFAULT)).blockingAwait()

        // Exactly one upload is stored under the module id passed to uploadData, and it holds the
        // original bytes.
        assertEquals(1, server.uploads("0a1b2c3d").size)
        assertArrayEquals(frame, server.uploads("0a1b2c3d").single())
    }
}
