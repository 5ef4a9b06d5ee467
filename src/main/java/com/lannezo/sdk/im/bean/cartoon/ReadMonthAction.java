/*
 * Request for monthly reading data for one year; year is an Integer and may be null.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class ReadMonthAction extends BaseActionData {
    public Integer year;
}
