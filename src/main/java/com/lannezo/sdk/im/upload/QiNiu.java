/*
 * Uploads one local file, file path or bitmap to Qiniu storage through a builder chain. use()
 * creates an instance, and prepare() builds the UploadManager and must run before upload(). The
 * setters record the source, the type, the remote name and exactly one of a user id or a hardware
 * id. upload() validates these, sets the remote key and returns it at once while the work
 * continues asynchronously. getToken() reuses a cached per-type token or fetches a new one through
 * Task, then startUpload() hands the source to a background thread, and complete() reports success
 * with a full URL or retries before reporting failure through UploadCallback.
 */
package com.lannezo.sdk.im.upload;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lannezo.sdk.im.bean.upload.GetUploadTokenAction;
import com.lannezo.sdk.im.bean.upload.GetUploadTokenResult;
import com.lannezo.sdk.im.http.Action;
import com.lannezo.sdk.im.http.ChannelUtil;
import com.lannezo.sdk.im.http.Request;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.im.config.MachineType;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.RequestInfoUtil;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Passes itself as the completion handler to every put call, so each upload attempt ends in
 * complete() below.
 */
public class QiNiu implements UpCompletionHandler {
    private final int QiNiuToken_Retry_Limit = 3;//最多重试次数
    private UploadManager _upload_manager;//七牛的上传管理器
    private QiNiuConfig _config_params;//七牛一些配置参数

    private Object _local_source;//本地资源
    private SourceType _local_source_type = SourceType.None;//资源类型

    private String _type;//上传物的类型
    private String _remote_name;//上传到服务器上的名字（前缀或者整个名字）
    private boolean _use_raw_remoteName;//上传到服务器的名字是否使用本身的名字

    private UploadCallback _upload_callback;//回调

    /**
     * Exactly one of these two ids must be set: upload() rejects both or neither, and whichever is
     * set prefixes the generated key.
     */
    private Integer _user_id;//用户id
    private Integer _hardware_id;//硬件id

    /**
     * Counts token retries and is reset only by prepare(); isRetry() allows three, so a failing
     * token fetch runs up to four times.
     */
    private int _retry_times;//重试次数
    private String _qiniu_token;//七牛的token
    /**
     * Set by upload() before validation and reused unchanged by every put retry, so a retried
     * upload keeps the same key.
     */
    private String _final_remote_name;//最终在服务器上的名字

    //异常
    public interface FailReason {
        /**
         * These strings are passed as they are to UploadCallback.uploadFailed and are logged as
         * warnings.
         */
        String SourceUnExist = "资源不存在";
        String SourceUnReachable = "资源无效或者访问权限不够";
        String SourceSettingError = "资源设置出错";
        String GetTokenFail = "获取七牛Token业务出错";
        String NetConnectionError = "网络状况不佳";
        String UploadToQiNiuFailed = "上传到七牛的过程中出错";
        String UnKnown = "未知错误";
    }

    /**
     * Sent as the partner field of every token request.
     */
    public static final String PARTNER = "qiniu";

    private QiNiu() {

    }

    /**
     * Each call returns a new instance, so per-upload state starts clean; only TOKEN_DEADLINES is
     * shared across instances.
     */
    public static QiNiu use() {
        return new QiNiu();
    }

    /**
     * Switches the token request to the TA request bean instead of the channel one; only
     * setHardWareId() calls it.
     */
    private QiNiu isTA() {
        isTA = true;
        return this;
    }

    private QiNiu config() {
        _config_params = new QiNiuConfig();
        return this;
    }

