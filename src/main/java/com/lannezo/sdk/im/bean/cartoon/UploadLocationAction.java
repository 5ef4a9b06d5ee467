/*
 * Request sending a location text with longitude and latitude as strings.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class UploadLocationAction extends BaseActionData {
    public String location;
    public String longitude; //经度
    public String latitude; //纬度
}
