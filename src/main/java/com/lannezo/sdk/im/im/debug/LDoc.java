/*
 * Prefixes each message with the milliseconds since the previous call, or since construction,
 * passes it to Msg.f and returns it; a 250 ms gap gives "dur time:250;msg".
 */
package com.lannezo.sdk.im.im.debug;

import com.lannezo.sdk.im.utils.Msg;

public class LDoc {
    private long lastTime = 0;
    private String dirName = "lDoc";
    private String tag = "doc";

    public LDoc(String dirName, String tag) {
        this.dirName = dirName;
        this.tag = tag;
        lastTime = System.currentTimeMillis();
    }

    public String l(String msg) {
        long dur = System.currentTimeMillis() - lastTime;
        lastTime = System.currentTimeMillis();
        String lMag = "dur time:" + dur + ";" + msg;
        Msg.f(dirName, tag, lMag);
        return lMag;
    }
}
