/*
 * Stateless helpers shared by the SDK: picking manufacturer data out of scan records, turning it
 * into a lowercase hex chip id, reading the API key from the app manifest, formatting a duration
 * and a system info line, and an Rx operator that limits only the wait for the first item. Scan
 * records go through getValberexManufacturerSpecificDataFromScanRecord, which both
 * isSupportedDevice and chip id lookups depend on. haveInternet does a blocking DNS lookup, so it
 * has to run off the main thread.
 */
package com.valberex.bluetooth.library.internal.system

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.util.Log

import com.valberex.bluetooth.library.CMBTAccessType
import com.valberex.bluetooth.library.internal.types.ScanRecord

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

internal object Util {
    /**
     * Prefers the data under VALBEREX_MANUFACTURER_ID and falls back to GENERIC_MANUFACTURER_ID
     * only when the first is absent; null means neither id is present, and address is not
     * consulted.
     */
    fun getValberexManufacturerSpecificDataFromScanRecord(
        scanRecord: ScanRecord,
        address: String
    ): ByteArray? {
        var result = scanRecord.getManufacturerSpecificData(BitWiseUtil.VALBEREX_MANUFACTURER_ID)
        if (result != null) {
            return result
        }

        // 0xFFFF is company identifier for internal testing
        result = scanRecord.getManufacturerSpecificData(BitWiseUtil.GENERIC_MANUFACTURER_ID)

        return result
    }

    val now: Long
        get() {
            return Date().time
        }

    /**
     * Null input gives null; otherwise the hex text from BitWiseUtil.bytesToHex is lowercased with
     * the default locale, and the !! throws if bytesToHex returns null.
     */
    fun getChipIdFromBytes(manufacturerDataBytes: ByteArray?): String? {
        return manufacturerDataBytes?.let {
            BitWiseUtil.bytesToHex(it)!!.lowercase(Locale.getDefault())
        }
    }

    /**
     * A device counts as supported only if the record exists and carries manufacturer data under
     * either of the two ids checked above.
     */
    fun isSupportedDevice(scanRecord: ScanRecord?, address: String): Boolean {
        return scanRecord != null && getValberexManufacturerSpecificDataFromScanRecord(
            scanRecord,
            address
        ) != null
    }

    /**
     * Built on each read from the SDK version, a build time made from a fixed epoch-millisecond
     * literal, the device manufacturer and model, the Android release and the API level.
     */
    val systemInfoString: String
        get() = String.format(
            "Valberex BT SDK Version %s built %s%s:%s Android:%s(%s)",
            "3.1.1",
            Date("1684330283214".toLong()),
            Build.MANUFACTURER,
            Build.MODEL,
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT
        )

    /**
     * A successful lookup of a fixed host counts as being online; only UnknownHostException maps
     * to false, any other exception propagates, and the call blocks until the lookup ends.
     */
    fun haveInternet(): Boolean {
        try {
            val ipAddr = InetAddress.getByName("google.com")
            return ipAddr.hostAddress != ""
        } catch (e: UnknownHostException) {
            return false
        }
    }

    fun justFileName(nextUrl: String): String {
        val split = nextUrl.split("/".toRegex()).toTypedArray()
        return split[split.size - 1].split("\\?".toRegex()).toTypedArray()[0]
    }

    /**
     * Throws when called on the main looper's thread, so it belongs at the start of work that must
     * only run in the background.
     */
    fun checkRunningOnMainThread() {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            throw RuntimeException("Network on main thread")
        }
    }

    /**
     * Only the read-only and read-write access types count as readable; every other type gives
     * false.
     */
    fun readable(accessType: CMBTAccessType): Boolean {
        return when (accessType) {
            CMBTAccessType.CMAccessTypeReadOnly -> true
            CMBTAccessType.CMAccessTypeReadWrite -> true
            else -> false
        }
    }

    // Times out only while waiting for the first item; later items never time out.
    fun <T: Any> timeoutOnce(
        time: Long,
        unit: TimeUnit
    ): ObservableTransformer<T, T> {
        // The first-item window ends when the delayed empty source completes after time in unit,
        // which makes timeout emit a TimeoutException; each later item gets Observable.never(),
        // which never signals.
        return ObservableTransformer { upstream ->
            upstream.timeout(Observable.empty<Any?>()
                .delay(time, unit)
                .doOnNext { Log.e("CMBT", "timeoutOnce Observable.empty()") }, {
                Observable.never<Any>()
            })
        }
    }

    /**
     * Throws NameNotFoundException when the package is not found, when the application has no
     * meta-data bundle and when the valberex_api_key entry is missing, so callers handle one
     * exception for all three cases.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getApiKeyFromAppManifest(context: Context): String {
        val packageManager = context.packageManager
        val appInfo = packageManager.getApplicationInfo(
            context.packageName, PackageManager.GET_META_DATA
        )
        val metaData = appInfo.metaData
            ?: throw PackageManager.NameNotFoundException()
        return metaData["valberex_api_key"] as String?
            ?: throw PackageManager.NameNotFoundException()
    }

    /**
     * Hours are not wrapped at 24 while minutes and seconds are remainders: 3,723,000 ms gives
     * "01h:02m:03s" (1 h, 62-60 min, 3723-3720 s).
     */
    fun toFriendlyDuration(millis: Long): String {
        return String.format(
            "%02dh:%02dm:%02ds",
            TimeUnit.MILLISECONDS.toHours(millis),
            TimeUnit.MILLISECONDS.toMinutes(millis) -
                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
            TimeUnit.MILLISECONDS.toSeconds(millis) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        )
    }
}

/**
 * A blank register value: VALUE_BYTE_LENGTH (8) zero bytes.
 */
internal fun getBlankBytes(): ByteArray = ByteArray(BitWiseUtil.VALUE_BYTE_LENGTH)

/**
 * Parses pairs of hex digits into bytes, e.g. "F0CC" gives 0xF0, 0xCC.
 */
internal fun String.hexStringToByteArray(): ByteArray = BitWiseUtil.hexStringToByteArray(this)
