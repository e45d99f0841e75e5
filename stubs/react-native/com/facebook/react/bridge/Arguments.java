/* Stand-in for React Native (not served by Maven Central; its bridge is native code): only the members com.weldatia calls. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableMap() {
      private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

      @Override public void putInt(String key, int value) { values.put(key, value); }

      @Override public void putString(String key, String value) { values.put(key, value); }

      @Override public void putDouble(String key, double value) { values.put(key, value); }

      @Override public void putBoolean(String key, boolean value) { values.put(key, value); }

      // Any ReadableMap is accepted here and copied as a HashMap, unlike React Native's native
      // map, which rejects non-native maps.
      @Override public void putMap(String key, ReadableMap value) {
        values.put(key, value == null ? null : value.toHashMap());
      }

      @Override public HashMap<String, Object> toHashMap() { return new HashMap<>(values); }

      @Override public String toString() { return values.toString(); }
    };
  }
}
