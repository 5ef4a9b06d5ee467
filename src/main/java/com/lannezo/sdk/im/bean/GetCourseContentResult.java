/*
 * Reply for course content: its picture books as BookRecommendResult.Recommend entries.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class GetCourseContentResult extends Result {

    public List<BookRecommendResult.Recommend> booklist;// 绘本列表
}
