/*
 * Request carrying a classid, which defaults to 0 when not set.
 */
package com.lannezo.sdk.im.bean.teacher;

import com.lannezo.sdk.im.bean.BaseActionData;

public class ClassMateAction extends BaseActionData {
    public int classid;

    public ClassMateAction(){
        super();
    }
}
