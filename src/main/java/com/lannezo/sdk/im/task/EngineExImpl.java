/*
 * Stores and reads app, user and device settings in the shared preferences reached through
 * Task.engine(), and adds a few helpers on top of EngineImpl. Many keys join a constant prefix
 * with the current user id, a type, an album id, a page or an app version code, so one prefix
 * holds a separate value per user or per item. Several getters keep the value in an instance field
 * and only go back to the preferences while that field is empty or negative; clearSP wipes the
 * whole file and resets those fields. Beside plain getters and setters, the class works out the
 * device type, checks a stored quiet-hours window, compares version strings, keeps a dated share
 * counter, posts Otto bus events on the UI thread, opens a SQLite database lazily and downloads
 * message audio with retries.
 */
package com.lannezo.sdk.im.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lannezo.sdk.im.bean.BabyPlanResult;
import com.lannezo.sdk.im.bean.OrgInfoResult;
import com.lannezo.sdk.im.bean.PushMsgExtras;
import com.lannezo.sdk.im.bean.PushStoryMsg;
import com.lannezo.sdk.im.bean.ReadReportResult;
import com.lannezo.sdk.im.bean.RelationBean;
import com.lannezo.sdk.im.bean.UserMsgBean;
import com.lannezo.sdk.im.bean.msg.SetReadingModeMsg;
import com.lannezo.sdk.im.bean.teacher.TeacherLoginResult;
import com.lannezo.sdk.im.http.Result;
import com.lannezo.sdk.im.im.config.DateBaseCfg;
import com.lannezo.sdk.im.im.config.MachineType;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.manager.biz.CartoonManager;
import com.lannezo.sdk.im.utils.DateUtil;
import com.lannezo.sdk.im.utils.DocNet;
import com.lannezo.sdk.im.utils.FileTricks;
import com.lannezo.sdk.im.utils.JsonTricks;
import com.lannezo.sdk.im.utils.Msg;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Bus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 对EngineImpl 的扩展
 * <p>
 * 项目产品业务关联管理
 */
public class EngineExImpl extends EngineImpl {

    /**
     * Public prefix for search history entries; getSearchHistory and setSearchHistory add the
     * caller's key, so each key keeps its own history string.
     */
    public static final String KEY_SEARCH_CARTOON_HISTORY = "SearchHistoryManager_search_cartoon_history";
    private static final String SP_EVEROBOHUAWEINUMBER = "sp_everobohuaweinumber";
    /**
     * The first three model names are compared with Build.MODEL in isDoobaDevice.
     */
    public static final String DORAEMON_DEVICE_NAME = "doraemon1";
    public static final String DOOBA_DEVICE_NAME = "dooba1";
    public static final String DOOBA2_DEVICE_NAME = "dooba2";
    public static final String DOOBA2P_DEVICE_NAME = "DOOBA2PLUS";
    /**
     * Global flag with no user suffix, read with a default of false.
     */
    private static final String SP_USE_ALL_DOWNLOAD_CARTOON_MODE = "sp_use_all_download_cartoon_mode";
    private static final String LASTREALCARTOON = "LASTREALCARTOON";
    private static final String SP_TA_SN = "sp_ta_sn";
    private static final String SP_TA_VERSION = "sp_ta_version";
    /**
     * Holds one string in the form "<date>#<count>", written by setShareTimes and parsed by
     * getShareTimes.
     */
    private static final String SP_SHARETIMES = "sp_sharetimes";
    private static final String SP_COMPANYNAME = "sp_companyname";
    private static final String SP_HARDWARETYPE = "sp_hardwaretype";
    private static final String SP_SLOGAN = "sp_slogan";
    private static final String SP_SKINURL = "sp_skinurl";
    private static final String SP_WEBSITE = "sp_website";
    private static final String SP_PRODUCT = "sp_product";
    private static final String SP_PRODTYPE = "sp_prodtype";
    private static final String SP_CSPHONE = "sp_csphone";
    private static final String SP_WECHATNO = "sp_wechatno";
    /**
     * Not used alone: getJpushMsg, addJpushMsg and setJpushMsg build the key as current user id +
     * this prefix + message type.
     */
    private static final String SP_JPUSH_MSG = "sp_jpush_msg";
    private static final String SP_MACHINE_TYPE = "sp_machine_type";
    private static final String SP_BOUND_HARDWARE_ID = "sp_bound_hardware_id";
    private static final String SP_RELATION = "sp_relation";
    private static final String SP_BOUND_HARDWARE_TYPE = "sp_bound_hardware_type";
    private static final String SP_RELATION_GROUP ="sp_relation_group";
    private static final String SP_DOOBALISTENBEAN = "sp_doobalistenbean";
    private static final String SP_ALBUM = "sp_album";
    private static final String SP_HASCOMMENTMSG_NOT_READ = "sp_hascommentmsg_not_read";
    private static final String SP_HASMSG_NOT_READ = "sp_hasmsg_not_read";
    private static final String SP_MIANZE = "SP_MIANZE";
    private static final String SP_HASLIKEMSG_NOT_READ = "sp_haslikemsg_not_read";
    private static final String SP_HASSYSTEMMSG_NOT_READ = "sp_hassystemmsg_not_read";
    private static final String SP_UPLOADLOGTIME = "sp_uploadlogtime";
    private static final String SP_SN = "sp_hardware_sn";
    private static final String SP_TA_VERSION_CODE = "sp_ta_versioncode";
    private static final String SP_PUSHABLUM_DIALOG = "sp_pushablum_dialog";
    private static final String SETLASTTOKEN_DIALOG = "set_last_token";
    private static final String SETLASTTOKENTIME_DIALOG = "set_last_tokentime";
    private static final String SP_EXPIRES_DIALOG = "set_expires_time";
    /**
     * The current user id is appended, so each user keeps one saved read report.
     */
    private static final String SP_READ_REPORT = "sp_read_report";
    private static final String SP_MAIN_BOOK_TAGS = "sp_main_book_tags";
    

    private static final String SP_BUYER_INFO = "sp_buyer_info";

    private static final String SP_IS_SHOW_INNER = "sp_is_show_inner";
    private static final String SP_UPLOADBASEURL = "sp_uploadbaseurl";
    private static final String SP_IS_DEMO_MODE = "sp_is_demo_mode";
    private static final String SP_ROLE = "sp_role";
    private static final String SP_READ_MODE = "sp_read_mode";

    private static final String SP_IS_OPEN_DEMO_MODE = "sp_is_open_demo_mode";

    private static final String SP_IS_OPEN_LOCAL_STORY = "sp_is_open_local_story";

    private static final String SP_BABY_PLANS = "sp_baby_plans";
    private static final String SP_BABY_PLANS_IMAGE = "sp_baby_plans_image";
    private static final String SP_BABY_PLANS_TIMES = "sp_baby_plans_time";
    private static final String SP_BABY_READ_TOTAL_TIMES = "sp_baby_read_total_times";
    private static final String SP_GROUP_ID = "sp_group_id";
    private static final String SP_HUAWEIPASSWORD = "sp_huaweipassword";
    private static final String SP_LISTEN_DATAS = "SP_LISTEN_DATAS";
    /**
     * Followed by the integer type, e.g. type 2 gives this prefix + "2", so each type remembers
     * its own album id.
     */
    private static final String SP_LOCAL_ALBUMID_BY_TYPE = "sp_sub_book_tags_xmly_";
    /**
     * Followed by album id, "_" and page, so every page of every album is cached under its own
     * key.
     */
    private static final String SP_LOCAL_XMLY_TRACKS_BY_ALBUMIDID_AND_PAGE = "sp_xmly_tracks_by_albumidid_and_page_";
    private static final String SP_ORG_INFO = "sp_org_info";
    private static final String SP_ORG_REG_JSON = "sp_read_mode";
    /**
     * Followed by a message's categoryid in setPlayNowMsg; getPlayNowMsg has to be given that same
     * id to find it.
     */
    private static final String SP_PLAY_NOW_MSG = "SP_PLAY_NOW_MSG";
    private static final String SP_PLAY_NOW_TRACK = "sp_play_now_track";
    private static final String SP_ROBOT_VOIP_ACCOUNT = "sp_robot_voip_account";
    private static final String SP_ROBOT_VOIP_PWD = "sp_robot_voip_pwd";
    private static final String SP_TIME = "sp_time";
    private static final String SP_USER_LOCATION = "sp_user_location";
    private static final String SP_USER_VOIP_ACCOUNT = "sp_user_voip_account";
    private static final String SP_USER_VOIP_PWD = "sp_user_voip_pwd";
    
    /**
     * Quiet-hours window kept as JSON under KEY_NO_RING. loadNoRingTime always stores begin no
     * later than end; when the entered range crossed midnight it swaps the two ends and sets
     * isNextDay, and isNoRingTime then treats the time outside [begin, end] as quiet.
     */
    static class DayTimeLength{
        DayTimeLength(){}
        int beginHouse = 0;
        int endHouse = 0;
        int beginMin = 0;
        int endMin = 0;
        boolean isNextDay;//是否是隔天的时间，true-是,false-否
        boolean enable = true;
        @Override
        public String toString() {
            return "DayTimeLength{" +
                    "beginHouse=" + beginHouse +
                    ", endHouse=" + endHouse +
                    ", beginMin=" + beginMin +
                    ", endMin=" + endMin +
                    ", isNextDay=" + isNextDay +
                    ", enable=" + enable +
                    '}';
        }
    }
    /**
     * Cached window: filled lazily by getNoRingTime, replaced by loadNoRingTime and set back to
     * null by clearSP; isNoRingTime reads through this cache.
     */
    private DayTimeLength noRingTime;
    /**
     * Preference key for the JSON form of the quiet-hours window.
     */
    private String KEY_NO_RING = "sp_key_no_ring_time";
    /**
     * 是否是 哆啦A梦
     */
    public boolean isJQMAO(){
        return getCurDeviceType() == DeviceType.doraemon1;
    }

