/*
 * Declares the server calls as a Retrofit interface and hands out one shared instance of it. Every
 * call is a form-encoded POST to a full address passed as @Url, usually a KyzhHttpUrl field. Gson
 * turns each JSON answer into a Code or Codes envelope around the bean the caller expects.
 * BasePresenter builds the field maps and enqueues the calls, and the callback executor posts to
 * the main Looper, so every answer is handled on the main thread. getUPID supplies the device id
 * that is sent as imei.
 */
package com.tellerel.sdk2.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tellerel.sdk2.beans.AccountLogin;
import com.tellerel.sdk2.beans.BallInfo;
import com.tellerel.sdk2.beans.BallInitBean;
import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.beans.Codes;
import com.tellerel.sdk2.beans.Coupon;
import com.tellerel.sdk2.beans.Gift;
import com.tellerel.sdk2.beans.NewsListItem;
import com.tellerel.sdk2.beans.PayHistory;
import com.tellerel.sdk2.beans.PhoneCode;
import com.tellerel.sdk2.beans.Service;
import com.tellerel.sdk2.utils.DevicesUtils;
import com.tellerel.sdk2.utils.StringUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class NetCon {
    /**
     * Created lazily by HttpQuery, then reused for the life of the process.
     */
    private static Api api;

    /**
     * Return types pair each endpoint with its answer shape: Code<String> where data is one
     * string, Code<Object> where only the code matters, and Codes where data is a list.
     */
    public interface Api {
        /**
         * Unlike the rest, sendSms and getCountryNum name each form field explicitly instead of
         * taking a map, and sendSms carries its own time and sign.
         */
        @FormUrlEncoded @POST
        Call<Code<String>> sendSms(@Url String url, @Field("phone") String phone, @Field("area") String area, @Field("time") String time, @Field("type") int type, @Field("sign") String sign);
        @FormUrlEncoded @POST
        Call<Codes<PhoneCode>> getCountryNum(@Url String url, @Field("token") String token);
        /**
         * Settings come back as a flat string map; KyzhBaseUrl.getUrl reads pay_url, yonghu, yinsi
         * and guoji from it.
         */
        @FormUrlEncoded @POST
        Call<Code<Map<String, String>>> getUrl(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<String>> upApp(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<String>> getGuestId(@Url String url, @FieldMap Map<String, Object> map);
        /**
         * All three login calls answer with AccountLogin; LoginRequest stores the accountLogin and
         * appLogin answers through login and hands the guestLogin answer to a dialog.
         */
        @FormUrlEncoded @POST
        Call<Code<AccountLogin>> accountLogin(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<AccountLogin>> appLogin(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<AccountLogin>> guestLogin(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<String>> changePassword(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<BallInfo>> getUserInfo(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<BallInfo>> getBallContent(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<Object>> quickLoginReport(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<Object>> heartBeat(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<Object>> pushRoleInfo(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<Object>> verify(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<Object>> bindPhone(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<Object>> unbindPhone(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<String>> sendEmailCode(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<Object>> bindEmail(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<Object>> unbindEmail(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<String>> noticeID(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<String>> getNewsUrl(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<BallInitBean>> getBallMenu(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<NewsListItem>> getNews(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<NewsListItem.News>> getNewsDetail(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<Service>> getService(@Url String url, @FieldMap Map<String, Object> map);
        /**
         * Gift and coupon answers use Codes, so their data is an ArrayList of the bean.
         */
        @FormUrlEncoded @POST
        Call<Codes<Gift>> getGift(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<String>> getGiftCode(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Codes<Coupon>> coupon(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<Object>> getCoupon(@Url String url, @FieldMap Map<String, Object> map);
        @FormUrlEncoded @POST
        Call<Code<PayHistory>> getPayHistory(@Url String url, @FieldMap Map<String, Object> map);
    }

    public static Api HttpQuery() {
        // Built on first use; Gson converts each answer into the declared envelope, and passing
        // Handler.post as the executor makes Retrofit deliver onResponse and onFailure on the main
        // thread.
        if (api == null) {
            // 每个请求都带完整地址(@Url), baseUrl 只为满足 Retrofit
            api = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build().create(Api.class);
        }
        return api;
    }

    //设备标识: 有 OAID 用 OAID, 否则 Android ID
    public static String getUPID(Context context) {
        // The context argument is not used; both ids come from the DevicesUtils singleton. When
        // the cached OAID is empty by StringUtils.stringIsEmpty, the imei that
        // BasePresenter.params sends equals android_id.
        String oaid = DevicesUtils.getInstance().getCacheOaid();
        return StringUtils.stringIsEmpty(oaid) ? DevicesUtils.getInstance().getAndroidId() : oaid;
    }
}
