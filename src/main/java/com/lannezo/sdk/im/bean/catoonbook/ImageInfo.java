/*
 * Parses an image path such as "book/p_2_5_r.jpg" into a book name, a bare image name and, when
 * the image name has at least four underscore-separated parts, a PageInfo. It also holds a display
 * type plus a finger point, a result image and a score that other code fills in. The path is
 * parsed either through the constructor or by calling setPathName and then one of the handle
 * methods. PageInfo maps its type, number and side codes onto cover, content and side checks.
 */
package com.lannezo.sdk.im.bean.catoonbook;

import android.text.TextUtils;

import com.lannezo.sdk.im.http.ChannelUtil;
import com.lannezo.sdk.im.im.config.TaskId;
import com.lannezo.sdk.im.im.debug.DocImage;
import com.lannezo.sdk.im.librarys.loglib.Log;

/**
 * <br>Description: 表示图片信息
 */
public class ImageInfo {

    private static final String TAG = "ImageInfo";

    /**
     * cartoonName and imgName are written only by handleName.
     */
    private String cartoonName;
    private String imgName;
    private String cartoonInfo;

    /**
     * This is the path that handle() and handle(ShowType) parse again.
     */
    private String name; // eg: laohukun/xxx.jpg
    private String uri;

    private EvPoint fingerPoint;// finger point
    private String resultImg; // return by CV
    private float score; // return by CV

    private ShowType showType;

    private PageInfo pageInfo;


    /**
     * A parse failure is caught and logged, so the object can be left partly filled, for example
     * with names but no pageInfo.
     */
    public ImageInfo(String imageName) {
        try {
            handleName(imageName);
        } catch (Exception e) {
            e.printStackTrace();
            DocImage.lr("ImageInfo handleName crash ...imageName:" + imageName);
        }
    }

    public String getPathName() {

        return name;
    }

