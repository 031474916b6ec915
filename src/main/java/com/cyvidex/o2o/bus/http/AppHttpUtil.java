/*
 * Turns an AppRequestParams into one POST to the configured server address and passes xUtils'
 * callbacks on to AppRequestCallback: success with the raw body, then error, then finish. One
 * SDResponse per call carries the body from onSuccess through to the finish callback. The app's
 * onFinish therefore sees the text when the request succeeded, and no body when the request itself
 * failed.
 */
package com.cyvidex.o2o.bus.http;

import android.util.Log;

import com.cyvidex.o2o.bus.BuildConfig;
import com.fanwe.library.adapter.http.model.SDResponse;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * Posts the app's server calls with xUtils: the fields go as an
 * application/x-www-form-urlencoded body to the server's address. xUtils keeps the cookies the
 * server sets (its cookie store) and sends them with later calls, so the session of a login
 * carries over. The callback runs on the main thread.
 */
public class AppHttpUtil {

    private static AppHttpUtil instance;

    /**
     * Lazily created single instance; synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized AppHttpUtil getInstance() {
        if (instance == null) {
            instance = new AppHttpUtil();
        }
        return instance;
    }

    /**
     * A field put with a null value is not sent.
     */
    public <T> void post(AppRequestParams params, final AppRequestCallback<T> callback) {
        // Every call goes to the same address; the ctl and act fields tell the server what to do.
        RequestParams requestParams = new RequestParams(BuildConfig.SERVER_URL_MAPI_URL);
        requestParams.setUseCookie(true);
        for (Map.Entry<String, Object> entry : params.getData().entrySet()) {
            if (entry.getValue() != null) {
                // Values are sent as their String.valueOf text; for example, an Integer 5 goes as
                // "5".
                requestParams.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        final SDResponse resp = new SDResponse();
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                resp.setResult(result);
                callback.notifySuccess(resp);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isOnCallback) {
                    // xUtils hands a throw from the app's own onSuccess to here as well.
                    Log.e("AppHttpUtil", "request callback failed", ex);
                }
                // A failed request and a throw from the app's own callback both end in the app's
                // onError.
                callback.notifyError(resp);
            }

            // A cancelled call reaches neither the app's onSuccess nor its onError from here.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after onSuccess or onError, so the app's onFinish always comes last.
                callback.notifyFinish(resp);
            }
        });
    }
}
