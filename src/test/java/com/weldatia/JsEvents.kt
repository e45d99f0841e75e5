package com.weldatia

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import org.robolectric.RuntimeEnvironment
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
