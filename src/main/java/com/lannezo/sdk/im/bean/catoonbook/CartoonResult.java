package com.lannezo.sdk.im.bean.catoonbook;

import java.util.List;

/**
 * Answer of a CV search (no Response envelope): the matching pages, best first.
 */
public class CartoonResult {
    private List<CartoonResultInfo> results;

    public List<CartoonResultInfo> getResults() {
        return results;
    }

    /**
     * One match: the page ("book/page" info), its score, the server's result image and, when a
     * hand was found, where it points.
     */
    public static class CartoonResultInfo {
        private String info;
        private float score;
        private String resultimg;
        private LocateResult locateresult;

        public String getInfo() {
            return info;
        }

        public float getScore() {
            return score;
        }

        public String getResultimg() {
            return resultimg;
        }

        public LocateResult getLocateresult() {
            return locateresult;
        }
    }

    /**
     * The fingertip and the size of the image it was found in.
     */
    public static class LocateResult {
        private Integer fingerX;
        private Integer fingerY;
        private Integer imageX;
        private Integer imageY;

        public Integer getFingerX() {
            return fingerX;
        }

        public Integer getFingerY() {
            return fingerY;
        }

        public Integer getImageX() {
            return imageX;
        }

        public Integer getImageY() {
            return imageY;
        }
    }
}
