/*
 * Keeps a LocalFeaMapping loaded from a file and answers lookups on its ordered list of page
 * names, where a name's position is its index. init must succeed before the other calls: it loads
 * the file, clears bookList and stores the path that adds and removals save back to. hasBook,
 * addBookToFeadBack, getListWithoutFromList and removeBookFromFM put mapping.getPageNames() into
 * bookList on first use. The lookups by index and by name, the cover scan and getSize read
 * mapping.pageNames directly and return fallbacks when nothing is loaded.
 */
package com.lannezo.sdk.im.bean.cartoon;

import android.text.TextUtils;

import com.lannezo.sdk.im.im.debug.DocDownload;
import com.lannezo.sdk.im.librarys.loglib.Log;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IndexSearch {

    public static final String TAG = "IndexSearchv";

    public int versionFea;

    private LocalFeaMapping mapping;
    int fmID;
    int bookID;
    private List<String> bookList;
    private String path;

    /**
     * Returns false for an empty path, a missing file or a load that gives no page list; a load
     * that throws also deletes the file. On success the path is kept for later saves.
     */
    public boolean init(String path) {
        Log.d(TAG,"path:"+path);
        if (!TextUtils.isEmpty(path)) {
            final File file = new File(path);
            if (file.exists()) {
                try {
                    mapping = LocalFeaMapping.load(file);
                    // Cleared so the next list-based call fetches the list from the newly loaded
                    // mapping.
                    bookList = null;
                    if (mapping != null && mapping.getPageNames() != null && mapping.getPageNames().size() >= 0) {
                        this.path = path;
                        return true;
                    } else {
                        DocDownload.logD("del file in IndexSearch->init ... mapping not right:" + mapping + ";... path:" + path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                }
            } else {
                DocDownload.logD("fead is not exists ... " + path);
            }
        }
        return false;
    }
    /**
     * 新建一个空的mapping文件并加载
     */
    public boolean newEmptyAndLoad(String filePath) {
        // Creates the empty file first so that init finds it; the result is whatever init returns
        // for that path.
        LocalFeaMapping.createEmptyFile(filePath);
        return init(filePath);
    }

    /**
     * 根据mapping文件查找图片比较的前面的书名 0开始
     */
    public String getBookNameByIndex(int index) {
        Log.d(TAG,"mapping is :"+mapping);
        if (mapping != null && mapping.pageNames != null) {
            if (index >= 0 && index < mapping.pageNames.size()) {
                return mapping.pageNames.get(index);
            }
        }
        // An out-of-range index or a missing mapping returns the literal "notFindBook" rather than
        // null, so callers must compare against that string.
        return "notFindBook";
    }



    /**
     * 判断featureBack是否包含这本书
     */
    public boolean hasBook(String bookName) {
        // Requires a successful init, since mapping is used here without a null check.
        if (bookList == null) {
            bookList = mapping.getPageNames();
        }
        return bookList.contains(bookName);

    }

    /**
     * 把新增的书名添加到mapping中并保存
     *
     */
    public boolean addBookToFeadBack(String bookName) {
        if (bookList == null) {
            bookList = mapping.getPageNames();
        }
        // Appends the name to the mapping's list, then writes the whole mapping to the stored
        // path; the save result is returned.
        mapping.getPageNames().add(bookName);
        return mapping.saveFile(new File(path));
    }

    /**
     * 返回不在删除列表中的书名
     *
     * @param deletedList 带处理的删除列表
     */
    public Set<String> getListWithoutFromList(Set<String> deletedList) {

        // Builds a new set, so duplicates collapse and order is lost; for example, the list [a, b,
        // a] with deleted set {b} gives {a}.
        Set<String> localWithMinus = new HashSet<>();
        if (bookList == null) {
            bookList = mapping.getPageNames();
        }

        // A null deleted set counts as empty, so every name is returned.
        if (deletedList == null) {
            deletedList = new HashSet<>();
        }

        for (String baseName : bookList) {
            if (!deletedList.contains(baseName)) {
                localWithMinus.add(baseName);
            }
        }
        return localWithMinus;
    }

    /**
     * 根据本地index，删除book
     */
    public boolean removeBookFromFM(int index) {
        if (bookList == null) {
            bookList = mapping.getPageNames();
        }
        // Valid indices run from 0 to size minus 1; for example, with 3 names, index 3 only logs
        // and returns false.
        if (index < bookList.size() && index >= 0) {
            mapping.pageNames.remove(index);
            final boolean b = mapping.saveFile(new File(path));
            return b;
        } else {
            Log.e(TAG,"removeBookFromFM ... index is wrong ... index: " + index + ";bookList:" + bookList);
        }
        return false;
    }

    /**
     * 获取fm, index
     */
    public int getFengmianIndex() {
        if (mapping != null && mapping.pageNames != null) {
            for (int i = 0; i < mapping.pageNames.size(); i++) {
                // Keeps scanning after a match, so the last name containing "1_1_r" wins; with no
                // match fmID keeps its previous value, which is 0 on a fresh instance.
                if (mapping.pageNames.get(i).contains("1_1_r")) {
                    fmID = i;
                }
            }
        }
        return fmID;
    }

    public int getIndexFromBookName(String bookName) {
        // Reset to -1 on each call, so -1 means not found; the last equal name wins, so [x, y, x]
        // searched for "x" gives 2.
        bookID = -1;
        if (mapping != null && mapping.pageNames != null) {
            for (int i = 0; i < mapping.pageNames.size(); i++) {
                if (mapping.pageNames.get(i).equals(bookName)) {
                    bookID = i;
                }
            }
        }
        return bookID;
    }

    /**
     * Number of page names, or 0 when nothing is loaded.
     */
    public long getSize() {
        if (mapping != null && mapping.pageNames != null) {
            return mapping.pageNames.size();
        }
        return 0;
    }


}
