/*
 * Result body listing a day's read records as HomePageResult.Book entries.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.HomePageResult;
import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class DayReadReportResult extends Result {

    public List<HomePageResult.Book> readrecord;

}
