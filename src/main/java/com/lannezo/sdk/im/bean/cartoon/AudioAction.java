/*
 * Request payload identifying one audio within one book by integer ids.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class AudioAction extends BaseActionData {
    public int bookid;
    public int audioid;
}
