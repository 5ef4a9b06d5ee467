/*
 * Response holding a list of albums.
 */
package com.lannezo.sdk.im.bean.cartoon;

import com.lannezo.sdk.im.http.Result;

import java.util.List;

public class RecalAlbumResult extends Result {
    public List<Albums> albums;

    /**
     * Inner class, so each Albums needs an enclosing RecalAlbumResult.
     */
    public class Albums {
        public int albumid;
        public String categoryid;
        public String image;
        public String name;
        public String desc;
    }
}
