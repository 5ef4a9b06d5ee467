/*
 * Upload category constants; IMAGE and MESSAGE share one value.
 */
package com.lannezo.sdk.im.upload;

public interface FileType {

    String IMAGE = "user";
    String LOG = "log";
    String RECORD = "file";
    String MESSAGE = "user";
}
