package com.lannezo.sdk.im.bean.catoonbook;

/**
 * Body of a CV search: a base64 photo or feature blob, an optional ISBN to narrow the search,
 * and whether to look for the pointing hand.
 */
public class CartoonRequest {
    public static final int DETECTHAND_OFF = 0;
    public static final int DETECTHAND_USE_HAND = 1;

    private String image;
    private String fea;
    private String filterword;
    private int detecthand;

    public void setImage(String image) {
        this.image = image;
    }

    public void setFea(String fea) {
        this.fea = fea;
    }

    public void setFilterword(String filterword) {
        this.filterword = filterword;
    }

    public void setDetecthand(int detecthand) {
        this.detecthand = detecthand;
    }
}
