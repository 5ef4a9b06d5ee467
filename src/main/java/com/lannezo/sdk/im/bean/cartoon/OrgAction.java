/*
 * Request body carrying one organisation id on top of BaseActionData's fields.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class OrgAction extends BaseActionData {
    public String orgid;
}
