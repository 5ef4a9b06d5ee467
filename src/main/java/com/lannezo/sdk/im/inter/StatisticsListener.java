package com.lannezo.sdk.im.inter;

/**
 * Told which call button the user pressed ("监控", "视频" or "流量电话"), for the host's statistics.
 */
public interface StatisticsListener {
    void huaWeiOnClickListener(String event_name);
}
