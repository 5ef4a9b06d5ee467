/*
 * Reply to a story query: when the data was last updated, and a list of stories, each with a name,
 * a download address and a version number.
 */
package com.lannezo.sdk.im.bean.story;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class QueryStoryResult extends Result {
    public Long updatetime;   //数据更新的时间
    public List<QueryContentInfo> storys;

    @Override
    public String toString() {
        return "QueryStoryResult{" +
                "updatetime=" + updatetime +
                ", storys=" + storys +
                '}';
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing QueryStoryResult; code that
     * builds one outside this class needs an outer instance first.
     */
    public class QueryContentInfo {
        public String name;   //故事名称
        public String url;    //故事下载地址
        public Integer version;  //故事版本号
        public QueryContentInfo() {
        }

        @Override
        public String toString() {
            return "QueryContentInfo{" +
                    "name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    ", version=" + version +
                    '}';
        }
    }
}
