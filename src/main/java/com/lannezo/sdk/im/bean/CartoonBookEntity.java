/*
 * Picture-book model made of per-page picture and audio entries, reading info, page-by-page
 * matching data and interactions. Book length comes from the pages. It is either one page's length
 * when all pages share one audio file at different seek offsets, or the sum of every page's
 * length. PageInfo.getLength works out its duration lazily and caches it. PBPInfo turns relative
 * image names into ImageInfo page data under its bookName.
 */
package com.lannezo.sdk.im.bean;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.lannezo.sdk.im.bean.catoonbook.ImageInfo;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.utils.DateUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * 绘本类是可序列化的，但不要过多的使用，特别是在Activity之间
 */
public class CartoonBookEntity implements Serializable {
    public String backCover;
    @Expose
    private String title;
    @Expose
    private Info info;
    @Expose
    private List<PageInfo> pageInfo;
    @Expose
    private int version;
    @Expose
    private String reader;
    @Expose
    private String feature_file_path;
    @Expose
    private String feature_mapping_path;
    @Expose
    private List<PBPInfo> pagebypage;
    @Expose
    private List<ReadInfo> readInfo;
    @Expose
    private CatoonBookInteractionWrapper interactions;
    private String etcbUrl;
    /**
     * -1 until setBookId is called.
     */
    @Expose
    private int bookId = -1;
    public boolean isRecordCartoon = false;
    public int userid;

    public CartoonBookEntity() {
    }
    /**
     * This is separate from Info.isbn and has no setter, so it stays "" unless set by reflection
     * or deserialization.
     */
    private String isbn = "";
    public String getIsbn() {
        return isbn;
    }

    public String getEtcbUrl() {
        return etcbUrl;
    }

    public void setEtcbUrl(String etcbUrl) {
        this.etcbUrl = etcbUrl;
    }

    public CatoonBookInteractionWrapper getInteractions() {
        return interactions;
    }

    public void setInteractions(CatoonBookInteractionWrapper interactions) {
        this.interactions = interactions;
    }

    /**
     * pageInfo must be non-null. With one shared audio file, summing would count the same track
     * once per page, so only page 0's length is used. Example: two pages with lengths 3000 and
     * 4000 from different files give 7000. An empty list gives 0.
     */
    public long getLength() {
        if (isSingleAudio()) {
            return getPageInfo().get(0).getLength();
        } else {
            long count = 0;
            for (int i = 0; i < getPageInfo().size(); i++) {
                count += getPageInfo().get(i).getLength();
            }
            return count;
        }
    }

    /**
     * Every page needs a non-empty audio path. An empty page list returns true. Calling getLength
     * first can null out audio paths that failed to load, turning this false.
     */
    public boolean isFullRecord(){

        for (PageInfo pageInfo1 : getPageInfo()) {
            if (TextUtils.isEmpty(pageInfo1.getAudio())){
                return false;
            }
        }
        return true;
    }

    /**
     * This checks only the first two pages. Example: both use "a.mp3" with seek offsets 0 and
     * 5000, giving true. The same offsets, a null first audio, or fewer than two pages give false.
     * getSeekto may parse seekTime lazily as a side effect.
     */
    public boolean isSingleAudio() {
        if (getPageInfo().size() > 1) {
            return getPageInfo().get(0).getAudio() != null &&
                    getPageInfo().get(0).getAudio().equals(getPageInfo().get(1).getAudio()) &&
                    getPageInfo().get(0).getSeekto() != getPageInfo().get(1).getSeekto();
        }
        return false;
    }

    /**
     * After this every page shares one path, so isSingleAudio then depends only on the first two
     * pages' seek offsets.
     */
    public void setAudioPathToLocal(String localPath) {
        for (PageInfo page : getPageInfo()) {
            page.setAudio(localPath);
        }
    }

