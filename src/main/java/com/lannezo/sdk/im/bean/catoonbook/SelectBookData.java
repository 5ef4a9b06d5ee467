/*
 * Serializable holder that carries a list of book entries.
 */
package com.lannezo.sdk.im.bean.catoonbook;

import com.lannezo.sdk.im.bean.cartoon.MyBookResult;

import java.io.Serializable;
import java.util.List;

public class SelectBookData implements Serializable {

    public List<MyBookResult.Book> bookData;
}
