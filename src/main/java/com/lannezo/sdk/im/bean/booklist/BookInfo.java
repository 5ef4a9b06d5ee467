/*
 * Serializable holder for one book entry, filled either through the no-argument constructor plus
 * field writes or through the all-fields constructor; toString prints every field for logging.
 */
package com.lannezo.sdk.im.bean.booklist;

import java.io.Serializable;

public class BookInfo implements Serializable {

    public int bookid;
    public String name;
    public String briefintro;
    public String image;
    public String tags;

    /**
     * Leaves every field at its default: bookid 0 and all strings null.
     */
    public BookInfo() {
    }

    public BookInfo(int bookid, String name, String briefintro, String image, String tags) {
        this.bookid = bookid;
        this.name = name;
        this.briefintro = briefintro;
        this.image = image;
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "BookInfo{" +
                "bookid=" + bookid +
                ", name='" + name + '\'' +
                ", briefintro='" + briefintro + '\'' +
                ", image='" + image + '\'' +
                ", tags=" + tags +
                '}';
    }
}
