package com.lannezo.sdk.im.im.config;

import com.lannezo.sdk.im.http.URLCollections;

/**
 * Task ids are the request URLs, so this names the same constants as URLCollections.
 */
public interface TaskId extends URLCollections {
}
