/*
 * Declares the Retrofit calls the app makes to its backend. Many calls use the whole relative path
 * as a single "{token}" segment, so the endpoint reached depends only on the string the caller
 * passes. Fixed paths cover the OTP calls, the e-mail check, and the province, city, subdistrict
 * and cost lookups, which send their id as a "key" header. Form calls encode fields, multipart
 * calls upload files beside text parts, and most replies arrive as untyped JsonElement.
 */
package org.lanvobex.kasirpintar.config;

import com.google.gson.JsonElement;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.lanvobex.kasirpintar.payment.model.ResponseApiRetrofitModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiServiceRetrofit {

    /**
     * The form names come from the annotations, not from the Java parameter names: productCode is
     * sent as destinationNo and productCodeID as productCode.
     */
    @FormUrlEncoded
    @POST("{token}")
    Call<JsonElement> prepaidInfo(@Path("token") String token,
                                  @Field("destinationNo") String productCode,
                                  @Field("productCode") String productCodeID,
                                  @Field("email") String email);

    @FormUrlEncoded
    @POST("{token}")
    Call<JsonElement> finishPPOB(@Path("token") String token,
                                 @Field("email") String email,
                                 @Field("referensi_id") String referensi_id,
                                 @Field("invoice") String invoice);

    /**
     * getAnggotaReferral, createReferral, getProfile, getToko and getWallet have identical GET
     * signatures, so they differ only in the path string the caller supplies.
     */
    @GET("{token}")
    Call<JsonElement> getAnggotaReferral(@Path("token") String token);

    @GET("{token}")
    Call<JsonElement> createReferral(@Path("token") String token);

    @GET("{token}")
    Call<JsonElement> getProfile(@Path("token") String token);

    /**
     * Each map entry becomes one form field named by its key. Retrofit rejects a null key or value
     * with IllegalArgumentException when the request is built.
     */
    @FormUrlEncoded
    @POST("{token}")
    Call<JsonElement> pengaturanToko(@Path("token") String token, @FieldMap Map<String, String> data);

    /**
     * The path carries token_pref, while a separate token value travels as a form field, so the
     * two are not interchangeable.
     */
    @FormUrlEncoded
    @POST("verifyOTPWA/{token_pref}")
    Call<JsonElement> verifyOTPWA(@Path("token_pref") String token_pref,
                                  @Field("no_hp") String no_hp,
                                  @Field("token") String token,
                                  @Field("kode")  String kode);

    /**
     * Unlike verifyOTPWA, this variant posts to a fixed path and identifies the user by email in
     * the form instead of by a path token.
     */
    @FormUrlEncoded
    @POST("verifyOTPWA")
    Call<JsonElement> verifyOTPWARegister(@Field("no_hp") String no_hp,
                                  @Field("email") String email,
                                  @Field("token") String token,
                                  @Field("kode")  String kode);

    @FormUrlEncoded
    @POST("requestOTPWA")
    Call<JsonElement> requestOTPWARegister(@Field("no_hp") String no_hp,
                                   @Field("email") String email,
                                   @Field("token") String token);

    @FormUrlEncoded
    @POST("requestOTPWA/{token}")
    Call<JsonElement> requestOTPWA(@Path("token") String token,
                                   @Field("no_hp") String no_hp);

    /**
     * The file part has no name here because a MultipartBody.Part carries its own form-data name
     * and filename. Email and order_id are sent as plain RequestBody parts.
     */
    @Multipart
    @POST("{token}")
    Call<ResponseApiRetrofitModel> uploadEmailSaja(@Path("token") String token,
                                     @Part("email") RequestBody email,
                                     @Part("order_id") RequestBody order_id,
                                     @Part MultipartBody.Part file);

    /**
     * Each PartMap entry becomes its own part named by its key, sent alongside the file part.
     */
    @Multipart
    @POST("{token}")
    Call<ResponseApiRetrofitModel> uploadBukti(@Path("token") String token,
                                 @PartMap Map<String, String> data,
                                 @Part MultipartBody.Part file
    );

    /**
     * The key header carries the id argument, and city is added as a query parameter.
     */
    @GET("subdistrict?")
    Call<JsonElement> getKecamatan(@Header("key") String id,
                                   @Query("city") String city);

    @GET("city")
    Call<JsonElement> getCity(@Header("key") String id);

    @GET("api/get-id-ro/{id_kota}")
    Call<JsonElement> getCityCode(@Path("id_kota") String id_kota);

    @GET("{token}")
    Call<JsonElement> getToko(@Path("token") String token);

    @GET("{token}")
    Call<JsonElement> getWallet(@Path("token") String token);

    @FormUrlEncoded
    @POST("checkEmail")
    Call<JsonElement> checkEmail(@Field("email") String emailNya);

    @GET("province")
    Call<JsonElement> getProvinsi(@Header("key") String id);

    /**
     * The int weight is sent as its decimal string in the form body, so 1000 becomes weight=1000.
     */
    @FormUrlEncoded
    @POST("cost")
    Call<JsonElement> getCost(@Header("key") String id,
                              @Field("origin") String origin,
                              @Field("originType") String originType,
                              @Field("destination") String destination,
                              @Field("destinationType") String destinationType,
                              @Field("weight") int weight,
                              @Field("courier") String courier);

    /**
     * Sends nine text parts and two file parts, ktp and toko, in parameter order. The raw
     * ResponseBody is returned, so the caller must read and close it.
     */
    @Multipart
    @POST("{token}")
    Call<ResponseBody> postWallet(@Path("token") String token,
                                  @Part("mode") RequestBody mode,
                                  @Part("nama") RequestBody nama,
                                  @Part("alamat") RequestBody alamat,
                                  @Part("provinsi") RequestBody provinsi,
                                  @Part("kota") RequestBody kota,
                                  @Part("kode_pos") RequestBody kode_pos,
                                  @Part("nomor_ktp") RequestBody nomor_ktp,
                                  @Part("status_usaha") RequestBody status_usaha,
                                  @Part MultipartBody.Part ktp,
                                  @Part MultipartBody.Part toko,
                                  @Part("devices") RequestBody devices);
}
