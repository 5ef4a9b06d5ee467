/*
 * Singleton manager that sends content requests for picture books: search by photo or feature
 * data, ISBN lookups from two sources, reporting unsupported books and fetching this device's
 * resource info, plus per-file status and progress kept in shared preferences. Each request method
 * builds a request body, hands it to a Task builder together with the caller's OnHttp listener,
 * and returns at once. Results arrive later through taskOk or taskFail. Photo search alone goes
 * through checkPic, which picks the endpoint and turns the raw result into ImageInfo items.
 */
package com.lannezo.sdk.im.manager;

import android.text.TextUtils;

import com.lannezo.sdk.im.bean.BaseActionData;
import com.lannezo.sdk.im.bean.cartoon.DoubanBookResult;
import com.lannezo.sdk.im.bean.cartoon.IsbnAction;
import com.lannezo.sdk.im.bean.cartoon.IsbnBookResult;
import com.lannezo.sdk.im.bean.cartoon.SourseResult;
import com.lannezo.sdk.im.bean.cartoon.UnSupportAction;
import com.lannezo.sdk.im.bean.catoonbook.CartoonRequest;
import com.lannezo.sdk.im.bean.catoonbook.CartoonResult;
import com.lannezo.sdk.im.bean.catoonbook.EvPoint;
import com.lannezo.sdk.im.bean.catoonbook.ImageInfo;
import com.lannezo.sdk.im.http.Action;
import com.lannezo.sdk.im.http.ChannelUtil;
import com.lannezo.sdk.im.http.Request;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.http.URLCollections;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.task.Task.OnHttp;
import com.lannezo.sdk.im.utils.JsonTricks;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 内容管理器，可以获取：视频，音频，绘本，..等资源，
 * 并提供拍图取物的接口
 */
public class ContentManager extends BaseManager {
    public static final int CONTENT_TPYE_CARTOON_BOOK = 4;
    public static final int CONTENT_TPYE_MUSIC = 1;
    public static final int CONTENT_TPYE_STORY = 3;
    public static final int CONTENT_TPYE_VIDEO = 2;
    private static final String TAG = "ContentManager";
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final ContentManager instance = new ContentManager();

    public static ContentManager getInstance() {
        return instance;
    }

    private ContentManager() {

        Log.d(TAG, "ContentManager is init......");
    }

    /**
     * isImage puts the base64 text in the image field, otherwise in the feature field. A filter
     * word is set only when isbn10 is non-empty, and noBufEndHand switches hand detection between
     * on and off.
     */
    private void checkPic(String base64Pic, OnHttp http, boolean isImage,
            boolean noBufEndHand, String isbn10) {
        CartoonRequest r = new CartoonRequest();
        if(isImage) {
            r.setImage(base64Pic);
        } else {
            r.setFea(base64Pic);
        }

        if(!TextUtils.isEmpty(isbn10)) r.setFilterword(isbn10);
        r.setDetecthand(noBufEndHand?CartoonRequest.DETECTHAND_USE_HAND:CartoonRequest.DETECTHAND_OFF);
        // A channel server, when set, takes priority over the built-in constant. For example, with
        // no server set this starts as the constant.
        String checkUrl = ChannelUtil.getServer() != null ? ChannelUtil.getServer() + "/search/" : URLCollections.CV.GET_IMAGE_INFO_FROM_IMAGE;
        // On hardware the engine does not recognise, a missing server swaps in a fixed vendor
        // host. With a server set, the URL stays unchanged.
        if(!Task.engine().isLannezoHardWare()) {
            checkUrl = ChannelUtil.getServer() != null ? checkUrl : "https://search.vendor.example:8090/search/";
        }
        // The task id doubles as the URL. The response is parsed into CartoonResult and sent as a
        // POST.
        Task.start().taskId(checkUrl).addHeader("Expect", "")
                .from(r).setHttpListener(http)
                .responseClass(CartoonResult.class)
                .post().fire();
    }


    /**
     * 根据照片找书
     * @param pic64 base64的编码的 照片，或特征数据
     * @param isImage true 表示照片，false 表示特征数据
     * @param http 返回结果,List<ImageInfo> 内容
     */
    public void findBookByPic(String pic64,  boolean isImage, OnHttp<List<ImageInfo>> http) {
        // The public entry always turns hand detection off and passes no filter word.
        findBookByPicInner(pic64, http,isImage, false, false);
    }

