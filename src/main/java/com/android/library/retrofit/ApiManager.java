/*
 * Declares the Retrofit calls used for the API, all on the relative path rest/, each giving the
 * raw response body as an rx Observable of String. GET puts parameters in the query, the POST
 * forms send them as url-encoded fields, and the multipart calls send text parts with one or more
 * file parts.
 */
package com.android.library.retrofit;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiManager {

    /**
     * A TreeMap iterates in key order, so the query parameters go out sorted by name; Retrofit
     * rejects a null value in this map with an error.
     */
    @GET("rest/")
    Observable<String> getData(@QueryMap TreeMap<String, Object> params);

    @FormUrlEncoded
    @POST("rest/")
    Observable<String> postData(
            @FieldMap Map<String, String> params);

    /**
     * The params go in the form body, and each meta value is added as a repeated "meta[]" query
     * parameter.
     */
    @FormUrlEncoded
    @POST("rest/")
    Observable<String> postData(
            @FieldMap Map<String, String> params, @Query("meta[]") String... meta);

    // 上传图片
    @Multipart
    @POST("rest/")
    Observable<String> upload(@PartMap Map<String, RequestBody> partMap,
                              @Part MultipartBody.Part file);

    /**
     * Each part in the list is added to the body in list order.
     */
    @Multipart
    @POST("rest/")
    Observable<String> uploadMultipart(@PartMap Map<String, RequestBody> partMap,
                              @Part List<MultipartBody.Part> file);
}
