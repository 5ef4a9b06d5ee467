/*
 * Request payload reporting reading progress for one book: times read, read time, duration, page,
 * optional audio id and page total.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

public class BookUploadReadAction extends BaseActionData {
    public int bookid;
    public String name;
    public int readtimes;
    /**
     * The boxed fields stay null unless set, unlike the primitives, which default to 0.
     */
    public Long readtime;
    public Integer readduration;
    public String readdetail;
    public int readpage;
    public Integer audioid;
    public Integer totalPage;

    @Override
    public String toString() {
        // Leaves out readdetail and totalPage, so the log text does not show them.
        final StringBuilder sb = new StringBuilder("BookUploadReadAction{");
        sb.append("bookid=").append(bookid);
        sb.append(", name='").append(name).append('\'');
        sb.append(", readtimes=").append(readtimes);
        sb.append(", readtime=").append(readtime);
        sb.append(", readduration=").append(readduration);
        sb.append(", readpage=").append(readpage);
        sb.append(", audioid=").append(audioid);
        sb.append('}');
        return sb.toString();
    }
}
