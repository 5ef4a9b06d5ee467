/*
 * Request for an upload token, naming the user, partner, upload type and hardware id; it extends
 * ActionData rather than BaseActionData.
 */
package com.lannezo.sdk.im.bean.upload;

import com.lannezo.sdk.im.http.ActionData;

public class GetUploadTokenAction extends ActionData {
    public Integer userid;
    public String partner;
    public String type;
    public Integer hardwareid;

    @Override
    public String toString() {
        return "GetUploadTokenAction{" +
                "userid=" + userid +
                ", partner='" + partner + '\'' +
                ", type='" + type + '\'' +
                ", hardwareid='" + hardwareid + '\'' +
                '}';
    }
}
