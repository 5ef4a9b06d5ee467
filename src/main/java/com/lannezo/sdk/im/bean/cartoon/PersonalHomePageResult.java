/*
 * Response for a user's home page: profile, follow state, share history, books and reading count.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class PersonalHomePageResult extends Result {
    public int followees; //粉丝
    public Integer sharebooks;//分享书本数
    public String image;
    public String name;
    public String desc;
    public Integer distance;
    public String address; //地址
    public boolean isfollow; //是否关注
    public Integer booknum;
    public List<ShareListResult> sharelist;
    public List<ShareListResult.Recommend> booklist;
    /**
     * A Long, so it stays null when absent.
     */
    public Long birthday; //时间戳
    public String groupid;
    public Integer userid;

    public Integer readtimes;
}
