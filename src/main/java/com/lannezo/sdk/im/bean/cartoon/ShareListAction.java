/*
 * Paged request for a share list; all three fields are Integer and may be null.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class ShareListAction extends BaseActionData {
    public Integer type;
    public Integer pageindex;
    public Integer pagesize;

}