    public void setPathName(String path_name) {

        this.name = path_name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getCartoonName() {
        return cartoonName;
    }

    public void setCartoonName(String cartoonName) {
        this.cartoonName = cartoonName;
    }

    public String getImgName() {
        return imgName;
    }


    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getResultImg() {

        // Null stays null; otherwise the bare file name is placed under the result path of the
        // server that the search went to.
        if (resultImg == null) {
            return resultImg;
        }

        // With no server set and resultImg "a.jpg", this gives CV_BASE_URL + "/result/a.jpg".
        return (ChannelUtil.getServer() != null ? ChannelUtil.getServer() : TaskId.CV.CV_BASE_URL) + "/result/" + resultImg;
    }

    public void setResultImg(String resultImg) {
        this.resultImg = resultImg;
    }

    public EvPoint getFingerPoint() {
        return fingerPoint;
    }

    public void setFingerPoint(EvPoint fingerPoint) {
        this.fingerPoint = fingerPoint;
    }


    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public boolean isCard() {

        // showType stays null until handleName or a setter assigns it; while it is null, all three
        // checks are false.
        return showType == ShowType.card;
    }

    public boolean isCartoon() {

        return showType == ShowType.cartoonName;
    }

    public boolean isFinger() {

        return showType == ShowType.finger;
    }



    public void setShowType(ShowType showType) {

        this.showType = showType;
    }

    public static class PageInfo {

        /**
         * Side codes from the last part of a page name: whole spread, left half or right half.
         */
        public static final String PAGE_CONTENT_TYPE_ALL = "a";
        public static final String PAGE_CONTENT_TYPE_LEFT = "l";
        public static final String PAGE_CONTENT_TYPE_RIGHT = "r";

        public static final int PAGE_TYPE_COVER = 1;
        public static final int PAGE_TYPE_CONTENT = 2;
        public static final int PAGE_TYPE_OTHER = 3;
        /**
         * Page numbers above 1000 count as pages without content; exactly 1000 does not.
         */
        public static final int OTHER_PAGE_BASE_NUM = 1000;

        /**
         * Assigned only by the outer class's handleName; equals depends on this field alone.
         */
        private String pageName;// eg: p_3_17_l
        private String bookName;
        private Integer pageType;
        private Integer pageNum;
        private String pageContent; //r：右侧，l左侧，a:全部

        private String bulge;

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public Integer getPageType() {
            return pageType;
        }

        public void setPageType(Integer pageType) {
            this.pageType = pageType;
        }

        public Integer getPageNum() {
            return pageNum;
        }

        public boolean isRightPage() {

            return PAGE_CONTENT_TYPE_RIGHT.equals(pageContent);
        }

        public boolean isLeftPage() {

            return PAGE_CONTENT_TYPE_LEFT.equals(pageContent);
        }

        public boolean isAllPage() {

            return PAGE_CONTENT_TYPE_ALL.equals(pageContent);
        }

        public boolean isCoverPage() {

            // The front cover is the right half of a type-1 page, and the back cover is its left
            // half. Comparing the boxed type with == unboxes it, so an unset type throws
            // NullPointerException.
            return isRightPage() && getPageType() == PAGE_TYPE_COVER;
        }


        public boolean isContentPage() {
            Log.d(TAG, "getPageType..." + getPageType());
            return getPageType() == PAGE_TYPE_CONTENT;
        }

        public boolean isBackCoverPage() {

            return isLeftPage() && getPageType() == PAGE_TYPE_COVER;
        }


        public boolean isNoContentPage() {

            // An unset pageNum throws NullPointerException when it is unboxed.
            return getPageNum() > OTHER_PAGE_BASE_NUM;
        }


        public void setPageNum(Integer pageNum) {
            this.pageNum = pageNum;
        }

        public String getPageContent() {
            return pageContent;
        }

        public void setPageContent(String pageContent) {
            this.pageContent = pageContent;
        }

        private void setPageBulge(String bulge) {
            this.bulge = bulge;
        }

        public boolean isPageBulge() {

            // This is true only when bulge holds a non-empty string.
            return !TextUtils.isEmpty(bulge);
        }

        @Override
        public String toString() {
            return "PageInfo{" +
                    "bookName='" + bookName + '\'' +
                    ", pageType=" + pageType +
                    ", pageNum=" + pageNum +
                    ", pageContent='" + pageContent + '\'' +
                    '}';
        }

        public String getPageName() {
            return pageName;
        }

        @Override
        public boolean equals(Object obj) {
            // Two pages are equal when their pageNames are equal; a page with a null name is never
            // equal to anything, even itself.
            if (getPageName() == null || obj == null || !(obj instanceof PageInfo)) {
                return false;
            }

            return getPageName().equals(((PageInfo) obj).getPageName());
        }
    }

    /**
     * Example "card/p_2_5_r.png": cartoonName "card", so the type is card; imgName becomes
     * "p_2_5_r", which gives page type 2 (content), page 5, right side.
     */
    private void handleName(String cartoonInfo) {
        Log.d(TAG, "handleName:" + cartoonInfo);
        if (TextUtils.isEmpty(cartoonInfo)) {
            return;
        }
        this.cartoonInfo = cartoonInfo;
        name = cartoonInfo;
        String[] tmp = cartoonInfo.split("/");

        // With no slash, the whole string becomes cartoonName and imgName keeps whatever value it
        // had before. With more than one slash, only the first two parts are used.
        if (tmp == null || tmp.length < 2) {
            cartoonName = cartoonInfo;
        } else if (tmp.length >= 2) {
            cartoonName = tmp[0];// laohukun
            imgName = tmp[1];
        }

        // Only the literal book name "card" selects the card type; every other name selects
        // cartoonName, and finger is never set here.
        if ("card".equals(cartoonName)) {
            showType = ShowType.card;
        } else {
            showType = ShowType.cartoonName;
        }

        if (TextUtils.isEmpty(imgName)) {
            return;
        }

        // Only the text before the first dot is kept, so "a.b.jpg" becomes "a".
        String[] tmp2 = imgName.split("\\.");
        Log.d("LocalFeatureCfg", "fs:" + tmp2[0]);
        if (tmp2 != null && tmp2.length >= 2) {
            imgName = tmp2[0]; // xxx
        }

        // eg: p_3_17_l
        tmp2 = imgName.split("_");
        // With fewer than four parts, pageInfo is left unchanged. A non-numeric type or number
        // throws, and the caller catches that exception.
        if (tmp2.length >= 4) {

            pageInfo = new PageInfo();
            pageInfo.pageName = imgName;
            pageInfo.setBookName(cartoonName);
            pageInfo.setPageType(Integer.valueOf(tmp2[1]));
            pageInfo.setPageNum(Integer.valueOf(tmp2[2]));
            pageInfo.setPageContent(tmp2[3]);
        } else {
            Log.e(TAG, "page info is less 4...:" + imgName);
        }
    }

    public static enum ShowType {cartoonName, card, finger}

    /**
     * Parses name again after setPathName; the display type comes from the parse.
     */
    public void handle() {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // laohukun/xxx.jpg
        cartoonInfo = name;
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            handleName(name);
        } catch (Exception e) {
            e.printStackTrace();
            DocImage.lr("ImageInfo handleName crash ...imageName:" + name);
        }
    }
    /**
     * Unlike handle(), the given type replaces the parsed one, even if parsing threw. An empty
     * name returns before showType is set.
     */
    public void handle(ShowType showType) {
        // laohukun/xxx.jpg
        cartoonInfo = name;
        if (TextUtils.isEmpty(name)) {
            Log.d(TAG, "handle... name is empty...");
            return;
        }
        try {
            handleName(name);
        } catch (Exception e) {
            e.printStackTrace();
            DocImage.lr("ImageInfo handleName crash ...imageName:" + name);
        }

        this.showType = showType;
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                "cartoonName='" + cartoonName + '\'' +
                ", imgName='" + imgName + '\'' +
                ", cartoonInfo='" + cartoonInfo + '\'' +
                ", name='" + name + '\'' +
                ", uri='" + uri + '\'' +
                ", fingerPoint=" + fingerPoint +
                ", resultImg='" + resultImg + '\'' +
                ", score=" + score +
                ", showType=" + showType +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