    /**
     * This returns the last '/'-separated segment, e.g. "dir/sub/file.mp3" gives "file.mp3". split
     * drops trailing empty strings, so "dir/sub/" gives "sub". Input with no '/', and null or
     * empty input, come back unchanged.
     */
    public static String getFileNameFromURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] str = url.split("/");
            if (str.length > 1) {
                return str[str.length - 1];
            }
        }
        return url;
    }

    /**
     * This counts pages, not audio paths: a non-empty page list with every audio null still
     * returns true. It throws if pageInfo was never set.
     */
    public boolean hasAudio() {
        return getPageInfo().size() != 0;
    }
    /**
     * This is read only by toHash in the shown code.
     */
    private long updateTime = 0l;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public List<ReadInfo> getReadInfo() {
        return readInfo;
    }

    public void setReadInfo(List<ReadInfo> readInfo) {
        this.readInfo = readInfo;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public List<PageInfo> getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(List<PageInfo> pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getReader() {
        return reader;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

    public List<PBPInfo> getPagebypage() {
        return pagebypage;
    }

    public void setPagebypage(List<PBPInfo> pagebypage) {
        this.pagebypage = pagebypage;
    }

    public String getFeature_file_path() {
        return feature_file_path;
    }

    public void setFeature_file_path(String feature_file_path) {
        this.feature_file_path = feature_file_path;
    }

    public String getFeature_mapping_path() {
        return feature_mapping_path;
    }

    public void setFeature_mapping_path(String feature_mapping_path) {
        this.feature_mapping_path = feature_mapping_path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "CartoonBookEntity{" +
                "isRecordCartoon=" + isRecordCartoon +
                ", title='" + title + '\'' +
                ", version=" + version +
                ", reader='" + reader + '\'' +
                ", feature_file_path='" + feature_file_path + '\'' +
                ", info=" + info +
                ", pageInfo=" + pageInfo +
                ", readInfo=" + readInfo +
                ", interactions=" + interactions +
                '}';
    }

    /**
     * This builds a comparison string from title, both feature paths, updateTime and each page's
     * audio path. Two entities give the same string unless one of these differs; pic, text and
     * seek values are left out. The result is logged at debug level on each call.
     */
    public String toHash() {
        String page = "";
        if (pageInfo != null) {
            for (PageInfo pageinfo : pageInfo) {

                page = page + pageinfo.toHash();
            }
        }
        String hash = "CartoonBookEntity{" +
                ", title='" + title + '\'' +
                ", feature_file_path='" + feature_file_path + '\'' +
                ", feature_mapping_path='" + feature_mapping_path + '\'' +
                ", updateTime=" + updateTime +
                ", pageInfo=" + page +
                '}';
        Log.d(TAG, "toHash..." + hash);
        return hash;
    }


    private static final String TAG = CartoonBookEntity.class.getSimpleName();


    /**
     * Being non-static, these nested classes each keep a reference to their enclosing
     * CartoonBookEntity. Java serialization of one therefore also writes the whole book.
     */
    public class CatoonBookInteractionWrapper implements Serializable {
        @Expose
        private String interactions_mp3;

        @Expose
        private List<CatoonBookPageInteraction> interactions_desc;

        public String getInteractions_mp3() {
            return interactions_mp3;
        }

        public void setInteractions_mp3(String interactions_mp3) {
            this.interactions_mp3 = interactions_mp3;
        }

        public List<CatoonBookPageInteraction> getInteractions_desc() {
            return interactions_desc;
        }

        public void setInteractions_desc(List<CatoonBookPageInteraction> interactions_desc) {
            this.interactions_desc = interactions_desc;
        }
    }

    public class Info implements Serializable {
        @Expose
        private String auther;
        @Expose
        private String time;
        @Expose
        private String subject;
        @Expose
        private String isbn;

        public Info() {
        }

        public String getAuther() {
            return auther;
        }

        public void setAuther(String auther) {
            this.auther = auther;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getIsbn() {
            return isbn;
        }

        public void setIsbn(String isbn) {
            this.isbn = isbn;
        }


    }


    /**
     * Package-private, with a name and a URL per entry.
     */
    class ReadInfo implements Serializable {
        @Expose
        private String name;
        @Expose
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One page: picture path, audio path, seek offset or seek time, page number, text and
     * duration. Duration can be stored directly, given as a time string under either of two
     * spellings, or read from the audio file.
     */
    public class PageInfo implements Serializable {
        @Expose
        private String pic;
        @Expose
        private String audio;
        @Expose
        private long seekto = -1;
        @Expose
        private String seekTime;
        @Expose
        private String lenthTime;
        @Expose
        private String lengthTime;
        @Expose
        private int page;
        @Expose
        private String text;
        @Expose
        private long length = 0;

        /**
         * The page counts as a content page only when pic has a non-empty last path segment. The
         * answer then comes from the ImageInfo built for "book/<segment>", e.g. pic "x/p3.jpg"
         * looks up "book/p3.jpg". A missing ImageInfo page gives false.
         */
        public boolean isContentPage() {
            String picName = "";
            if (!TextUtils.isEmpty(pic)) {
                String[] str = pic.split("/");

                picName = str[str.length - 1];

            }
            if (TextUtils.isEmpty(picName)) {
                return false;
            }
            ImageInfo imageInfo = new ImageInfo("book" + "/" + picName);
            Log.d(TAG, "imageInfo:" + imageInfo);
            if (imageInfo == null || imageInfo.getPageInfo() == null) {
                return false;
            }
            boolean contentPage = imageInfo.getPageInfo().isContentPage();

            Log.d(TAG, "imageInfo.isContentPage..." + contentPage);
            return contentPage;
        }

        public PageInfo() {
        }

        @SneakyThrows
        public long getLength() {
            /**
             * 如果已经有时长，直接读取，不再进行读取
             */
            if (length != 0) {
                // A cached or preset length wins over every other source. Results from the time
                // strings below are recomputed on each call, not cached.
                return length;
            }
            /**
             * 使用服务端标注的时长
             */
            if (!TextUtils.isEmpty(lenthTime)) {
                // The misspelled lenthTime is checked before lengthTime, so if both are set the
                // former decides.
                return getLenthTime();
            }
            if (!TextUtils.isEmpty(lengthTime)) {
                return getLengthTime();
            }
            /**
             * 为空返回时长为0
             */
            if (TextUtils.isEmpty(audio) || isNullFileUrl(audio)) {
                return 0;
            }
            /**
             * 对音频进行读取时长
             */
            Log.d(TAG, "getLength: " + audio);
            // A successful read caches the duration in length, so the file is opened at most once
            // per page.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                // The empty header map selects the overload that accepts a URI string.
                mediaMetadataRetriever.setDataSource(audio, new HashMap<String, String>());
                length = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                // If reading fails, or the duration metadata is null and parseLong throws, audio
                // is cleared. Later calls then return 0 through the empty-audio check, and
                // isFullRecord turns false.
                setAudio(null);
                Log.e(TAG, "getLength: " + e.toString());
            } finally {
                mediaMetadataRetriever.release();
            }
            return length;
        }

        /**
         * This has a side effect: a path such as "dir/null" sets audio to null and returns true.
         */
        private boolean isNullFileUrl(String audio) {
            if (audio.endsWith("null")) {
                setAudio(null);
                return true;
            }
            return false;
        }

        public long getLengthTime() {
            return DateUtil.getMillSeconds(lengthTime);
        }

        public long getLenthTime() {
            return DateUtil.getMillSeconds(lenthTime);
        }

        public void setLenthTime(String lenthTime) {
            this.lenthTime = lenthTime;
        }

        public void setLengthTime(String lengthTime) {
            this.lengthTime = lengthTime;
        }

        public String getSeekTime() {
            return seekTime;
        }

        public void setSeekTime(String seekTime) {
            this.seekTime = seekTime;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        /**
         * A value ≤ 0 counts as unset, with -1 by default. The offset is then parsed from seekTime
         * through DateUtil and stored. Example: seekto -1 with seekTime set stores the parsed
         * value. If that value is 0, the next call parses again. With seekTime empty the stored
         * value is returned as is.
         */
        public long getSeekto() {
            if (seekto <= 0) {
                if (TextUtils.isEmpty(seekTime)) {
                    return seekto;
                }
                seekto = DateUtil.getMillSeconds(seekTime);
            }
            return seekto;
        }

        public void setSeekto(long seekto) {
            this.seekto = seekto;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            // This prints the stored seekto without the lazy parse, so it can show -1 while
            // getSeekto would return a parsed value.
            return "PageInfo{" +
                    "pic='" + pic + '\'' +
                    ", audio='" + audio + '\'' +
                    ", seekto=" + seekto +
                    ", seekTime='" + seekTime + '\'' +
                    ", page=" + page +
                    ", text='" + text + '\'' +
                    ", length=" + length +
                    '}';
        }

        /**
         * Only the audio path takes part, giving the per-page part of the outer toHash.
         */
        public String toHash() {

            return "PageInfo{" +
                    ", audio='" + audio + '\'' +
                    '}';
        }
    }


    /**
     * Page-by-page matching entry: a page number, a relative bypage image name, a comma-separated
     * list of similar image names, and a solid-colour flag. The flag counts only when equal to 1.
     */
    public class PBPInfo implements Serializable {
        @Expose
        private int page;
        @Expose
        private String bypage;
        @Expose
        private String similar;
        @Expose
        private int solidcolor;

        public int getPage() {
            return page;
        }

        private String bookName;

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public boolean isSolidColor() {
            return solidcolor == 1;
        }

        /**
         * Example: bookName "b" and similar "p1.jpg,p2.jpg" look up "b/p1.jpg" and "b/p2.jpg". An
         * empty or null list gives an empty set, never null. Duplicates collapse according to
         * ImageInfo.PageInfo's equality.
         */
        public Set<ImageInfo.PageInfo> getSimilar() {
            Set<ImageInfo.PageInfo> pageInfoSet = new HashSet<>();
            if (TextUtils.isEmpty(similar)) {
                return pageInfoSet;
            }
            String[] paths = similar.split(",");
            for (String path : paths) {
                pageInfoSet.add(new ImageInfo(bookName + "/" + path).getPageInfo());
            }
            return pageInfoSet;
        }

        /**
         * This returns null when bypage is empty. Otherwise it resolves "<bookName>/<bypage>"
         * through ImageInfo.
         */
        public ImageInfo.PageInfo getByPage() {
            if (TextUtils.isEmpty(bypage)) {
                return null;
            }
            return new ImageInfo(bookName + "/" + bypage).getPageInfo();
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setBypage(String bypage) {
            this.bypage = bypage;
        }
    }

}
