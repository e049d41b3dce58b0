/* Stand-in for the AgentWeb JsBridge library's CallBackFunction: answers the page's call. */
package com.just.agentweb.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
