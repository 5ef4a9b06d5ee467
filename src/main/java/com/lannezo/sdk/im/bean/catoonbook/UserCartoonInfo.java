/*
 * Holds one user's record for a book: its name, picture, link, reference id, type code and user
 * id. Every field is marked @Expose, so a Gson instance that excludes fields without that
 * annotation still reads and writes all of them. toString hands the whole object to JsonTricks for
 * its text form.
 */
package com.lannezo.sdk.im.bean.catoonbook;

import com.lannezo.sdk.im.utils.JsonTricks;
import com.google.gson.annotations.Expose;

public class UserCartoonInfo {

    @Expose
    private String cartoonName;
    // "pic"   String
    @Expose
    private String pic;
    // "hasType "  Int
    @Expose
    private Integer hasType;
    // "link"  String
    @Expose
    private String link;
    // "refId" String
    @Expose
    private String refId;
    // "user_id" Long
    @Expose
    private Long user_id;


    /**
     * Named code for the hasType field. The field is boxed, so it can be absent (null), which is
     * distinct from this value.
     */
    public static final int HASTYPE_READ_REF = 1;

    @Override
    public String toString() {
        return JsonTricks.getSimpleString(this);
    }

    public String getCartoonName() {
        return cartoonName;
    }

    public void setCartoonName(String cartoonName) {
        this.cartoonName = cartoonName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public Integer getHasType() {
        return hasType;
    }

    public void setHasType(Integer hasType) {
        this.hasType = hasType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }
}
