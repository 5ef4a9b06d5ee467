package com.lannezo.sdk.im.bean.cartoon;

import java.util.List;

/**
 * A book as the Douban ISBN service answers it (no Response envelope).
 */
public class DoubanBookResult {
    public String isbn13;
    public String title;
    public String image;
    public List<String> author;
}
