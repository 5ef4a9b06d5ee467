/*
 * Holds one task's request description, its callbacks and a count of host errors.
 */
package com.lannezo.sdk.im.task;

import android.os.Bundle;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 内部机制任务处理模块
 */
public class TaskModel implements Serializable {
    protected int taskType;
    protected String url;
    protected String taskId;
    protected Object fromObj;
    protected Type type;
    protected String postData;
    protected String file;
    protected Bundle params;
    protected Bundle headers;
    protected boolean isTokenVersion;
    protected Class classOfT;

    protected Task.OnTask preListener;
    protected Task.OnUILoad uiListener;
    protected Task.OnHttp httpListener;
    protected Task.OnHttp2 httpListener2;
    protected Task.OnProgress progressListener;
    protected Task.OnRreOK preSucListener;

    protected int hostError = 0;

    /**
     * Each host error sets the engine-wide host-error flag and adds one to this task's own count;
     * for example, two failures leave hostError at 2.
     */
    public void onHostError() {
        Task.engine().setIsHostError(true);
        hostError++;
    }
}
