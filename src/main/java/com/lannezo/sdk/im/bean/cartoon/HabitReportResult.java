/*
 * Serializable result body of five integer counts, including books, read days and own days.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

import java.io.Serializable;

public class HabitReportResult extends Result implements Serializable {

    public int booknum;
    public int readdays;
    public int readoverxnum;
    public int owndays;
    public int attentionindex;

}
