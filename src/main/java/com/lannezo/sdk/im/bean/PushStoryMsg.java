/*
 * Story playback message built on BasePushStoryMsg. It overrides that class's url, track,
 * category, album and position accessors to read its inherited fields. It also adds play state:
 * play-all with its tag, album position and type, a refresh mode and a play-now flag.
 */
package com.lannezo.sdk.im.bean;

import android.text.TextUtils;

import com.lannezo.sdk.im.utils.JsonTricks;

public class PushStoryMsg extends BasePushStoryMsg {

    public boolean isHandle;//是否已经点击外部
    public boolean isListenMsg;
    /**
     * Values for refreshType.
     */
    public static final int REFRESH_TYPE_POSITION = 0;
    public static final int REFRESH_TYPE_LIST = 1;
    public static final int REFRESH_TYPE_TRACKS_LIST = 2;


    /**
     * Defaults: albumPosition -1 and albumType 1 stand until a caller sets them.
     */
    public Integer albumPosition = -1;

    public boolean playall = false;// 是否播放全部

    public String tag;//精选中播放全部时的tag

    public Integer albumType = 1;

    /**
     * Holds one of the REFRESH_TYPE_ constants; it is 0, REFRESH_TYPE_POSITION, when never set.
     */
    public int refreshType;

    public boolean isPlayNow;

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public String playerStatus;// 声宝hasplay/play/removehistory/addhistory

    /**
     * True when url is null or has length 0, per TextUtils.isEmpty.
     */
    public boolean isUrlEmpty() {
        return TextUtils.isEmpty(url);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getTrackId() {
        return trackId;
    }

    @Override
    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public boolean isPlayall() {
        return playall;
    }

    public void setPlayall(boolean playall) {
        this.playall = playall;
    }

    @Override
    public String getCategoryid() {
        return categoryid;
    }

    @Override
    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getAblumid() {
        return ablumid;
    }

    @Override
    public void setAblumid(String ablumid) {
        this.ablumid = ablumid;
    }

    @Override
    public Integer getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Renders the object through JsonTricks.getSimpleString instead of listing fields.
     */
    @Override
    public String toString() {
      return  JsonTricks.getSimpleString(this);
    }

    /**
     * isPlayNow has no setter here; callers assign the public field directly.
     */
    public boolean isPlayNow() {
        return isPlayNow;
    }
}
