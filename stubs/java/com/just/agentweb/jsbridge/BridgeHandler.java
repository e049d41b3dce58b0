/* Stand-in for the AgentWeb JsBridge library's BridgeHandler: native code a page calls by name. */
package com.just.agentweb.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
