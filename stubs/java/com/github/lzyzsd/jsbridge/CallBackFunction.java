// Small replacement for the lzyzsd JsBridge: the answer to a call, sent to the other side.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
