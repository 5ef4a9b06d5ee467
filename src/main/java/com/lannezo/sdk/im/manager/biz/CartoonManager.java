/*
 * Singleton manager for a picture-book service. Most public methods fill an action object with
 * session ids, attach it to a Request and fire a POST task whose Gson type tells the task layer
 * how to parse the reply for the caller's listener. Book content is downloaded into per-book
 * directories by callback chains. These fetch page audio, a .fea feature file and a .fead mapping
 * file, try each file up to five times, and record each finished book in a JSON version file.
 * Maker books are merged into or removed from a shared cover feature library, according to the
 * online list last passed to putMakerOnlineList.
 */
package com.lannezo.sdk.im.manager.biz;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.sdk.im.bean.ActivityAction;
import com.lannezo.sdk.im.bean.AddressResult;
import com.lannezo.sdk.im.bean.AppendBookReportAction;
import com.lannezo.sdk.im.bean.AppendBookResult;
import com.lannezo.sdk.im.bean.BaseActionData;
import com.lannezo.sdk.im.bean.BookActivityResult;
import com.lannezo.sdk.im.bean.BookDetailResult;
import com.lannezo.sdk.im.bean.BookRecommendResult;
import com.lannezo.sdk.im.bean.BookSetResust;
import com.lannezo.sdk.im.bean.CartoonBookEntity;
import com.lannezo.sdk.im.bean.CollecetAction;
import com.lannezo.sdk.im.bean.CollectBookAction;
import com.lannezo.sdk.im.bean.DelDIYAction;
import com.lannezo.sdk.im.bean.HomePageResult;
import com.lannezo.sdk.im.bean.MyBookAction;
import com.lannezo.sdk.im.bean.ReadReportResult;
import com.lannezo.sdk.im.bean.SearchAudioResult;
import com.lannezo.sdk.im.bean.cartoon.AddAudioAction;
import com.lannezo.sdk.im.bean.cartoon.AddAudioResult;
import com.lannezo.sdk.im.bean.cartoon.AddMyBookAction;
import com.lannezo.sdk.im.bean.cartoon.ApplyCartoonAction;
import com.lannezo.sdk.im.bean.cartoon.ApplyHistoryResult;
import com.lannezo.sdk.im.bean.cartoon.AudioAction;
import com.lannezo.sdk.im.bean.cartoon.AudioAuthorsAction;
import com.lannezo.sdk.im.bean.cartoon.AudioAuthorsResult;
import com.lannezo.sdk.im.bean.cartoon.AudioCommentAction;
import com.lannezo.sdk.im.bean.cartoon.AudioCountAction;
import com.lannezo.sdk.im.bean.cartoon.AudioDetailAction;
import com.lannezo.sdk.im.bean.cartoon.AudioDetailResult;
import com.lannezo.sdk.im.bean.cartoon.AudioRepalAction;
import com.lannezo.sdk.im.bean.cartoon.AudioUpdateAction;
import com.lannezo.sdk.im.bean.cartoon.BookDetailAction;
import com.lannezo.sdk.im.bean.cartoon.BookQueryAction;
import com.lannezo.sdk.im.bean.cartoon.BookQueryResult;
import com.lannezo.sdk.im.bean.cartoon.BookTagsResult;
import com.lannezo.sdk.im.bean.cartoon.BookUploadReadAction;
import com.lannezo.sdk.im.bean.cartoon.CommentAudioResult;
import com.lannezo.sdk.im.bean.cartoon.DayReadReportResult;
import com.lannezo.sdk.im.bean.cartoon.DelMyBook;
import com.lannezo.sdk.im.bean.cartoon.DeleteAudioAction;
import com.lannezo.sdk.im.bean.cartoon.ETCBAction;
import com.lannezo.sdk.im.bean.cartoon.ETCBResult;
import com.lannezo.sdk.im.bean.cartoon.HabitReportResult;
import com.lannezo.sdk.im.bean.cartoon.IndexSearch;
import com.lannezo.sdk.im.bean.cartoon.InvitecodeInfoResult;
import com.lannezo.sdk.im.bean.cartoon.InvitecodeResult;
import com.lannezo.sdk.im.bean.cartoon.ListenDataAction;
import com.lannezo.sdk.im.bean.cartoon.LocalFeatureCfg;
import com.lannezo.sdk.im.bean.cartoon.MyBookResult;
import com.lannezo.sdk.im.bean.cartoon.ReadDayAction;
import com.lannezo.sdk.im.bean.cartoon.ReadMonthAction;
import com.lannezo.sdk.im.bean.cartoon.ReadMonthResult;
import com.lannezo.sdk.im.bean.cartoon.ReadReportAction;
import com.lannezo.sdk.im.bean.cartoon.ReportAction;
import com.lannezo.sdk.im.bean.cartoon.SearchAudioAction;
import com.lannezo.sdk.im.bean.cartoon.SearchBookByTagsAction;
import com.lannezo.sdk.im.bean.cartoon.StartingLineAction;
import com.lannezo.sdk.im.bean.cartoon.StartingLineResult;
import com.lannezo.sdk.im.bean.cartoon.SuccessResult;
import com.lannezo.sdk.im.bean.system.StoryInfoUpdateAction;
import com.lannezo.sdk.im.http.Action;
import com.lannezo.sdk.im.http.Request;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.im.config.MachineType;
import com.lannezo.sdk.im.im.config.VersionFile;
import com.lannezo.sdk.im.im.debug.DocDownload;
import com.lannezo.sdk.im.im.debug.DocImage;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.manager.BaseManager;
import com.lannezo.sdk.im.manager.CartoonBookManager;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.FileTricks;
import com.lannezo.sdk.im.utils.IOTricks;
import com.lannezo.sdk.im.utils.JsonTricks;
import com.lannezo.sdk.im.utils.MD5Tricks;
import com.lannezo.sdk.im.utils.Msg;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CartoonManager extends BaseManager {
    private static final String TAG = "CartoonManager";
    /**
     * Values for SyncCartoonRecord.type. syncCartoonDownloadByMsg compares incoming records
     * against the add, remove and DIY values. sendUpdateMessage emits the add value and
     * sendBookUploadReadData emits the read-report value.
     */
    public static final String TYPE_CARTOON_RECORD_ADD = "cartoon_record_add";
    public static final String TYPE_CARTOON_RECORD_REMOVE = "cartoon_record_remove";
    public static final String TYPE_READ_CARTOON_NOTIFICATION = "read_cartoon_notification";
    public static final String TYPE_CARTOON_READ_REPORT = "cartoon_read_report";
    /**
     * 绘本diy
     */
    public static final String TYPE_CARTOON_RECORD_DIY = "cartoon_record_diy";
    /**
     * 绘本diy 删除
     */
    public static final String TYPE_CARTOON_RECORD_DIY_DEL = "cartoon_record_diy_del";
    /**
     * 清空绘本和绘本diy
     */
    public static final String TYPE_CARTOON_RECORD_REBIND_CLEAR = "cartoon_record_rebind_clear";
    /**
     * Version-file key of the cover feature library. When getLocalCartoonVersion is asked for this
     * name, it first checks that both library files exist.
     */
    private static final String FENGMIAN_BOOK_NAME = "fengmian";

    /**
     * Created eagerly at class load, so every getInstance overload returns this same object and
     * all the fields below are shared by every caller.
     */
    private static final CartoonManager instance = new CartoonManager();
    /**
     * Holds one listener, set by regCartoonProgress; a new registration replaces the old one.
     * updateCartoonProgress reports to it only when it is not null.
     */
    private Task.OnProgress singleCartoonProgress;
    private long lastbeginTime = 0;
    /**
     * Name-to-book index rebuilt by putMakerOnlineList. While it is still null, isNeedDel and
     * isNeedUpdateForMaker both answer true, so every maker entry is treated as removable or out
     * of date.
     */
    private HashMap<String, MyBookResult.Book> makerOnlineIndex;
    private List<MyBookResult.Book> onlineMakerBooklist;
    /**
     * Fixed locations of the cover library's feature file and mapping file.
     * synchronizedMakerFengmianFeaFileInner, removeFeaFromFMLocal and getLocalCartoonVersion check
     * both before use, and downloadFeatureFile replaces them by renaming freshly downloaded
     * temporary files onto these paths.
     */
    private String FENGMIAN_FEA = "/sdcard/lannezo/fengmian/fm.fea";
    private String FENGMIAN_FEAD = "/sdcard/lannezo/fengmian/fm.fead";
    /**
     * Cached index over FENGMIAN_FEAD. It is rebuilt when null or when its versionFea no longer
     * equals getFengmianDBVersion. It is set back to null after a new library is installed, so the
     * next use reloads it from the new mapping file.
     */
    private IndexSearch indexFMSearch;
    /**
     * Index over one maker book's own mapping file, created anew on each addFeaToFMLocal call. It
     * tells which feature of that book goes into the cover library.
     */
    private IndexSearch fea2FMSearch;
    /**
     * Cached cover library version. A value of 0 or below means not loaded, so
     * getFengmianDBVersion keeps reading the version file until a positive value is stored.
     */
    private int localFMVersion;
    /**
     * Last version passed to synchronizedFea, exposed through getFmVersionOnline; it stays 0 until
     * the first call.
     */
    private int FmVersionOnline = 0;
    /**
     * Static, so a registration through regFeaHandleTask is shared by every caller. It performs
     * the actual edits on the cover feature file; while it is null, the add and remove paths only
     * log and change nothing in the library.
     */
    private static DIYFmDbManager.FeaHandleListioner feaHandler;

    /**
     * The context argument is not used. Each accessor runs init, so the read-data cache directory
     * is created if it is missing before the instance is handed out.
     */
    public static CartoonManager getInstance(Context ctx) {
        instance.init();
        return instance;
    }

    public static CartoonManager getTAInstance(Context ctx) {
        instance.init();
        return instance;
    }

    public static CartoonManager getInstance() {
        Task.engine().isLannezoHardWare();
        instance.init();
        return instance;
    }

    /**
     * mkdirs also creates missing parent directories. Because this runs on every getInstance call,
     * the exists check keeps repeated calls to a cheap file test.
     */
    private void init() {
        File file = new File(CARTOON_DATACACHEDIR);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 设置当前在线的制作绘本列表，并按绘本名建立索引
     */
    public void putMakerOnlineList(List<MyBookResult.Book> onlineMakerBooklist) {
        // The list is kept by reference, and the index is cleared rather than replaced. A null
        // list therefore leaves an empty, non-null index, which makes isNeedDel report every maker
        // book as removable.
        this.onlineMakerBooklist = onlineMakerBooklist;
        if (makerOnlineIndex == null) {
            makerOnlineIndex = new HashMap<>();
        } else {
            makerOnlineIndex.clear();
        }
        if (this.onlineMakerBooklist == null) {
            logDiy("onlineMakerBooklist is null ...");
            return;
        }
        // Books are keyed by name, so when two entries share a name the later one wins.
        for (MyBookResult.Book make : this.onlineMakerBooklist) {
            makerOnlineIndex.put(make.name, make);
        }
        logDiy("online maker booklist:" + onlineMakerBooklist);
    }

    /**
     * 查询某套书
     */
    public void getBookSet(Integer bookid, String author, final Task.OnHttp<Response<BookSetResust>> http) {
        Request request = getRequest();
        CollecetAction action = new CollecetAction();
        action.bookid = bookid;
        action.author = author;
        // initAllId, from the base action type, runs before the action is attached with setAction;
        // setBaseInfo further down wraps the same call.
        action.initAllId();

        request.setAction(Action.SERIAL_BOOKS.getAction(), action);
        // The anonymous TypeToken subclass captures the full generic type Response<BookSetResust>,
        // which a class literal cannot express, so the task layer can parse the reply into the
        // typed result.
        Type type = new TypeToken<Response<BookSetResust>>() {
        }.getType();

        // The endpoint URL from the Action entry serves as taskId. The method returns nothing, so
        // the result reaches the caller only through the listener passed in.
        Task.start().v2().taskId(Action.SERIAL_BOOKS.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    /**
     * 获取详细信息
     */
    public void getActivityDetail(int id, final Task.OnHttp<Response<BookActivityResult>> http) {
        Request request = getRequest();
        ActivityAction action = new ActivityAction();
        action.id = id;
        // Same pattern as getBookSet, with only the activity id added to the session ids.
        action.initAllId();
        request.setAction(Action.GET_ACTIVITY.getAction(), action);
        Type type = new TypeToken<Response<BookActivityResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.GET_ACTIVITY.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    /**
     * 一个用户所收藏的绘本列表
     */
    public void getCollectBook(int pageindex, int pagesize, final Task.OnHttp<Response<BookRecommendResult>> http) {
        Request request = getRequest();
        CollectBookAction action = new CollectBookAction();
        // Paging values are passed through unchanged; no range check is done here.
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();
        request.setAction(Action.MYCOLLBOOKS.getAction(), action);
        Type type = new TypeToken<Response<BookRecommendResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.MYCOLLBOOKS.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    /**
     * 获取新增绘本报告
     */
    public void getAppendbookreport(String year, final Task.OnHttp<Response<AppendBookResult>> http) {
        Request request = getRequest();
        AppendBookReportAction action = new AppendBookReportAction();
        // The year is sent as the string the caller gives, with no formatting applied.
        action.year = year;
        action.initAllId();
        request.setAction(Action.APPEND_BOOK_REPORT.getAction(), action);
        Type type = new TypeToken<Response<AppendBookResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.APPEND_BOOK_REPORT.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    /**
     * Sends only the session ids, with no query fields, and parses the reply as
     * Response<AddressResult>.
     */
    public void getUserAddress(final Task.OnHttp<Response<AddressResult>> http) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        action.initAllId();
        request.setAction(Action.GET_ADDRESS.getAction(), action);
        Type type = new TypeToken<Response<AddressResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.GET_ADDRESS.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    /**
     * 获取我的绘本列表
     */
    public void getMyBook(int pageindex, int pagesize, final Task.OnHttp http) {
        // Delegates with status fixed at 1, so every caller of this overload gets the same status
        // filter.
        getMyBook(1, pageindex, pagesize, http);
    }

    /**
     * 获取我的绘本列表
     *
     * @param status     状态
     * @param pageindex  索引
     * @param pagesize   大小
     */
    public void getMyBook(int status, int pageindex, int pagesize, final Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        MyBookAction action = new MyBookAction();
        // setBaseInfo fills the ids before the paging and status fields are set; the order does
        // not matter, since all of them are plain fields read when the request is built.
        setBaseInfo(action);
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.status = status;
        request.setAction(Action.MY_BOOK.getAction(), action);

        Type type = new TypeToken<Response<MyBookResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.MY_BOOK.getUrl())
                .from(request).responseType(type).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * 获取我的绘本列表
     *
     * @param status     状态
     * @param pageindex  索引
     * @param pagesize   大小
     */
    public void getMyBook(Integer status, int pageindex, int pagesize, final Task.OnHttp2 taskOnHttp) {
        Request request = getRequest();
        MyBookAction action = new MyBookAction();
        setBaseInfo(action);
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.status = status;
        request.setAction(Action.MY_BOOK.getAction(), action);

        Type type = new TypeToken<Response<MyBookResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.MY_BOOK.getUrl())
                .from(request).responseType(type).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * 根据标签获取一个用户的绘本列表
     */
    public void getMyBookByTag(String tags, int pageindex, int pagesize, final Task.OnHttp2 taskOnHttp) {
        Request request = getRequest();
        MyBookAction action = new MyBookAction();
        setBaseInfo(action);
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.tags = tags;
        request.setAction(Action.MY_BOOK_FROM_TAG.getAction(), action);

        Type type = new TypeToken<Response<MyBookResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.MY_BOOK_FROM_TAG.getUrl())
                .from(request).responseType(type).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * 删除绘本diy
     */
    public void DelUserDIYCartoon(int bookid, Boolean isnotify, final Task.OnHttp<Response> http) {
        Request request = getRequest();
        DelDIYAction action = new DelDIYAction();
        action.bookid = bookid;
        action.isnotify = isnotify;
        action.initAllId();
        request.setAction(Action.DEL_RECORDBOOK.getAction(), action);
        Task.start().v2().taskId(Action.DEL_RECORDBOOK.getUrl())
                .from(request).responseType(getSimpleType()).post().setHttpListener(http).fire();
    }

    /**
     * bookid is stored as a string through concatenation, and the channel from MachineType is
     * recorded as the source.
     */
    public void addBook(String bookid, final Task.OnHttp http) {
        Request request = getRequest();
        AddMyBookAction action = new AddMyBookAction();
        setBaseInfo(action);
        action.selectfrom = MachineType.getChannel();
        action.bookid = "" + bookid;
        request.setAction(Action.ADD_MYBOOK.getAction(), action);
        Task.start().v2().taskId(Action.ADD_MYBOOK.getUrl())
                .from(request).responseType(getSimpleType()).post().setHttpListener(http).fire();
    }

    /**
     * Same request with a caller-chosen source; checkBookMatchAllMyBook passes
     * MachineType.HardWareType here.
     */
    public void addBook(int bookid, final Task.OnHttp http, String selectfrom) {
        Request request = getRequest();
        AddMyBookAction action = new AddMyBookAction();
        setBaseInfo(action);
        action.selectfrom = selectfrom;
        action.bookid = "" + bookid;
        request.setAction(Action.ADD_MYBOOK.getAction(), action);
        Task.start().v2().taskId(Action.ADD_MYBOOK.getUrl())
                .from(request).responseType(getSimpleType()).post().setHttpListener(http).fire();
    }

    /**
     * Unlike the POST helpers, this issues a GET on an arbitrary URL with no Request body and
     * parses the reply straight into CartoonBookEntity. syncCartoonDownload uses it to fetch a
     * book's etcb description.
     */
    public void getCartoonEntity(String url, Task.OnHttp http) {
        Task.start().taskId(url).responseClass(CartoonBookEntity.class).setHttpListener(http).get().fire();
    }

    public void getBookDetail(int bookid, final Task.OnHttp http) {
        Request request = getRequest();
        BookDetailAction action = new BookDetailAction();
        setBaseInfo(action);
        action.bookid = bookid;
        request.setAction(Action.BOOK_DETAIL.getAction(), action);
        Type type = new TypeToken<Response<BookDetailResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.BOOK_DETAIL.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    /**
     * Removes several books in one request; the reply is parsed as Response<SuccessResult>.
     */
    public void delMyBook(List<DelMyBook.BookList> booklist, final Task.OnHttp http) {
        Request request = getRequest();
        DelMyBook action = new DelMyBook();
        setBaseInfo(action);
        action.booklist = booklist;
        request.setAction(Action.DEL_MYBOOK.getAction(), action);
        Type type = new TypeToken<Response<SuccessResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.DEL_MYBOOK.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    /**
     * 下载绘本
     */
    public void downloadCartoon(String fileUrl, String bookName, Task.OnHttp http, Task.OnProgress onProgress) {
        // Every file download in this class goes through here, so each file lands in the book's
        // download directory under whatever name the task layer picks. Callers rename the
        // resulting File in taskOk to the name they need.
        String dowloadPath = CartoonBookManager.getDownloadPath(bookName);
        Log.d(TAG, "downloadCartoon: url " + fileUrl + " " + dowloadPath);
        // The directory must exist before the task writes into it.
        FileTricks.makeDir(dowloadPath);
        // The URL doubles as taskId, which is also the key downloadStop needs to cancel this
        // download.
        Task.start().taskId(fileUrl).setFilePath(dowloadPath).download().setHttpListener(http).setProgress(onProgress).fire();
    }

    /**
     * Same download without a progress listener; the mapping-file and cover-library code paths
     * rely on this form or pass their own listener.
     */
    public void downloadCartoon(String fileUrl, String bookName, Task.OnHttp http) {
        downloadCartoon(fileUrl, bookName, http, null);
    }

    /**
     * 下载新版本的绘本，先下载音频再下载特征文件
     *
     * @param entity
     * @param version
     * @param url      etcb 地址
     */
    public void downloadCartoonNewVersion(CartoonBookEntity entity, int version, String url) {
        // Runs before a new book is added to the download directory.
        checkDownloadCartoonCount();
        logDownload("begin download " + entity.getTitle() + " index:" + 0);

        if (entity != null) {
            // Stored on the entity so the last step of the chain can save this version and etcb
            // URL into the version file.
            entity.setEtcbUrl(url);
            entity.setVersion(version);
        }
        // Audio-first order. Passing false means that after the last page the chain calls
        // downCartoonFeatureFile(entity, false), then downloadFeaMappingFile, whose false branch
        // saves the version.
        downloadCartoon(entity, 0, false);
    }

    /**
     * 下载新版本的绘本，先下载特征文件再下载音频
     *
     * @param entity
     * @param version
     * @param url      etcb 地址
     */
    public void downloadCartoonFeaNewVersion(CartoonBookEntity entity, int version, String url) {
        checkDownloadCartoonCount();
        // Version -11 sends the log line to the DIY log instead of the download log; many log
        // calls below use the same test.
        logDownload("begin fea download " + entity.getTitle() + " index:" + 0, version == -11);

        if (entity != null) {
            entity.setEtcbUrl(url);
            entity.setVersion(version);
        }
        // Feature-first order. Passing true means that after the mapping file,
        // downloadFeaMappingFile starts the audio chain at page 0 with true, and the audio chain's
        // last page saves the version.
        downCartoonFeatureFile(entity, true);
    }

    /**
     * Fetches the book's current etcb description from url, stamps it with the server version and
     * URL, then lets syncCheckLocalCartoonDownload decide whether local files are kept or
     * replaced. A failed fetch is only logged, so the book stays as it is until the next sync
     * call.
     */
    private void syncCartoonDownload(final String bookName, final String url, final CartoonMode mode, final int version) {
        getCartoonEntity(url, new Task.OnHttp<CartoonBookEntity>() {

            @Override
            public void taskOk(String taskUrl, CartoonBookEntity ojb) {
                logDownload("download etcb ok...book:" + bookName + ";mode:" + mode, version == -11);
                ojb.setVersion(version);
                ojb.setEtcbUrl(url);
                syncCheckLocalCartoonDownload(ojb, mode);
            }

            @Override
            public void taskFail(String taskUrl, int httpStatus, Object msg) {
                logDownload("download etcb fail...book:" + bookName + ";url:" + taskUrl, version == -11);

            }
        });
    }

    /**
     * 绘本下载 根据url进行对比检查
     *
     * @param entity
     * @param mode
     */
    private void syncCheckLocalCartoonDownload(CartoonBookEntity entity, CartoonMode mode) {
        // The title doubles as the directory name, so it is checked to resolve inside the download
        // directory before anything is deleted or written under it.
        String type = entity.getTitle();
        if (!isInsideDownloadPath(type)) {
            logDownload("book name is not a valid local book dir ... bookName:" + type, mode == CartoonMode.useMaker);
            return;
        }
        try {
            // useAudio and useMaker compare the stored etcb with the new one; common always
            // deletes and downloads again.
            if (mode == CartoonMode.useAudio || mode == CartoonMode.useMaker) {
                CartoonBookEntity cb = CartoonBookManager.loadDataFromSDcard(type);
                // A maker book with no local copy skips the comparison and goes straight to the
                // feature-first download.
                if (mode == CartoonMode.useMaker && !CartoonBookManager.isBookExist(type)) {
                    logDiy("local no book . will sync ... ");
                    downloadCartoonFeaNewVersion(entity, entity.getVersion(), entity.getEtcbUrl());
                    return;
                }
                // Equal toHash values mean that, as far as this check goes, the description is
                // unchanged, so only the version entry is rewritten. Any difference, or no local
                // etcb, deletes the local directory and downloads again: audio first for useAudio,
                // features first for useMaker.
                if (cb != null && entity.toHash().equals(cb.toHash())) {
                    logDownload("local use audio ... url is not change ....,and save version...", mode == CartoonMode.useMaker);
                    if (cb != null) {
                        saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                    }
                } else {
                    logDownload("local use audio url is change ....will del local book and refesh download ...", mode == CartoonMode.useMaker);
                    if (cb != null) {
                        logDownload("old:" + cb.toHash() + ";\r\n new:" + entity.toHash());
                    }
                    CartoonBookManager.deleteLocalBook(type);
                    if (mode == CartoonMode.useAudio) {
                        downloadCartoonNewVersion(entity, entity.getVersion(), entity.getEtcbUrl());
                    } else {
                        downloadCartoonFeaNewVersion(entity, entity.getVersion(), entity.getEtcbUrl());
                    }
                }
            } else if (mode == CartoonMode.common) {
                logDownload("refesh download book ....will del local and re download ...bookName:" + type);
                CartoonBookManager.deleteLocalBook(entity.getTitle());
                downloadCartoonNewVersion(entity, entity.getVersion(), entity.getEtcbUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
            logDownload("syncCheckLocalCartoonDownload error！！！ bookname:" + type + ";error:" + e, mode == CartoonMode.useMaker);
        }
    }

    /**
     * 同步绘本下载 当有改动到app 接收消息
     *
     * @param msg
     */
    public void syncCartoonDownloadByMsg(String msg) {
        // msg is a SyncCartoonRecord in JSON, as built by sendUpdateMessage and
        // sendBookUploadReadData. Add and DIY records ask SystemManager to reload the my-book or
        // DIY list. Remove deletes the named local directory. Any other type, including the read
        // report, falls through with no action.
        SyncCartoonRecord record = JsonTricks.getSimpleObject(msg, SyncCartoonRecord.class);
        if (record.type.equals(TYPE_CARTOON_RECORD_ADD)) {
            SystemManager.getInstance().getAllMyBookToSP(true);
        } else if (record.type.equals(TYPE_CARTOON_RECORD_REMOVE)) {
            // The name comes from a remote message, so it must resolve inside the download
            // directory before deleteLocalBook is given it.
            if (!isInsideDownloadPath(record.name)) {
                logDownload("receive msg for del record msg ... invalid book name ..." + record.name);
                return;
            }
            CartoonBookManager.deleteLocalBook(record.name);
            logDownload("receive msg for del record msg ... del book ..." + record.name);
        } else if (record.type.equals(TYPE_CARTOON_RECORD_DIY)) {
            SystemManager.getInstance().getAllDIYMyBookToSP(true);
            logDownload("receive msg for diy record msg ... getAllMyBookToSP book ..." + record);
        }
    }


    /**
     * Canonical paths resolve '..' segments and symbolic links, so a name like '../x' ends up
     * outside the base and is rejected. Appending the separator also rejects sibling directories
     * that only share the base as a text prefix, such as base /d/books against /d/books2/x. A null
     * name or any IOException counts as outside.
     */
    private static boolean isInsideDownloadPath(String bookName) {
        if (bookName == null) {
            return false;
        }
        try {
            String base = new File(CartoonBookManager.getDownloadPath()).getCanonicalPath();
            String target = new File(CartoonBookManager.getDownloadPath(bookName)).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each message goes both to the debug Log and to the DocDownload file log; the boolean
     * overload below writes to the DIY log instead when asked.
     */
    private void logDownload(String log) {
        Log.d(TAG, "" + log);
        DocDownload.logD(log);
    }

    private void logDownload(String log, boolean isDIY) {
        Log.d(TAG, "" + log);
        if (isDIY) {
            DocDownload.logDIY(log);
        } else {
            DocDownload.logD(log);
        }
    }

    private void logDiy(String log) {
        Log.d(TAG, "" + log);
        DocDownload.logDIY(log);
    }

    /**
     * Message body exchanged with the app. It is serialized by JsonTricks, so these fields form
     * the message that syncCartoonDownloadByMsg parses on the receiving side.
     */
    public static class SyncCartoonRecord {
        public String type;
        public String name;
        public int bookid;
        public long readtime;

        @Override
        public String toString() {
            return "SyncCartoonRecord{" +
                    "type='" + type + '\'' +
                    ", name='" + name + '\'' +
                    ", bookid=" + bookid +
                    ", readtime=" + readtime +
                    '}';
        }

        /**
         * readtime is set to the creation time. The two-argument constructor leaves bookid and
         * readtime at 0.
         */
        public SyncCartoonRecord(String type, String name, int bookid) {
            this.type = type;
            this.name = name;
            this.bookid = bookid;
            this.readtime = System.currentTimeMillis();
        }

        public SyncCartoonRecord(String type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    public static class SyncDIYCartoonRecord {
        public String type;

        public SyncDIYCartoonRecord(String type) {
            this.type = type;
        }
    }

    /**
     * Passing null stops progress reports, because updateCartoonProgress checks for null before
     * calling.
     */
    public void regCartoonProgress(Task.OnProgress onProgress) {
        singleCartoonProgress = onProgress;
    }

    /**
     * Maps one file's progress to a single 0–100 figure for the whole book, counting the feature
     * file as 300 units and each page audio as 500. With 4 pages, totalW is 300+2000=2300. Halfway
     * through the feature file gives 300*0.5*100/2300 = 6. Halfway through audio index 2 gives
     * (300+1000+250)*100/2300 = 67. The figure is sent with total 100 under the book name.
     */
    private void updateCartoonProgress(int p, int total, String name, int feaNum, int audioId, int audioSum) {
        int dlWidth = 300;

        //1 为一个音频
        int totalW = dlWidth + 500 * audioSum;

        float last = p * 1.0f / total;
        int all = -1;
        // A feaNum above 0 means the feature file is in progress, so only the first 300 units
        // fill. Otherwise audioId whole audios plus the current fraction are added after those
        // 300.
        if (feaNum > 0) {//feaNum >0 下载fea
            all = (int) (dlWidth * last * 1.0f * 100 / (totalW * 1.0f));
        } else {
            all = (int) ((dlWidth + 500 * audioId + 500 * last) * 1.0f * 100 / (totalW * 1.0f));
        }
        Log.d("updateCartoonProgress", "p:" + last + ";feaNum:" + feaNum + ";audioId:" + audioId + ";audioSum:" + audioSum + ";progressTotal:" + all);
        // Clamps to 0..100. For example, a reused last page of 4 reports (300+1500+500)*100/2300 =
        // 100 exactly.
        if (all >= 100) {
            all = 100;
        } else if (all <= 0) {
            all = 0;
        }
        if (singleCartoonProgress != null) {
            singleCartoonProgress.progress(name, all, 100);
        }
    }

    /**
     * 根据本地etcb开始下载绘本音频
     *
     * @param bookName
     */
    public void beginDownloadCartoonAudio(String bookName) {
        // Uses the etcb already saved on storage, so audio can be fetched without contacting the
        // server for the description.
        CartoonBookEntity entity = CartoonBookManager.loadDataFromSDcard(bookName);
        if (entity == null) {
            DocImage.ld("beginDownloadCartoonAudio ,bookName 's local etcb is null ...");
            return;
        }
        // Passing true makes the chain end by saving the version instead of going on to the
        // feature file.
        downloadCartoon(entity, 0, true);
    }

    /**
     * 逐页下载绘本音频，全部完成后保存版本或继续下载特征文件
     *
     * @param entity
     * @param index
     * @param isDownloadAudio 特征文件是否已先下载
     */
    private void downloadCartoon(final CartoonBookEntity entity, final int index, boolean isDownloadAudio) {
        downloadCartoon(entity, index, isDownloadAudio, 0);
    }

    /**
     * Handles one page index and continues only from callbacks, so pages are processed one after
     * another. errorCount counts failures of the current page only and restarts at 0 for the next
     * page. The fifth failed attempt on a page stops the whole chain without saving a version.
     */
    private void downloadCartoon(final CartoonBookEntity entity, final int index, boolean isDownloadAudio, final int errorCount) {
        // With no pages, the chain ends here without fetching features or saving a version.
        if (entity.getPageInfo() == null || entity.getPageInfo().size() == 0) {
            logDownload("the book 's pageinfo is null:" + entity.getTitle());
            return;
        }
        final int finalIndex = index;
        final boolean finalIsDownloadAudio = isDownloadAudio;
        // A page without audio is skipped. On the last page the chain moves to its final step
        // instead, which depends on isDownloadAudio.
        if (TextUtils.isEmpty(entity.getPageInfo().get(finalIndex).getAudio())) {
            if (finalIndex < entity.getPageInfo().size() - 1) {
                logDownload("the book 's page is no audio:" + entity.getTitle() + "," + finalIndex);
                downloadCartoon(entity, finalIndex + 1, isDownloadAudio);
                return;
            } else {
                logDownload("index is no last page audio...isFirstDownloadFea:" + finalIsDownloadAudio);
                if (isDownloadAudio) {
                    saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                } else {
                    downCartoonFeatureFile(entity, false);
                }
                return;
            }
        }
        // The local name is the URL's file name, so a file already present from an earlier run is
        // reused without downloading.
        String audioName = CartoonBookEntity.getFileNameFromURL(entity.getPageInfo().get(finalIndex).getAudio());
        String markaName = CartoonBookManager.getDownloadPath(entity.getTitle()) + "/" + audioName;
        if (FileTricks.isFileExist(markaName)) {
            logDownload(markaName + " has in local ..." + finalIndex);
            // For a single-audio book, the first page with audio completes the audio part;
            // otherwise the next page index is queued until the last one.
            if (!entity.isSingleAudio() && finalIndex + 1 < entity.getPageInfo().size()) {
                logDownload("begin download " + entity.getTitle() + " index:" + (finalIndex + 1) + ";url:" + (entity.getPageInfo().get(finalIndex + 1) != null ? entity.getPageInfo().get(finalIndex + 1).getAudio() : "no audio..."));
                downloadCartoon(entity, finalIndex + 1, finalIsDownloadAudio);
            } else if (entity.isSingleAudio() || finalIndex == entity.getPageInfo().size() - 1) {
                if (isDownloadAudio) {
                    saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                } else {
                    downCartoonFeatureFile(entity, false);
                }
                logDownload("begin download " + entity.getTitle() + " fea files..." + "isFirstDownloadFea:" + isDownloadAudio);
            }
            // Reports the page as fully done, so the bar jumps past files that already existed.
            updateCartoonProgress(100, 100, entity.getTitle(), 0, finalIndex, entity.getPageInfo().size());
            return;
        }

        // Downloads under a task-chosen name. taskOk then renames the file to the URL-derived name
        // that the existence check above looks for, so a later run reuses it.
        downloadCartoon(entity.getPageInfo().get(finalIndex).getAudio(), entity.getTitle(), new Task.OnHttp<File>() {
            @Override
            public void taskOk(String url, File ojb) {
                File file = new File(CartoonBookManager.getDownloadPath(entity.getTitle()) + "/" + CartoonBookEntity.getFileNameFromURL(entity.getPageInfo().get(finalIndex).getAudio()));
                ojb.renameTo(file);
                logDownload(file.getAbsolutePath() + " has download suc..." + finalIndex);
                // Same continuation rule as the reuse branch above, now run after a fresh
                // download.
                if (!entity.isSingleAudio() && finalIndex + 1 < entity.getPageInfo().size()) {
                    logDownload("begin download " + entity.getTitle() + " index:" + (finalIndex + 1) + ";url:" + (entity.getPageInfo().get(finalIndex + 1) != null ? entity.getPageInfo().get(finalIndex + 1).getAudio() : "no audio..."));
                    downloadCartoon(entity, finalIndex + 1, finalIsDownloadAudio);
                } else if (entity.isSingleAudio() || finalIndex == entity.getPageInfo().size() - 1) {
                    if (finalIsDownloadAudio) {
                        saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                    } else {
                        downCartoonFeatureFile(entity, false);
                    }
                    logDownload("begin download " + entity.getTitle() + " fea files..." + "isFirstDownloadFea:" + finalIsDownloadAudio);
                }
            }

            @Override
            public void taskFail(String url, int httpStatus, Object msg) {
                logDownload("download audio fail,index:" + finalIndex + "!!!book:" + entity.getTitle() + "  httpStatus:" + httpStatus + ";msg:" + msg + ";url:" + entity.getPageInfo().get(finalIndex).getAudio());
                // Retries the same page with a higher count: attempts 1 to 4 fail and retry, and
                // the fifth failure only logs.
                int newErrorCount = errorCount + 1;
                if (newErrorCount < 5) {
                    downloadCartoon(entity, finalIndex, finalIsDownloadAudio, newErrorCount);
                } else {
                    logDownload("download audio error is more ... index:" + finalIndex + ";book:" + entity.getTitle());
                }
            }
        }, new Task.OnProgress() {
            @Override
            public void progress(String file, int p, int total) {
                // p is always scaled against 100, whatever total the task reports.
                updateCartoonProgress(p, 100, entity.getTitle(), 0, finalIndex, entity.getPageInfo().size());
            }
        });
    }

    /**
     * 检查下载目录的绘本数
     */
    private void checkDownloadCartoonCount() {
        // Runs before each new book download started by the two NewVersion methods.
        // saveFileMotifyTime is called on the cover directory, the version file and the read-data
        // cache directory, then checkDirFileNum on the download directory with 200 and 50.
        String downloadPath = CartoonBookManager.getDownloadPath() + File.separator;
        FileTricks.saveFileMotifyTime(new File("/sdcard/lannezo/fengmian"));
        FileTricks.saveFileMotifyTime(new File("/sdcard/lannezo/version.evb"));
        FileTricks.saveFileMotifyTime(new File("/sdcard/lannezo/cartoonDataCacheDir"));
        FileTricks.checkDirFileNum(downloadPath, 200, 50);
    }

    private void downCartoonFeatureFile(final CartoonBookEntity entity, final boolean isDownloadAudio) {
        downCartoonFeatureFile(entity, isDownloadAudio, 0);
    }

    /**
     * Without a feature URL the chain ends here, so no mapping, audio or version save follows for
     * this entity.
     */
    private void downCartoonFeatureFile(final CartoonBookEntity entity, final boolean isDownloadAudio, final int errorCount) {

        if (TextUtils.isEmpty(entity.getFeature_file_path())) {
            Log.e(TAG, "this book has no fea file ... entity:" + entity);
            logDownload("this book has no fea file ... etcbURL:" + entity.getEtcbUrl() + ";entity:" + entity, (entity.getVersion() == -11));
        } else {
            downloadCartoon(entity.getFeature_file_path(), entity.getTitle(), new Task.OnHttp<File>() {
                @Override
                public void taskOk(String url, File ojb) {
                    Log.d(TAG, "taskOk: fea" + ojb.getName());
                    // The whole title/title.fea name is passed to getDownloadPath, whereas the
                    // audio and mapping paths append their names after getDownloadPath(title).
                    File file = new File(CartoonBookManager.getDownloadPath(entity.getTitle() + "/" + entity.getTitle() + ".fea"));
                    boolean renameTo = ojb.renameTo(file);
                    logDownload(file.getAbsolutePath() + " has download suc..." + renameTo, (entity.getVersion() == -11));
                    CartoonBookManager.isBookFeaExist(entity.getTitle());
                    // Without a mapping URL the chain stops after the feature file, with no audio
                    // and no version save.
                    if (TextUtils.isEmpty(entity.getFeature_mapping_path())) {
                        logDownload("fea mapping is null....download end...", (entity.getVersion() == -11));
                    } else {
                        downloadFeaMappingFile(entity, isDownloadAudio);
                    }
                }

                @Override
                public void taskFail(String url, int httpStatus, Object msg) {
                    Log.d(TAG, "taskFail: " + url);
                    logDownload("download fail:" + url + ",httpStatus:" + httpStatus + ";msg:" + msg, (entity.getVersion() == -11));
                    int newErrorCount = errorCount + 1;
                    // Up to five attempts for the feature file; each retry passes isDownloadAudio
                    // on so the chain order is kept.
                    if (newErrorCount < 5) {
                        downCartoonFeatureFile(entity, isDownloadAudio, newErrorCount);
                    } else {
                        logDownload("download fea error is more ... url:" + url, (entity.getVersion() == -11));
                    }
                }
            }, new Task.OnProgress() {
                @Override
                public void progress(String file, int p, int total) {
                    // feaNum 1 keeps this progress inside the first 300 units. A null page list
                    // counts as one page, so the division still has a non-zero total.
                    updateCartoonProgress(p, 100, entity.getTitle(), 1, 0, entity.getPageInfo() == null ? 1 : entity.getPageInfo().size());
                }
            });
        }
    }

    private void downloadFeaMappingFile(final CartoonBookEntity entity, final boolean isDownloadAudio) {
        downloadFeaMappingFile(entity, isDownloadAudio, 0);
    }

    /**
     * Last fixed step of both download orders. After the .fead is renamed into place, the entity
     * itself is written as JSON to the book's .etcb path. The saved description thus matches the
     * files just downloaded, which syncCheckLocalCartoonDownload later compares against.
     */
    private void downloadFeaMappingFile(final CartoonBookEntity entity, final boolean isDownloadAudio, final int errorCount) {
        downloadCartoon(entity.getFeature_mapping_path(), entity.getTitle(), new Task.OnHttp<File>() {
            @Override
            public void taskOk(String url, File ojb) {
                Log.d(TAG, "taskOk: fead" + ojb.getName());
                CartoonBookManager.isBookFeaExist(ojb.getName());
                File file2 = new File(CartoonBookManager.getDownloadPath(entity.getTitle()) + "/" + entity.getTitle() + ".fead");
                boolean renameTo = ojb.renameTo(file2);
                logDownload(file2.getAbsolutePath() + " has download suc..." + renameTo, (entity.getVersion() == -11));
                String makeEtcb = JsonTricks.getSimpleString(entity);
                File etcbFile = new File(getCartoonJsonPath(entity.getTitle()));
                IOTricks.copyTextToFile(makeEtcb, etcbFile, true);
                logDownload(etcbFile.getAbsolutePath() + " has download suc...", (entity.getVersion() == -11));
                // Version -11 books are merged into the cover library at once.
                // synchronizedMakerSingle with forceUpdate true finds the feature file present,
                // replaces any old copy in the library and records the version.
                if (entity.getVersion() == -11) {
                    synchronizedMakerSingle(entity.getTitle(), entity.getEtcbUrl(), entity.getVersion(), true);
                }
                // true means features came first, so audio follows. false means audio was already
                // done and the book is complete.
                if (isDownloadAudio) {
                    downloadCartoon(entity, 0, isDownloadAudio);
                } else {
                    saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                }
            }

            @Override
            public void taskFail(String url, int httpStatus, Object msg) {
                logDownload("download fail:" + url + ",httpStatus:" + httpStatus + ";msg:" + msg);
                int newErrorCount = errorCount + 1;
                if (newErrorCount < 5) {
                    // Up to five attempts for the mapping file, with the same counting as the
                    // other steps.
                    downloadFeaMappingFile(entity, isDownloadAudio, newErrorCount);
                } else {
                    logDownload("download fead error is more ... url:" + url);
                }
            }
        });
    }

    /**
     * Returns the first directory entry ending in .fea, or null when the directory or such a file
     * is missing. .fead names do not match, since the suffix test is exact. File.list gives no
     * defined order, so if there are several .fea files the pick is not fixed.
     */
    public static String getFeatureFilePath(String bookName) {
        String result = null;
        File file = new File(CartoonBookManager.getDownloadPath(bookName));
        if (file.exists()) {
            String[] list = file.list();
            for (String name : list) {
                if (name.endsWith(".fea")) {
                    result = file.getAbsolutePath() + File.separator + name;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same search for the .fead mapping file, with the same null result when nothing is found.
     */
    public static String getFeatureMappingFilePath(String bookName) {
        String result = null;
        File file = new File(CartoonBookManager.getDownloadPath(bookName));
        if (file.exists()) {
            String[] list = file.list();
            for (String name : list) {
                if (name.endsWith(".fead")) {
                    result = file.getAbsolutePath() + File.separator + name;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Path of the etcb JSON that downloadFeaMappingFile writes, named after the book inside its
     * own directory.
     */
    public static String getCartoonJsonPath(String bookName) {
        return CartoonBookManager.getDownloadPath(bookName) + File.separator + bookName + ".etcb";
    }

    /**
     * url must be the same string that started the download, since it served as the taskId.
     */
    public void downloadStop(String url) {
        Task.start().taskId(url).downloadStop().fire();
    }


    /**
     * Read data is uploaded only for a book in the cached my-book list. An unknown book is first
     * added with HardWareType as its source and then recorded in the cache before the upload. If
     * the add fails, nothing further happens for this action.
     */
    private void checkBookMatchAllMyBook(final BookUploadReadAction action) {
        SystemManager instance = SystemManager.getInstance();
        boolean matchedAllMyBook = instance.isMatchedAllMyBook(action.name);
        if (false == matchedAllMyBook) {
            getTAInstance(Task.engine().getContext()).addBook(action.bookid, new Task.OnHttp() {
                @Override
                public void taskOk(String url, Object ojb) {
                    SystemManager.getInstance().addMyBookToCache(action.name);
                    sendBookUploadReadData(action);
                }

                @Override
                public void taskFail(String url, int httpStatus, Object msg) {

                }
            }, MachineType.HardWareType);
        } else {
            sendBookUploadReadData(action);
        }
    }

    /**
     * On success the app is told through a read-report record message. On failure the action is
     * serialized into the read-data cache directory so loadDataCache can send it again later.
     */
    private void sendBookUploadReadData(final BookUploadReadAction action) {
        {

            Request request = getRequest();
            request.setAction(Action.UPLOAD_READ_DATA.getAction(), action);
            Task.start().v2().taskId(Action.UPLOAD_READ_DATA.getUrl())
                    .from(request).responseType(getSimpleType()).post().setHttpListener(new Task.OnHttp() {
                @Override
                public void taskOk(String url, Object ojb) {
                    SyncCartoonRecord record = new SyncCartoonRecord(TYPE_CARTOON_READ_REPORT, null);
                    SystemManager.getInstance().sendMsgToApp(JsonTricks.getSimpleString(record), MsgBean.Type.RecordCartoon, null);
                }

                @Override
                public void taskFail(String url, int httpStatus, Object msg) {
                    Log.d(TAG, "taskFail: save cache");
                    saveDataCache(action);
                }
            }).fire();
        }
    }


    //缓存数据
    private void loadDataCache() {
        File file = new File(CARTOON_DATACACHEDIR);
        if (file.list() == null) {
            Log.e(TAG, "loadDataCache ... list is null ... ");
            return;
        }
        int deltime = 0;
        for (String s : file.list()) {
            File cache = new File(file.getAbsolutePath() + File.separator + s);
            if (!cache.exists()) {
                Log.e(TAG, "cache file is wrong ...name:" + cache.getAbsolutePath());
                continue;
            } else {
                try {
                    final BookUploadReadAction action = (BookUploadReadAction) IOTricks.loadObject(cache);
                    Task.engine().runAsnyThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "run: send cache " + cache.getAbsolutePath());
                            checkBookMatchAllMyBook(action);
                            cache.delete();
                        }
                    }, deltime * 1000);
                    deltime++;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "loadDataCache: " + e.getMessage());
                    Log.e(TAG, "loadDataCache: " + file.getAbsolutePath());
                    if (cache.exists()) {
                        cache.delete();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    if (cache.exists()) {
                        cache.delete();
                    }
                }
            }
        }
    }

    private void saveDataCache(BookUploadReadAction action) {
        try {
            // The file name is the current time in milliseconds, so several failed uploads become
            // separate files in order of failure.
            IOTricks.saveObject(action, new File(CARTOON_DATACACHEDIR + File.separator + System.currentTimeMillis()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure the action goes to the listen cache through the StoryInfoUpdateAction overload of
     * saveDataCache, which the compiler picks by the parameter type.
     */
    private void uploadStoryInfoLogInner(final StoryInfoUpdateAction action) {
        {
            Request request = getRequest();
            request.setAction(Action.UPLOAD_TING_DATA.getAction(), action);
            Task.start().v2().taskId(Action.UPLOAD_TING_DATA.getUrl())
                    .from(request).responseType(getSimpleType()).post().setHttpListener(new Task.OnHttp() {
                @Override
                public void taskOk(String url, Object ojb) {
                    Log.d(TAG, "uploadStoryInfoLogInner ok ...");
                }

                @Override
                public void taskFail(String url, int httpStatus, Object msg) {
                    Log.d(TAG, "taskFail: save story cache");
                    saveDataCache(action);
                }
            }).fire();
        }
    }

    /**
     * Sends only the session ids and parses the reply as Response<HabitReportResult>.
     */
    public void getHabitReport(final Task.OnHttp<Response<HabitReportResult>> http) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        action.initAllId();
        Type type = new TypeToken<Response<HabitReportResult>>() {
        }.getType();
        request.setAction(Action.HABIT_REPORT.getAction(), action);
        Task.start().v2().taskId(Action.HABIT_REPORT.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    /**
     * Static fields are initialized in textual order, after instance near the top of the class.
     * init reads CARTOON_DATACACHEDIR only from getInstance calls, which run after class
     * initialization has finished. Calling init from the constructor would read it while it is
     * still null.
     */
    private static String CARTOON_DATACACHEDIR = CartoonBookManager.getDownloadPath() + File.separator + "cartoonDataCacheDir" + File.separator;
    /**
     * A fixed directory at the storage root, separate from the read-data cache under the download
     * directory.
     */
    private static String LISTEN_DATACACHEDIR = "/sdcard" + File.separator + "listenDataCacheDir" + File.separator;

    private void saveDataCache(StoryInfoUpdateAction action) {
        try {
            IOTricks.saveObject(action, new File(LISTEN_DATACACHEDIR + File.separator + System.currentTimeMillis()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * If listing fails, the directory is created; when that creation succeeds there is nothing to
     * resend and the method returns. Otherwise actions are scheduled one second apart, as in
     * loadDataCache.
     */
    private void loadListenDataCache() {
        File file = new File(LISTEN_DATACACHEDIR);
        if (file == null || file.list() == null) {
            Log.e(TAG, "listenCacheDir is null ...");
            boolean mkdirs = false;
            if (!file.exists()) {
                mkdirs = file.mkdirs();
            }
            if (mkdirs) {
                Log.e(TAG, "listenCacheDir is null ... will exit ... ");
                return;
            }
        }
        int deltime = 0;
        for (String s : file.list()) {
            File cache = new File(file.getAbsolutePath() + File.separator + s);
            if (!cache.exists()) {
                Log.e(TAG, "story cache file is wrong ...name:" + cache.getAbsolutePath());
                continue;
            } else {
                try {
                    final StoryInfoUpdateAction action = (StoryInfoUpdateAction) IOTricks.loadObject(cache);
                    Task.engine().runAsnyThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "run: send story cache " + cache.getAbsolutePath());
                            uploadStoryInfoLogInner(action);
                            cache.delete();
                        }
                    }, deltime * 1000);
                    deltime++;

                    // The action is already in memory, so the file is removed now; the delete
                    // inside the runnable then finds nothing left.
                    cache.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "loadstoryDataCache: " + e.getMessage());
                    Log.e(TAG, "loadstoryDataCache: " + file.getAbsolutePath());
                    if (cache.exists()) {
                        cache.delete();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    if (cache.exists()) {
                        cache.delete();
                    }
                }
            }
        }
    }

    public void bookRecommend(int pageindex, int pagesize, final Task.OnHttp http) {
        Request request = getRequest();
        SearchAudioAction action = new SearchAudioAction();
        // babyid is set from the engine before setBaseInfo fills the other ids.
        action.babyid = Task.engine().getBabyId();
        setBaseInfo(action);
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        request.setAction(Action.BOOK_RECOMMEND.getAction(), action);
        Type type = new TypeToken<Response<BookRecommendResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.BOOK_RECOMMEND.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    /**
     * 根据二级标签获取绘本列表
     */
    public void queryBookBySubTag(String subtag, Task.OnHttp http) {
        // First page of 20 results, filtered only by the subtag.
        queryBookByallTags(null, subtag, null, null, 0, 20, http);
    }

    /**
     * 按标签查询系统绘本列表
     */
    public void queryBookByTag(String maintag, String subtag, String age, int pageindex, int pagesize, Task.OnHttp http) {
        queryBookByallTags(maintag, subtag, age, null, pageindex, pagesize, http);
    }

    public void queryBookByName(String name, int pageindex, int pagesize, Task.OnHttp http) {
        // Trims the name and turns inner spaces into '*', so ' Big Red Dog ' becomes
        // 'Big*Red*Dog'. A null name throws here before any request is built.
        queryBookByallTags(null, null, null, name.trim().replace(" ", "*"), pageindex, pagesize, http);
    }

    /**
     * Shared by the three query helpers above. Null filters are sent as null, and only the paging
     * and the ids are always set.
     */
    public void queryBookByallTags(String maintag, String subtag, String age, String name, int pageindex, int pagesize, Task.OnHttp http) {
        Request request = getRequest();
        SearchBookByTagsAction action = new SearchBookByTagsAction();
        setBaseInfo(action);
        action.maintag = maintag;
        action.subtag = subtag;
        action.age = age;
        action.name = name;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        request.setAction(Action.QUERY_BOOK.getAction(), action);
        Type type = new TypeToken<Response<BookRecommendResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.QUERY_BOOK.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    public void homePage(final Task.OnHttp http) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        // setInfoNoBabyId fills hardware, user and group ids from the engine but leaves babyid
        // unset.
        setInfoNoBabyId(action);
        request.setAction(Action.HOME_PAGE.getAction(), action);
        Type type = new TypeToken<Response<HomePageResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.HOME_PAGE.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    /**
     * 获取起跑线
     */
    public void getStartingLine(int pageindex, int pagesize, final Task.OnHttp http) {
        Request request = getRequest();
        StartingLineAction action = new StartingLineAction();
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        setBaseInfo(action);
        request.setAction(Action.SCRATCH_LIST.getAction(), action);
        Type type = new TypeToken<Response<StartingLineResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.SCRATCH_LIST.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    /**
     * 上传读录
     */
    public void upLoadListenData(final ListenDataAction.ListenDataBean bean, final Task.OnHttp http) {
        Request request = getRequest();
        ListenDataAction action = new ListenDataAction();
        // Wraps the single bean in a new one-item list, since the action carries a list of
        // records.
        action.datas = new ArrayList<>();
        action.datas.add(bean);
        setBaseInfo(action);
        request.setAction(Action.UPLOAD_LISTEN_DATA.getAction(), action);
        Task.start().v2().taskId(Action.UPLOAD_LISTEN_DATA.getUrl())
                .from(request).responseType(getSimpleType()).post().setHttpListener(http).fire();
    }

    /**
     * 查询绘本是否在库中
     */
    public void actionFindRealCartoon(String name, final Task.OnHttp http) {
        actionFindRealCartoon(name, false, http);
    }

    /**
     * match is sent as given; the two-argument overload passes false.
     */
    public void actionFindRealCartoon(String name, boolean match, final Task.OnHttp http) {
        Request request = getRequest();
        BookQueryAction action = new BookQueryAction();
        action.name = name;
        action.match = match;
        setBaseInfo(action);

        Type type = new TypeToken<Response<BookQueryResult>>() {
        }.getType();
        request.setAction(Action.QUERY.getAction(), action);
        Task.start().v2().taskId(Action.QUERY.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    /**
     * 查询所有订阅状态的用户录音
     */
    public void audio4UserSearchAllSubscribe(Task.OnHttp http) {
        // No user or book filter: USER type, subscribed status, first page of 50.
        audioSearch(null, null, SearchAudioAction.Type.USER.ordinal(), SearchAudioResult.Status.SUBSCRIBE.getType(), null, 0, 50, http);
    }

    /**
     * 查询当前用户的录音
     */
    public void audio4UserSearch(int pageindex, int pagesize, int status, Task.OnHttp http) {
        // Restricts the search to the current user's id from the engine.
        audioSearch(Task.engine().getCurUserId(), null, SearchAudioAction.Type.USER.ordinal(), status, null, pageindex, pagesize, http);
    }

    /**
     * 根据参数查询录音
     *
     * @param userid     查询条件：用户id
     * @param bookid     查询条件：绘本id
     * @param type       查询条件：录音类型
     * @param status     查询条件：状态
     * @param bookindex  查询条件：绘本页码
     */
    public void audioSearch(Integer userid, Integer bookid, int type, int status, Integer bookindex, int pageindex, int pagesize, final Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        SearchAudioAction action = new SearchAudioAction();
        action.bookid = bookid;
        action.type = type;
        action.status = status;
        action.bookindex = bookindex;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.hardwareid = Task.engine().getBoundHardWareId();
        action.hardwaretype = Task.engine().getBoundHardWareType();
        action.userid = userid;
        action.babyid = Task.engine().getBabyId();
        action.groupid = Task.engine().getGroupId();
        request.setAction(Action.AUDIO_SEARCH.getAction(), action);

        Type type2 = new TypeToken<Response<SearchAudioResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.AUDIO_SEARCH.getUrl())
                .from(request).responseType(type2).post().setHttpListener(taskOnHttp).fire();
    }

    public void audio4UserAdd(int bookid, String name, String url, int index, Task.OnHttp http) {
        // Adds a recording of USER type, taking the enum's ordinal as the wire value.
        audioAdd(bookid, SearchAudioAction.Type.USER.ordinal(), name, url, index, http);
    }

    /**
     * 添加录音
     */
    public void audioAdd(int bookid, int type, String name, String url, int index, Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        AddAudioAction action = new AddAudioAction(bookid, type, name, url, index);
        setBaseInfo(action);
        request.setAction(Action.AUDIO_ADD.getAction(), action);

        Type type2 = new TypeToken<Response<AddAudioResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.AUDIO_ADD.getUrl())
                .from(request).responseType(type2).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * 修改录音的状态
     */
    public void audioUpdate(int bookid, int id, String url, int status, final Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        AudioUpdateAction action = new AudioUpdateAction();
        // action.new Audio() creates an inner-class instance bound to this action. The code relies
        // on audiolist being non-null after AudioUpdateAction is constructed.
        AudioUpdateAction.Audio audio = action.new Audio();
        audio.id = id;
        audio.status = status;
        audio.url = url;
        action.audiolist.add(audio);
        action.bookid = bookid;
        setBaseInfo(action);
        request.setAction(Action.AUDIO_UPDATE.getAction(), action);
        Task.start().v2().taskId(Action.AUDIO_UPDATE.getUrl())
                .from(request).responseType(getSimpleType()).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * 撤销上架
     */
    public void audioRepeal(int audioid, final Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        AudioRepalAction action = new AudioRepalAction();
        // Only the recording id and the session ids are sent.
        action.audioid = audioid;
        setBaseInfo(action);
        request.setAction(Action.AUDIO_REPEAL.getAction(), action);
        Task.start().v2().taskId(Action.AUDIO_REPEAL.getUrl())
                .from(request).responseType(getSimpleType()).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * 获取绘本的录音作者
     */
    public void getAudioAuthors(String bookid, final Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        AudioAuthorsAction action = new AudioAuthorsAction();
        // bookid is a string here, unlike most book-id parameters in this class.
        action.bookid = bookid;
        setBaseInfo(action);
        Type type = new TypeToken<Response<AudioAuthorsResult>>() {
        }.getType();
        request.setAction(Action.AUDIO_AUDIOAUTHORS.getAction(), action);
        Task.start().v2().taskId(Action.AUDIO_AUDIOAUTHORS.getUrl())
                .from(request).responseType(type).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * 查找录音详情
     */
    public void getAudioDetail(String audioid, String bookid, int pageindex, int pagesize, final Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        AudioDetailAction action = new AudioDetailAction();
        // audioid and bookid are passed as strings together with the paging values.
        action.audioid = audioid;
        action.bookid = bookid;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        setBaseInfo(action);
        request.setAction(Action.AUDIO_AUDIODETAIL.getAction(), action);
        Type type = new TypeToken<Response<AudioDetailResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.AUDIO_AUDIODETAIL.getUrl())
                .from(request).responseType(type).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * 录音评论
     */
    public void submitCommentAudio(int audioid, int bookid, String name, String image, String content, int commentid, int commenteeid, String commenteename, final Task.OnHttp taskOnHttp) {
        // Every comment field is copied as given; commentid, commenteeid and commenteename
        // identify the comment being answered.
        Request request = getRequest();
        AudioCommentAction action = new AudioCommentAction();
        action.audioid = audioid;
        action.bookid = bookid;
        action.name = name;
        action.image = image;
        action.content = content;
        action.commentid = commentid;
        action.commenteeid = commenteeid;
        action.commenteename = commenteename;
        setBaseInfo(action);
        Type type = new TypeToken<Response<CommentAudioResult>>() {
        }.getType();
        request.setAction(Action.AUDIO_COMMENTADUIO.getAction(), action);
        Task.start().v2().taskId(Action.AUDIO_COMMENTADUIO.getUrl())
                .from(request).responseType(type).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * Sends only the ids and parses the reply as Response<InvitecodeResult>.
     */
    public void getInviteCode(final Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        setBaseInfo(action);
        request.setAction(Action.INVITECODE.getAction(), action);
        Type type = new TypeToken<Response<InvitecodeResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.INVITECODE.getUrl())
                .from(request).responseType(type).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * Same as getInviteCode but on the invite-info endpoint, with a different result type.
     */
    public void getInviteInfo(final Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        setBaseInfo(action);
        request.setAction(Action.INVITEINFO.getAction(), action);
        Type type = new TypeToken<Response<InvitecodeInfoResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.INVITEINFO.getUrl())
                .from(request).responseType(type).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * The raw List is passed through as the booklist without checking its element type.
     */
    public void applybooks(String receiver, String mobile, String province, String city, String area, String detail, List booklist, final Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        ApplyCartoonAction action = new ApplyCartoonAction();
        action.receiver = receiver;
        action.mobile = mobile;
        action.province = province;
        action.city = city;
        action.area = area;
        action.detail = detail;
        action.booklist = booklist;
        setBaseInfo(action);
        request.setAction(Action.APPLYBOOKS.getAction(), action);
        Task.start().v2().taskId(Action.APPLYBOOKS.getUrl())
                .from(request).responseType(getSimpleType()).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * Sends only the ids and parses the reply as the application history.
     */
    public void applyhis(final Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        setBaseInfo(action);
        request.setAction(Action.APPLYHIS.getAction(), action);
        Type type = new TypeToken<Response<ApplyHistoryResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.APPLYHIS.getUrl())
                .from(request).responseType(type).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * 统计播放数量
     */
    public void countAudio(List<AudioCountAction.Audio> audiolist, final Task.OnHttp taskOnHttp) {
        // Sends the caller's list as it is, in a single request.
        Request request = getRequest();
        AudioCountAction action = new AudioCountAction();
        action.audiolist = audiolist;
        setBaseInfo(action);
        request.setAction(Action.AUDIO_COUNTAUDIO.getAction(), action);
        Task.start().v2().taskId(Action.AUDIO_COUNTAUDIO.getUrl())
                .from(request).responseType(getSimpleType()).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * 设置绘本当前录音
     */
    public void setCurrentAudio(int audioid, int bookid, final Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        AudioAction action = new AudioAction();
        action.bookid = bookid;
        action.audioid = audioid;
        setBaseInfo(action);
        request.setAction(Action.AUDIO_SETCURRENTAUDIO.getAction(), action);
        Task.start().v2().taskId(Action.AUDIO_SETCURRENTAUDIO.getUrl())
                .from(request).responseType(getSimpleType()).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * 喜欢录音
     */
    public void likeAudio(int audioid, final Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        AudioAction action = new AudioAction();
        action.audioid = audioid;
        setBaseInfo(action);
        request.setAction(Action.AUDIO_LIKEAUDIO.getAction(), action);
        Task.start().v2().taskId(Action.AUDIO_LIKEAUDIO.getUrl())
                .from(request).responseType(getSimpleType()).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * type and reporttype are two separate fields, both sent as given.
     */
    public void report(int type, String reporttype, int objectid, String content, final Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        ReportAction action = new ReportAction();
        action.type = type;
        action.reporttype = reporttype;
        action.content = content;
        action.objectid = objectid;

        setBaseInfo(action);
        request.setAction(Action.QUERY_REPORT.getAction(), action);
        Task.start().v2().taskId(Action.QUERY_REPORT.getUrl())
                .from(request).responseType(getSimpleType()).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * Parsed with the raw Response class instead of a TypeToken, so any payload is left untyped.
     */
    public void audioDelete(int audioid, final Task.OnHttp taskOnHttp) {
        Request request = getRequest();
        DeleteAudioAction action = new DeleteAudioAction(audioid);
        setBaseInfo(action);
        request.setAction(Action.AUDIO_DELETE.getAction(), action);
        Task.start().v2().taskId(Action.AUDIO_DELETE.getUrl())
                .from(request).responseClass(Response.class).post().setHttpListener(taskOnHttp).fire();
    }

    /**
     * 获取读录报告
     */
    public void getReadReport(int pageindex, int pagesize, final Task.OnHttp httpListener) {
        Request request = getRequest();
        ReadReportAction reportAction = new ReadReportAction();
        reportAction.initUserAndGroup();
        reportAction.pageindex = pageindex;
        reportAction.pagesize = pagesize;
        request.setAction(Action.READ_REPORT.getAction(), reportAction);
        Type type = new TypeToken<Response<ReadReportResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.READ_REPORT.getUrl())
                .from(request).responseType(type).post().setHttpListener(httpListener).fire();
    }

    /**
     * The one place that most actions get their ids from, so a change here affects nearly every
     * request above.
     */
    private void setBaseInfo(BaseActionData action) {
        action.initAllId();
    }

    /**
     * Copies four ids from the engine one by one and leaves babyid out, for requests that must not
     * carry it.
     */
    private void setInfoNoBabyId(BaseActionData action) {
        action.hardwareid = Task.engine().getBoundHardWareId();
        action.hardwaretype = Task.engine().getBoundHardWareType();
        action.userid = Task.engine().getCurUserId();
        action.groupid = Task.engine().getGroupId();
    }

    /**
     * 获取月统计
     */
    public void getMonthreadrecord(int year, final Task.OnHttp http) {
        Request request = getRequest();
        ReadMonthAction action = new ReadMonthAction();
        action.year = year;
        action.initAllId();
        request.setAction(Action.MONTH_READ_RECORD.getAction(), action);

        Type type = new TypeToken<Response<ReadMonthResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.MONTH_READ_RECORD.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    /**
     * 获取每日统计
     */
    public void getDayReadrecord(long starttime, long endtime, int pageindex, int pagesize, final Task.OnHttp http) {
        Request request = getRequest();
        ReadDayAction action = new ReadDayAction();
        action.starttime = starttime;
        action.endtime = endtime;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();
        request.setAction(Action.DAY_READ_RECORD.getAction(), action);

        Type type = new TypeToken<Response<DayReadReportResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.DAY_READ_RECORD.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    //绘本diy接口
    public void addUserDIYCartoon(ETCBAction action, final Task.OnHttp<Response<ETCBResult>> http) {
        Request request = getRequest();
        action.initAllId();
        request.setAction(Action.ADD_RECORDBOOK.getAction(), action);
        Type type = new TypeToken<Response<ETCBResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.ADD_RECORDBOOK.getUrl())
                .from(request).responseType(type).post().setHttpListener(http).fire();
    }

    /**
     * Replaces any earlier handler; passing null makes the library add and remove steps do
     * nothing.
     */
    public static void regFeaHandleTask(DIYFmDbManager.FeaHandleListioner r) {
        feaHandler = r;
    }

    /**
     * Posts the sync to Task.center() and logs any exception, so a failure cannot escape the
     * posted runnable.
     */
    public void synchronizedMakerFengmianFeaFile() {
        Task.center().post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronizedMakerFengmianFeaFileInner();
                } catch (Exception e) {
                    e.printStackTrace();
                    logDiy("!!!synchronizedMakerFengmianFeaFile ... error ..." + e);
                }
            }
        });
    }

    /**
     * 把制作绘本同步到封面库：已下线的移除，其余按需更新
     */
    private void synchronizedMakerFengmianFeaFileInner() {
        // Without both cover files there is nothing to merge into, so the sync stops.
        if (!FileTricks.isFileExist(FENGMIAN_FEA) || !FileTricks.isFileExist(FENGMIAN_FEAD)) {
            logDiy("no fengmian db exist ... will return from synchronizedMakerFengmianFeaFile ...");
            return;
        }
        // getInstance() returns this same object. An unreadable version file has already been
        // deleted by getVersionFile, so an empty VersionFile is used.
        VersionFile versionFile = getInstance().getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        // Each entry from getUnLinkdIndex is either removed, when it is missing from the online
        // index, or synced. A sync forces an update when its URL differs from the online one.
        Set<VersionFile.VersionInfo> unLinkdIndex = versionFile.getUnLinkdIndex();
        if (unLinkdIndex != null && unLinkdIndex.size() > 0) {
            for (VersionFile.VersionInfo info : unLinkdIndex) {
                if (info == null) {
                    continue;
                }
                if (isNeedDel(info.getBook())) {
                    logDiy("will del diy book:" + info.getBook());
                    boolean delFeaFromFMLocal = removeFeaFromFMLocal(info.getBook());
                    logDiy("del fmdb " + (delFeaFromFMLocal ? "ok" : "fail") + " ... diy book:" + info.getBook());
                    // The version entry is removed only after the library removal succeeded, so a
                    // failed removal is tried again on the next sync.
                    if (delFeaFromFMLocal) {
                        removeBookFromVersion(info.getBook());
                        logDiy("del version ok ... diy book:" + info.getBook());
                    }
                } else {
                    boolean isNeedUpdateForMaker = isNeedUpdateForMaker(info);
                    logDiy("will sync forceUpdate:" + isNeedUpdateForMaker + " diy book:" + info.getBook());
                    synchronizedMakerSingle(info.getBook(), info.getUrl(), info.getVersion(), isNeedUpdateForMaker);
                    logDiy("sync diy book ok ..." + info.getBook());
                }
            }
        } else {
            logDiy("version file has no maker book ... ");
        }
    }

    /**
     * 判断该绘本是否已不在在线列表中，需要删除
     */
    private boolean isNeedDel(String bookName) {
        // A null index means putMakerOnlineList has never run, and every entry is then treated as
        // deleted.
        if (makerOnlineIndex == null) {
            logDiy("isNeedDel makerOnlineIndex is null ... ");
            return true;
        }
        MyBookResult.Book book = makerOnlineIndex.get(bookName);
        if (book != null) {
            return false;
        }

        return true;
    }

    /**
     * Forces an update when there is nothing to compare: no index, no info, no online entry or an
     * empty online URL. Otherwise only a changed URL does.
     */
    private boolean isNeedUpdateForMaker(VersionFile.VersionInfo info) {
        if (makerOnlineIndex == null || info == null) {
            logDiy("makerOnlineIndex or info ...." + "info:" + info + ";makerOnlineIndex:" + makerOnlineIndex);
            return true;
        } else {
            MyBookResult.Book onlineInfo = makerOnlineIndex.get(info.getBook());
            if (onlineInfo == null || TextUtils.isEmpty(onlineInfo.url)) {
                logDiy("bookInfo is null ...." + "book:" + info.getBook());
                return true;
            }
            logDiy("isNeedUpdateForMaker ... info :" + info + ";onlineInfo:" + onlineInfo);
            return !onlineInfo.url.equals(info.getUrl());
        }
    }

    /**
     * 从本地fmdb fead中移除指定book name的book
     *
     * @param bookName
     * @return true:ok false fail
     */
    private boolean removeFeaFromFMLocal(String bookName) {
        // Needs both cover files, since it edits the feature file and the index built from the
        // mapping file.
        if (!FileTricks.isFileExist(FENGMIAN_FEAD) || !FileTricks.isFileExist(FENGMIAN_FEA)) {
            logDiy("封面库不存在...");
            return false;
        }
        //重新初始化这个索引 1 首次 2 库改变
        if (indexFMSearch == null || indexFMSearch.versionFea != getInstance().getFengmianDBVersion()) {
            indexFMSearch = new IndexSearch();
            boolean initFead = indexFMSearch.init(FENGMIAN_FEAD);
            if (!initFead) {
                logDiy("fm fead init error ... will del ....");
                return initFead;
            }
            // versionFea is stamped only after a successful init, so later calls reuse the index
            // until the cover version changes.
            indexFMSearch.versionFea = getInstance().getFengmianDBVersion();
            logDiy("fm init and get version:" + indexFMSearch.versionFea);
        }
        int index = -1;
        boolean delFromFMDBResult = false;
        long delFromFeaIndex = -1;

        try {
            // A book absent from the index counts as already removed and returns true. Otherwise
            // the feature is removed from FENGMIAN_FEA first. The index entry is removed only if
            // that returned a positive value, and the book's local directory only after both.
            // Without feaHandler nothing changes and false is returned.
            boolean hasBook = indexFMSearch.hasBook(bookName);
            if (hasBook) {
                if (feaHandler != null) {
                    index = indexFMSearch.getIndexFromBookName(bookName);
                    delFromFeaIndex = feaHandler.removeFeaFromFile(FENGMIAN_FEA, index, bookName);
                    if (delFromFeaIndex > 0) {
                        delFromFMDBResult = indexFMSearch.removeBookFromFM(index);
                        if (delFromFMDBResult) {
                            logDiy("del local book dir ..." + bookName);
                            CartoonBookManager.deleteLocalBook(bookName);
                        }
                    }
                    logDiy("del old fea from fmdb ..." + "r:" + delFromFMDBResult + ";old index:" + index + ";rid:" + delFromFeaIndex);
                } else {
                    logDiy("feaHandler is null ...");
                }
            } else {
                logDiy("fmdb has no book name:" + bookName);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logDiy("add book fea fail ... ..." + "err:" + e);
            return false;
        }
        return delFromFMDBResult;
    }

    /**
     * 把单个绘本加入到fmdb fea库中
     *
     * @param bookName
     * @param force    是否强制更新，移除老的再加新的
     */
    private void addFeaToFMLocal(final String bookName, final boolean force) {
        // Makes sure the book has features and the index is current. A book already in the library
        // is left alone unless force is set, in which case its old feature and index entry are
        // removed. Then the book's own mapping picks the cover feature index, and that feature is
        // appended to FENGMIAN_FEA through feaHandler.
        boolean bookFeaExist = CartoonBookManager.isBookFeaExist(bookName);
        if (!bookFeaExist) {
            logDiy("addFeaToFMLocal ... book has no fea ..." + bookName);
            return;
        }
        if (!FileTricks.isFileExist(FENGMIAN_FEAD)) {
            logDiy("封面库不存在...");
            return;
        }
        //重新初始化这个索引 1 首次 2 库变动
        if (indexFMSearch == null || indexFMSearch.versionFea != getInstance().getFengmianDBVersion()) {
            indexFMSearch = new IndexSearch();
            boolean initFead = indexFMSearch.init(FENGMIAN_FEAD);
            if (!initFead) {
                logDiy("fengmian fead init fail ... fm.fead will del ...");
                return;
            }
            indexFMSearch.versionFea = getInstance().getFengmianDBVersion();
        }

        try {
            int index = -1;
            boolean hasBook = indexFMSearch.hasBook(bookName);
            if (hasBook) {
                if (!force) {
                    logDiy("diy book fea has add fm ... ..." + "book:" + bookName);
                    return;
                }
                if (feaHandler != null) {
                    index = indexFMSearch.getIndexFromBookName(bookName);
                    long delFromFeaIndex = feaHandler.removeFeaFromFile(FENGMIAN_FEA, index, bookName);
                    boolean delFromFMDBResult = indexFMSearch.removeBookFromFM(index);
                    logDiy("del old fea from fmdb ..." + "r:" + delFromFMDBResult + ";old index:" + index + " dbsize:" + delFromFeaIndex);
                }
            }
            logDiy("fm db has no this book... will add fea to fm ...book:" + bookName);
            String feaPath = LocalFeatureCfg.init().getLocalFeaturePathByCatoonName(bookName);
            String feadPath = LocalFeatureCfg.init().getLocalFeatureMappingPathByCatoonName(bookName);
            if (feaHandler != null) {
                fea2FMSearch = new IndexSearch();
                boolean initFead2FM = fea2FMSearch.init(feadPath);
                if (!initFead2FM) {
                    logDiy("diy book  fead init fail ... fead will del..." + feadPath);
                    return;
                }
                // getFengmianIndex picks which feature of the book's .fea file is copied into the
                // cover library.
                int feaIndex = fea2FMSearch.getFengmianIndex();
                logDiy("find fea index :" + feaIndex);
                long r = feaHandler.handleFeaFile(feaPath, FENGMIAN_FEA, feaIndex);
                long dbsizeNew = indexFMSearch.getSize();
                if (r <= 0) {
                    logDiy("add book fea fail..." + "r:" + r + " ..." + "feaIndex:" + feaIndex + " ..." + "book:" + bookName);
                } else {
                    // The result is checked against the index size. Example: index size 40. r 41
                    // keeps file and index aligned, so the name is appended and feaHandler is
                    // told. r 42 gives del 2, so positions 41 then 40 are removed, and each
                    // removal must return 41 then 40 or the loop stops. r below 40 resets the
                    // cover version.
                    if (r == dbsizeNew + 1) {
                        indexFMSearch.addBookToFeadBack(bookName);
                        logDiy("add book fea ok ..." + "r:" + r + " ..." + "feaIndex:" + feaIndex + " ..." + "book:" + bookName);
                        //告知SDK新增fea
                        if (null != feaHandler) {
                            feaHandler.syncDIYOK(bookName);
                        }
                    } else {
                        // size not right, so must get back to fengmian.fea size
                        logDiy("add book fea fail ... size not right ..." + "feaSize:" + r + ";feadSize:" + dbsizeNew);
                        long del = r - dbsizeNew;
                        if (del > 0) {
                            for (int i = 1; i <= del; i++) {
                                long rid = feaHandler.removeFeaFromFile(FENGMIAN_FEA, (int) r - i, null);
                                if (rid != r - i) {
                                    logDiy("add fail ,then remove more fea fail ... i:" + i);
                                    return;
                                }
                            }
                        } else {
                            if (r < dbsizeNew) {
                                // The stored cover version becomes -1, which is lower than any
                                // online version of 0 or more that synchronizedFea compares it
                                // with, so the library is fetched again.
                                getInstance().resetFengmianVersion();
                                logDiy("fm fea size is less ... will reset fengmian version ... ");
                            }
                        }
                    }
                }
            } else {
                logDiy("feaHandler is null ... ");
            }

        } catch (Exception e) {
            e.printStackTrace();
            logDiy("add book fea fail ... ..." + "err:" + e);

        }
    }

    /**
     * 同步单个制作绘本：有特征文件则加入封面库，否则下载绘本资源
     */
    public void synchronizedMakerSingle(String bookName, String url, int version, boolean forceUpdate) {
        // With features present, merges them, replacing an old copy when forceUpdate is set, and
        // records the version while keeping the stored URL. Without them, fetches the etcb and
        // downloads in useMaker mode. For version -11 that download calls back here once the files
        // are in place.
        boolean bookFeaExist = CartoonBookManager.isBookFeaExist(bookName);
        if (bookFeaExist) {
            logDiy("fea exist ... will add fea to fm ... " + bookName + "... forceUpdate:" + forceUpdate);
            addFeaToFMLocal(bookName, forceUpdate);
            saveLocalCartoonVersion(version, bookName);
        } else {
            logDiy("fea not exist ... will sync book res and fea ... " + bookName);
            syncCartoonDownload(bookName, url, CartoonMode.useMaker, version);
        }
    }

    /**
     * Returns 0 until synchronizedFea has run once.
     */
    public int getFmVersionOnline() {
        return FmVersionOnline;
    }

    /**
     * Compares the online cover version with the local one. When a version file exists but either
     * library file is missing, the local value is 0, so any positive online version downloads.
     * Before deciding, the SystemManager refresh listener is told whether a refresh will happen.
     */
    public void synchronizedFea(String feaPath, String feadPath, String feaMD5, String feadMD5, int version) {
        File newfea = new File("/sdcard/lannezo/fengmian/fm_new.fea");
        File newfead = new File("/sdcard/lannezo/fengmian/fm_new.fead");
        String bookName = "fengmian";
        int localCartoonVersion = getLocalCartoonVersion(bookName);
        FmVersionOnline = version;
        if (version > localCartoonVersion) {
            if (SystemManager.getInstance().fmRefreshListen != null) {
                SystemManager.getInstance().fmRefreshListen.receive(FmVersionOnline, true);
            }
            logDownload("now fea lib is old ..." + "version:" + version + ";local version:" + localCartoonVersion);
            // Starts with the .fea (index 0) and an error count of 0; the .fead follows from the
            // callback.
            downloadFeatureFile(new String[]{feaPath, feadPath}, bookName,
                    new File[]{newfea, newfead}, new String[]{feaMD5, feadMD5}, 0,
                    version, 0);
        } else {
            if (SystemManager.getInstance().fmRefreshListen != null) {
                SystemManager.getInstance().fmRefreshListen.receive(FmVersionOnline, false);
            }
            logDownload("now fea lib is new ..." + "version:" + version + ";local version:" + localCartoonVersion);
        }
    }

    /**
     * Index 0 is the .fea file and index 1 the .fead file. The second is fetched only after the
     * first passed its MD5 check, with the error count reset to 0. After both, the temporary files
     * are renamed over the live library. Only when both renames succeed is the version saved, the
     * cached index dropped and the maker books merged into the new library.
     */
    private void downloadFeatureFile(final String[] url, final String bookName,
                                     final File[] feaFile, final String[] md5, final int fileIndex,
                                     final int version, final int errorCount) {
        logDownload("will download fea files :" + url);
        CartoonManager.getInstance(Task.engine().getContext()).downloadCartoon(url[fileIndex], bookName, new Task.OnHttp<File>() {
            @Override
            public void taskOk(String u, File ojb) {
                ojb.renameTo(feaFile[fileIndex]);
                boolean noMD5 = isNoMD5(md5[fileIndex]);
                // An empty MD5 skips verification. A mismatch deletes the temporary file and
                // retries the same index, counting toward five attempts shared with download
                // failures.
                if (noMD5 || MD5Tricks.checkFileMD5(feaFile[fileIndex], md5[fileIndex])) {
                    logDownload(feaFile[fileIndex].getAbsolutePath() + " has download suc...");
                    logDownload("will next ... isFeadFile:" + fileIndex);
                    if (fileIndex == 1) {
                        logDownload("will rename fea & fead file ... ");
                        boolean isFeaOk = feaFile[0].renameTo(new File(FENGMIAN_FEA));
                        boolean isFeadOk = feaFile[1].renameTo(new File(FENGMIAN_FEAD));
                        logDownload("fea copy result ... isFeaOk:" + isFeaOk + ";isFeadOk:" + isFeadOk);
                        if (isFeaOk && isFeadOk) {
                            // Dropped so removeFeaFromFMLocal and addFeaToFMLocal rebuild it from
                            // the new mapping file.
                            indexFMSearch = null;
                            //保存 新的版本
                            saveLocalCartoonVersion(version, bookName, url[0]);
                            logDiy("will sync maker fengming fea ... ");
                            synchronizedMakerFengmianFeaFile();
                            if (SystemManager.getInstance().fmRefreshListen != null) {
                                SystemManager.getInstance().fmRefreshListen.ok();
                            }
                        } else {
                            logDownload("will retry download fea & fead files ..." + "newErrorCount:" + errorCount);
                            int newErrorCount = errorCount + 1;
                            if (SystemManager.getInstance().fmRefreshListen != null) {
                                SystemManager.getInstance().fmRefreshListen.error(-6, newErrorCount, false, "file no exists false");
                            }
                            // If the .fea rename worked, the retry starts from the .fead;
                            // otherwise it starts from the .fea again.
                            downloadFeatureFile(url, bookName, feaFile, md5, isFeaOk ? 1 : 0,
                                    version, newErrorCount);
                        }
                    } else {
                        logDownload("will next to download fead file ... ");
                        downloadFeatureFile(url, bookName, feaFile, md5, 1,
                                version, 0);
                    }
                } else {
                    int newErrorCount = errorCount + 1;
                    if (SystemManager.getInstance().fmRefreshListen != null) {
                        // Each failure kind reports its own code to the refresh listener, with a
                        // flag that turns true once the fifth attempt has failed.
                        SystemManager.getInstance().fmRefreshListen.error(-5, newErrorCount, newErrorCount >= 5, "msd false");
                    }
                    logDownload("downloadFeatureFile checkFileMD5 is false ...." + "error count:" + newErrorCount);
                    feaFile[fileIndex].delete();
                    if (newErrorCount < 5) {
                        downloadFeatureFile(url, bookName, feaFile, md5, fileIndex, version, newErrorCount);
                    } else {
                        logDownload("==========================>>>>fea error is more .... the fea url or md5 is error.....");
                    }
                }
            }

            @Override
            public void taskFail(String taskUrl, int httpStatus, Object msg) {
                logDownload("download fail ... will retry ... :" + taskUrl + ",httpStatus:" + httpStatus + ";msg:"
                        + msg + ";newErrorCount:" + errorCount);
                int newErrorCount = errorCount + 1;
                if (SystemManager.getInstance().fmRefreshListen != null) {
                    SystemManager.getInstance().fmRefreshListen.error(-4, newErrorCount, newErrorCount >= 5, "file no exists false");
                }
                if (newErrorCount < 5) {
                    downloadFeatureFile(url, bookName, feaFile, md5, fileIndex, version, newErrorCount);
                } else {
                    logDownload("==========================>>>>taskFail ... fea error is more .... the fea url or md5 is error.....");
                }
            }
        }, new Task.OnProgress() {
            @Override
            public void progress(String file, int p, int total) {
                // Maps both files onto one bar: the .fea fills 0–98 and the .fead 98–100. For
                // index 0, p up to 98 passes through and higher p is scaled by 0.98, so 100
                // becomes 98. For index 1, p 50 becomes 0.02*50+98 = 99, and p of 98 or more
                // passes through unchanged.
                int all;
                if (fileIndex == 1) {
                    all = (int) (p >= 98 ? p : 0.02f * p + 98);
                } else {
                    all = (int) (p <= 98 ? p : 0.98f * p);
                }
                if (all <= 0) {
                    all = 0;
                } else if (all >= 100) {
                    all = 100;
                }
                if (SystemManager.getInstance().fmRefreshListen != null) {
                    SystemManager.getInstance().fmRefreshListen.progress(file, all, total);
                }
            }
        });
    }

    private boolean isNoMD5(String md5) {
        // Used by downloadFeatureFile to skip the MD5 check, logging that no checksum was
        // supplied.
        boolean isNoMD5 = TextUtils.isEmpty(md5);
        if (isNoMD5) {
            logDownload("here no md5 for check ....");
        }
        return isNoMD5;
    }

    /**
     * 清空封面库版本
     */
    public synchronized void resetFengmianVersion() {
        // Keeps the cover entry's stored URL through the two-argument overload and changes only
        // its version to -1.
        saveLocalCartoonVersion(-1, "fengmian");
    }

    public synchronized void resetALLVersion() {
        // Writes an empty VersionFile, dropping every book's entry, the cover library's included.
        VersionFile versionFile = new VersionFile();
        saveVerisonFile(versionFile);
    }

    /**
     * Keeps the book's stored URL, or an empty one if it has no entry, when only the version
     * changes.
     */
    private synchronized void saveLocalCartoonVersion(int newVersion, String bookName) {
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        VersionFile.VersionInfo versionInfo = versionFile.getVersionInfo(bookName);
        saveLocalCartoonVersion(newVersion, bookName, versionInfo != null ? versionInfo.getUrl() : "");
    }

    /**
     * A read-modify-write of the whole version file. It is synchronized with the other
     * synchronized version-file writers on this instance, so their updates cannot interleave and
     * lose an entry.
     */
    private synchronized void saveLocalCartoonVersion(int newVersion, String bookName, String m) {
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        versionFile.addVersionInfo(bookName, newVersion, m);
        saveVerisonFile(versionFile);

        if (bookName == FENGMIAN_BOOK_NAME) {
            localFMVersion = newVersion;
        }
    }

    /**
     * 从版本文件中移除一个绘本
     *
     * @param m 绘本名
     */
    private synchronized void removeBookFromVersion(String m) {
        // Same read-modify-write as saveLocalCartoonVersion, deleting one entry instead of adding
        // one.
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        versionFile.delVersionInfo(m);
        saveVerisonFile(versionFile);
    }

    private void saveVerisonFile(VersionFile versionFile) {
        // clearIndex runs before every write, just as getVersionFile runs it after every read.
        versionFile.clearIndex();
        JsonTricks.loadJsonObj(versionFile, new File("/sdcard/lannezo/version.evb"));
    }

    /**
     * Any failure to read or parse, including a missing file, deletes the file if it is present
     * and returns null. Callers then start from an empty VersionFile, which their next save writes
     * out.
     */
    public VersionFile getVersionFile() {
        File file = new File("/sdcard/lannezo/version.evb");
        try {
            VersionFile jsonObject = JsonTricks.getJsonObject(file, VersionFile.class);
            jsonObject.clearIndex();
            return jsonObject;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }

        }
        return null;
    }

    /**
     * 获取本地绘本版本：版本文件不存在或未使用时返回1，封面库文件缺失时返回0
     *
     * @param name
     * @return
     */
    private synchronized int getLocalCartoonVersion(String name) {
        // Example: with a version file present but the cover mapping file missing, asking for
        // FENGMIAN_BOOK_NAME returns 0. When used() is false, every book reads as 1, as it does
        // when there is no version file at all.
        int defaultVersion = 1;
        VersionFile versionFile = getVersionFile();
        if (versionFile != null) {
            if (FENGMIAN_BOOK_NAME.equals(name)) {
                boolean existFmFea = new File(FENGMIAN_FEA).exists();
                boolean existFmFead = new File(FENGMIAN_FEAD).exists();
                if (!existFmFea || !existFmFead) {
                    logDownload("getLocalCartoonVersion " + name + " fail;fea file:" + existFmFea + ";fead file:" + existFmFead);
                    return 0;
                }
            }
            if (versionFile.used()) {
                return versionFile.getVersionFromBook(name);
            } else {
                return defaultVersion;
            }
        } else {
            Log.e(TAG, "getLocalCartoonVersion ... versionFile is null ...");
            return defaultVersion;
        }
    }

    /**
     * 获取封面库版本，未缓存时从本地版本文件读取
     *
     * @return
     */
    public int getFengmianDBVersion() {
        try {
            // Reads from the version file only while the cache is 0 or below; an exception while
            // reading leaves the cached value as it was.
            if (localFMVersion <= 0) {
                localFMVersion = getLocalCartoonVersion(FENGMIAN_BOOK_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFMVersion;
    }


    /**
     * 同步本地与云端的绘本libs
     *
     * @param booklist
     */
    public void synchronizedLocalBookList(List<VersionFile.VersionInfo> booklist) {
        // Walks the server list. For books present locally, versions -3 and -11 are compared by
        // URL: a changed URL re-syncs in useAudio mode for -3 and useMaker mode for -11. Other
        // versions are compared by number, so local 3 against server 4 re-syncs in common mode,
        // while server 3 does nothing. Books missing locally are fetched only for version -11 with
        // both name and URL set.
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        if (booklist != null && booklist.size() > 0) {
            for (VersionFile.VersionInfo info : booklist) {
                if (!TextUtils.isEmpty(info.getBook()) && CartoonBookManager.isBookExist(info.getBook())) {
                    int localCartoonVersion = versionFile.getVersionFromBook(info.getBook());
                    int newVersion = info.getVersion();
                    if (newVersion == -3 || newVersion == -11) {
                        String urlFromBook = versionFile.getUrlFromBook(info.getBook());
                        if (info.getUrl() == null) {
                            logDownload("url is null..." + "bookName:" + info.getBook() + "  not syncCartoonDownload ...", newVersion == -11);
                        } else if (!info.getUrl().equals(urlFromBook)) {
                            logDownload("audio book:" + info.getBook() + " will syncCartoonDownload ...", newVersion == -11);
                            syncCartoonDownload(info.getBook(), info.getUrl(), newVersion == -3 ? CartoonMode.useAudio : CartoonMode.useMaker, newVersion);
                        } else {
                            logDownload("no new version ..." + "bookName:" + info.getBook() + "  not syncCartoonDownload ...", newVersion == -11);
                        }
                    } else {
                        if (newVersion > localCartoonVersion) {
                            logDownload("book:" + info.getBook() + " old version:" + localCartoonVersion + ";new version:" + newVersion + " will syncCartoonDownload ...");
                            syncCartoonDownload(info.getBook(), info.getUrl(), CartoonMode.common, newVersion);
                        } else {
                            logDownload("book:" + info.getBook() + " old version:" + localCartoonVersion + ";new version:" + newVersion + " not syncCartoonDownload ...");
                        }
                    }
                } else {
                    if (info.getVersion() == -11) {
                        logDiy("this user maker book will download ..." + " name:" + info.getBook() + ";version:" + info.getVersion());
                        if (TextUtils.isEmpty(info.getBook()) || TextUtils.isEmpty(info.getUrl())) {
                            logDiy("the url or book is null ..." + " book:" + info);
                        } else {
                            syncCartoonDownload(info.getBook(), info.getUrl(), CartoonMode.useMaker, info.getVersion());
                        }
                    } else {
                        Log.d(TAG, "here is no book  ... " + info.getBook());
                    }
                }
            }
        } else {
            logDownload("no book need synchronizedLocalBookList ......");
        }
    }

    /**
     * Chooses how syncCheckLocalCartoonDownload treats an existing copy. common always replaces it
     * and downloads audio first. useAudio replaces it only when the etcb changed, audio first.
     * useMaker does the same with features first, and also downloads when there is no local copy.
     */
    private static enum CartoonMode {
        common,
        useAudio,
        useMaker
    }

    /**
     * Sends only the ids and parses the reply as Response<BookTagsResult>.
     */
    public void getBookTags(final Task.OnHttp httpListener) {
        Request request = getRequest();
        BaseActionData actionData = new BaseActionData();
        setBaseInfo(actionData);
        request.setAction(Action.SUPPORT_GETTAGS.getAction(), actionData);
        Type responseType = new TypeToken<Response<BookTagsResult>>() {
        }.getType();
        Task.start().v2().taskId(Action.SUPPORT_GETTAGS.getUrl())
                .from(request).responseType(responseType).post().setHttpListener(httpListener).fire();
    }

    /**
     * Same CollecetAction as getBookSet, sent to the add-collection endpoint with only bookid set.
     */
    public void collectBook(int bookid, final Task.OnHttp taskOK) {
        Request request = getRequest();
        CollecetAction action = new CollecetAction();
        action.bookid = bookid;
        action.initAllId();
        request.setAction(Action.ADD_COLLBOOK.getAction(), action);
        Type simpleType = getSimpleType();
        Task.start().v2().taskId(Action.ADD_COLLBOOK.getUrl())
                .from(request).responseType(simpleType).post().setHttpListener(taskOK).fire();
    }

    /**
     * Mirror of collectBook on the delete endpoint, with the same action and reply type.
     */
    public void delCollectBook(int bookid, final Task.OnHttp taskOK) {
        Request request = getRequest();
        CollecetAction action = new CollecetAction();
        action.bookid = bookid;
        action.initAllId();
        request.setAction(Action.DEl_COLLBOOK.getAction(), action);
        Type simpleType = getSimpleType();
        Task.start().v2().taskId(Action.DEl_COLLBOOK.getUrl())
                .from(request).responseType(simpleType).post().setHttpListener(taskOK).fire();
    }

    /**
     * 绘本支持状态
     */
    public static interface BookSelfStatus {
        public static final int CARTOON_SUPPORT = 1;
        public static final int CARTOON_UNSUPPORT = 0;
        public static final int CARTOON_UNSUPPORT_RECORD = 2;
    }

    /**
     * onOK runs first on both outcomes. onSuc runs only when the server reports success, after the
     * toast and after the update message has gone to the group.
     */
    public void pushAudio(final int audioid, final int bookid, final Runnable onOK, final Runnable onSuc) {
        CartoonManager.getInstance().setCurrentAudio(audioid, bookid, new Task.OnHttp<Response>() {

            @Override
            public void taskOk(String url, Response ojb) {
                if (onOK != null) {
                    onOK.run();
                }
                if (ojb.isSuccess()) {
                    Msg.t(String.format("小宝宝可以在%s上听到这个录音了。", Task.engine().getBoundMachineTypeStr()));
                    sendUpdateMessage(bookid);

                    if (onSuc != null) {
                        onSuc.run();
                    }
                } else {
                    // On a server-side refusal the toast shows the reply's desc text and no
                    // message is sent.
                    Msg.t(ojb.desc);
                }
            }

            @Override
            public void taskFail(String url, int httpStatus, Object msg) {
                if (onOK != null) {
                    onOK.run();
                }
                Msg.t("设置失败了,请稍后重试一下哟");
            }
        });

    }

    /**
     * Sends an add record for bookid through IMAgent to the current group. A receiver running
     * syncCartoonDownloadByMsg reloads its book list for this record type.
     */
    private void sendUpdateMessage(int bookid) {
        SyncCartoonRecord r = new SyncCartoonRecord(TYPE_CARTOON_RECORD_ADD, null, bookid);
        String s = JsonTricks.getSimpleString(r);
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.RecordCartoon, s, Task.engine().getGroupId(), null);
    }
}
