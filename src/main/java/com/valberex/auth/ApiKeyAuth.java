package com.valberex.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the API key to each request as the header paramName (location "header", the one the SDK
 * uses). Requests pass unchanged while no key is set.
 */
public class ApiKeyAuth implements Interceptor {
  private final String paramName;

  private String apiKey;

  public ApiKeyAuth(String location, String paramName) {
    this.paramName = paramName;
  }

  public String getApiKey() {
    return apiKey;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    if (apiKey == null) {
      return chain.proceed(request);
    }
    return chain.proceed(request.newBuilder().header(paramName, apiKey).build());
  }
}
