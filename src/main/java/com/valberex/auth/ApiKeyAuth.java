package com.valberex.auth;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the API key to each request, as a header or, when location is "query", as a query
 * parameter. Requests pass unchanged while no key is set.
 */
public class ApiKeyAuth implements Interceptor {
  private final String location;
  private final String paramName;

  private String apiKey;

  public ApiKeyAuth(String location, String paramName) {
    this.location = location;
    this.paramName = paramName;
  }

  public String getLocation() {
    return location;
  }

  public String getParamName() {
    return paramName;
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
    if ("query".equals(location)) {
      HttpUrl url = request.url().newBuilder().addQueryParameter(paramName, apiKey).build();
      request = request.newBuilder().url(url).build();
    } else {
      request = request.newBuilder().header(paramName, apiKey).build();
    }
    return chain.proceed(request);
  }
}
