/*
 * Paged book search filtered by age, main tag and sub tag, with an optional name.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class SearchBookByTagsAction extends BaseActionData {
    public String age;
    public String maintag;
    public String subtag;
    public int pageindex;
    public int pagesize;
    public String name; //书名
}
