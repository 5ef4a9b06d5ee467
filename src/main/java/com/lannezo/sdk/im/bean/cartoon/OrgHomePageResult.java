/*
 * Response for an organisation's home page: profile, follow state, recommended books, share
 * history and rules.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.OrgInfoResult;
import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class OrgHomePageResult extends Result {
    /**
     * userid, booknum and distance are Integer, so they may be null, unlike the int followees.
     */
    public Integer userid;
    public Integer booknum;
    public int followees;//粉丝
    public String image;
    public String name;
    public String desc;
    public Integer distance;
    public String address;
    public boolean isfollow;//是否关注
    public String telephone;//联系电话
    public List<ShareListResult.Recommend> booklist;//推荐书目
    public List<Recommend> sharelist;
    public List<OrgInfoResult.Rule> rules;

    /**
     * Groups books under one time value; its booklist uses ShareListResult's inner Recommend.
     */
    public static class Recommend implements Serializable {
        public long time;
        public List<ShareListResult.Recommend> booklist;

    }
}
