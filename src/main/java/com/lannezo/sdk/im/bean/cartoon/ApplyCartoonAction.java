/*
 * Request payload combining a delivery address with a list of ApplyCartoon entries, each naming a
 * book, its quantity and an inviteid.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.bean.BaseActionData;

import java.io.Serializable;
import java.util.List;

public class ApplyCartoonAction extends BaseActionData {

    public String province;
    public String city;
    public String area;
    public String receiver;
    public String mobile;
    public String detail;
    public List<ApplyCartoon> booklist;

    /**
     * Static nested, so it can be created without an outer ApplyCartoonAction; Serializable, so
     * each entry can be serialized on its own.
     */
    public static class ApplyCartoon implements Serializable {
        public ApplyCartoon(String name, int bookid, int quantity, int inviteid) {
            this.name = name;
            this.bookid = bookid;
            this.quantity = quantity;
            this.inviteid = inviteid;
        }
        public String name;
        public int bookid;
        public int quantity;
        public int inviteid;
    }
}
