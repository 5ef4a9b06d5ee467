/*
 * Paged request with only pageindex and pagesize.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class StartingLineAction extends BaseActionData {
    public int pageindex;
    public int pagesize;
}
