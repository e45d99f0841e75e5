/* Stand-in for React Native (not served by Maven Central; its bridge is native code): only the members com.weldatia calls. */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The JS side is whoever listens: each emitted event is handed to every listener. */
public class ReactApplicationContext extends ContextWrapper {
  private final List<RCTDeviceEventEmitter> listeners = new CopyOnWriteArrayList<>();

  public ReactApplicationContext(Context base) {
    super(base);
  }

  public void addEventListener(RCTDeviceEventEmitter listener) {
    listeners.add(listener);
  }

  @SuppressWarnings("unchecked")
  public <T> T getJSModule(Class<T> moduleInterface) {
    if (moduleInterface != RCTDeviceEventEmitter.class) {
      throw new IllegalArgumentException("No JS module " + moduleInterface.getName());
    }
    RCTDeviceEventEmitter emitter = (eventName, data) -> {
      for (RCTDeviceEventEmitter listener : listeners) {
        listener.emit(eventName, data);
      }
    };
    return (T) emitter;
  }
}
