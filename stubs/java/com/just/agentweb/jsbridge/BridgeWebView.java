/* Stand-in for the AgentWeb JsBridge library's BridgeWebView: a page calls WebViewJavascriptBridge.handlerCall(name, data, callbackId);
   the handler runs on the UI thread and its answer reaches the page as onBridgeResponse(callbackId, data). */
package com.just.agentweb.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "WebViewJavascriptBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    @JavascriptInterface
    public void handlerCall(final String handlerName, final String data, final String callbackId) {
        main.post(() -> {
            BridgeHandler h = handlers.get(handlerName);
            (h != null ? h : defaultHandler).handler(data, answer -> main.post(() ->
                    loadUrl("javascript:onBridgeResponse(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")")));
        });
    }
}
