/*
 * Request for reading records between starttime and endtime, paged by pageindex and pagesize.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class ReadDayAction extends BaseActionData {
    public long starttime;
    public long endtime;
    public int pageindex;
    public int pagesize;
}