    public boolean isDoobaV2() {
        return getCurDeviceType() == DeviceType.dooba2;
    }


    public boolean isDoobaPlus(){
        return getCurDeviceType() == DeviceType.DOOBA2PLUS;
    }

    public boolean isDoobaV1(){
        return getCurDeviceType() == DeviceType.dooba1;
    }
    /**
     * Returns the first label for the dooba1 and dooba2 types and the second label for every other
     * type, including DOOBA2PLUS and unkown.
     */
    public String getDeviceName(){
        String show;
        if (isDoobaV1() || isDoobaV2()){
            show = "嘟巴";
        }else {
            show = "哆啦A梦";
        }
        return show;
    }


    public enum DeviceType{
        /**未知*/
        unkown,
        /**嘟巴1代*/
        dooba1,
        /**哆啦A梦1代*/
        doraemon1,
        /**嘟巴2代*/
        dooba2,
        /**升级版嘟巴2代plus*/
        DOOBA2PLUS;
    }

    /**
     * Maps the static MachineType.HardWareType to a DeviceType using four fixed strings; any other
     * value, or none, gives unkown.
     */
    public DeviceType getCurDeviceType(){
        if(MachineType.HardWareType == "DOOBA2") {
            return DeviceType.dooba2;
        }else if(MachineType.HardWareType == "DORAEMON"){
            return  DeviceType.doraemon1;
        }else if(MachineType.HardWareType == "NUMEN"){
            return DeviceType.dooba1;
        }else if (MachineType.HardWareType == "DOOBA2PLUS" ){
            return DeviceType.DOOBA2PLUS;
        } else {
            return DeviceType.unkown;
        }
    }

    /**
     * 设置 宝宝读书次数
     */
    public void setBabyReadTimes(int times) {
        // Overwrites the stored count rather than adding to it; the key has no user suffix, so all
        // users share it.
        Task.engine().getSharedPreferences().edit().putInt(SP_BABY_READ_TOTAL_TIMES, times).apply();
    }

    /**
     * 获取 宝宝读书次数
     * @return
     */
    public int getBabyReadTimes() {
        return Task.engine().getSharedPreferences().getInt(SP_BABY_READ_TOTAL_TIMES, 0);
    }

    /**
     * 设置之前的上个 推故事消息内容
     * @param pushStoryMsg
     */
    public void setPlayNowMsg(PushStoryMsg pushStoryMsg) {
        // The key ends with pushStoryMsg.categoryid, so the argument must not be null, and there
        // is one saved message per category.
        Task.engine().getSharedPreferences().edit().putString(SP_PLAY_NOW_MSG + pushStoryMsg.categoryid, JsonTricks.getSimpleString(pushStoryMsg)).apply();
    }

    public PushStoryMsg getPlayNowMsg(String albumId){
        // When nothing is saved, an empty string is what reaches JsonTricks.getSimpleObject.
        String playNowJson = Task.engine().getSharedPreferences().getString(SP_PLAY_NOW_MSG + albumId, "");
        PushStoryMsg playNowMsg = JsonTricks.getSimpleObject(playNowJson, PushStoryMsg.class);
        return playNowMsg;
    }

    /**保存当前播放的轨道名字*/
    public void setPlayingNowTrack(String track){
        Task.engine().getSharedPreferences().edit().putString(SP_PLAY_NOW_TRACK,track).apply();
    }
    /**获取当前播放的轨道名字*/
    public String getPlayingNowTrack(){
        String track = Task.engine().getSharedPreferences().getString(SP_PLAY_NOW_TRACK,"");
        return track;
    }

    /**
     * 保存上次消息提示时间
     *
     * @param key
     * @param time 时间戳
     */
    public void setLastPromptTime(String key, long time) {
        // Each caller key gets its own timestamp; getLastPromptTime gives 0 for a key that was
        // never saved.
        Task.engine().getSharedPreferences().edit().putLong(SP_LASTPROMPT_TIME + key, time).apply();
    }

    /**
     * 获取上次消息提示时间
     *
     * @param key
     * @return
     */
    public long getLastPromptTime(String key) {
        return Task.engine().getSharedPreferences().getLong(SP_LASTPROMPT_TIME + key, 0l);
    }

    /**
     * 保存 免打扰时间
     *
     * @param time
     */
    public void setDisturbTime(String time) {
        Task.engine().getSharedPreferences().edit().putString(SP_DISTURB_TIME, time).apply();
    }

    /**
     * 获取 免打扰时间
     *
     * @return
     */
    public String getDisturbTime() {
        return Task.engine().getSharedPreferences().getString(SP_DISTURB_TIME, "");
    }

    /**
     * 获取免打扰开始时间
     *
     * @return
     */
    public String getDisturbStartTime() {
        return Task.engine().getSharedPreferences().getString(SP_DISTURB_STARTTIME, "");
    }

    /**
     * 存储免打扰开始时间
     *
     * @param startTime
     */
    public void setDisturbStartTime(String startTime) {
        Task.engine().getSharedPreferences().edit().putString(SP_DISTURB_STARTTIME, startTime).apply();
    }

    /**
     * 获取免打扰结束时间
     *
     * @return
     */
    public String getDisturbEndTime() {
        return Task.engine().getSharedPreferences().getString(SP_DISTURB_ENDTIME, "");
    }

    /**
     * 存储免打扰结束时间
     *
     * @param endTime
     */
    public void setDisturbEndTime(String endTime) {
        Task.engine().getSharedPreferences().edit().putString(SP_DISTURB_ENDTIME, endTime).apply();
    }

    /**
     * 是否开启 免打扰
     *
     * @return
     */
    public boolean getDisturbOpen() {
        // Defaults to true, so quiet mode reads as on until the user turns it off.
        return Task.engine().getSharedPreferences().getBoolean(SP_DISTURB_OPEN, true);
    }

    /**
     * 设置是否开启 免打扰
     *
     * @param isOpen
     */
    public void setDisturbOpen(boolean isOpen) {
        Task.engine().getSharedPreferences().edit().putBoolean(SP_DISTURB_OPEN, isOpen).apply();
    }

    /**获取免打扰时间段*/
    public ArrayList getSlelcetDay(){
        // Parses the JSON array saved by setSelectDays; when there is nothing to parse or parsing
        // gives null, an empty list comes back, so callers never get null.
        String weeks = Task.engine().getSharedPreferences().getString(SP_SELECT_DAYS,"");
        ArrayList weekList = JsonTricks.getSimpleObject(weeks, ArrayList.class);
        if(weekList == null){
            weekList = new ArrayList();
        }
        return weekList;
    }

    /**存储免打扰时间段*/
    public void setSelectDays(String days){
        // Stored as given; getSlelcetDay can only rebuild a list when this is a JSON array string.
        Task.engine().getSharedPreferences().edit().putString(SP_SELECT_DAYS,days).apply();
    }

