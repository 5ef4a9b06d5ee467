/*
 * Paged request for reading reports; both paging fields are Integer and may be null.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class ReadReportAction extends BaseActionData {
    public Integer pageindex;
    public Integer pagesize;
}
