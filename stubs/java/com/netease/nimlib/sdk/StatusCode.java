// Stand-in for the NetEase NIM SDK, which no registry serves.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED
}