    /**
     * The flag is kept per app version code, e.g. version 12 reads the prefix followed by "12", so
     * after an update to 13 the flag reads false again. If the package lookup fails, versionCode
     * stays -1 and that key is read instead.
     */
    public boolean getHasShowGuider(Context context) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
             versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Task.engine().getSharedPreferences().getBoolean(SP_CURRENT_VERSION_SHOW_GUIDER + versionCode, false);
    }

    public void setHasShowGuider(Context context){
        // Writes with the code from Msg.getVersionCode, so the getter can only see this flag when
        // both ways give the same version code.
        Task.engine().getSharedPreferences().edit().putBoolean(SP_CURRENT_VERSION_SHOW_GUIDER + Msg.getVersionCode(context), true).apply();
    }

    /**
     * Same as the one-argument form with the title added after the version code, e.g. version 12
     * and title "home" read the prefix followed by "12home".
     */
    public boolean getHasShowGuider(Context context,String titile) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Task.engine().getSharedPreferences().getBoolean(SP_CURRENT_VERSION_SHOW_GUIDER + versionCode + titile, false);
    }

    public void setHasShowGuider(Context context, String title){
        Task.engine().getSharedPreferences().edit().putBoolean(SP_CURRENT_VERSION_SHOW_GUIDER + Msg.getVersionCode(context) + title, true).apply();
    }

    /**
     * 增加 未读 os 消息
     */
    public void addUnRreadIMMsg() {
        // The counter is kept per logged-in user: with user id 7 the key is "sp_unread_msg7". The
        // new value is read with getUnreadIMMSG, incremented and written back.
        String key = SP_UNREAD_MSG + getCurUserId();
        Task.engine().getSharedPreferences().edit().putInt(key, getUnreadIMMSG() + 1).apply();
    }

    /**
     * 增加 与 'id' 间未读 os消息次数
     *
     * @param userId 好友Id
     */
    public void addUnRreadIMMsg(String userId) {
        // Per-friend counter keyed by prefix + own id + friend id, e.g. user 7 and friend "15" use
        // "sp_unread_msg715".
        String key = SP_UNREAD_MSG + getCurUserId() + userId;
        Task.engine().getSharedPreferences().edit().putInt(key, getUnreadIMMSG(userId) + 1).apply();
    }
    public void setChatInfoMsgIMMsg(int size){
        // A single global size with no user suffix; getChatInfoMsgIMMsg returns 0 until it is set.
        Task.engine().getSharedPreferences().edit().putInt(SP_CHATINFOMSGSIZE, size).apply();
    }

    public int getChatInfoMsgIMMsg(){
        return Task.engine().getSharedPreferences().getInt( SP_CHATINFOMSGSIZE, 0);
    }

    /**
     * 清除未读消息条数
     */
    public void clearUnRreadIMMsg() {
        String key = SP_UNREAD_MSG + getCurUserId();
        // Writes 0 rather than removing the key, so later reads give 0 either way.
        Task.engine().getSharedPreferences().edit().putInt(key, 0).apply();
    }

    /**
     * 清除与 userId 间 未读消息条数
     *
     * @param userId
     */
    public void clearUnRreadIMMsg(String userId) {
        String key = SP_UNREAD_MSG + getCurUserId() + userId;
        Task.engine().getSharedPreferences().edit().putInt(key, 0).apply();
    }


    /**
     * 获取所有未读OS消息次数
     *
     * @return
     */
    public int getUnreadIMMSG() {
        String key = SP_UNREAD_MSG + getCurUserId();
        return Task.engine().getSharedPreferences().getInt(key, 0);
    }

    /**
     * 获取与 Id 未读OS消息次数
     *
     * @param userId
     * @return
     */
    public int getUnreadIMMSG(String userId) {
        String key = SP_UNREAD_MSG + getCurUserId() + userId;
        return Task.engine().getSharedPreferences().getInt(key, 0);
    }

    public void setMobile(String phone) {
        // A null or empty phone leaves the saved number as it was.
        if (TextUtils.isEmpty(phone)) return;
        Task.engine().getSharedPreferences().edit().putString(SP_MOBILE, phone).apply();
    }

    public String getMobile() {
        // Returns null, not an empty string, when no number was ever saved.
        return Task.engine().getSharedPreferences().getString(SP_MOBILE, null);
    }

    public boolean getCVFMModeIsFast() {
        // Defaults to true, so the fast mode is on until it is turned off.
        return Task.engine().getSharedPreferences().getBoolean(SP_CV_FM_MODE, true);
    }

    public void setCVFMModeIsFast(boolean isFast) {
        Task.engine().getSharedPreferences().edit().putBoolean(SP_CV_FM_MODE, isFast).apply();
    }

    public void setBuyUrl(String url) {
        // Both the buy url and the invitation code are stored per current user id.
        Task.engine().getSharedPreferences().edit().putString(SP_BUY_URL + getCurUserId(), url).apply();
    }
    public void setCode(String code) {
        Task.engine().getSharedPreferences().edit().putString(SP_BUY_INVITATED_CODE + getCurUserId(), code).apply();
    }

    public String getBuyUrl() {
        return Task.engine().getSharedPreferences().getString(SP_BUY_URL + getCurUserId(), "");
    }
    public String getInvitedCode() {
        return Task.engine().getSharedPreferences().getString(SP_BUY_INVITATED_CODE + getCurUserId(), "");
    }
    public boolean isUseAllDownloadCartoonMode(){
        return Task.engine().getSharedPreferences().getBoolean(SP_USE_ALL_DOWNLOAD_CARTOON_MODE,false);
    }
    public void setUseAllDownloadCartoonMode(boolean is){
        Task.engine().getSharedPreferences().edit().putBoolean(SP_USE_ALL_DOWNLOAD_CARTOON_MODE, is).apply();
    }

    /**
     * 保存读书练习信息
     *
     * @param readReport
     */
    public void saveReadReport(ReadReportResult readReport) {
        // Serialized to JSON under a per-user key; getReadReport parses the same entry.
        Task.engine().getSharedPreferences().edit().putString(SP_READ_REPORT + getCurUserId(), JsonTricks.getSimpleString(readReport)).apply();
    }

    public ReadReportResult getReadReport() {
        String reportStr = Task.engine().getSharedPreferences().getString(SP_READ_REPORT + getCurUserId(), "");
        ReadReportResult rs = JsonTricks.getSimpleObject(reportStr, ReadReportResult.class);
        return rs;
    }


    public void setReadingMode(SetReadingModeMsg.ReadingMode mode){
        // The mode is saved as JSON per user; getReadingMode returns null when that user has no
        // saved mode.
        Task.engine().getSharedPreferences().edit().putString(SP_READ_MODE + getCurUserId(), JsonTricks.getSimpleString(mode)).apply();
    }

    public SetReadingModeMsg.ReadingMode getReadingMode() {
        String str = Task.engine().getSharedPreferences().getString(SP_READ_MODE + getCurUserId(), "");
        if(TextUtils.isEmpty(str)) return null;
        return JsonTricks.getSimpleObject(str, SetReadingModeMsg.ReadingMode.class);
    }



    public boolean isHuiOrg(){
        // Compares with getMachineType, which can come from a saved value, from the hardware type
        // or from the channel.
        return "AND_HOUSE".equals(Task.engine().getMachineType());
    }

    public boolean isHuiTeacher(){
        return "AND_TEACHER".equals(Task.engine().getMachineType());
    }

    public void setOrgInfo(String ss){
        // Stores the raw JSON string as given, per user; getOrgInfo parses it and returns null
        // when nothing is saved.
        Task.engine().getSharedPreferences().edit().putString(SP_ORG_INFO + getCurUserId(), ss).apply();
    }
    public OrgInfoResult getOrgInfo(){
        String ss = Task.engine().getSharedPreferences().getString(SP_ORG_INFO + getCurUserId(), "");
        if (TextUtils.isEmpty(ss))return null;
        OrgInfoResult orgInfoResult = JsonTricks.getSimpleObject(ss, OrgInfoResult.class);
        return orgInfoResult;
    }

    private static final String SP_SERVER_PARAMS = "sp_server_params";
    private static final String SP_TEACHER_INFO = "sp_teacher_info";//注册成功返回的数据
    private static final String SP_TEACHER_HEADS = "sp_teacher_heads";//虚拟老师头像
    private static final String SP_CLASS_HEADS = "sp_class_heads";//老师班级头像

    /**
     * Expects a JSON object string; getServerParams parses it again on every call.
     */
    public void setServerParams(String params) {
        Task.engine().getSharedPreferences().edit().putString(SP_SERVER_PARAMS, params).apply();
    }
    /**
     * Returns true only when the named entry exists and equals "1". Example: with
     * {"a":"1","b":"0"} saved, "a" gives true, "b" gives false and "c" gives false. With nothing
     * saved, every name gives false.
     */
    public boolean getServerParams(String parmaName){
        String param = Task.engine().getSharedPreferences().getString(SP_SERVER_PARAMS,"");
        if (TextUtils.isEmpty(param)) return false;
        Map<String,String > map = JsonTricks.getSimpleObject(param, Map.class);
        String result = map.get(parmaName);
        if (TextUtils.isEmpty(result))return false;
        if (TextUtils.equals("1",result))return true;
        return false;
    }

    /**
     * 保存注册成功所返回的数据
     */
    public void saveTeacherInfo(Result result){
        // The whole result object is saved under one key; getTeacherInfo and getUserInfo both
        // parse this same JSON, each into its own class.
        Task.engine().getSharedPreferences().edit().putString(SP_TEACHER_INFO, JsonTricks.getSimpleString(result)).apply();
    }

    /**
     * 获取老师注册返回的信息（只有老师相关数据）
     */
    public TeacherLoginResult getTeacherInfo(){
        String data = Task.engine().getSharedPreferences().getString(SP_TEACHER_INFO,"");
        if (TextUtils.isEmpty(data)) return null;
        TeacherLoginResult result = JsonTricks.getSimpleObject(data, TeacherLoginResult.class);
        return result;
    }

    /**
     * 获取 注册返回的 用户信息 亲子老师皆有
     */
    public UserMsgBean getUserInfo(){
        // Reads the same entry as getTeacherInfo, so it only has data after saveTeacherInfo has
        // run.
        String user = Task.engine().getSharedPreferences().getString(SP_TEACHER_INFO, "");
        if (TextUtils.isEmpty(user))return null;
        UserMsgBean result = JsonTricks.getSimpleObject(user, UserMsgBean.class);
        return result;
    }

    /**
     * 获取老师虚拟头像
     */
    public List<String> getTeacherHeads(){
        String data = Task.engine().getSharedPreferences().getString(SP_TEACHER_HEADS,"");
        if (TextUtils.isEmpty(data)) return null;
        // A TypeToken subclass keeps the List<String> element type, which a plain class literal
        // would lose to erasure.
        List<String> teacherHeads = JsonTricks.getSimpleObject(data, new TypeToken<List<String>>() {
        }.getType());
        return teacherHeads;
    }

    /**
     * 设置老师虚拟头像
     */
    public void setTeacherHead(List<String> teahcerHeads){
        Task.engine().getSharedPreferences().edit().putString(SP_TEACHER_HEADS, JsonTricks.getSimpleString(teahcerHeads)).apply();
    }

    /**
     * 设置班级头像
     */
    public void setClassHead(List<String> classHeads){
        Task.engine().getSharedPreferences().edit().putString(SP_CLASS_HEADS, JsonTricks.getSimpleString(classHeads)).apply();
    }

    /**
     * 获取老师班级头像
     */
    public List<String> getClassHeads(){
        String data = Task.engine().getSharedPreferences().getString(SP_CLASS_HEADS,"");
        if (TextUtils.isEmpty(data)) return null;
        List<String> classHeads = JsonTricks.getSimpleObject(data, new TypeToken<List<String>>() {
        }.getType());
        return classHeads;
    }

    /**保存读书计划信息*/
    public void setBabyPlans(int index,List<BabyPlanResult.Recommend> recommendList){
        // Each index gets its own JSON entry, e.g. index 0 is stored under the prefix followed by
        // "0".
        Task.engine().getSharedPreferences().edit().putString(SP_BABY_PLANS + index, JsonTricks.getSimpleString(recommendList)).apply();
    }
    /**获取读书计划信息*/
    public String  getBabyPlans(int index){
        // Returns the raw JSON text, or an empty string when nothing is saved; callers parse it.
        return Task.engine().getSharedPreferences().getString(SP_BABY_PLANS + index, "");
    }

    public long GetBabyPlanTime(){
        // -1 means no time was ever saved through SaveGetBabyPlanTime.
        long now = Task.engine().getSharedPreferences().getLong(SP_BABY_PLANS_TIMES,-1);
        return now;
    }

    public void SaveGetBabyPlanTime(long time){
        Task.engine().getSharedPreferences().edit().putLong(SP_BABY_PLANS_TIMES,time).apply();
    }

    public void saveImage(String url){
        Task.engine().getSharedPreferences().edit().putString(SP_BABY_PLANS_IMAGE,url).apply();
    }

    public String getSaveImage(){
        return Task.engine().getSharedPreferences().getString(SP_BABY_PLANS_IMAGE,"");
    }
    /**
     * 当前时间是否不能响铃
     */
    public boolean isNoRingTime() {
        // Reads the current time from Msg and passes it to the two-argument check below.
        int curHouse = Msg.getCurHouse();
        int curMin = Msg.getCurMinount();
        Log.d("task","curHouse:"+curHouse+";curMin:"+curMin);
        return isNoRingTime(curHouse,curMin);
    }

    /**
     * Checks a time against the saved window. Both ends count as inside. Example: "22:00" to
     * "5:30" is stored as 5:30 to 22:00 with isNextDay true; at 23:10 the time is outside, false
     * differs from true, so ringing is blocked; at 12:00 it is inside and ringing is allowed. For
     * 13:00 to 14:00, 13:30 is inside and blocked.
     */
    public boolean isNoRingTime(int house,int min){
        boolean isNoRing =false;
        boolean checktime = false;//时间是否在 begin 与 end 之间
        DayTimeLength dayTimeLength = getNoRingTime();
        // With no saved window, the answer is false and ringing is allowed.
        if (dayTimeLength == null) {
            Log.e("task","isNoRingTime ... noRingTime is null ... ");
            return isNoRing;
        }
        // A saved window with enable false also gives false.
        if(!dayTimeLength.enable){//不响铃 时间未启用
            Log.d("task","noring enable ... is false ."); ;
            return isNoRing;
        }
        // Inside when the time is at or after begin and at or before end, comparing the hour value
        // first and the minutes only on equal hour values.
        if( (house > dayTimeLength.beginHouse || (house == dayTimeLength.beginHouse && min >= dayTimeLength.beginMin))
                && (house < dayTimeLength.endHouse || (house == dayTimeLength.endHouse && min <= dayTimeLength.endMin))){
            checktime = true;
        }
        Log.d("task","isNoRingTime noRing:"+checktime+";isNextDay:"+dayTimeLength.isNextDay);
        // Blocks when inside the stored range for a same-day window, or outside it for a window
        // that crossed midnight.
        if(checktime != dayTimeLength.isNextDay){
            isNoRing = true;
        }
        return  isNoRing;
    }

    /**
     * 获取设定的 无声时间段
     * @return
     */
    public DayTimeLength getNoRingTime(){
        // Loads from the preferences only while the cache is empty, then returns the cached object
        // on later calls.
        if(noRingTime == null) {
            String json = Task.engine().getSharedPreferences().getString(KEY_NO_RING,null);
            if(json == null) return null;
            noRingTime = JsonTricks.getSimpleObject(json,DayTimeLength.class);
        }
        return noRingTime;
    }

    /**
     * 存储 无声时间段
     * @param bg
     * @param end
     */
    public boolean loadNoRingTime(String bg,String end){
        // Same as the three-argument form with the window enabled.
        return loadNoRingTime(bg,end,true);
    }
    /**
     * Parses two time strings, puts the window in order, saves it as JSON and refreshes the cache;
     * returns true only once it has been saved. An early return leaves the cache holding the
     * object set just below, without saving it.
     */
    public boolean loadNoRingTime(String bg,String end,boolean enable){
        boolean isLoad = false;
        noRingTime = getNoRingTime();
        if(noRingTime == null){
            noRingTime = new DayTimeLength();
        }
        Log.d("task","last time:"+noRingTime);
        // A missing start or end makes the whole window fall back to 22:00 to 5:30.
        if(TextUtils.isEmpty(bg) || TextUtils.isEmpty(end)){
            Log.e("task","loadNoRingTime ... time data error,will set default time ... ... "
                    +" begin:"+bg
                    +";end:"+end);
            bg = "22:00";
            end = "5:30";
        }
        int beginHouse = Msg.getHouseFromString(bg);
        int beginMin = Msg.getMInFromString(bg);
        int endHouse = Msg.getHouseFromString(end);
        int endMin = Msg.getMInFromString(end);
        // Any negative value returned by the Msg parsers stops here, before anything is written.
        if(beginHouse < 0 || beginMin < 0 || endHouse < 0 || endMin < 0){
            Log.e("task","loadNoRingTime ... get num < 0  ... "
                    +" begin:"+bg
                    +";end:"+end);
            return isLoad;
        }
        // A window crosses midnight when begin is later than end. Example: begin 22:00, end 5:30
        // gives isNextDay true, so the stored begin is 5:30 and end 22:00. Begin 8:00, end 9:00
        // stays as given. Equal begin and end give isNextDay false and a window of that single
        // minute.
        noRingTime.isNextDay = beginHouse > endHouse || (beginHouse == endHouse && beginMin> endMin);
        noRingTime.beginHouse = noRingTime.isNextDay? endHouse:beginHouse;
        noRingTime.beginMin = noRingTime.isNextDay? endMin:beginMin;
        noRingTime.endMin = !noRingTime.isNextDay? endMin:beginMin;
        noRingTime.endHouse = !noRingTime.isNextDay? endHouse:beginHouse;
        noRingTime.enable = enable;
        Log.d("task","new time:"+noRingTime);
        // Saves the whole object, enable flag included, so getNoRingTime gets it back after a
        // restart.
        Task.engine().getSharedPreferences().edit().putString(KEY_NO_RING,JsonTricks.getSimpleString(noRingTime)).apply();
        isLoad = true;
        return isLoad;
    }

    @Override
    public void init(Context context) {
        // The parent setup runs first; then the static timer for getStatusDuration starts counting
        // from now.
        super.init(context);
        statusDuration = System.currentTimeMillis();
        // A failure in Msg.init is printed and swallowed, so init still returns normally.
        try {
            Msg.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void saveBuyerInfo(String buyerInfo) {
        Task.engine().getSharedPreferences().edit().putString(SP_BUYER_INFO, buyerInfo).apply();
    }

    public String getBuyerInfo() {
        return Task.engine().getSharedPreferences().getString(SP_BUYER_INFO, "");
    }

    public void setListentimesData(String data){
        Task.engine().getSharedPreferences().edit().putString(SP_LISTEN_DATAS,data).apply();
    }

    public String getListentimesData(){
      return  Task.engine().getSharedPreferences().getString(SP_LISTEN_DATAS,"");
    }


    //------------------------------------

    /**
     * 按类型获取存储的专辑id，未存储时返回该类型的默认专辑id
     */
    public String getLocalAlbumIdByType(int type) {
        // Picks the default album id for types 0 to 3; any other type falls back to the same
        // default as type 0. A saved id for the type wins over the default.
        String tempID;
        if (type == 0) {
            tempID = "3160276";
        } else if (type == 1) {
            tempID = "15218";
        } else if (type == 2) {
            tempID = "244144";
        } else if (type == 3) {
            tempID = "5228276";
        } else {
            tempID = "3160276";
        }
        String result = Task.engine().getSharedPreferences().getString(SP_LOCAL_ALBUMID_BY_TYPE + type, tempID);
        return result;
    }

    /**
     * 按类型保存选中的专辑id
     */
    public void setLocalAlbumIdByType(int type, String name) {
        // Null or empty ids are ignored, so the previous or default id stays in effect.
        if (TextUtils.isEmpty(name)) return;
        Task.engine().getSharedPreferences().edit().putString(SP_LOCAL_ALBUMID_BY_TYPE + type, name).apply();
    }

    /**
     * 通过 albumid 和 页码 获取 对应的 tracks
     */
    public XMLYTracks getXMLYTracksByAlbumidId(String albumid, int page) {
        // Key is prefix + album id + "_" + page, e.g. album "15218" page 2 reads the prefix
        // followed by "15218_2". Empty album ids and missing entries give null.
        if (TextUtils.isEmpty(albumid)) return null;
        String cone = Task.engine().getSharedPreferences().getString(SP_LOCAL_XMLY_TRACKS_BY_ALBUMIDID_AND_PAGE + albumid + "_" + page, null);
        if (TextUtils.isEmpty(cone)) return null;
        XMLYTracks temp = JsonTricks.getSimpleObject(cone, XMLYTracks.class);
        if (temp != null) {
            return temp;
        }
        return null;
    }

    /**
     * 通过传object 和 albumid 保存
     */
    public void setXMLYTracksByAlbumidId(String id, int pageType, ArrayList<String> tracks,ArrayList<String> ids ,ArrayList<String> tracksNames,String albumName) {
        // Null or empty track lists save nothing, so any page cached earlier under that key is
        // kept.
        if (tracks == null || tracks.size() <= 0) return;
        XMLYTracks temp = new XMLYTracks();
        temp.data = tracks;
        temp.idList = ids;
        temp.title = albumName;
        temp.nameList = tracksNames;
        Task.engine().getSharedPreferences().edit().putString(SP_LOCAL_XMLY_TRACKS_BY_ALBUMIDID_AND_PAGE + id + "_" + pageType, JsonTricks.getSimpleString(temp)).apply();
    }

    /**
     * JSON form of one cached page of tracks, written by setXMLYTracksByAlbumidId and read by
     * getXMLYTracksByAlbumidId.
     */
    public static class XMLYTracks implements Serializable {
        public ArrayList<String> data;//音频
        public ArrayList<String> idList;//音频id
        public ArrayList<String> nameList;//音频名称
        public String title;//一级目录名字
    }
    private static final String SP_SUB_BOOK_TAGS = "sp_sub_book_tags";
    private static final String SP_CPUID = "sp_cpuid";
    private static final String SP_ICCID = "sp_iccid";
    private static final String SP_ROBOT_NAME = "sp_robot_name";
    private static final String SP_EVEROBOMOBLIENUMBE = "sp_everobomoblienumbe";
    private static final String SP_HUAWEINUMBER = "sp_huaweinumber";
    private static final String SP_ALBUMID = "sp_albumid";
    private static final String SP_USER_ID = "sp_user_id";
    private static final String SP_ABLUM_CATEGORY = "sp_ablum_category";
    private static final String SP_ABLUM_TAG = "sp_ablum_tag";
    private static final String SP_LANNEZO_ID = "sp_lannezo_id";
    private static final String SP_TOKEN = "sp_token";
    private static final String SP_APP_NAME = "sp_app_name";
    private static final String SP_BABY_ID = "sp_robot_id";
    private static final String SP_MOBILE = "sp_mobile";

    private static final String SP_CHATINFOMSGSIZE = "sp_chatinfomsg";
    private static final String SP_BUY_URL = "sp_buy_url";
    private static final String SP_BUY_INVITATED_CODE = "SP_buy_invitated_code";// buy url  邀请码
    private static final String SP_LASTPROMPT_TIME = "sp_lastprompt_time";
    private static final String SP_DISTURB_TIME = "sp_disturb_time";
    private static final String SP_SELECT_DAYS = "sp_select_days";
    private static final String SP_CURRENT_VERSION_SHOW_GUIDER = "sp_current_version_show_guider";

    private static final String SP_DISTURB_STARTTIME = "sp_disturb_starttime";
    private static final String SP_DISTURB_ENDTIME = "sp_disturb_endtime";
    private static final String SP_DISTURB_OPEN = "sp_disturb_open";
    private static final String SP_UNREAD_MSG = "sp_unread_msg";
    private static final String SP_CV_FM_MODE = "sp_cv_fm_mode";

    /**
     * Static, so the flag is shared by every instance and is not reset by clearSP.
     */
    private static boolean isNowPlayMsg;
    /**
     * Static start time: set in init and reset to now by each getStatusDuration call.
     */
    private static long statusDuration;

    /**
     * These fields cache preference values; each getter fills its field from the preferences while
     * it is empty, and each setter writes both the preferences and the field.
     */
    String categories;
    private String tags;
    private String groupId;
    private String token;
    private String cpuid;
    private String iccid;
    private String lannezoMobileNumber;
    private String lannezoHuaweiNumber;
    private String huaweiNumber;
    private String huaweiPassword;
    private String mobile;
    /**
     * Opened lazily by getDataBase together with dbHelper and kept open for later calls.
     */
    private SQLiteDatabase db;
    private DateBaseCfg.CoreOpenHelper dbHelper;
    private Integer hardwareId;
    public long lastTALoginFail = -1;
    /**
     * -1 means not loaded yet; getUserRole fills it from the preferences and clearSP puts it back
     * to -1.
     */
    private int role = -1;
    /**
     * Created with the object; bus() makes a new one only if this field is null.
     */
    private Bus bus = new Bus();

    /**
     * Returns -1 while no user has been saved. Keys built from it then carry "-1", e.g.
     * "sp_unread_msg-1", so data written before login is kept apart from any real user's data.
     */
    public Integer getCurUserId() {
        return Task.engine().getSharedPreferences().getInt(SP_USER_ID, -1);
    }

    public void setCurUserId(Integer userId) {
        // A null id leaves the previous user id stored.
        if (userId == null) return;
        Task.engine().getSharedPreferences().edit().putInt(SP_USER_ID, userId).apply();
    }

    public void setAlbumCategories(String categories) {
        this.categories = categories;
        Task.engine().getSharedPreferences().edit().putString(SP_ABLUM_CATEGORY, categories).apply();
    }

    public String getAlbumCategories() {
        // An empty cached value counts as not loaded, so an empty saved value is read again from
        // the preferences on every call.
        if (TextUtils.isEmpty(categories)) {
            categories = Task.engine().getSharedPreferences().getString(SP_ABLUM_CATEGORY, "");
        }
        return categories;
    }

    public void setTags(String tags) {
        this.tags = tags;
        Task.engine().getSharedPreferences().edit().putString(SP_ABLUM_TAG, tags).apply();
    }

    public String getTags() {
        if (TextUtils.isEmpty(tags)) {
            tags = Task.engine().getSharedPreferences().getString(SP_ABLUM_TAG, "");
        }
        return tags;
    }

    public String getLannezoId() {
        return Task.engine().getSharedPreferences().getString(SP_LANNEZO_ID, "");
    }

    public void setLannezoId(String lannezoId) {
        Task.engine().getSharedPreferences().edit().putString(SP_LANNEZO_ID, lannezoId).apply();
    }

    /**
     * Reads the entry as a long; when a value of another type is stored there, getLong throws
     * ClassCastException and -1 comes back.
     */
    public long getAppName() {
        try {
            return Task.engine().getSharedPreferences().getLong(SP_APP_NAME, -1);
        } catch (ClassCastException e) {
            return -1;
        }
    }

    public void setAppName(String appName) {
        Task.engine().getSharedPreferences().edit().putString(SP_APP_NAME, appName).apply();
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = Task.engine().getSharedPreferences().getString(SP_TOKEN, "");
        }
        return token;
    }

    /**
     * Writes the preferences first and then the cache, so the next getToken returns the new value
     * without reading the file.
     */
    public void setToken(String token) {
        Task.engine().getSharedPreferences().edit().putString(SP_TOKEN, token).apply();
        this.token = token;
    }

    public String getCpuId() {
        if (TextUtils.isEmpty(cpuid)) {
            cpuid = Task.engine().getSharedPreferences().getString(SP_CPUID, "");
        }
        return cpuid;
    }

    public void setCpuId(String cpuid) {
        Task.engine().getSharedPreferences().edit().putString(SP_CPUID, cpuid).apply();
        this.cpuid = cpuid;
    }

    public void setICCID(String iccid) {
        Task.engine().getSharedPreferences().edit().putString(SP_ICCID, iccid).apply();
        this.iccid = iccid;
    }

    public String getICCID() {
        if (TextUtils.isEmpty(iccid)) {
            iccid = Task.engine().getSharedPreferences().getString(SP_ICCID, "");
        }
        return iccid;
    }

    public String getLannezoMoblieNumber() {
        if (TextUtils.isEmpty(lannezoMobileNumber)) {
            lannezoMobileNumber = Task.engine().getSharedPreferences().getString(SP_EVEROBOMOBLIENUMBE, "");
        }
        return lannezoMobileNumber;
    }

    public void setLannezoMoblieNumber(String lannezoMobileNumber) {
        Task.engine().getSharedPreferences().edit().putString(SP_EVEROBOMOBLIENUMBE, lannezoMobileNumber).apply();
        this.lannezoMobileNumber = lannezoMobileNumber;
    }

    public String getLannezoHuaweiNumber() {
        if (TextUtils.isEmpty(lannezoHuaweiNumber)) {
            lannezoHuaweiNumber = Task.engine().getSharedPreferences().getString(SP_EVEROBOHUAWEINUMBER, "");
        }
        return lannezoHuaweiNumber;
    }

    public void setLannezoHuaweiNumber(String lannezoHuaweiNumber) {
        Task.engine().getSharedPreferences().edit().putString(SP_EVEROBOHUAWEINUMBER, lannezoHuaweiNumber).apply();
        this.lannezoHuaweiNumber = lannezoHuaweiNumber;
    }

    public String getHuaweiNumber() {
        if (TextUtils.isEmpty(huaweiNumber)) {
            huaweiNumber = Task.engine().getSharedPreferences().getString(SP_HUAWEINUMBER, "");
        }
        return huaweiNumber;
    }

    public void setHuaweiNumber(String huaweiNumber) {
        Task.engine().getSharedPreferences().edit().putString(SP_HUAWEINUMBER, huaweiNumber).apply();
        this.huaweiNumber = huaweiNumber;
    }

    public String getHuaweiPassword() {
        if (TextUtils.isEmpty(huaweiPassword)) {
            huaweiPassword = Task.engine().getSharedPreferences().getString(SP_HUAWEIPASSWORD, "");
        }
        return huaweiPassword;
    }

    public void setHuaweiPassword(String huaweiPassword) {
        Task.engine().getSharedPreferences().edit().putString(SP_HUAWEIPASSWORD, huaweiPassword).apply();
        this.huaweiPassword = huaweiPassword;
    }

    /**
     * Synchronized so concurrent first calls create only one helper and one writable database;
     * later calls return the same db.
     */
    public synchronized SQLiteDatabase getDataBase() {
        if (db == null) {
            dbHelper = new DateBaseCfg.CoreOpenHelper(getContext(), null);
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    public void clearDB() {
        // Calling getDataBase first makes sure db and dbHelper are set; the open database is then
        // handed to the helper's onUpgrade with both versions given as 0.
        if (getDataBase() != null && dbHelper != null) {
            dbHelper.onUpgrade(db, 0, 0);
        }
    }

    /**
     * 获取宝宝id，未设置时返回 null
     */
    public Integer getBabyId() {
        // Stored values of 0 or less, including the -1 written for a null id, are reported as
        // null.
        int babyId = Task.engine().getSharedPreferences().getInt(SP_BABY_ID, -1);
        if (babyId <= 0) return null;
        return babyId;
    }

    public void setBabyId(Integer babyId) {
        // A null id is saved as -1, which getBabyId reads back as null.
        Task.engine().getSharedPreferences().edit().putInt(SP_BABY_ID, babyId == null ? -1 : babyId).apply();
    }

    public void setSN(String sn) {
        Task.engine().getSharedPreferences().edit().putString(SP_SN, sn).apply();
    }

    public String getSN() {
        return Task.engine().getSharedPreferences().getString(SP_SN, null);
    }

    /**
     * sn 后6位大于 7000 时为新摄像头设备
     */
    public boolean isNewCameraDooba() {
        // Parses the last six characters of the saved serial as a number. Example: "AB123007001"
        // gives "007001", i.e. 7001, which is above 7000, so true; "AB000500" gives 500, so false.
        // A missing serial or one of six characters or fewer gives false, and non-numeric digits
        // give false through the catch.
        String sn = getSN();
        try {
            if (sn != null && sn.length() > 6) {
                int length = sn.length();
                String lastSix = sn.substring(length - 6, length);
                int num = Integer.valueOf(lastSix);
                boolean isNew = num > 7000;
                Log.d("newCamera", "sn:" + sn + ";后6位:" + lastSix + ";num:" + num + ";isNew:" + isNew);
                return isNew;
            }
            Log.d("newCamera", "is not new camera ... sn:" + sn);
            return false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.d("newCamera", "sn:" + sn + ";sn is parse wrong ... return false... ");
            return false;
        }
    }

    public String getRobotName() {
        return Task.engine().getSharedPreferences().getString(SP_ROBOT_NAME, null);
    }

    public void setRobotName(String name) {
        Task.engine().getSharedPreferences().edit().putString(SP_ROBOT_NAME, name).apply();
    }

    public int getUserRole() {
        // Loads from the preferences only while the cached role is negative; when nothing is saved
        // the -1 is returned and read again next time.
        if (role < 0) {
            role = Task.engine().getSharedPreferences().getInt(SP_ROLE, -1);
        }
        return role;
    }

    public void setUserRole(int role) {
        // Negative roles are ignored, so the cache and the saved role stay as they were.
        if (role < 0) return;
        this.role = role;
        Task.engine().getSharedPreferences().edit().putInt(SP_ROLE, role).apply();
    }

    public String getSearchHistory(String key) {
        return Task.engine().getSharedPreferences().getString(KEY_SEARCH_CARTOON_HISTORY + key, "");
    }

    public void setSearchHistory(String key, String history) {
        Task.engine().getSharedPreferences().edit().putString(KEY_SEARCH_CARTOON_HISTORY + key, history).apply();
    }

    public boolean getPushFlag() {
        // Defaults to true, so the push dialog is shown until the flag is cleared.
        return Task.engine().getSharedPreferences().getBoolean(SP_PUSHABLUM_DIALOG, true);
    }

    public void setPushFlag(boolean flag) {
        Task.engine().getSharedPreferences().edit().putBoolean(SP_PUSHABLUM_DIALOG, flag).apply();
    }

    public int getExpiresTime() {
        // -1 when no expiry has been saved.
        return Task.engine().getSharedPreferences().getInt(SP_EXPIRES_DIALOG, -1);
    }

    public void setExpiresTime(int time) {
        Task.engine().getSharedPreferences().edit().putInt(SP_EXPIRES_DIALOG, time).apply();
    }

    public long getLastGetTokentime() {
        return Task.engine().getSharedPreferences().getLong(SETLASTTOKENTIME_DIALOG, -1);
    }

    public void setLastTokenTime(long time) {
        Task.engine().getSharedPreferences().edit().putLong(SETLASTTOKENTIME_DIALOG, time).apply();
    }

    public String getuploadToken(String key) {
        // One upload token per key, stored under the prefix followed by the key.
        return Task.engine().getSharedPreferences().getString(SETLASTTOKEN_DIALOG + key, "");
    }

    public void setuploadToken(String token, String key) {
        Task.engine().getSharedPreferences().edit().putString(SETLASTTOKEN_DIALOG + key, token).apply();
    }

    public String getGroupId() {
        if (TextUtils.isEmpty(groupId)) {
            groupId = Task.engine().getSharedPreferences().getString(SP_GROUP_ID, "");
        }
        return groupId;
    }

    public void setGroupId(String groupId) {
        Task.engine().getSharedPreferences().edit().putString(SP_GROUP_ID, groupId).apply();
        this.groupId = groupId;
    }

    public String getHardwareType() {
        return Task.engine().getSharedPreferences().getString(SP_HARDWARETYPE, "");
    }

    public void setHardwareType(String type) {
        Task.engine().getSharedPreferences().edit().putString(SP_HARDWARETYPE, type).apply();
    }

    public String getTime() {
        return Task.engine().getSharedPreferences().getString(SP_TIME, "");
    }

    public void setTime(String time) {
        Task.engine().getSharedPreferences().edit().putString(SP_TIME, time).apply();
    }

    public String getSpCompanyName() {
        return Task.engine().getSharedPreferences().getString(SP_COMPANYNAME, "");
    }

    public void setSpCompanyName(String companyName) {
        Task.engine().getSharedPreferences().edit().putString(SP_COMPANYNAME, companyName).apply();
    }

    public String getSpSlogan() {
        return Task.engine().getSharedPreferences().getString(SP_SLOGAN, "");
    }

    public void setSpSlogan(String slogan) {
        Task.engine().getSharedPreferences().edit().putString(SP_SLOGAN, slogan).apply();
    }

    public String getSpSkinUrl() {
        return Task.engine().getSharedPreferences().getString(SP_SKINURL, "");
    }

    public void setSpSkinUrl(String skinUrl) {
        Task.engine().getSharedPreferences().edit().putString(SP_SKINURL, skinUrl).apply();
    }

    public String getSpWebsite() {
        return Task.engine().getSharedPreferences().getString(SP_WEBSITE, "");
    }

    public void setSpWebsite(String website) {
        Task.engine().getSharedPreferences().edit().putString(SP_WEBSITE, website).apply();
    }

    public String getSpProduct() {
        return Task.engine().getSharedPreferences().getString(SP_PRODUCT, "");
    }

    public void setSpProduct(String product) {
        Task.engine().getSharedPreferences().edit().putString(SP_PRODUCT, product).apply();
    }

    public String getSpProdType() {
        return Task.engine().getSharedPreferences().getString(SP_PRODTYPE, "");
    }

    public void setSpProdType(String prodType) {
        Task.engine().getSharedPreferences().edit().putString(SP_PRODTYPE, prodType).apply();
    }

    public String getSpCsphone() {
        return Task.engine().getSharedPreferences().getString(SP_CSPHONE, "");
    }

    public void setSpCsphone(String csphone) {
        Task.engine().getSharedPreferences().edit().putString(SP_CSPHONE, csphone).apply();
    }

    public String getSpWechatno() {
        return Task.engine().getSharedPreferences().getString(SP_WECHATNO, "");
    }

    public void setSpWechatno(String wechatNo) {
        Task.engine().getSharedPreferences().edit().putString(SP_WECHATNO, wechatNo).apply();
    }

    public String getJpushMsg(String type) {
        // The key puts the user id first, e.g. user 7 and type "comment" give
        // "7sp_jpush_msgcomment".
        return Task.engine().getSharedPreferences().getString(Task.engine().getCurUserId() + SP_JPUSH_MSG + type, "");
    }

    /**
     * 按消息类型标记未读并追加保存推送消息
     */
    public void addJpushMsg(PushMsgExtras.PushMsgExtra extra) {
        // A null extra is ignored. The type must not be null, because a switch on a null String
        // throws NullPointerException. "comment", "like" and "system" each raise a global unread
        // flag; other types only get stored.
        if (extra == null) return;
        switch (extra.getType()) {
            case "comment":
                Task.engine().setCommentHasNotRead(true);
                break;
            case "like":
                Task.engine().setLikeHasNotRead(true);
                break;
            case "system":
                Task.engine().setSystemHasNotRead(true);
                break;
            default:
                break;
        }
        // Reads the saved list for this user and type, appends the new extra to the list from
        // getMsgs and writes extras back under the same key.
        PushMsgExtras extras = JsonTricks.getSimpleObject(getJpushMsg(extra.getType()), PushMsgExtras.class);
        if (extras == null) {
            extras = new PushMsgExtras();
        }
        List<PushMsgExtras.PushMsgExtra> msgs = extras.getMsgs();
        if (msgs == null) {
            msgs = new ArrayList<>();
        }
        msgs.add(extra);
        log("addPushMsg", JsonTricks.getSimpleString(extras));
        Task.engine().getSharedPreferences().edit().putString(Task.engine().getCurUserId() + SP_JPUSH_MSG + extra.getType(), JsonTricks.getSimpleString(extras)).apply();
    }

    public void setJpushMsg(PushMsgExtras extras, String type) {
        Task.engine().getSharedPreferences().edit().putString(Task.engine().getCurUserId() + SP_JPUSH_MSG + type, JsonTricks.getSimpleString(extras)).apply();
    }

    /**
     * Recreates the bus if the field is ever null, so callers always get an instance.
     */
    public Bus bus() {
        if (bus == null) {
            bus = new Bus();
        }
        return bus;
    }

    /**
     * 在 UI 线程中投递事件
     */
    public void post(final Object obj) {
        Log.d("bus", "post ..." + obj);
        runUIThread(new Runnable() {
            @Override
            public void run() {
                bus().post(obj);
            }
        });
    }

    public void clearSP() {
        // Clears every key in the file, including user id and token. Values cached in fields, such
        // as token, groupId, role and noRingTime, are reset as well.
        Task.engine().getSharedPreferences().edit().clear().apply();
        categories = null;
        tags = null;
        groupId = null;
        token = null;
        cpuid = null;
        iccid = null;
        lannezoMobileNumber = null;
        lannezoHuaweiNumber = null;
        huaweiNumber = null;
        huaweiPassword = null;
        // With hardwareId null and role -1, the next getBoundHardWareId and getUserRole calls read
        // the now empty preferences and return -1.
        hardwareId = null;
        role = -1;
        // Cleared so getNoRingTime reloads; with the file empty it returns null and isNoRingTime
        // allows ringing.
        noRingTime = null;
    }

    public void setUserVoIPID(String id) {
        Task.engine().getSharedPreferences().edit().putString(SP_USER_VOIP_ACCOUNT, id).apply();
    }

    public String getUserVoIPID() {
        // Falls back to "client" when no account has been saved.
        return Task.engine().getSharedPreferences().getString(SP_USER_VOIP_ACCOUNT, "client");
    }

    public void setUserVoIPPwd(String pwd) {
        Task.engine().getSharedPreferences().edit().putString(SP_USER_VOIP_PWD, pwd).apply();
    }

    public String getUserVoIPPwd() {
        return Task.engine().getSharedPreferences().getString(SP_USER_VOIP_PWD, "");
    }

    public void setRobotVoIPID(String id) {
        Task.engine().getSharedPreferences().edit().putString(SP_ROBOT_VOIP_ACCOUNT, id).apply();
    }

    public String getRobotVoIPID() {
        return Task.engine().getSharedPreferences().getString(SP_ROBOT_VOIP_ACCOUNT, "");
    }

    public void setRobotVoIPPwd(String pwd) {
        Task.engine().getSharedPreferences().edit().putString(SP_ROBOT_VOIP_PWD, pwd).apply();
    }

    public String getRobotVoIPPwd() {
        return Task.engine().getSharedPreferences().getString(SP_ROBOT_VOIP_PWD, "");
    }

    public void setBoundHardWareId(Integer hardwareId) {
        // The field keeps the value as passed, including null, while the preferences get -1 for
        // null.
        this.hardwareId = hardwareId;
        Task.engine().getSharedPreferences().edit().putInt(SP_BOUND_HARDWARE_ID, hardwareId != null ? hardwareId : -1).apply();
    }

    public Integer getBoundHardWareId() {
        // The cache is refreshed while it is null or not positive, so a stored -1 is read again on
        // each call and returned as -1, not null.
        if (hardwareId == null || hardwareId <= 0) {
            hardwareId = Task.engine().getSharedPreferences().getInt(SP_BOUND_HARDWARE_ID, -1);
        }
        return hardwareId;
    }

    public void setMachineType(String type) {
        Task.engine().getSharedPreferences().edit().putString(SP_MACHINE_TYPE, type).apply();
    }

    public static boolean isDoobaDevice() {
        // Static check on Build.MODEL against the three model-name constants; getMachineType uses
        // it to choose a fallback.
        return DOOBA_DEVICE_NAME.equals(Build.MODEL) || DORAEMON_DEVICE_NAME.equals(Build.MODEL) || DOOBA2_DEVICE_NAME.equals(Build.MODEL);
    }

    /**
     * 未保存机型时，设备上使用硬件类型，否则使用渠道
     */
    public String getMachineType() {
        // A saved machine type wins; otherwise the hardware type is used on a device that passes
        // isDoobaDevice and the channel from MachineType everywhere else.
        String type = Task.engine().getSharedPreferences().getString(SP_MACHINE_TYPE, "");
        if (TextUtils.isEmpty(type)) {
            if (isDoobaDevice()) {
                type = MachineType.HardWareType;
            } else {
                type = MachineType.getChannel();
            }
        }
        return type;
    }

    public boolean isLannezoHardWare() {
        // True when the effective machine type equals MachineType.HardWareType, for example when
        // nothing is saved and isDoobaDevice holds.
        return MachineType.HardWareType.equals(Task.engine().getMachineType());
    }

    public void setBoundHardWareType(String type) {
        Task.engine().getSharedPreferences().edit().putString(SP_BOUND_HARDWARE_TYPE, type).apply();
    }

    public String getBoundHardWareType() {
        return Task.engine().getSharedPreferences().getString(SP_BOUND_HARDWARE_TYPE, "");
    }

    public void setRelation(String relation) {
        Task.engine().getSharedPreferences().edit().putString(SP_RELATION, relation).apply();
    }

    public String getRelation() {
        return Task.engine().getSharedPreferences().getString(SP_RELATION, "");
    }

    /**
     * 保存关系组，并同步当前用户在组中的角色
     */
    public void setRelationGroup(List<RelationBean> relations) {
        // A null list is saved as an empty string, so getRelationGroup then returns null. For each
        // entry whose user id is the logged-in account, that entry's role is stored; with several
        // matches the last one wins, and negative roles are ignored by setUserRole.
        String json;
        if (relations == null) {
            json = "";
        } else {
            for (RelationBean bean : relations) {
                if (bean.userid != null && Task.getAccountManagerV2().isSelf(bean.userid)) {
                    Task.engine().setUserRole(bean.role);
                }
            }
            json = JsonTricks.getSimpleString(relations);
        }
        Task.engine().getSharedPreferences().edit().putString(SP_RELATION_GROUP, json).apply();
    }

    public List<RelationBean> getRelationGroup() {
        String data = Task.engine().getSharedPreferences().getString(SP_RELATION_GROUP, "");
        // Returns null when nothing is saved, otherwise a list parsed with the generic type kept
        // by TypeToken.
        if (TextUtils.isEmpty(data)) return null;
        List<RelationBean> relations = JsonTricks.getSimpleObject(data, new TypeToken<List<RelationBean>>() {
        }.getType());
        return relations;
    }

    /**
     * 返回距上次调用经过的毫秒数，并重新计时
     */
    public long getStatusDuration() {
        // Example: init at time 1000 and a call at 4000 give 3000; a second call at 4500 gives
        // 500. Without init, the static start is 0 and the first result is the current epoch time
        // in milliseconds.
        long now = System.currentTimeMillis();
        long duration = now - statusDuration;
        statusDuration = now;
        return duration;
    }

    public void setTASN(String sn) {
        // Empty values are ignored, so an earlier serial stays saved.
        if (TextUtils.isEmpty(sn)) return;
        Task.engine().getSharedPreferences().edit().putString(SP_TA_SN, sn).apply();
    }

    public void setTAVersion(String version) {
        // Empty versions are ignored, so an earlier version stays saved.
        if (TextUtils.isEmpty(version)) return;
        Task.engine().getSharedPreferences().edit().putString(SP_TA_VERSION, version).apply();
    }

    public void setTaVersionCode(int versionCode) {
        Task.engine().getSharedPreferences().edit().putInt(SP_TA_VERSION_CODE, versionCode).apply();
    }

    public int getTaVersionCode() {
        return Task.engine().getSharedPreferences().getInt(SP_TA_VERSION_CODE, 0);
    }

    public String getTASN() {
        return Task.engine().getSharedPreferences().getString(SP_TA_SN, "");
    }

    public String getTAVersion() {
        return Task.engine().getSharedPreferences().getString(SP_TA_VERSION, "");
    }

    public static boolean isNowPlayMsg() {
        return isNowPlayMsg;
    }

    public static void setIsNowPlayMsg(boolean isNowPlayMsg) {
        EngineExImpl.isNowPlayMsg = isNowPlayMsg;
    }

    private boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    private void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * 按前三段版本号比较 newVersion 是否大于 oldVersion，相等时返回 equalResult
     */
    public boolean isBiggerVersion(String newVersion, String oldVersion, boolean equalResult) {
        if (isEmpty(newVersion) || isEmpty(oldVersion)) return false;
        String[] newParts = newVersion.split("\\.");
        String[] oldParts = oldVersion.split("\\.");
        for (int i = 0; i < 3; i++) {
            // When the new version has fewer parts, the missing parts are skipped instead of
            // compared, so "1.2" vs "1.2.5" ends up returning equalResult.
            if (newParts.length <= i) continue;
            // The old version ran out first: a non-zero new part wins, e.g. "1.2.1" vs "1.2" is
            // true, while "1.2.0" vs "1.2" returns equalResult.
            if (oldParts.length <= i) {
                try {
                    return Integer.parseInt(newParts[i]) != 0 || equalResult;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            int newNum;
            int oldNum;
            // A part that is not a number makes the whole comparison false, even when an earlier
            // part already differed in the other direction only later.
            try {
                newNum = Integer.parseInt(newParts[i]);
                oldNum = Integer.parseInt(oldParts[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
            // The first differing part decides; equal parts move on to the next one.
            if (newNum != oldNum) {
                return newNum > oldNum;
            }
        }
        return equalResult;
    }

    public void setCurAlbum(String curAlbum,String key) {
        // One album string per caller key, read back by getCurAlbum with the same key.
        Task.engine().getSharedPreferences().edit().putString(SP_ALBUM +key, curAlbum).apply();
    }

    public String getCurAlbum(String key) {
        return Task.engine().getSharedPreferences().getString(SP_ALBUM + key, "");
    }

    public void setCommentHasNotRead(boolean has) {
        // The comment, like and system flags are global, while the general flag in setMsgNotRead
        // is stored per user id.
        Task.engine().getSharedPreferences().edit().putBoolean(SP_HASCOMMENTMSG_NOT_READ, has).apply();
    }
    public void setLikeHasNotRead(boolean has) {
        Task.engine().getSharedPreferences().edit().putBoolean(SP_HASLIKEMSG_NOT_READ, has).apply();
    }
    public void setSystemHasNotRead(boolean has) {
        Task.engine().getSharedPreferences().edit().putBoolean(SP_HASSYSTEMMSG_NOT_READ, has).apply();
    }

    public void setMsgNotRead(boolean has) {
        // The key puts the current user id first, e.g. "7sp_hasmsg_not_read" for user 7.
        Task.engine().getSharedPreferences().edit().putBoolean(Task.engine().getCurUserId() + SP_HASMSG_NOT_READ, has).apply();
    }

    public boolean getMsgNotRead() {
       return Task.engine().getSharedPreferences().getBoolean(Task.engine().getCurUserId() + SP_HASMSG_NOT_READ, false);
    }

    public boolean getCommentHasNotRead() {
        return Task.engine().getSharedPreferences().getBoolean(SP_HASCOMMENTMSG_NOT_READ, false);
    }
    public boolean getLikeHasNotRead() {
        return Task.engine().getSharedPreferences().getBoolean(SP_HASLIKEMSG_NOT_READ, false);
    }
    public boolean getSystemHasNotRead() {
        return Task.engine().getSharedPreferences().getBoolean(SP_HASSYSTEMMSG_NOT_READ, false);

    }
    public boolean getMianZe(boolean isOpen) {
      // The argument is only the default returned when this user has no saved value.
      return  Task.engine().getSharedPreferences().getBoolean(Task.engine().getCurUserId() + SP_MIANZE, isOpen);
    }
    public void setMianze(boolean isOpen) {
        Task.engine().getSharedPreferences().edit().putBoolean(Task.engine().getCurUserId() + SP_MIANZE, isOpen).apply();
    }
    public void setLastRealCartoon(String pushMsgId){
        Task.engine().getSharedPreferences().edit().putString(LASTREALCARTOON,pushMsgId).apply();
    }
    public long getLastUploadLogTime(){
       return Task.engine().getSharedPreferences().getLong(SP_UPLOADLOGTIME,-1);
    }
    public void setupLoadLogTime(long time){
        Task.engine().getSharedPreferences().edit().putLong(SP_UPLOADLOGTIME,time).apply();
    }
    public String getLastRealCartoon(){
       return  Task.engine().getSharedPreferences().getString(LASTREALCARTOON, "");
    }

    public void setShareTimes() {
        // Updates the "<date>#<count>" entry. Example with today's date D: nothing saved gives
        // "D#0"; "D#2" becomes "D#3"; an entry from another day such as "E#5" becomes "D#0".
        String nowTime = DateUtil.getCurrentDateString_To2();
        // Whether the saved entry belongs to today is decided by a prefix match with the current
        // date string from DateUtil.
        boolean b = Task.engine().getSharedPreferences().getString(SP_SHARETIMES, "").startsWith(nowTime);
        String str = Task.engine().getSharedPreferences().getString(SP_SHARETIMES, "");
        if (!TextUtils.isEmpty(str)) {
            String[] arr = str.split("#");
            Integer integer = Integer.valueOf(arr[1]);
            Task.engine().getSharedPreferences().edit().putString(SP_SHARETIMES, nowTime + "#" + (b ? Integer.valueOf(arr[1]) + 1 : 0)).apply();
        } else {
            Task.engine().getSharedPreferences().edit().putString(SP_SHARETIMES, nowTime + "#0").apply();
        }

    }

    public int getShareTimes() {
        // Returns the saved count only when the entry starts with today's date and has exactly one
        // "#"; an entry from another day, or none, gives 0.
        String str = Task.engine().getSharedPreferences().getString(SP_SHARETIMES, "");
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        String nowTime = DateUtil.getCurrentDateString_To2();
        boolean b = Task.engine().getSharedPreferences().getString(SP_SHARETIMES, "").startsWith(nowTime);
        String[] arr = str.split("#");
        if (arr != null && arr.length == 2) {
            return  (b ? Integer.valueOf(arr[1]) : 0);
        } else {
            return 0;
        }


    }

    public void setUpLoadURL(String type,String url){
        // One upload base url per type, stored under the prefix followed by the type.
        Task.engine().getSharedPreferences().edit().putString(SP_UPLOADBASEURL+type,url).apply();
    }

    public String getUploadURL(String type){
       return  Task.engine().getSharedPreferences().getString(SP_UPLOADBASEURL+type, "");
    }

    /**
     * 是否是 演示模式
     * @param isDemo
     */
    public void setDemoMode(boolean isDemo){
        // Separate from setOpenDemoMode, which has its own key and is read by isOpenDemoMode.
        Task.engine().getSharedPreferences().edit().putBoolean(SP_IS_DEMO_MODE,isDemo).apply();
    }

    /**
     * 显示 内测功能信息
     * @param isShow
     */
    public void setShowInnerFunc(boolean isShow){
        Task.engine().getSharedPreferences().edit().putBoolean(SP_IS_SHOW_INNER,isShow).apply();
    }

    public boolean isShowInnerFunc(){
        return Task.engine().getSharedPreferences().getBoolean(SP_IS_SHOW_INNER,false);
    }

    public String getBoundMachineTypeStr() {
        // Returns whatever product string was saved with setSpProduct.
        return Task.engine().getSpProduct();
    }

    /**
     * 是否已绑定 哆啦A梦 或嘟巴(1代）
     * @return
     */
    public boolean isDoobaORDoreamon(){
        // Compares the bound hardware type saved with setBoundHardWareType against one fixed
        // value.
        return TextUtils.equals(Task.engine().getBoundHardWareType(),"NUMEN");
    }


    public boolean isDemoMode(){
        return  Task.engine().getSharedPreferences().getBoolean(SP_IS_DEMO_MODE,false);
    }


    /**
     * 演示模式的开启 只在用户主观意愿开启
     * @param flag
     * true - 开启
     * false - 关闭
     */
    public void setOpenDemoMode(boolean flag){
        Task.engine().getSharedPreferences().edit().putBoolean(SP_IS_OPEN_DEMO_MODE,flag).apply();
    }

    public boolean isOpenDemoMode(){
        return Task.engine().getSharedPreferences().getBoolean(SP_IS_OPEN_DEMO_MODE,false);
    }

    /**
     * 是否显示本地故事
     * @return
     */
    public boolean isOpenLocalStory(){
        return Task.engine().getSharedPreferences().getBoolean(SP_IS_OPEN_LOCAL_STORY,false);
    }

    /**
     * 是否显示本地故事
     * @return
     */
    public void setOpenLocalStory(boolean flag){
        Task.engine().getSharedPreferences().edit().putBoolean(SP_IS_OPEN_LOCAL_STORY,flag).apply();
    }


    /**
     * Kept only in memory and not in the preferences, so it starts false with each new instance
     * and clearSP does not touch it.
     */
    private boolean isHostError = false;
    public boolean isHostError() {
        return isHostError;
    }

    public void setIsHostError(boolean isHostError) {
        this.isHostError = isHostError;
        // Every change is also logged through DocNet.logH.
        DocNet.logH("host error....set hostError is..."+isHostError);
    }

    public String getBookTagsQuestion(){
        return Task.engine().getSharedPreferences().getString(SP_MAIN_BOOK_TAGS,"");
    }

    public void setBookTags(String json){
        Task.engine().getSharedPreferences().edit().putString(SP_MAIN_BOOK_TAGS,json).apply();
    }
    public void clearVersion(){
        // Hands the reset straight to the CartoonManager singleton; nothing in the preferences is
        // changed here.
        CartoonManager.getInstance().resetFengmianVersion();
    }

    /**
     * Called once with the local path after a message's audio has been downloaded and moved into
     * place.
     */
    public interface LocalFileReadyListener{
        void onLocalFileReady(String path);
    }

    /**
     * Downloads a message's audio to shared external storage. A failed download calls this method
     * again with retryCount + 1, and the guard below stops once the count passes 2, so a first
     * call with 0 makes at most three attempts. The listener is only called after a successful
     * rename.
     */
    public void getMsgLocalAudio(final MsgBean message, final LocalFileReadyListener listener, final int retryCount){
        if(message == null || retryCount > 2) return;
        // The name keeps the leading "/" from lastIndexOf, so the remote url must contain a "/".
        // Example: ".../audio/abc" gives "/abc.mp3", and filePath ends in "LannezoPreMsg/abc.mp3".
        final String fileName =
                message.getRemote_url()
                        .substring(message.getRemote_url().lastIndexOf("/"))
                        + ".mp3";
        // All message audio goes into one "LannezoPreMsg" folder under the external storage root.
        final String fileDir
                = Environment.getExternalStorageDirectory()
                + File.separator
                + "LannezoPreMsg";

        final String filePath = fileDir + fileName;
        // When the target does not exist yet, the folder is created if needed and then an empty
        // file is created at the final path.
        if(!FileTricks.isFileExist(filePath)) {
            if (!FileTricks.isFileExist(fileDir)) {
                FileTricks.makeDir(fileDir);
            }
            FileTricks.createNewFile(filePath);
        }
        // The remote url doubles as the task id, and the download is written into fileDir; the
        // file it produces is then renamed to filePath.
        Task.start()
                .taskId(message.getRemote_url())
                .setFilePath(fileDir)
                .download()
                .setHttpListener(new Task.OnHttp<File>() {
                    @Override
                    public void taskOk(String taskId, File object) {
                        // Only a successful rename stores the local path on the message and tells
                        // the listener; a failed rename ends quietly, without a retry.
                        if(object.renameTo(new File(filePath))) {
                            message.setLocal_url(filePath);
                            listener.onLocalFileReady(message.getLocal_url());
                        };
                    }

                    @Override
                    public void taskFail(String taskId, int code, Object error) {
                        Log.d("PreReadFragment", " getMsgLocalAudio() 主动下载消息失败 |||| " + error.toString());
                        // Retries with the same message and listener and a higher count; once the
                        // count reaches 3 the guard returns and the listener is never called.
                        getMsgLocalAudio(message, listener, retryCount + 1);
                    }
                }).fire();
    }
}
