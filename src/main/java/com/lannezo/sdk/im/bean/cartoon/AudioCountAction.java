/*
 * Request payload reporting a times count and a long time value for each audio in audiolist.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

import java.util.List;

public class AudioCountAction extends BaseActionData {

    public List<Audio> audiolist;

    public static class Audio  {
        public int audioid;
        public int times;
        public long time;
    }
}
