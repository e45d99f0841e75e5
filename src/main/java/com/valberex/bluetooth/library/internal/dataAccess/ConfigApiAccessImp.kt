/*
 * Wraps a generated Retrofit REST client so callers can upload base64 data, fetch a device's
 * configuration and ask the backend which firmware updates to apply, all as RxJava streams. The
 * DefaultApi service is built from the ApiClient at construction and rebuilt each time setApiKey
 * replaces the header authorization, so only streams created after that call use the new key.
 * Device info is checked for required versions, then its fields become query parameters or a
 * VehicleUpdateRequest. Update requests retry on socket timeouts, and the returned update order is
 * trimmed to at most one external entry.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import com.valberex.ApiClient
import com.valberex.api.DefaultApi
import com.valberex.auth.ApiKeyAuth
import com.valberex.bluetooth.library.CMBTErrorServerDidNotReturnConfig
import com.valberex.bluetooth.library.CMBTErrorServerDidNotReturnUpdateInfo
import com.valberex.bluetooth.library.internal.system.CMInternalConstants
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.CMBTDeviceInfo
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.swagger.client.model.VehicleUpdateRequest
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import retrofit2.HttpException
import timber.log.Timber

class ConfigApiAccessImp : Injectable<AppComponent> {

    /**
     * Used with retryWhen: each upstream error becomes either a 5-second timer, whose emission
     * resubscribes the source, or an error that ends the stream. The counter lives inside apply,
     * so it starts at zero for each subscription.
     */
    internal class RetryHandler : Function<Observable<Throwable>, ObservableSource<*>> {
        override fun apply(throwableObservable: Observable<Throwable>): ObservableSource<*> {
            var retryCount = 0
            val maxRetries = 3
            val retryDelayMillis = 5 * 1000
            return throwableObservable.flatMap { throwable ->
                if (throwable is SocketTimeoutException && ++retryCount < maxRetries) {
                    Observable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
                } else {
                    Observable.error<Long>(throwable)
                }
            }
        }
    }

    private val client: ApiClient = ApiClient()
    private var api: DefaultApi? = null

    /**
     * The response items are dropped by ignoreElements, so the caller only sees completion or an
     * error.
     */
    fun uploadData(id: String, data: String): Completable {
        Timber.d("DTC Uploading Data")
        return api!!.postDataBase64(id,data!!).doOnComplete({
            Timber.d("DTC UPLOAD COMPLETE")
        }).ignoreElements()
    }

    init {
        createService()
    }

    private fun createService() {
        api = client.createService(DefaultApi::class.java)
    }


    /**
     * The header named X-CM-Api-Key carries the key. The old "default" entry is removed before the
     * new one is added, and the service is rebuilt so the new authorization applies to later
     * calls.
     */
    fun setApiKey(apiKey:String?){
        val apiKeyAuth = ApiKeyAuth("header","X-CM-Api-Key")
        apiKeyAuth.apiKey = apiKey
        client.apiAuthorizations.remove("default")
        client.addAuthorization("default", apiKeyAuth)
        createService()
    }


    override fun inject(component: AppComponent) {
        component.inject(this)
    }


    fun downloadConfig(deviceInfo: CMBTDeviceInfo): Observable<CMBTConfigImp> {
        val id = deviceInfo.moduleId
        val type = deviceInfo.combinedType
        val stmVersion = deviceInfo.stmVersion
        val bleVersion = deviceInfo.btleVersion

        Timber.d("downloadConfig($id, type: $type, stmVersion: $stmVersion, btleVersion: $bleVersion)")

        // This check throws synchronously when the method is called, before any stream exists, so
        // the caller gets the exception rather than an onError.
        if (stmVersion == null || bleVersion == null) {
            throw RuntimeException("called downloadConfig with null version")
        }

        // Retrofit hands a null body (204, or JSON null) on as a null item, which a Kotlin lambda
        // rejects with an NPE; singleElement turns it into no item, and no item into the error.
        return api!!.query(id, type, stmVersion!!.toString(), bleVersion!!.toString()).singleElement().toObservable().switchIfEmpty(Observable.error(CMBTErrorServerDidNotReturnConfig())).map { config -> CMBTConfigImp(config, id) }
    }

    fun dispose() {

    }

    private fun getUpdateInfo(moduleId: String?,
                      fmType: Int,
                      stmVersion: Int,
                      nrfBlVersion: Int,
                      btleVersion: Int,
                      ext1Version: Int,
                      ext2Version: Int): Observable<VehicleUpdateRequest> {
        // reset also zeroes both bootloader versions, which are not set below, so they are sent as
        // 0.
        val vehicleUpdateRequest = reset(VehicleUpdateRequest())
        vehicleUpdateRequest.firmwareType(fmType)
        vehicleUpdateRequest.stmVersion(stmVersion)
        vehicleUpdateRequest.bleVersion(btleVersion)
        vehicleUpdateRequest.setNrfBlVersion(nrfBlVersion)
        vehicleUpdateRequest.setExt1Version(ext1Version)
        vehicleUpdateRequest.setExt2Version(ext2Version)

        // RetryHandler resubscribes the update call after a socket timeout; other errors pass
        // straight through to the caller.
        val update = api!!.update(moduleId, vehicleUpdateRequest).retryWhen(RetryHandler()).flatMap { response -> if (response == null) Observable.error<VehicleUpdateRequest>(CMBTErrorServerDidNotReturnUpdateInfo()) else Observable.just(response) }
        return update.map { this.allowOnlyOneExternalUpdate(it) }.doOnNext { response -> Timber.d("Update Info from the back end :$response") }

    }

    /**
     * Keeps only the first external entry of updateOrder. Example: [stm, EXT1, ble, EXT2, EXT3]
     * gives positions [1, 3, 4]. Dropping position 1 from that list keeps EXT1. Removing index 4
     * and then index 3 leaves [stm, EXT1, ble]. With zero or one external entry, the request is
     * returned unchanged.
     */
    private fun allowOnlyOneExternalUpdate(vehicleUpdateRequest: VehicleUpdateRequest): VehicleUpdateRequest {
        val externalUpdatePositions = getExternalUpdatePositions(vehicleUpdateRequest)
        if (externalUpdatePositions != null && externalUpdatePositions.size > 1) {
            externalUpdatePositions.removeAt(0)

            // Remove from the back so earlier removals don't shift later positions
            for (integer in externalUpdatePositions.asReversed()) {
                vehicleUpdateRequest.updateOrder.removeAt(integer)
            }
        }
        return vehicleUpdateRequest
    }

    /**
     * Always returns a list, which is empty when updateOrder is null or holds no external entries,
     * so the null check in the caller never fires.
     */
    private fun getExternalUpdatePositions(vehicleUpdateRequest: VehicleUpdateRequest): ArrayList<Int>? {
        val integers = ArrayList<Int>()
        if (vehicleUpdateRequest.updateOrder != null) {
            val size = vehicleUpdateRequest.updateOrder.size
            for (i in 0 until size) {
                val orderItem = vehicleUpdateRequest.updateOrder.get(i)
                if (this.isExternal(orderItem)) {
                    integers.add(i)

                }
            }
        }
        return integers
    }

    /**
     * An entry counts as external when it starts with the CMInternalConstants.EXT prefix.
     */
    private fun isExternal(orderItem: String): Boolean {
        if (orderItem.startsWith(CMInternalConstants.EXT)) {
            return true
        }
        return false
    }

    /**
     * Requires fwType, stmVersion, nrfBlVersion and btleVersion to be set, and otherwise throws at
     * call time. The request runs on the io scheduler. doOnError only logs, so the error still
     * reaches the subscriber.
     */
    fun getUpdateInfo(deviceInfo: CMBTDeviceInfo): Observable<VehicleUpdateRequest> {
        Timber.d("getUpdateInfo $deviceInfo")

        if (deviceInfo.fwType == null || deviceInfo.stmVersion == null || deviceInfo.nrfBlVersion == null || deviceInfo.btleVersion == null) {
            throw RuntimeException("getUpdateInfo called without version info set $deviceInfo")
        }

        return getUpdateInfo(deviceInfo.moduleId, deviceInfo.fwType as Int, deviceInfo.stmVersion as Int, deviceInfo.nrfBlVersion as Int, deviceInfo.btleVersion as Int, deviceInfo.ext1Version, deviceInfo.ext2Version)
            .subscribeOn(Schedulers.io())
            .doOnNext { vehicleUpdateRequest -> Timber.d("getUpdateInfo returned " + vehicleUpdateRequest) }
            .doOnError { t ->
                var reason = ""
                if (t is HttpException) {
                    reason = """HttpException : $t for config : $deviceInfo""".trimIndent()
                } else {
                    reason = t.toString()
                }

                Timber.d("Error Getting getUpdateInfo From Backend : $reason", t)
            }
    }

    companion object {
        private val DEFAULT_AUTH_NAME = "default"

        /**
         * Searches for the declared field from the runtime class upward through its superclasses
         * and sets the first match, even if it is private. Returns false when no class in the
         * chain declares the name. Any other reflection failure is wrapped in
         * IllegalStateException.
         */
        fun set(target: Any, fieldName: String, fieldValue: Any?): Boolean {
            var clazz: Class<*>? = target.javaClass
            while (clazz != null) {
                try {
                    val field = clazz.getDeclaredField(fieldName)
                    field.isAccessible = true
                    field.set(target, fieldValue)
                    return true
                } catch (e: NoSuchFieldException) {
                    clazz = clazz.superclass
                } catch (e: Exception) {
                    throw IllegalStateException(e)
                }

            }
            return false
        }

        /**
         * Zeroes the version fields in place and returns the same instance so it can be chained.
         */
        fun reset(vehicleUpdateRequest: VehicleUpdateRequest): VehicleUpdateRequest {
            vehicleUpdateRequest.firmwareType = 0
            vehicleUpdateRequest.stmBootloaderVersion = 0
            vehicleUpdateRequest.bleBootloaderVersion = 0
            vehicleUpdateRequest.stmVersion = 0
            vehicleUpdateRequest.bleVersion = 0
            vehicleUpdateRequest.nrfBlVersion = 0
            return vehicleUpdateRequest
        }
    }
}
