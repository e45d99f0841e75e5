package com.valberex;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services for the backend. The base URL is read from the system property
 * {@value #BASE_URL_PROPERTY} each time a service is created, and falls back to
 * {@link #DEFAULT_BASE_URL}. Every registered authorization is added to the service's HTTP client
 * as an interceptor.
 */
public class ApiClient {
  public static final String BASE_URL_PROPERTY = "valberex.api.baseUrl";
  public static final String DEFAULT_BASE_URL = "https://api.valberex.com/";

  private final Map<String, Interceptor> apiAuthorizations = new LinkedHashMap<>();
  private final JSON json = new JSON();

  public Map<String, Interceptor> getApiAuthorizations() {
    return apiAuthorizations;
  }

  public ApiClient addAuthorization(String authName, Interceptor authorization) {
    apiAuthorizations.put(authName, authorization);
    return this;
  }

  public static String getBaseUrl() {
    String url = System.getProperty(BASE_URL_PROPERTY);
    if (url == null || url.isEmpty()) {
      url = DEFAULT_BASE_URL;
    }
    // Retrofit requires a base URL that ends with a slash.
    return url.endsWith("/") ? url : url + "/";
  }

  public <S> S createService(Class<S> serviceClass) {
    OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
    for (Interceptor interceptor : apiAuthorizations.values()) {
      okBuilder.addInterceptor(interceptor);
    }
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(getBaseUrl())
        .client(okBuilder.build())
        .addConverterFactory(GsonConverterFactory.create(json.getGson()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build();
    return retrofit.create(serviceClass);
  }
}
