package com.weldatia

import android.os.Looper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.valberex.bluetooth.library.CMBTFactory
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Listens to the native module's events the way JS does, and keeps them in order. */
class JsEvents {
    val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    val events = CopyOnWriteArrayList<Pair<String, Map<String, Any?>>>()

    init {
        context.addEventListener { name, data -> events.add(name to ((data as ReadableMap?)?.toHashMap() ?: emptyMap())) }
    }

    fun named(name: String) = events.filter { it.first == name }.map { it.second }
}

/** What JS gets back from a promise-taking @ReactMethod. */
class JsPromise : Promise {
    @Volatile var result: Any? = null
    @Volatile var rejection: String? = null
    override fun resolve(value: Any?) { result = value }
    override fun reject(code: String?, message: String?) { rejection = message }
    override fun reject(code: String?, throwable: Throwable) { rejection = throwable.message }
}

/**
 * Runs the main looper, advancing Robolectric's clock 100 ms a turn, until condition holds or
 * timeoutMs of real time pass (the SDK also waits on real-time Rx timers); false on timeout.
 */
fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        if (System.currentTimeMillis() >= end) return false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    return true
}

/**
 * Robolectric gives each test a new Application in the same JVM, but CMBTFactory (a Kotlin object)
 * keeps the scanner and factory built with an earlier test's context and database. A real app
 * has one process per Application: start from the empty factory as it would.
 */
fun newAppProcess() {
    for (field in listOf("factoryImp", "scanner")) {
        CMBTFactory::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
}
