/*
 * Request payload holding a single integer audioid.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class AudioRepalAction  extends BaseActionData {
    public int audioid;
}
