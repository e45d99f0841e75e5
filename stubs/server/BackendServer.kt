// STAND-IN for the vendor backend, which can't be had here. A small working replacement: a plain
// JDK HttpServer on 127.0.0.1 (any free port) that serves DefaultApi's three calls and the
// firmware file downloads, computing every reply from the request and its own data:
//   GET  modules/{id}/config?type=&stmVersion=&bleVersion=  the BluetoothConfig for `type` from
//        configs.json (next to this file); 204 No Content for an unknown type, which Retrofit
//        hands on as null and ConfigApiAccessImp turns into CMBTErrorServerDidNotReturnConfig.
//   POST modules/{id}/update   VehicleUpdateRequest in; the same back with updateOrder, URLs and
//        checksums (CRC32 of the file, 8 hex characters) for each held firmware newer than the
//        reported version; an empty updateOrder when nothing is newer.
//   POST modules/{id}/data     a JSON string of base64; stored decoded per module (uploads()).
//   GET  firmware/{component}/{version}/{file}   the file bytes.
// modules/* needs the X-CM-Api-Key header equal to apiKey, else 401. Firmware URLs are handed out
// by update and fetched by the SDK's UpdateFileAccessImp without headers, so the URL itself is the
// credential there (as a signed download URL would be).
// Tests start it: BackendServer.start(), System.setProperty("valberex.api.baseUrl", baseUrl).
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class BackendServer(val apiKey: String = DEFAULT_API_KEY, private val configs: Map<String, JsonElement> = loadConfigs()) {

    /** One line per request received, refused ones included. */
    data class Request(val method: String, val path: String, val query: Map<String, String>, val status: Int)

    class Firmware(val component: String, val version: Int, val bytes: ByteArray) {
        val checksum: String get() = "%08X".format(CRC32().apply { update(bytes) }.value)
    }

    val requests = CopyOnWriteArrayList<Request>()
    private val firmware = CopyOnWriteArrayList<Firmware>()
    private val uploads = ConcurrentHashMap<String, MutableList<ByteArray>>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.executor = Executors.newCachedThreadPool()
        http.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
    }

    fun stop() = http.stop(0)

    fun addFirmware(component: String, version: Int, bytes: ByteArray = firmwareZip(component, version)): Firmware =
        Firmware(component, version, bytes).also { firmware.add(it) }

    fun uploads(moduleId: String): List<ByteArray> = uploads[moduleId]?.toList() ?: emptyList()

    fun count(pathSuffix: String) = requests.count { it.path.endsWith(pathSuffix) }

    fun firmwareUrl(f: Firmware) = "${baseUrl}firmware/${f.component}/${f.version}/${f.component.lowercase()}_${f.version}.zip"

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=').let { k -> URLDecoder.decode(k, "UTF-8") } to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body = exchange.requestBody.readBytes()
        val method = exchange.requestMethod
        val (status, reply) = when {
            path.size == 4 && path[0] == "firmware" && method == "GET" ->
                firmware.firstOrNull { it.component == path[1] && it.version.toString() == path[2] }
                    ?.let { 200 to it.bytes } ?: (404 to ByteArray(0))
            path.size != 3 || path[0] != "modules" -> 404 to ByteArray(0)
            exchange.requestHeaders.getFirst("X-CM-Api-Key") != apiKey -> 401 to json(JsonObject().apply { addProperty("error", "invalid api key") })
            path[2] == "config" && method == "GET" ->
                configs[query["type"]]?.let { 200 to json(it) } ?: (204 to ByteArray(0))
            path[2] == "update" && method == "POST" -> 200 to json(update(JsonParser.parseString(String(body)).asJsonObject))
            path[2] == "data" && method == "POST" -> {
                val data = Base64.getMimeDecoder().decode(JsonParser.parseString(String(body)).asString)
                val list = uploads.computeIfAbsent(path[1]) { CopyOnWriteArrayList() }.apply { add(data) }
                200 to json(JsonObject().apply { addProperty("stored", list.size) })
            }
            else -> 404 to ByteArray(0)
        }
        requests.add(Request(method, "/" + path.joinToString("/"), query, status))
        exchange.responseHeaders.add("Content-Type", if (path[0] == "firmware") "application/zip" else "application/json")
        exchange.sendResponseHeaders(status, if (reply.isEmpty()) -1 else reply.size.toLong())
        if (reply.isNotEmpty()) exchange.responseBody.write(reply)
    }

    /** The request echoed back, plus updateOrder, URL and checksum of the newest newer file per component. */
    private fun update(request: JsonObject): JsonObject {
        val reply = request.deepCopy()
        val order = JsonArray()
        for ((component, field) in COMPONENTS) {
            val reported = request.get("${field}Version")?.takeUnless { it.isJsonNull }?.asInt ?: 0
            val newest = firmware.filter { it.component == component && it.version > reported }.maxByOrNull { it.version } ?: continue
            order.add(component)
            reply.addProperty("${field}UpdateUrl", firmwareUrl(newest))
            reply.addProperty("${field}Checksum", newest.checksum)
        }
        reply.add("updateOrder", order)
        return reply
    }

    companion object {
        const val DEFAULT_API_KEY = "test-api-key"

        /** Component name as updateOrder spells it → field prefix in VehicleUpdateRequest, in update order. */
        val COMPONENTS = listOf("NRFBL" to "nrfBl", "BLE" to "ble", "STM" to "stm", "EXT1" to "ext1", "EXT2" to "ext2")

        fun start(apiKey: String = DEFAULT_API_KEY) = BackendServer(apiKey).also { it.http.start() }

        /** configs.json: combinedType (e.g. "5.3") → BluetoothConfig, copied onto the test class path. */
        fun loadConfigs(): Map<String, JsonElement> {
            val text = BackendServer::class.java.getResourceAsStream("/stubs/server/configs.json")!!.use { String(it.readBytes()) }
            return JsonParser.parseString(text).asJsonObject.entrySet().associate { it.key to it.value }
        }

        /** A small DFU-style package made in memory: manifest.json plus app.bin/app.dat. */
        fun firmwareZip(component: String, version: Int): ByteArray = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { zip ->
                zip.putNextEntry(ZipEntry("manifest.json"))
                zip.write("""{"manifest":{"application":{"bin_file":"app.bin","dat_file":"app.dat"}}}""".toByteArray())
                zip.putNextEntry(ZipEntry("app.bin"))
                zip.write("$component firmware version $version".toByteArray())
                zip.putNextEntry(ZipEntry("app.dat"))
                zip.write(byteArrayOf(component.length.toByte(), version.toByte()))
            }
        }.toByteArray()

        private fun json(element: JsonElement) = Gson().toJson(element).toByteArray()
    }
}
