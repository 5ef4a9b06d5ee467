/*
 * Request payload selecting a plan by child age and month values.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class BabyPlanAction extends BaseActionData {

    public int age;
    public int month;
}
