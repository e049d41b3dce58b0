package com.galdelin.ntc.common.net;

import android.text.TextUtils;

import com.galdelin.ntc.R;
import com.galdelin.ntc.common.utils.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Answer of a RequestClient call, delivered on the main thread: 2xx to onMResponse, any other
 * status to onMOtherResponse, no answer at all to onMError. The extras put with addExtraParams are
 * handed back with each of them.
 */
public abstract class BaseStringCallback {
    /**
     * The same map, not a copy, is handed to whichever callback runs.
     */
    private final HashMap<String, Object> extras = new HashMap<>();
    /*"" toasts the default request_failure text*/
    private String errorMsg = "";

    public abstract void onMResponse(String response, int code, HashMap extras);

    public abstract void onMOtherResponse(String response, int code, HashMap extras);

    public abstract void onMError(Call call, Exception e, int code, HashMap extras);

    public void addExtraParams(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * The message toasted when the request fails; null shows nothing.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    void deliverResponse(int code, String body) {
        // Only 2xx is success; a 304 or 401, for example, goes to onMOtherResponse with its body.
        if (code >= 200 && code < 300) {
            onMResponse(body, code, extras);
        } else {
            showError();
            onMOtherResponse(body, code, extras);
        }
    }

    void deliverError(Call call, Exception e) {
        showError();
        // Code 0 marks that no status came back.
        onMError(call, e, 0, extras);
    }

    /**
     * The toast comes before the callback, and both run on the main thread.
     */
    private void showError() {
        if (errorMsg == null) return;
        if (TextUtils.isEmpty(errorMsg)) ToastUtil.shortToast(R.string.request_failure);
        else ToastUtil.shortToast(errorMsg);
    }
}
