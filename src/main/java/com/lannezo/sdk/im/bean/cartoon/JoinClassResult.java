/*
 * Result of joining a class, returning the id of its group.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

public class JoinClassResult extends Result {
    //群组id
    public String groupid;

}
