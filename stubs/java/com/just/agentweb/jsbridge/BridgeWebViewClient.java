/* Stand-in for the AgentWeb JsBridge library's BridgeWebViewClient: the bridge needs no URL handling here (pages call in through BridgeWebView's JS interface). */
package com.just.agentweb.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    /**
     * The view is ignored here; the library's client handles the bridge's URLs itself.
     */
    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
