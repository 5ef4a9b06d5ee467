package com.lannezo.sdk.im.bean;

/**
 * A story pushed to the robot: where it sits (category, album, position) and what it is.
 */
public class BasePushStoryMsg {
    public String categoryid;
    public String ablumid;
    public String trackId;
    public String albumName;
    public String albumCover;
    public String trackName;
    public String url;
    public Integer position;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getAblumid() {
        return ablumid;
    }

    public void setAblumid(String ablumid) {
        this.ablumid = ablumid;
    }

    public Integer getPosition() {
        return position;
    }
}