    public QiNiu prepare() {
        // When ChannelUtil reports a server, the Qiniu SDK's collect upload flag is cleared before
        // the manager is built.
        if (ChannelUtil.getServer() != null) {
            com.qiniu.android.collect.Config.isUpload = false;
        }
        _upload_manager = ChannelUtil.getServer() == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{ChannelUtil.getServer().replaceFirst("^\\w+://", "") + "/qiniu"})).useHttps(ChannelUtil.getServer().startsWith("https://")).build());
        _retry_times = 0;
        return this;
    }

    /**
     * Each localSource overload overwrites the previous source and its SourceType, so only the
     * last one set is uploaded; startUpload() dispatches on that type.
     */
    public QiNiu localSource(File source) {
        _local_source = source;
        _local_source_type = SourceType.File;
        return this;
    }

    public QiNiu localSource(String source) {
        _local_source = source;
        _local_source_type = SourceType.FilePath;
        return this;
    }

    public QiNiu localSource(Bitmap bitmap) {
        _local_source = bitmap;
        _local_source_type = SourceType.Bitmap;
        return this;
    }

    public QiNiu setType(String type) {
        _type = type;
        return this;
    }

    /**
     * With useRawRemoteName this is the whole key; otherwise it becomes the suffix of
     * '<id>_<millis>_<name>'.
     */
    public QiNiu remoteName(String name) {
        _remote_name = name;
        return this;
    }

    public QiNiu useRawRemoteName(boolean yesOrNo) {
        _use_raw_remoteName = yesOrNo;
        return this;
    }
    /**
     * Used only for the non-TA request bean in constructGetTokenRequest(); starts as the
     * MachineType channel.
     */
    private String channel = MachineType.getChannel();

    public QiNiu setChannel(String channel) {
        this.channel = channel;
        return this;
    }
    public QiNiu useRawRemoteName() {
        _use_raw_remoteName = true;
        return this;
    }

    public QiNiu setCallback(UploadCallback callback) {
        _upload_callback = callback;
        return this;
    }

    public QiNiu setUserId(Integer userId) {
        _user_id = userId;
        return this;
    }

    /**
     * Besides storing the id, this switches the token request to the TA bean through isTA().
     */
    public QiNiu setHardWareId(Integer hardWareId) {
        _hardware_id = hardWareId;
        return isTA();
    }

    /**
     * Counts failed put attempts reported to complete(); it is reset to zero only on success.
     */
    private int errorCount = 0;

    /**
     * Builds the key, checks the inputs, then starts the token step. The returned key is known
     * before any result arrives, and later failures arrive only through the callback.
     */
    public String upload() {
        _final_remote_name = constructUniqueName();//预先构造上传物在最终在Qiniu资源服务器上的名字（唯一性:[UserId_HardWareId]_timestamp_remoteName）
        if (_local_source == null || _local_source_type == SourceType.None) {
            throw new IllegalArgumentException("需要设置一个待上传的目标");
        }
        if (TextUtils.isEmpty(_type)) {
            throw new IllegalArgumentException("需要指定上传的文件的类型");
        }
        if (TextUtils.isEmpty(_remote_name)) {
            throw new IllegalArgumentException("需要指定在服务器上保存的名字");
        }
        // Throws when both ids or neither are set; for example, userId 7 with hardwareId null
        // passes.
        if ((_user_id != null && _hardware_id != null) || (_user_id == null && _hardware_id == null)) {
            throw new IllegalArgumentException("UserId与HardWareId有且只能有一个");
        }
        getToken();
        return _final_remote_name;
    }

    /**
     * Set only through setHardWareId(); selects RequestInfoUtil.getTARequestBean() for the token
     * request.
     */
    private boolean isTA;

    /**
     * Static, so shared by every instance in the process and keyed by upload type. A type missing
     * here forces a token fetch even when Task.engine() already caches a token, so the first
     * upload of each type in a process always asks the server.
     */
    private static final Map<String, Long> TOKEN_DEADLINES = new ConcurrentHashMap<>();

    /**
     * 获取七牛token(最多重试三次)
     */
    private void getToken() {

        // Refreshes when any of these holds: the cached token or upload URL for the type is empty,
        // the expiry is -1, the engine's last fetch time plus the expiry in seconds has passed, or
        // the per-type deadline is missing or passed. With expires 3600 and a last fetch at time
        // T, the time test fires once now reaches T plus 3,600,000 ms.
        if (TextUtils.isEmpty(Task.engine().getuploadToken(_type)) || TextUtils.isEmpty(Task.engine().getUploadURL(_type))||Task.engine().getExpiresTime() == -1||System.currentTimeMillis()-(Task.engine().getExpiresTime()*1000)>= Task.engine().getLastGetTokentime()
                || !TOKEN_DEADLINES.containsKey(_type) || System.currentTimeMillis() >= TOKEN_DEADLINES.get(_type)) {
            Request reqbean = constructGetTokenRequest();
            Type okResultClazz = new TypeToken<Response<GetUploadTokenResult>>() {
            }.getType();
            Task.start()
                    .taskId(Action.GET_UPLOAD_INFO.getUrl())
                    .v2()
                    .from(reqbean)
                    .responseType(okResultClazz)
                    .post()
                    .setPreOkTask(null)
                    .setHttpListener(new Task.OnHttp<Response<GetUploadTokenResult>>() {
                        @Override
                        public void taskOk(String id, Response<GetUploadTokenResult> data) {
                            if (data.isSuccess() && data.result != null) {
                                GetUploadTokenResult tokenResult = data.result;
                                _qiniu_token = tokenResult.uploadtoken;
                                Task.engine().setuploadToken(_qiniu_token,_type);
                                Task.engine().setLastTokenTime(System.currentTimeMillis());
                                // The engine's expiry has no type key, so the latest fetch for any
                                // type sets it for all; TOKEN_DEADLINES keeps each type's own
                                // deadline.
                                Task.engine().setExpiresTime(tokenResult.expires);
                                TOKEN_DEADLINES.put(_type, System.currentTimeMillis() + Task.engine().getExpiresTime() * 1000L);
                                Log.d("tokenExpires", "getUploadToken");
                                if (TextUtils.isEmpty(tokenResult.uploadtoken) || !TextUtils.isEmpty(tokenResult.url)) {
                                    String url = tokenResult.url;
                                }
                                // Falls back to a constant default base URL when either the token
                                // or the returned url is empty; otherwise the server's url becomes
                                // the base that complete() joins with the key.
                                String uploadURL = TextUtils.isEmpty(tokenResult.uploadtoken) ? "https://files.upload.example/" : TextUtils.isEmpty(tokenResult.url) ? "https://files.upload.example/" : tokenResult.url;
                                Task.engine().setUpLoadURL(_type, uploadURL);
                                startUpload();
                            } else {
                                // isRetry() itself starts the next fetch; the failure is reported
                                // only once the retries are spent.
                                if (!isRetry()) {
                                    notifyUploadFailed(FailReason.GetTokenFail);
                                }
                            }
                        }

                        @Override
                        public void taskFail(String id, int code, Object msg) {
                            // Request failures share the same retry budget but report
                            // NetConnectionError when it runs out.
                            if (!isRetry()) {
                                notifyUploadFailed(FailReason.NetConnectionError);
                            }
                        }
                    }).fire();
        } else {
            // Cached path with no request, so startUpload(), including bitmap compression, runs on
            // the thread that called upload().
            _qiniu_token = Task.engine().getuploadToken(_type);
            Log.d("qiniu", "getToken" + Task.engine().getuploadToken(_type));
            startUpload();
        }
    }

    /**
     * Builds the GET_UPLOAD_INFO request; the unset id goes in as null, and isTA picks the TA bean
     * or the channel bean.
     */
    @NonNull
    private Request constructGetTokenRequest() {
        GetUploadTokenAction action = new GetUploadTokenAction();
        action.userid = _user_id;
        action.partner = QiNiu.PARTNER;
        action.type = _type;
        action.hardwareid = _hardware_id;
        Request reqbean =  isTA ? RequestInfoUtil.getTARequestBean():RequestInfoUtil.getRequestBean(channel);
        reqbean.setAction(Action.GET_UPLOAD_INFO.getAction(), action);
        return reqbean;
    }

    /**
     * Returns true when it has launched another getToken(), and false once _retry_times reaches 3.
     */
    private boolean isRetry() {
        if (_retry_times < 3) {
            _retry_times++;
            getToken();
            return true;
        }
        return false;
    }

    /**
     * 开始上传
     */
    private void startUpload() {
        // Dispatches on the last SourceType set; upload() throws on None, so the default branch
        // only guards against other states.
        switch (_local_source_type) {
            case File:
                uploadFile();
                break;
            case FilePath:
                uploadFilePath();
                break;
            case Bitmap:
                uploadBitmap();
                break;
            case None:
            default:
                UploadLog.use().logE("设置出现错误，上传终止");
                notifyUploadFailed(FailReason.UnKnown);
                break;
        }

    }

    private void uploadBitmap() {
        try {
            final Bitmap bitmap = (Bitmap) _local_source;
            if (bitmap == null) {
                notifyUploadFailed(FailReason.SourceUnExist);
                return;
            }
            // Compression to PNG happens on the calling thread; only the finished byte array is
            // sent from the new thread.
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Exceptions from put inside the thread are reported as SourceUnReachable; the
                    // outer catch covers the cast and compression, as SourceSettingError.
                    try {
                        _upload_manager.put(baos.toByteArray(), _final_remote_name, _qiniu_token, QiNiu.this, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyUploadFailed(FailReason.SourceUnReachable);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            notifyUploadFailed(FailReason.SourceSettingError);
        }
    }

    private void uploadFilePath() {
        try {
            final String filePath = (String) _local_source;
            // Fails with SourceUnExist for an empty path or one that does not exist at call time;
            // a source of another type ends in the catch as SourceSettingError.
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                notifyUploadFailed(FailReason.SourceUnExist);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    _upload_manager.put(filePath, _final_remote_name, _qiniu_token, QiNiu.this, null);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            notifyUploadFailed(FailReason.SourceSettingError);
        }
    }

    private void uploadFile() {
        try {
            final File file = (File) _local_source;
            // Existence is checked before the thread starts, so a missing file is reported without
            // any network call.
            if (!file.exists()) {
                notifyUploadFailed(FailReason.SourceUnExist);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    _upload_manager.put(file, _final_remote_name, _qiniu_token, QiNiu.this, null);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            notifyUploadFailed(FailReason.SourceSettingError);
        }
    }

    /**
     * 获取唯一的标示符（用户id/硬件id）
     */
    private Integer getUniqueId() {
        // Called before upload() checks the ids, but upload() then throws unless exactly one is
        // set, so any key it returns uses a real id.
        return _user_id != null ? _user_id : _hardware_id;
    }

    /**
     * 构造在qiniu服务器上唯一的id
     */
    private String constructUniqueName() {
        String uniqueName = null;
        if (_use_raw_remoteName) {
            uniqueName = _remote_name;
        } else {
            // For example, user id 7, remote name a.png and clock 1700000000000 give
            // 7_1700000000000_a.png.
            uniqueName = getUniqueId() + "_" + System.currentTimeMillis() + "_" + _remote_name;
        }
        return uniqueName;
    }

    /**
     * Logs the reason as a warning, then forwards it; with no callback set the failure is only
     * logged.
     */
    private void notifyUploadFailed(@NonNull String reason) {
        UploadLog.use().logW(reason);
        if (_upload_callback != null) {
            _upload_callback.uploadFailed(reason);
        }
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info.isOK()) {
            errorCount = 0;
            UploadLog.use().logD("上传成功-在服务端的资源：" + key);
            // Uses the default base plus the key when the engine has no upload URL for the type;
            // otherwise getRemoteResourceURL() joins the stored base and the key.
            String url = TextUtils.isEmpty(Task.engine().getUploadURL(_type)) ? "https://files.upload.example/" + key : getRemoteResourceURL(_type, key);
            if (_upload_callback != null) {
                _upload_callback.uploadSuccess(key, url, response);
            }
        } else {
            UploadLog.use().logE("上传失败"+"---key:" + key +";"
                    +"info:" + info+";"
                    +"res:" + response
            );
            // Retries the put up to three times with the same token and key, so one upload makes
            // at most four put attempts before UploadToQiNiuFailed.
            if (errorCount < 3) {
                errorCount++;
                startUpload();
            }else {
                notifyUploadFailed(FailReason.UploadToQiNiuFailed);
            }
        }
    }

    /**
     * 获取远程服务器上的资源的地址
     */
    public static String getRemoteResourceURL(String type, String key) {
        // Adds a slash only when the base lacks one: base 'b/' and key 'k' give 'b/k', and base
        // 'b' also gives 'b/k'.
        String base = Task.engine().getUploadURL(type);
        return base != null && base.endsWith("/") ? base + key : base + "/" + key;
    }

    /**
     * None marks an instance with no source set, which upload() rejects.
     */
    enum SourceType {
        File, FilePath, Bitmap, None//None表示没有被初始化
    }

    /**
     * uploadSuccess gets the key, the full URL built in complete() and Qiniu's JSON response;
     * uploadFailed gets one of the FailReason strings.
     */
    public interface UploadCallback {
        void uploadSuccess(String key, String fullurl, JSONObject response);

        void uploadFailed(String reason);
    }
}
