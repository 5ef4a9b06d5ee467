package com.lannezo.sdk.im.upload;

/**
 * 七牛上传的配置参数; the defaults of the Qiniu UploadManager are used, so it holds none.
 */
public class QiNiuConfig {
}
