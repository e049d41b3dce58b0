/*
 * Static HTTP helper built on OkHttp. Each public method builds a request from SERVERURL plus the
 * path, encoding the parameters as JSON, form fields, query parameters or multipart fields. It
 * then hands the request to send, which enqueues it and posts the outcome to the main thread
 * through the callback's deliver methods. The client is created lazily and rebuilt whenever the
 * application's cookie jar object changes.
 */
package com.galdelin.ntc.common.net;

import android.os.Handler;
import android.os.Looper;

import com.galdelin.ntc.GaldeLinApplication;
import com.galdelin.ntc.common.utils.GsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's calls to its API server: the path is put after GaldeLinApplication.SERVERURL and the
 * session travels in the application's cookie jar. The tag names the request.
 */
public class RequestClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static synchronized OkHttpClient client() {
        // The reference comparison rebuilds the client if GaldeLinApplication.cookieJar is
        // replaced; the first call must come after Application.onCreate, or getInstance() returns
        // null.
        if (client == null || client.cookieJar() != GaldeLinApplication.getInstance().cookieJar) {
            client = new OkHttpClient.Builder().cookieJar(GaldeLinApplication.getInstance().cookieJar)
                    .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }

    public static void postJson(String path, RequestParams params, BaseStringCallback callback) {
        postJson(path, params, null, callback);
    }

    public static void postJson(String path, RequestParams params, String tag, BaseStringCallback callback) {
        // GsonUtil serializes the whole RequestParams as the body, and plain concatenation means
        // SERVERURL and path must together supply exactly one '/' between them.
        send(new Request.Builder().url(GaldeLinApplication.SERVERURL + path).tag(tag)
                .post(RequestBody.create(JSON, GsonUtil.object2Json(params))), callback);
    }

    public static void postData(String path, RequestParams params, BaseStringCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf turns a null value into the text "null" instead of skipping the
            // field.
            form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Unlike the other senders, form posts carry no tag.
        send(new Request.Builder().url(GaldeLinApplication.SERVERURL + path).post(form.build()), callback);
    }

    public static void getRequest(String path, String tag, BaseStringCallback callback) {
        // An empty RequestParams makes the query loop add nothing.
        getRequest(path, new RequestParams(), tag, callback);
    }

    public static void getRequest(String path, RequestParams params, BaseStringCallback callback) {
        getRequest(path, params, null, callback);
    }

    private static void getRequest(String path, RequestParams params, String tag, BaseStringCallback callback) {
        // HttpUrl.get throws IllegalArgumentException on the caller's thread if SERVERURL + path
        // is not a valid http or https URL, and no callback runs then.
        HttpUrl.Builder url = HttpUrl.get(GaldeLinApplication.SERVERURL + path).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // addQueryParameter percent-encodes keys and values, so a value "a b" is sent as
            // "a%20b".
            url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        send(new Request.Builder().url(url.build()).tag(tag).get(), callback);
    }

    public static void postFile(String path, File file, String fileName, RequestParams params, String tag,
                                BaseStringCallback callback) {
        // The file goes under the form field "file" with fileName as its file name and is read
        // from disk when the request body is written.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        send(new Request.Builder().url(GaldeLinApplication.SERVERURL + path).tag(tag).post(body.build()), callback);
    }

    private static void send(Request.Builder request, final BaseStringCallback callback) {
        /* the session as it is when the call is made: a logout clears the jar right after asking */
        StringBuilder session = new StringBuilder();
        // Cookies are read from the jar on the calling thread at this moment; build() is called
        // here only to get the final URL for matching.
        for (Cookie cookie : client().cookieJar().loadForRequest(request.build().url())) {
            // Two cookies a=1 and b=2 give the header "a=1; b=2; ", trailing separator included.
            session.append(cookie.name()).append('=').append(cookie.value()).append("; ");
        }
        // With no matching cookie, no Cookie header is set at all.
        if (session.length() > 0) request.header("Cookie", session.toString());
        // client() is called again and returns the same instance unless the jar changed in
        // between.
        client().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // onFailure covers connection errors, timeouts (15 s to connect, 30 s to read) and
                // cancellation; posting to the main handler lets callbacks touch views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.deliverError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read fully on OkHttp's background thread, and string() also closes
                // it, so only the finished text crosses to the main thread.
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status codes are sorted in deliverResponse, so non-2xx answers arrive
                        // here and not in onFailure.
                        callback.deliverResponse(code, body);
                    }
                });
            }
        });
    }
}
