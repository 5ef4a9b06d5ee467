/*
 * Holds a list of per-book version entries, each with a version number and URL, and keeps two
 * caches built lazily over it: a map from book name to entry and a set of entries whose version
 * equals VERSION_MAKER. Lookups and edits build the caches on first use through used(). clearIndex
 * discards both caches, so the next access rebuilds them from the list. A book with no entry reads
 * as version 1 and a null URL.
 */
package com.lannezo.sdk.im.im.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VersionFile {

    public static final String PATH = "/sdcard/lannezo/version.evb";

    public static final String FENGMIAN_BOOK_NAME = "fengmian";

    public static final int VERSION_AUDIO = -3;
    public static final int VERSION_MAKER = -11;

    /**
     * Backing list, created on first access by getVersionInfos; both caches below are derived from
     * it.
     */
    private List<VersionInfo> versionInfo;
    private Map<String, VersionInfo> index;
    private Set<VersionInfo> makerIndex;


    public List<VersionInfo> getVersionInfos() {
        if (versionInfo == null) versionInfo = new ArrayList<>();
        return versionInfo;
    }

    /**
     * Replaces the list without touching the caches, so call clearIndex or used afterwards, or
     * lookups keep answering from the old entries.
     */
    public void setVersionInfos(List<VersionInfo> versionInfo) {
        this.versionInfo = versionInfo;
    }


    @Override
    public String toString() {
        return "VersionFile{" +
                "versionInfo=" + versionInfo +
                '}';
    }

    /**
     * 添加一条内容
     */
    public VersionFile addVersionInfo(String book, int version, String url) {
        if (index == null) {
            used();
        }
        // An existing entry is updated in place rather than replaced, so other holders of it, such
        // as the maker set, see the new version and URL. Only a new book is appended to the list.
        VersionInfo info = index.get(book);
        if (info == null) {
            info = new VersionInfo(book, version, url);
        } else {
            info.setVersion(version);
            info.setUrl(url);
        }

        if (!index.containsKey(book)) {
            getVersionInfos().add(info);
        }
        // makerIndex is not updated here, so it reflects VERSION_MAKER entries only as of the last
        // used() call.
        index.put(info.book, info);
        return this;
    }

    public VersionFile delVersionInfo(String book) {
        // Both caches are rebuilt if either is missing, because the removal below must reach the
        // map, the list and the maker set.
        if (index == null || makerIndex == null) {
            used();
        }
        VersionInfo versionInfo1 = index.remove(book);
        if (versionInfo1 != null) {
            // VersionInfo does not override equals, so the list and the set remove this exact
            // object.
            getVersionInfos().remove(versionInfo1);
            makerIndex.remove(versionInfo1);
        }
        return this;
    }


    /**
     * Rebuilds both caches from the list. When two entries share a book name, the later one wins
     * in the map. Returns whether any book is indexed, so an empty list gives false.
     */
    public boolean used() {
        if (index == null) {
            index = new HashMap<>();
        } else {
            index.clear();
        }

        if (makerIndex == null) {
            makerIndex = new HashSet<>();
        } else {
            makerIndex.clear();
        }
        if (getVersionInfos() != null && getVersionInfos().size() > 0) {
            for (VersionInfo vi : getVersionInfos()) {
                index.put(vi.book, vi);
                if (vi.version == VERSION_MAKER) {
                    makerIndex.add(vi);
                }
            }
        }
        return index.size() > 0;
    }

    /**
     * Returns the live maker set, not a copy, so changes to it alter the cache.
     */
    public Set<VersionInfo> getUnLinkdIndex() {
        if (makerIndex == null) used();
        return makerIndex;
    }


    public VersionInfo getVersionInfo(String book) {
        if (index == null) {
            used();
        }
        return index.get(book);
    }

    public int getVersionFromBook(String book) {
        VersionInfo info = getVersionInfo(book);
        if (info == null) return 1;
        return info.getVersion();
    }

    public Map<String, VersionInfo> getIndex() {
        if (index == null) {
            used();
        }
        return index;
    }

    public void clearIndex() {
        index = null;
        makerIndex = null;
    }

    public String getUrlFromBook(String book) {
        VersionInfo info = getVersionInfo(book);
        if (info == null) return null;
        return info.getUrl();
    }

    /**
     * Mutable entry whose equality and hashing are by identity, which the maker HashSet and list
     * removal rely on. toString leaves out audioId and bookId.
     */
    public static class VersionInfo {
        private String book;
        private int version;
        private String url;
        private Integer audioId;
        private int bookId;

        public VersionInfo(String book, int version, String url) {
            this.book = book;
            this.version = version;
            this.url = url;
        }

        public String getBook() {
            return book;
        }

        public void setBook(String book) {
            this.book = book;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Integer getAudioId() {
            return audioId;
        }

        public void setAudioId(Integer audioId) {
            this.audioId = audioId;
        }

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        @Override
        public String toString() {
            return "VersionInfo{" +
                    "book='" + book + '\'' +
                    ", version=" + version +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
