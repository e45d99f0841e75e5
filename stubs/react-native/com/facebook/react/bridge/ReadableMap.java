/* Stand-in for React Native (not served by Maven Central; its bridge is native code): only the members com.weldatia calls. */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
  HashMap<String, Object> toHashMap();
}
