/*
 * Request data for liking one share, identified by its share id.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class LikeShareAction extends BaseActionData {
    // 分享id
    public String shareid;
}
