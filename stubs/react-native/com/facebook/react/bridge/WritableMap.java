/* Stand-in for React Native (not served by Maven Central; its bridge is native code): only the members com.weldatia calls. */
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
  void putInt(String key, int value);

  void putString(String key, String value);

  void putDouble(String key, double value);

  void putBoolean(String key, boolean value);

  void putMap(String key, ReadableMap value);
}
