/*
 * Request reporting one story play: name, category id, duration played and readtime. All four are
 * objects that stay null unless set, since the constructor assigns nothing.
 */
package com.lannezo.sdk.im.bean.system;

import com.lannezo.sdk.im.bean.BaseActionData;

public class StoryInfoUpdateAction extends BaseActionData {

    public String name;
    public Integer categoryid;
    public Integer duration; //播放时长
    public Long readtime;

    public StoryInfoUpdateAction() {

    }

    @Override
    public String toString() {
        return "StoryInfoUpdateAction{" +
                "name='" + name + '\'' +
                ", categoryid=" + categoryid +
                ", duration=" + duration +
                ", readtime=" + readtime +
                '}';
    }
}
