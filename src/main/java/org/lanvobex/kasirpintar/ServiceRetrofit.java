/*
 * Declares the Retrofit endpoints the app calls, each returning a raw JSON tree (JsonElement) for
 * the caller to read field by field. Relative paths resolve against the Retrofit base URL.
 * Endpoints authenticate in one of two ways: a session token placed in the URL path, or a value
 * sent in the Authorization header. Form endpoints send their arguments as URL-encoded fields. The
 * order-list endpoint has four overloads that differ by status filter and date range.
 */
package org.lanvobex.kasirpintar;

import com.google.gson.JsonElement;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ServiceRetrofit
{
    /**
     * Every entry of the map is sent as a form field. Retrofit rejects a map holding a null key or
     * value with an exception when the call is built.
     */
    @FormUrlEncoded
    @POST("checkEmail")
    Call<JsonElement> checkEmail(@FieldMap Map<String, String> params);

    /**
     * "." resolves to the base URL itself, so login and registerV3 post to the same address as
     * each other whenever they share one Retrofit instance.
     */
    @FormUrlEncoded
    @POST(".")
    Call<JsonElement> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Call<JsonElement> registerV3(@FieldMap Map<String, String> params);

    @GET("{token}")
    Call<JsonElement> buatToken(@Path("token") String token);

    @GET("{token}")
    Call<JsonElement> getLocation(@Path("token") String token);

    /**
     * The int bidang_id is sent as its decimal text, for example 3 becomes "3".
     */
    @FormUrlEncoded
    @POST("sku/list/{token}")
    Call<JsonElement> autoSKU(@Path("token") String token, @Field("type") String type, @Field("value") String value, @Field("bidang_id") int bidang_id);

    /**
     * Doubles are sent through toString, so a latitude of -6.2 goes out as "-6.2" and 106 goes out
     * as "106.0". deleteLocation instead takes strings, and those are sent exactly as passed.
     */
    @FormUrlEncoded
    @POST("{token}")
    Call<JsonElement> postLocation(@Path("token") String token, @Field("lat") double lat, @Field("long") double longitude);

    @FormUrlEncoded
    @POST("{token}")
    Call<JsonElement> deleteLocation(@Path("token") String token, @Field("lat") String lat, @Field("long") String longitude);

    @FormUrlEncoded
    @POST("{token}")
    Call<JsonElement> profil(@Path("token") String token, @FieldMap Map<String, String> params);

    @GET("{token}")
    Call<JsonElement> getAnggota(@Path("token") String token);

    @FormUrlEncoded
    @POST("{token}")
    Call<JsonElement> createNPS(@Path("token") String token, @Field("nama") String nama, @Field("gender") String gender, @Field("tgl_lahir") String tgl_lahir, @Field("score") int score, @Field("keluhan") String keluhan, @Field("ulasan") String ulasan, @Field("saran") String saran);

    @GET("{token}")
    Call<JsonElement> getNPS(@Path("token") String token);

    @GET("{token}")
    Call<JsonElement> getWallet(@Path("token") String token);

    @GET("{token}")
    Call<JsonElement> getToko(@Path("token") String token);

    @GET("{token}")
    Call<JsonElement> upgradeReferral(@Path("token") String token);

    /**
     * These endpoints put the caller's credential string in the Authorization header as is, with
     * no prefix added here.
     */
    @GET("ipay88/midIpay88")
    Call<JsonElement> midIpay88(@Header("Authorization") String value);

    /**
     * PaymentId is an int while invoicePayment sends it as a String. An amount of 15000 goes out
     * as "15000.0".
     */
    @FormUrlEncoded
    @POST("ipay88/bilingPayment")
    Call<JsonElement> billingPayment(@Header("Authorization") String value, @Field("PaymentId") int bank_code, @Field("Amount") double amount, @Field("ProdDesc") String prodDesc, @Field("UserName") String UserName, @Field("UserEmail") String UserEmail, @Field("UserContact") String UserContact);

    /**
     * Sends two payment ids, PaymentId2 and PaymentId, next to the reference id for the invoice
     * being paid.
     */
    @FormUrlEncoded
    @POST("ipay88/invoicePayment")
    Call<JsonElement> invoicePayment(@Header("Authorization") String value, @Field("referensi_id") String referensi_id, @Field("PaymentId2") String bank_code2, @Field("PaymentId") String bank_code, @Field("Amount") double amount, @Field("ProdDesc") String prodDesc, @Field("UserName") String UserName, @Field("UserEmail") String UserEmail, @Field("UserContact") String UserContact);

    @FormUrlEncoded
    @POST("ipay88/strukPayment")
    Call<JsonElement> strukPayment(@Header("Authorization") String value, @Field("referensi_id") String referensi_id, @Field("order_id") String order_id);

    @GET("ipay88/statusPayment")
    Call<JsonElement> statusPayment(@Header("Authorization") String value, @Query("referensiId") String referensiId);

    /**
     * These routes carry the token inside a fixed prefix instead of using it as the whole path.
     */
    @FormUrlEncoded
    @POST("pay/winpay/inquiryWinpay/{token}")
    Call<JsonElement> inquiryWinpay(@Path("token") String token, @Field("referensi_id") String referensi_id);

    @FormUrlEncoded
    @POST("pay/winpay/billingWinpay/{token}")
    Call<JsonElement> billingWinpay(@Path("token") String token, @Field("spi_item") String spi_item, @Field("spi_amount") String spi_amount, @Field("spi_billingPhone") String spi_billingPhone, @Field("spi_billingEmail") String spi_billingEmail, @Field("spi_billingName") String spi_billingName, @Field("spi_qr_subname") String spi_qr_subname);

    @FormUrlEncoded
    @POST("pay/winpay/strukWinpay/{token}")
    Call<JsonElement> strukWinpay(@Path("token") String token, @Field("referensi_id") String referensi_id, @Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("pay/winpay/statusWinpay/{token}")
    Call<JsonElement> statusWinpay(@Path("token") String token, @Field("referensi_id") String referensi_id);

    @GET("pay/winpay/midWinpay/{token}")
    Call<JsonElement> midWinpay(@Path("token") String token);

    @FormUrlEncoded
    @POST("pay/winpay/cancelWinpay/{token}")
    Call<JsonElement> cancelWinpay(@Path("token") String token, @Field("referensi_id") String referensi_id);

    /**
     * Both the token and the sale id are path segments. Each is URL-encoded on its own.
     */
    @GET("olshopin/details_pesanan/{token}/{id_penjualan}")
    Call<JsonElement> detailPesanan(@Path("token") String token, @Path("id_penjualan") String id_penjualan);

    @FormUrlEncoded
    @POST("olshopin/tolak_confirm/{token}/{id_penjualan}")
    Call<JsonElement> tolakPesanan(@Path("token") String token, @Path("id_penjualan") String id_penjualan, @Field("keterangan") String keterangan);

    /**
     * No filter and no date range. Paging, sort order and the search text are form fields.
     */
    @FormUrlEncoded
    @POST("olshopin/list_pesanan/{token}")
    Call<JsonElement> listPesanan(@Path("token") String token, @Field("paginate") int paginate, @Field("page") int page, @Field("sort") int sort, @Field("search") String search);

    /**
     * Same as the first overload, but with the integer status filter added as a trailing path
     * segment.
     */
    @FormUrlEncoded
    @POST("olshopin/list_pesanan/{token}/{filter_status}")
    Call<JsonElement> listPesanan(@Path("token") String token, @Path("filter_status") int filter_status, @Field("paginate") int paginate, @Field("page") int page, @Field("sort") int sort, @Field("search") String search);

    /**
     * Adds from and to as form fields. They are strings, so their date format is whatever the
     * caller passes.
     */
    @FormUrlEncoded
    @POST("olshopin/list_pesanan/{token}")
    Call<JsonElement> listPesanan(@Path("token") String token, @Field("paginate") int paginate, @Field("from") String from, @Field("to") String to, @Field("page") int page, @Field("sort") int sort, @Field("search") String search);

    /**
     * Combines the status path segment with the date-range fields.
     */
    @FormUrlEncoded
    @POST("olshopin/list_pesanan/{token}/{filter_status}")
    Call<JsonElement> listPesanan(@Path("token") String token, @Path("filter_status") int filter_status, @Field("paginate") int paginate, @Field("from") String from, @Field("to") String to, @Field("page") int page, @Field("sort") int sort, @Field("search") String search);

    /**
     * A bare POST with no form fields. Everything it needs travels in the path.
     */
    @POST("olshopin/confirm_pesanan/{token}/{id_penjualan}")
    Call<JsonElement> confirmPesanan(@Path("token") String token, @Path("id_penjualan") String id_penjualan);

    @POST("olshopin/confirm_return/{token}/{id_penjualan}")
    Call<JsonElement> confirmRetur(@Path("token") String token, @Path("id_penjualan") String id_penjualan);

    @FormUrlEncoded
    @POST("olshopin/send_resi/{token}/{id_penjualan}")
    Call<JsonElement> sendResi(@Path("token") String token, @Path("id_penjualan") String id_penjualan, @Field("resi") String resi);

    @FormUrlEncoded
    @POST("olshopin/cancel_pesanan/{token}/{id_penjualan}")
    Call<JsonElement> batalPesanan(@Path("token") String token, @Path("id_penjualan") String id_penjualan, @Field("keterangan") String keterangan);

    @POST("olshopin/finish_pesanan/{token}/{id_penjualan}")
    Call<JsonElement> finishPesanan(@Path("token") String token, @Path("id_penjualan") String id_penjualan);

    /**
     * The three profit figures are doubles and are sent through toString. The other attributes are
     * strings.
     */
    @FormUrlEncoded
    @POST("kilasbalik/updateAttributeUser")
    Call<JsonElement> updateDataKaleidoskop (@Header("Authorization") String value, @Field("barang_terlaris") String barang_terlaris, @Field("jasa_terlaris") String jasa_terlaris, @Field("pelanggan_transaksi") String pelanggan_transaksi, @Field("pelanggan_untung") String pelanggan_untung, @Field("profit_2021") double profit_2021, @Field("kenaikan_profit") double kenaikan_profit, @Field("profit_ppob") double profit_ppob);


    /**
     * Reads back the attributes stored by updateDataKaleidoskop, authorised by the same header
     * value.
     */
    @GET("kilasbalik/findAttributeUser")
    Call<JsonElement> getDataKaleidoskop(@Header("Authorization") String value);

}
