/*
 * Shared request plumbing for the request classes: map builds a form map from alternating keys and
 * values plus the common fields, and send enqueues a Retrofit call and routes its answer. A body
 * with code 1 passes only its data to ok. Anything else, including a missing body, becomes one
 * message for a toast and for err. A transport failure shows an exception dialog and passes the
 * exception text to err.
 */
package com.tellerel.sdk2.http.request;

import android.content.Context;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.http.NetCon;
import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.utils.DevicesUtils;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.ToastUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasePresenter {

    /**
     * Single-method callback used both for answer data and for error messages.
     */
    public interface Ok<T> {
        void ok(T data);
    }

    //公共参数
    public static void params(HashMap<String, Object> map, boolean withToken) {
        // The common fields are read from KyzhSpDatas and DevicesUtils at call time, so values set
        // by init and login appear in later requests.
        map.put("appid", KyzhSpDatas.APP_ID);
        map.put("channel", KyzhSpDatas.CHANNEL_ID);
        map.put("author", KyzhSpDatas.AUTHOR);
        map.put("oaid", DevicesUtils.getInstance().getCacheOaid());
        map.put("android_id", DevicesUtils.getInstance().getAndroidId());
        map.put("xl_device_id", DevicesUtils.getInstance().getCacheXlDeviceId());
        map.put("imei", NetCon.getUPID(KyzhSdk.Kyzhcontext));
        map.put("time", RequestUtils.getTime());
        if (withToken) {
            map.put("token", KyzhSpDatas.TOKEN);
        }
    }

    //请求参数: 键值对加公共参数
    static HashMap<String, Object> map(boolean withToken, Object... keyValues) {
        // Arguments must alternate a String key and its value; map(false, "version", 3) puts
        // version=3 and then the common fields, which overwrite any caller key with the same name,
        // such as time.
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        params(map, withToken);
        return map;
    }

    /**
     * 同 SmsRequest: loading 不为空时显示加载框; code == 1 交给 ok, 否则提示服务器的 message;
     * 失败弹异常框. 没有 context 时不提示, err 收到 message 或异常
     */
    static <T, C extends Code<T>> void send(Context context, String loading, Call<C> call, Ok<T> ok, Ok<String> err) {
        if (loading != null) {
            DialogUtils.loadingStart(context, loading);
        }
        // enqueue returns at once; both callbacks run later on the main thread because of NetCon's
        // callback executor.
        call.enqueue(new Callback<C>() {
            @Override
            public void onResponse(Call<C> call, Response<C> response) {
                if (loading != null) {
                    DialogUtils.dismissLoadingDialog();
                }
                C body = response.body();
                if (body != null && body.code == 1) {
                    ok.ok(body.data);
                    return;
                }
                // Retrofit gives a null body for a non-2xx status, and that case is reported with
                // the fixed failure text instead of a server message.
                String msg = body == null ? "请求失败" : body.message;
                if (context != null) {
                    ToastUtils.showL(context, msg);
                }
                if (err != null) {
                    err.ok(msg);
                }
            }

            @Override
            public void onFailure(Call<C> call, Throwable t) {
                if (loading != null) {
                    DialogUtils.dismissLoadingDialog();
                }
                if (context != null) {
                    DialogUtils.showExceptionDialog(context, "UnKnown", t.toString(), null);
                }
                if (err != null) {
                    err.ok(t.toString());
                }
            }
        });
    }
}