    private void findBookByPicInner(final String pic, final OnHttp<List<ImageInfo>> http, boolean isImage, boolean hand, boolean isbn) {
        checkPic(pic, new OnHttp() {
            @Override
            public void taskOk(String taskId, Object obj) {
                // The cast relies on checkPic having set CartoonResult as the response class.
                CartoonResult cr = (CartoonResult) obj;
                Log.d(TAG, "cr:" + cr);
                List<CartoonResult.CartoonResultInfo> lis = cr.getResults();
                List<ImageInfo> iis = new ArrayList<ImageInfo>();
                // A null or empty result list still reaches taskOk, with an empty list rather than
                // a failure.
                if(lis != null && lis.size() > 0) {
                    for(CartoonResult.CartoonResultInfo i:lis) {
                        String res = i.getInfo();
                        ImageInfo ii = new ImageInfo(res);

                        // The finger position and image size are copied only when the server
                        // located a finger. Otherwise the ImageInfo has no finger point.
                        if(i.getLocateresult() != null) {
                            EvPoint ep = new EvPoint();
                            ep.setX(i.getLocateresult().getFingerX());
                            ep.setY(i.getLocateresult().getFingerY());
                            ep.setSizeX(i.getLocateresult().getImageX());
                            ep.setSizeY(i.getLocateresult().getImageY());
                            ii.setFingerPoint(ep);

                        }
                        if(!TextUtils.isEmpty(i.getResultimg())){
                            ii.setResultImg(i.getResultimg());
                        }

                        ii.setScore(i.getScore());
                        iis.add(ii);
                    }
                    // A null listener is skipped, so the result is only logged.
                    if(http != null) http.taskOk(taskId, iis);
                } else {
                    if(http != null) http.taskOk(taskId, iis);
                }
                Log.d("cartoon", "查询成功：" + JsonTricks.getSimpleString(cr));
            }

            @Override
            public void taskFail(String taskId, int code, Object obj) {
                // Failures are passed on unchanged, with the same task id, code and payload.
                if(http != null) http.taskFail(taskId, code, obj);
            }
        }, isImage, hand, null);
    }

    /**
     * 存储指定文件的状态和进度
     */
    public void setFileStatus(String md5Code,int status,int proc) {
        // Status and progress are two keys written in two separate apply calls. The progress key
        // has no underscore after its prefix, so getFileProc must use the same spelling.
        Task.engine().getSharedPreferences().edit().putInt("file_status_" + md5Code,status).apply();
        Task.engine().getSharedPreferences().edit().putInt("file_proc"+ md5Code, proc).apply();
    }

    /**
     * 读取指定文件的状态，未存储时为 0
     */
    public int getFileStatus(String md5Code) {
        // Returns 0 for a file that was never stored, the same as a stored status of 0.
        return Task.engine().getSharedPreferences().getInt("file_status_" + md5Code,0);
    }

    public int getFileProc(String md5Code) {
        return Task.engine().getSharedPreferences().getInt("file_proc"+ md5Code, 0);
    }

    public void findBookByIsbn(String isbn, OnHttp<Response<IsbnBookResult>> http) {
        IsbnAction i = new IsbnAction();
        i.isbn = isbn;
        // initAllId fills the id fields before the action is attached to the request.
        i.initAllId();
        Request r = getRequest();
        r.setAction(Action.QUERY_BOOKBY_ISBN.getAction(),i);
        // The TypeToken keeps the generic argument so the result arrives as
        // Response<IsbnBookResult>.
        Type type = new TypeToken<Response<IsbnBookResult>>(){}.getType();
        Task.start().v2()
                .taskId(Action.QUERY_BOOKBY_ISBN.getUrl())
                .from(r)
                .responseType(type)
                .post().setHttpListener(http).fire();
    }

    public void findBookByIsbnFromDouBan(String isbn, OnHttp<DoubanBookResult> httpListener) {
        Request r = getRequest();

        Type type = new TypeToken<DoubanBookResult>(){}.getType();
        // A GET on the channel server or a fixed public book API host, with the ISBN appended to
        // the path. The built request is passed even though the method is GET.
        Task.start().v2()
                .taskId((ChannelUtil.getServer() != null ? ChannelUtil.getServer() : "https://api.douban.com") + "/v2/book/isbn/" + isbn)
                .from(r)
                .responseType(type)
                .get().setHttpListener(httpListener).fire();
    }

    /**添加没有的书*/
    public void addUnSupportBook(String isbn,String name,String image, OnHttp<DoubanBookResult> http) {
        Request r = getRequest();
        UnSupportAction us = new UnSupportAction();
        us.isbn = isbn;
        us.name = name;
        us.image = image;
        us.initAllId();
        r.setAction(Action.ADDUNSUPPORTBOOK.getAction(),us);
        // The reply is parsed as a raw Response with no generic argument.
        Type type = new TypeToken<Response>(){}.getType();
        Task.start().v2()
                .taskId(Action.ADDUNSUPPORTBOOK.getUrl())
                .from(r)
                .responseType(type)
                .post().setHttpListener(http).fire();
    }

    /**
     * 获取当前设备对应的资源信息
     */
    public void getSourseByImei(OnHttp<Response<SourseResult>> httpListener) {
        Request r = getRequest();
        BaseActionData action = new BaseActionData();
        // The action carries only the ids that initAllId fills in, with no further fields.
        action.initAllId();
        r.setAction(Action.GET_SOURSE.getAction(),action);
        Type type = new TypeToken<Response<SourseResult>>(){}.getType();
        Task.start().v2()
                .taskId(Action.GET_SOURSE.getUrl())
                .from(r)
                .responseType(type)
                .post().setHttpListener(httpListener).fire();
    }
}
