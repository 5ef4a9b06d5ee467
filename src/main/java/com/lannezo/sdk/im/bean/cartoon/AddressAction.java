/*
 * Request payload of an address: receiver, mobile, province, city, area and detail, plus an
 * integer id.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class AddressAction extends BaseActionData {
    public String receiver;
    public String province;
    public String mobile;
    public String detail;
    public String city;
    public String area;
    public int id;
}
