/*
 * Reply carrying an upload token with its bucket, an expires value and a URL.
 */
package com.lannezo.sdk.im.bean.upload;

import com.lannezo.sdk.im.http.Result;

public class GetUploadTokenResult extends Result {
    public String uploadtoken;
    public String bucket;
    public Integer expires;
    public String url;

    /**
     * url is not printed.
     */
    @Override
    public String toString() {
        return "GetUploadTokenResult{" +
                "uploadtoken='" + uploadtoken + '\'' +
                ", bucket='" + bucket + '\'' +
                ", expires=" + expires +
                '}';
    }
}
