/* Stand-in for the AgentWeb JsBridge library's DefaultHandler: answers calls to unregistered handler names. */
package com.just.agentweb.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        // The library's DefaultHandler skips a null callback; this one calls it unchecked.
        function.onCallBack("DefaultHandler response data");
    }
}
