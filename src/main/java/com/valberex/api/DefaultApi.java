package com.valberex.api;

import io.reactivex.Observable;
import io.swagger.client.model.BluetoothConfig;
import io.swagger.client.model.VehicleUpdateRequest;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DefaultApi {

  /**
   * Uploads one base64-encoded data frame. The body is the base64 text as a JSON string. The
   * server should answer with a 2xx status other than 204/205, because Retrofit gives those a null
   * body.
   */
  @POST("modules/{id}/data")
  Observable<ResponseBody> postDataBase64(@Path("id") String id, @Body String data);

  /**
   * Fetches the property config for a module with the given firmware type and versions.
   */
  @GET("modules/{id}/config")
  Observable<BluetoothConfig> query(@Path("id") String id,
                                    @Query("type") String type,
                                    @Query("stmVersion") String stmVersion,
                                    @Query("bleVersion") String bleVersion);

  /**
   * Sends the module's current versions and returns the update info for it.
   */
  @POST("modules/{moduleId}/update")
  Observable<VehicleUpdateRequest> update(@Path("moduleId") String moduleId,
                                          @Body VehicleUpdateRequest body);
}
