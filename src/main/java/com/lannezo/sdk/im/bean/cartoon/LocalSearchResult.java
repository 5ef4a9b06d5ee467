/*
 * Picks one best match from a list of scored search candidates, each a page or book name with an
 * integer score. Each static init builds the candidates, either from an int array of id and score
 * pairs or from a list of ImageInfo. It then copies the search options into fields and runs
 * handle() at once, so getResult has a value when init returns. handle starts from candidate 0,
 * may raise its score by its nearness to the previously seen page, then folds the other candidates
 * in list order through a comparison that adds bonuses and keeps the higher score. Candidates are
 * changed in place (score, page name, index), and page lookups go through LocalFeatureCfg.init()
 * and an ImageInfo built from "bookName/pageName".
 */
package com.lannezo.sdk.im.bean.cartoon;

import android.text.TextUtils;

import com.lannezo.sdk.im.bean.catoonbook.ImageInfo;
import com.lannezo.sdk.im.bean.catoonbook.ImageInfo.PageInfo;
import com.lannezo.sdk.im.im.debug.DocImage;
import com.lannezo.sdk.im.librarys.loglib.Log;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchResult {
    private String bookName;
    /**
     * Ratio of the first candidate's score to the second's, stored by better() when it compares
     * candidate 1; it stays 0 when that comparison does not run.
     */
    private double scoreScale = 0;
    private boolean isFengmian;
    private static final String TAG = "LocalSearchResult";
    /**
     * Ratio limit used by better(): a base above 10 points that beats the newer candidate by more
     * than 1.5 times is kept with 10 extra points, e.g. 30 against 15 gives a ratio of 2.0.
     */
    private static final double THRESH = 1.5;
    private List<SearchResultValue> searchResultValues;
    /**
     * Start time taken in handle(), used to log the elapsed milliseconds once the candidates are
     * folded.
     */
    private long time;
    /**
     * Current best candidate; replaced in handle() and returned by getResult().
     */
    private SearchResultValue result;
    /**
     * Page the reader was last on, the reference for near-page bonuses; handleNearPage fills it
     * with the config's page 0 when it is empty.
     */
    private String oldPage;
    private boolean isUseSolidPage = false;
    private boolean isUseNearScorePlus = true;
    private String modeStr;
    /**
     * Null, true or false; null gives no context bonus in betterFengmian, and only the int array
     * init sets it.
     */
    private Boolean isContextPage;

    public double getScoreScale() {
        return scoreScale;
    }

    /**
     * rs holds id and score pairs, turned into candidates by loadRS in the same order; handle()
     * runs before returning, so the result is already final.
     */
    public static LocalSearchResult init(int[] rs, String oldPage, String bookName, boolean isFengmian,
                                         boolean isUseNearScorePlus, boolean isUseSolidPage, String modeStr, Boolean isContextPage) {
        LocalSearchResult result = new LocalSearchResult();
        result.oldPage = oldPage;
        result.searchResultValues = SearchResultValue.loadRS(rs, isFengmian, bookName);
        result.bookName = bookName;
        result.isFengmian = isFengmian;
        result.isUseNearScorePlus = isUseNearScorePlus;
        result.isUseSolidPage = isUseSolidPage;
        result.modeStr = modeStr;
        result.isContextPage = isContextPage;
        result.handle();
        return result;
    }

    /**
     * isContextPage is not set here and stays null, so betterFengmian adds no context bonus for
     * image-based searches; candidate book names come from each image rather than from bookName.
     */
    public static LocalSearchResult init(List<ImageInfo> imgs, String oldPage, String bookName, boolean isFengmian,
                                         boolean isUseNearScorePlus, boolean isUseSolidPage, String modeStr) {
        LocalSearchResult result = new LocalSearchResult();
        result.oldPage = oldPage;
        result.searchResultValues = SearchResultValue.loadImgs(imgs, isFengmian);
        result.bookName = bookName;
        result.isFengmian = isFengmian;
        result.isUseNearScorePlus = isUseNearScorePlus;
        result.isUseSolidPage = isUseSolidPage;
        result.modeStr = modeStr;
        result.handle();
        return result;
    }

    /**
     * Private so instances come only from the init methods, which always run handle().
     */
    private LocalSearchResult() {
    }

    public String getBookName() {
        return bookName;
    }

    public boolean isFengmian() {
        return isFengmian;
    }

    /**
     * An empty list gives score -1 with book "None"; a cover search takes candidate 0 and compares
     * the others only in "net" mode; a page search adds the near-page bonus to candidate 0 and
     * then compares the rest unless its score is negative.
     */
    public void handle() {
        time = System.currentTimeMillis();
        // A fresh value, so an empty search still returns a non-null result rather than one of the
        // candidates.
        result = new SearchResultValue();
        result.isFengmian = isFengmian;

        logSearch("============>search " + modeStr + ";book name:" + bookName + ";isFenmgian:" + isFengmian);
        int size = getSize();
        if (size >= 1) {
            // Cover searches return before any near-page bonus is applied to candidate 0.
            if (isFengmian) {
                result = getResultByID(0);
                logSearch("search resuilt 0:" + result);
                if ("net".equals(modeStr)) {
                    result = hanldeMoreResult(result, true);
                }

                return;
            }

            size = getSize();
            result = getResultByID(0);
            logSearch("search resuilt 0:" + result);
            // A negative top score is treated as no match and the other candidates are not
            // compared; with isUseSolidPage and isUseNearScorePlus both on, handleNearPage may
            // still swap in a solid neighbour page with score 20.
            if (result.getScore() < 0) {
                if (isUseSolidPage) {
                    handleNearPage(result);
                }
                return;
            } else {
                // Passes true, so the remaining page candidates are compared with betterFengmian,
                // not better.
                handleNearPage(result);
                if (size > 1) {
                    result = hanldeMoreResult(result, true);
                }
            }
        } else {
            logSearch("search resuilt -1: no find ...");

            result.score = -1;
            result.bookName = "None";
        }

    }

    /**
     * Each message goes both to Log.d and to DocImage.ld.
     */
    private void logSearch(String msg) {
        Log.d(TAG, msg);
        DocImage.ld(msg);
    }

    private void logResult(String msg) {
        Log.d(TAG, msg);
        DocImage.lr(msg);
    }

    /**
     * Folds candidates 1 to size-1 into re in order, each step keeping whichever candidate the
     * comparison returns. The parameter shadows the isFengmian field and only selects the
     * comparison. The winner is logged with the time since handle() started.
     */
    private SearchResultValue hanldeMoreResult(SearchResultValue re, boolean isFengmian) {
        SearchResultValue result = re;
        int size = getSize();
        for (int i = 1; i < size; i++) {
            SearchResultValue newer = getResultByID(i);
            logSearch("search resuilt " + i + ":" + newer);

            if (isFengmian) {
                result = betterFengmian(newer, result, i);
            } else {
                result = better(newer, result, i);
            }
        }
        long d = System.currentTimeMillis() - time;
        logSearch("search resuilt final ===>:" + result + ";use time:" + d + "ms");
        return result;
    }

    /**
     * Logs on every call; nothing is recomputed here.
     */
    public SearchResultValue getResult() {
        logResult("mode:" + modeStr + ";result:" + result);
        return result;
    }

    /**
     * Writes the list position into the candidate's index before returning it; an id outside 0 to
     * getSize()-1 throws IndexOutOfBoundsException.
     */
    public SearchResultValue getResultByID(int id) {
        SearchResultValue value = searchResultValues.get(id);
        value.index = id;
        return value;
    }

    /**
     * Returns 0 when the list was never built, so callers can check the size before calling
     * getResultByID.
     */
    public int getSize() {

        if (searchResultValues == null) {
            return 0;
        }
        return searchResultValues.size();
    }


    /**
     * Both names are resolved with getPageInfo against this book before LocalFeatureCfg compares
     * them.
     */
    private boolean isSamePage(String p1, String p2) {
        PageInfo pageInfo1 = getPageInfo(p1);
        PageInfo pageInfo2 = getPageInfo(p2);
        return LocalFeatureCfg.init().isSamePage(pageInfo1, pageInfo2);
    }

    /**
     * Shifts a page by index positions in the config's page order, e.g. a page at index 5 with
     * index -1 gives the page at 4. Returns null for an empty name, a negative lookup index, a
     * shift below 0, or no page at the shifted index.
     */
    public String getMotifyPageName(String name, int index) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        PageInfo pageInfo = getPageInfo(name);
        int id = LocalFeatureCfg.init().getIndexByPageInfo(pageInfo == null ? null : pageInfo.getPageName());
        if (id >= 0 && ((id + index) >= 0)) {
            id = id + index;
            PageInfo page = LocalFeatureCfg.init().getPageInfoByPage(id);
            if (page == null) {
                return null;
            }
            return page.getPageName();
        } else {
            return null;
        }

    }

    /**
     * Builds the lookup key as "bookName/name", e.g. book "A" and page "p3" give "A/p3".
     */
    public PageInfo getPageInfo(String name) {
        Log.d(TAG, "getPageInfo:" + bookName + ";pageName:" + name);

        return new ImageInfo(bookName + "/" + name).getPageInfo();
    }


    /**
     * Tries oldPage, then next, then last. The first non-empty one whose PageInfo type is not 2,
     * or that the config marks as solid, becomes the value's page with score 20. If none qualifies
     * the value is left unchanged.
     */
    private void handleSolidPage(SearchResultValue value, String next, String last) {
        String[] pageStrs = new String[]{oldPage, next, last};
        Log.d(TAG, "begin handleSolidPage,pages:" + pageStrs);
        for (String page : pageStrs) {
            if (!TextUtils.isEmpty(page)) {
                PageInfo pageInfo = getPageInfo(page);
                boolean isSolidPage = pageInfo != null && pageInfo.getPageType() != 2;
                boolean isSolidFromCfg = LocalFeatureCfg.init().isSolidPage(page);
                Log.d(TAG, "handleSolidPage,isLikeSolid:" + isSolidPage + ";isSolidFromCfg:" + isSolidFromCfg);
                if (isSolidPage || isSolidFromCfg) {
                    Log.d(TAG, "handle solid page ..." + page);
                    value.pageName = page;
                    value.score = 20;
                    return;
                }
            }
        }
    }

    /**
     * Adds a bonus when the candidate matches a page near oldPage and renames it to that page:
     * same page +20, next +15, previous +10, e.g. 40 matching the next page becomes 55. Negative
     * scores go to handleSolidPage instead. Does nothing when isUseNearScorePlus is off.
     */
    private void handleNearPage(SearchResultValue value) {
        if (!isUseNearScorePlus) {
            return;
        }
        // The fallback is written into oldPage, so later candidates in the same search use it too.
        if (TextUtils.isEmpty(oldPage)) {
            PageInfo page = LocalFeatureCfg.init().getPageInfoByPage(0);
            if (page != null) {
                oldPage = page.getPageName();
            } else {
                Log.d(TAG, "oldPage is empty...");
                return;
            }
        }
        // next and last are null at the ends of the page order, which is why they are checked
        // before isSamePage.
        String next = getMotifyPageName(oldPage, 1);
        String last = getMotifyPageName(oldPage, -1);
        Log.d(TAG, "now:" + oldPage + "; newer:" + value.getPageName() + ";next:" + next + ";last:" + last);

        int score = 0;
        if (value.getScore() < 0) {
            handleSolidPage(value, next, last);
            return;
        }
        // Checked in this order, so a candidate matching several pages gets the highest bonus, the
        // one for the current page.
        if (isSamePage(oldPage, value.getPageName())) {
            value.setPageName(oldPage);
            score = value.getScore() + 20;
            value.setScore(score);
            Log.d(TAG, "same page ..." + value);
        } else if (next != null && isSamePage(next, value.getPageName())) {
            value.setPageName(next);
            score = value.getScore() + 15;
            value.setScore(score);
            Log.d(TAG, "next page ..." + value);
        } else if (last != null && isSamePage(last, value.getPageName())) {
            value.setPageName(last);
            score = value.getScore() + 10;
            value.setScore(score);
            Log.d(TAG, "last page ..." + value);
        }
    }


    /**
     * Applies the near-page bonus to newer, then keeps base with 10 extra points if its score is
     * above 10 and more than THRESH times newer's. Otherwise the higher score wins and a tie keeps
     * base. E.g. base 12 and newer 10 give 1.2, so base stays at 12. A newer score of 0 gives an
     * infinite ratio, not an exception.
     */
    private SearchResultValue better(SearchResultValue newer, SearchResultValue base, int i) {
        handleNearPage(newer);
        double d = (base.score * 1.0) / (newer.score * 1.0);
        if (i == 1) {
            // 保留第1、2个结果的分数比
            scoreScale = d;
        }
        if (base.score > 10 && d > THRESH) {
            logSearch("size Of THRESH is big:" + d);
            base.setScore(base.score + 10);
            return base;
        } else {
            return base.score >= newer.score ? base : newer;
        }
    }

    /**
     * Adds 15 to a cover page, or 30 to a non-cover page when isContextPage is true, then keeps
     * the higher score, base on a tie. Base gets its bonus only when i is 1, while it is still
     * candidate 0, so each candidate is raised once. E.g. base 50 non-cover with context becomes
     * 80 and beats a 60 cover raised to 75.
     */
    private SearchResultValue betterFengmian(SearchResultValue newer, SearchResultValue base, int i) {

        handleNearPage(newer);
        final int SCORE_COVER = 15;
        final int SCORE_CONTEXT = 30;
        if (i == 1) {
            if (base.getImageInfo() != null && base.getImageInfo().getPageInfo() != null) {
                int score = base.getImageInfo().getPageInfo().isCoverPage() ? SCORE_COVER : 0;
                // A null isContextPage or a cover page gives no context bonus, so a candidate gets
                // at most one of the two bonuses.
                int score_context = (isContextPage == null ? false : (!base.getImageInfo().getPageInfo().isCoverPage() ? isContextPage : false)) ? SCORE_CONTEXT : 0;
                base.setScore(base.score + score + score_context);
            }
        }
        if (newer.getImageInfo() != null && newer.getImageInfo().getPageInfo() != null) {
            int score = newer.getImageInfo().getPageInfo().isCoverPage() ? SCORE_COVER : 0;
            int score_context = (isContextPage == null ? false : (!newer.getImageInfo().getPageInfo().isCoverPage() ? isContextPage : false)) ? SCORE_CONTEXT : 0;
            newer.setScore(newer.score + score + score_context);
        }
        return base.score >= newer.score ? base : newer;
    }


    /**
     * One candidate: names, integer score and list position; getImageInfo ties it to an ImageInfo.
     */
    public static class SearchResultValue {

        private int score;
        private String bookName;
        private String pageName;
        private boolean isFengmian;
        private int index;
        private ImageInfo imageInfo;

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getPageName() {
            return pageName;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Builds the ImageInfo from "bookName/pageName" on first use and caches it; each call
         * copies the current score into it, so bonuses added later show up.
         */
        public ImageInfo getImageInfo() {
            if (imageInfo != null) {
                imageInfo.setScore(score);
                return imageInfo;
            }
            imageInfo = new ImageInfo(bookName + "/" + pageName);
            imageInfo.setScore(score);
            return imageInfo;
        }

        /**
         * Negative ids give "none"; otherwise a cover search maps the id to a book name and a page
         * search maps it to a page name.
         */
        public static String getPageNameByID(int id, boolean isFengmian) {
            return id < 0 ? "none" : (isFengmian ? LocalFeatureCfg.init().getBookNameFromBookId(id) : LocalFeatureCfg.init().getNameFromMapping(id));
        }

        /**
         * Reads rs as id, score, id, score, and an odd last element is ignored. E.g. {7, 80, 3,
         * 45} gives two candidates: id 7 with score 80, then id 3 with 45. Null or empty input
         * gives an empty list.
         */
        public static List<SearchResultValue> loadRS(int[] rs, boolean isFengmian, String bookName) {
            List<SearchResultValue> values = new ArrayList<>();
            if (rs != null && rs.length > 0) {
                int size = rs.length / 2;
                for (int i = 0; i < size; ++i) {
                    SearchResultValue one = new SearchResultValue();
                    one.pageName = getPageNameByID(rs[2 * i], isFengmian);
                    one.score = rs[2 * i + 1];
                    one.isFengmian = isFengmian;
                    one.bookName = bookName;
                    values.add(one);
                }
            }
            return values;
        }

        /**
         * Entries that are null or have no PageInfo are skipped, so a candidate's list position
         * can be lower than its position in the input list.
         */
        public static List<SearchResultValue> loadImgs(List<ImageInfo> uploadImageInfos, boolean isFengmian) {
            List<SearchResultValue> values = new ArrayList<>();
            if (uploadImageInfos != null && uploadImageInfos.size() > 0) {
                int size = uploadImageInfos.size();
                for (int i = 0; i < size; i++) {
                    SearchResultValue one = new SearchResultValue();
                    ImageInfo info = uploadImageInfos.get(i);
                    if (info == null || info.getPageInfo() == null) {
                        Log.e(TAG, "getResultByID ..." + i + ";pageInfo is null ...imgs:" + uploadImageInfos);
                        continue;
                    }
                    one.pageName = info.getPageInfo().getPageName();
                    one.score = (int) info.getScore();
                    one.isFengmian = isFengmian;
                    one.imageInfo = info;
                    one.bookName = info.getCartoonName();
                    values.add(one);
                }
            }
            return values;
        }

        @Override
        public String toString() {
            return "SearchResultValue{" +
                    "score=" + score +
                    ", bookName='" + bookName + '\'' +
                    ", pageName='" + pageName + '\'' +
                    ", isFengmian=" + isFengmian +
                    ", imageInfo=" + imageInfo +
                    '}';
        }
    }

}
