/*
 * Request carrying a classid and a memberid; memberid may be null.
 */
package com.lannezo.sdk.im.bean.teacher;

import com.lannezo.sdk.im.bean.BaseActionData;

public class DelMemberAction extends BaseActionData {
    public int classid;
    public Integer memberid;

    public DelMemberAction() {
        super();
    }
}
