package com.valberex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Holds the Gson instance used for API bodies and for the JSON stored by the Room converters.
 */
public class JSON {
  private final Gson gson;

  public JSON() {
    gson = new GsonBuilder().create();
  }

  public Gson getGson() {
    return gson;
  }
}
