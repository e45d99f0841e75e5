package com.valberex.bluetooth.library.internal.dataAccess

import android.content.Context
import android.util.Log
import android.util.Pair
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.FM_DOWNLOAD_CHUNK
import com.valberex.bluetooth.library.internal.system.CMInternalConstants.FM_TEMP_DL_LOCATION
import io.reactivex.Observable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

class UpdateFileAccessImp {

    /**
     * Emits one pair: the number of bytes written and the file they were written to in the app's
     * private files directory, or an error when the download fails. Nothing runs until
     * subscription, and the work then runs on the subscribing thread.
     */
    fun download(urlString: String?, context: Context): Observable<Pair<Long, File>> {
        return Observable.create { emitter ->
            var input: InputStream? = null
            var output: OutputStream? = null
            var connection: HttpURLConnection? = null
            try {
                if (urlString == null) throw RuntimeException("URL STRING NULL")
                val url = URL(urlString)
                connection = url.openConnection() as HttpURLConnection
                connection.connect()

                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    emitter.onError(RuntimeException("HTTP Error ${connection.responseCode}"))
                    return@create
                }

                input = connection.inputStream
                // With Context.MODE_PRIVATE each download truncates and replaces the
                // previous file instead of appending to it.
                output = context.openFileOutput(FM_TEMP_DL_LOCATION, Context.MODE_PRIVATE)

                var total: Long = 0
                val data = ByteArray(FM_DOWNLOAD_CHUNK)
                var count: Int
                 while (true) {
                    count = input.read(data)

                    if (count == -1) {
                        break
                    }
                    // Adds the bytes actually read, not the buffer size, because read may return
                    // fewer than 4096. A 10,000-byte body reads as at least three chunks.
                    total += count

                    output.write(data, 0, count)
                }

                output.close()
                input.close()
                connection.disconnect()
                // The File is built from filesDir because openFileOutput writes there under the
                // same name.
                emitter.onNext(Pair<Long, File>(total, File(context.filesDir, FM_TEMP_DL_LOCATION)))
                emitter.onComplete()
            } catch (e: Exception) {
                Log.e("CMBT", "exception downloading: $e")
                e.printStackTrace()
                emitter.onError(e)
            } finally {
                // Runs on every path. On success the streams and connection were already closed
                // above.
                try {
                    output?.close()
                    input?.close()
                } catch (e: IOException) {
                    Log.e("CMBT", "download: $e")
                }

                connection?.disconnect()
            }
        }
    }

    fun dispose() {
    }
}
