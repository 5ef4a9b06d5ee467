/*
 * Reply listing courses with lock state and progress, plus the age range the server chose for the
 * child.
 */
package com.lannezo.sdk.im.bean;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class GetCourseResult extends Result {

    public List<Recommend> courses;
    public String age;// 根据孩子的年龄服务器给出的一个适合孩子的年龄段

    public class Recommend {
        public String contentid;
        public String age;
        public boolean islock;// 是否是锁住
        public int progress;// 进度


    }


}
