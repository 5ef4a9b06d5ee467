/*
 * Result body listing past orders, where each Cartoons entry holds a name, a quantity and a long
 * time value.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;
import java.util.List;

public class ApplyHistoryResult extends Result implements Serializable {

    public List<ApplyHistoryResult.Cartoons> orderlist;

    public static class Cartoons implements Serializable {
        public String name;
        public int quantity;
        public long time;
    }
}
