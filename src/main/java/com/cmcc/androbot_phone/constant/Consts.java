/*
 * Gathers the app's shared values in one class: a mutable log switch and two mutable base
 * addresses, relative server paths, full page addresses for web pages and manuals, integer request
 * and event codes, and string keys and display texts. Nothing here computes anything. Callers read
 * these static fields directly, so a changed value affects every reader. The two nested interfaces
 * hold small sets of int states. Several path constants hold the same string under different
 * names, so editing one leaves its twin unchanged.
 */
package com.cmcc.androbot_phone.constant;

public class Consts {
    /**
     * Not final, so code can turn logging on or off at runtime; there is one static copy, so every
     * reader sees the latest value.
     */
    public static boolean isShowLog = true;//log开关
    /**
     * Unlike most paths below, this one and tokenLogin begin with a slash, while the base
     * addresses end without one, so any code joining them must allow for both styles.
     */
    public static final String MsgLogin = "/app/user/vCodeLogin";//短信验证登录接口
    public static final String tokenLogin = "/app/user/tokenLogin";//token登录接口
    /**
     * Same path as tokenLogin but without the leading slash; the two names differ only in the case
     * of their first letter.
     */
    public static final String TokenLogin = "app/user/tokenLogin";//token登录接口
    /**
     * Not final: it holds the current login base and can be reassigned, for example to one of the
     * DEBUG, ONLINE or RELEASE values below; its starting value is the same string as
     * LOGIN_AUTHENTICATION_ONLINE_HTTPS.
     */
    public static String LOGIN_AUTHENTICATION = "https://service.vendor.example:9003/robsso";

    /**
     * Mutable base for the robot manager service, paired with LOGIN_AUTHENTICATION; it starts
     * equal to ROB_AUTHENTICATION_ONLINE_HTTPS and should be reassigned together with it so both
     * point at one environment.
     */
    public static String ROB_AUTHENTICATION = "https://service.vendor.example:9003/robmanager";

    public static final String CUSTOM_SERVICE = "https://support.carrier.example/customer-manage/H5/personalcenter/home_page";//客服地址

    public static final String APP_CAMPAIN_URL = "https://service.vendor.example:9003/robot/secretservice/service.html";//用户条例
    public static final String APP_PRIVACY_URL = "https://service.vendor.example:9003/robot/secretservice/secret.html";//隐私政策


    /**
     * Fixed alternatives for the two mutable bases, in LOGIN/ROB pairs per environment; only the
     * ONLINE_HTTPS pair uses the secure scheme, and it also uses a different port from the others.
     */
    public static final String LOGIN_AUTHENTICATION_DEBUG = "http://192.168.16.27:9002/robsso";
    public static final String ROB_AUTHENTICATION_DEBUG = "http://192.168.16.27:9002/robmanager";
    public static final String LOGIN_AUTHENTICATION_ONLINE = "http://203.0.113.10:9002/robsso";
    public static final String ROB_AUTHENTICATION_ONLINE = "http://203.0.113.10:9002/robmanager";
    public static final String LOGIN_AUTHENTICATION_ONLINE_HTTPS = "https://service.vendor.example:9003/robsso";//登录地址
    public static final String ROB_AUTHENTICATION_ONLINE_HTTPS = "https://service.vendor.example:9003/robmanager";
    public static final String LOGIN_AUTHENTICATION_RELEASE = "http://203.0.113.20:9002/robsso";//登录地址
    public static final String ROB_AUTHENTICATION_RELEASE = "http://203.0.113.20:9002/robmanager";


    //短信验证码登录和注册的时候的验证码接口
    public static final int PASSWORD_LENGTH_MAX = 15;//密码最大长度
    /**
     * Paired with PASSWORD_LENGTH_MAX, giving lengths from 8 to 15; the minimum must stay below
     * the maximum or no length can pass.
     */
    public static final int PASSWORD_LENGTH_ZHUANGKU = 8;//密码最小长度
    public static final String GetMsgLoginCode = "message/sendLoginVCode";//短信登录验证码
    public static final String GetRegisterCode = "message/sendRegisterVCode";//注册验证码
    public static final String REPORT_UNIDENTIFIED_BOOKS = "app/uploadPictureBook/save";//上传未识别的绘本

    public static final String RESET_PASSWORD = "serviceForSSO/resetPassword";//重置密码

    public interface RUNNINGSTATE {
        /**
         * Interface fields are implicitly public static final ints, and the values must stay
         * distinct so that a stored state maps back to exactly one meaning.
         */
        int EXIT = 0;//程序未启动
        int BACK = 1;//程序切后台
        int FORE = 2;//程序切前台
    }

    /**
     * The request codes from here down to DELETE_FAMILY_MEMBER use each value from 9000 to 9024
     * exactly once, with no repeats, so one result callback can tell them apart; a new code should
     * use a value outside that range.
     */
    public static final int OPEN_GALLERY = 9000;//从用户相册选择图片，需要SDcard读写权限
    public static final int READ_WRITE_EXTERNAL_STORAGE = 9001;//文件读写权限
    public static final int OPEN_CAMERA = 9002;//打开camera，需要camera权限
    public static final int OPEN_CAMERA_QrCode = 9003;//打开camera，需要camera权限
    public static final int SHARE_TO_QQ = 9005; //分享到qq
    /**
     * Relative folder ending in a slash, so a file name can be appended directly.
     */
    public static final String PATH_IMAGE = "image/";//根目录
    public static final int ACCESS_WIFI = 9004;//访问wifi状态
    //自由绘本
    public static final String LANNEZO_MAIN = "https://service.vendor.example:9010/FindBook/";//自由绘本主界面
    /**
     * These page addresses have their own host and port and are not built from the mutable bases,
     * so switching the base environment does not move them.
     */
    public static final String LANNEZO_READ = "https://service.vendor.example:9010/FindBook/bookSeek.html ";//读绘本界面
    public static final String LANNEZO_RECORD = "https://service.vendor.example:9010/FindBook/bookMake.html";//录绘本界面
    public static final String LANNEZO_LISTEN = "https://service.vendor.example:9010/FindBook/listenBook.html ";//听绘本界面
    public static final String LANNEZO_COLLECTION = "https://service.vendor.example:9010/FindBook/listenCollect.html";//我的收藏界面
    public static final String LANNEZO_BOOKLIST = "https://service.vendor.example:9010/FindBook/bookshelf.html";//我的绘本界面

    //第三方绘本
    public static final String WULING_MAIN = "http://books.partner.example/app/#/";//绘本主界面
    /**
     * The part after the hash is a client-side route within one single-page app, so all these
     * addresses load the same document and differ only in the route fragment.
     */
    public static final String WULING_READ = "http://books.partner.example/app/#/picture-books";//读绘本界面
    public static final String WULING_RECORD = "http://books.partner.example/app/#/picture-book-detail";//绘本详情界面
    public static final String WULING_LISTEN = "http://books.partner.example/app/#/albums-list";//听绘本界面
    public static final String WULING_COLLECTION = "http://books.partner.example/app/#/albums-favorite";//我的收藏界面
    public static final String WULING_BOOKLIST = "http://books.partner.example/app/#/picture-book-shelf";//我的绘本界面
    public static final String WULING_CHAT = "http://books.partner.example/app/#/dialogue-list";//对话列表界面

    /*******************设置*******************************************/
    public static final String ISWIFI = "isWifi";//当前状态是否是wifi
    /**
     * ISWIFI, WIFI_NAME, WIFI_PWD and KEY_WIFI are key strings, while the WIFI_STATE values below
     * are Chinese display texts, so any comparison against a state text must match the exact
     * string.
     */
    public static final String WIFI_NAME = "wifi_name";//wifi名称
    public static final String WIFI_PWD = "wifi_pwd";//wifi密码
    public static final String KEY_WIFI = "KEY_WIFI";
    public static final String WIFI_STATE_CONNECT = "已连接";//wifi已连接
    public static final String WIFI_STATE_UNCONNECT = "未连接";//wifi未连接
    public static final String WIFI_STATE_ON_CONNECTING = "正在连接";//wifi正在连接
    /**
     * Manual and guide pages use plain http on a port different from the HTTPS bases, and they are
     * not derived from the mutable bases either.
     */
    public static final String USER_MANUAL_ZHAONENG = "http://service.vendor.example:9002/robot/userGuide/ZNguide/index.html";//使用手册
    public static final String USER_MANUAL_WULING = "http://service.vendor.example:9002/robot/userGuide/WLGuide/index.html";//使用手册
    public static final String USER_MANUAL_SENIOR = "http://service.vendor.example:9002/robot/userGuide/GJguide/index.html";//高级版使用手册

    public static final String SET_ROBOT_NETWORK_GUIDE = "http://service.vendor.example:9002/robot/connectGuide/connnectGuide.html";//配置机器人网络引导
    /**
     * 存储配置系统推送信息的sp
     */
    public static final String SP_UNREAD_SYSMESSAGE = "sp_unreadmsg";
    /**
     * 4g播放提示
     */
    public static final String SP_4G_FIRST = "SP_4G_FIRST";

    public static final String ROBOT_STATUS = "robot/robotStatus";//机器人状态
    public static final String ROBOT_INPLAY = "robot/inPlay";//机器人正在播放内容

    public static final String YDTOKEN = "token";//token
    public interface LOGINSTATUS {
        /**
         * Three ordered login states; LOGNOT is kept apart from LOGOUT so that a user who never
         * logged in can be told apart from one who logged out.
         */
        int LOGNOT = 0;//未登录
        int LOGOUT = 1;//已退出
        int LOGIN = 2;//已登录
    }
    /**
     * A String key, unlike the int ROB_EVENT_TYPE_ codes further down that share its prefix.
     */
    public static final String ROB_EVENT_TYPE = "ROB_EVENT_TYPE";
    public static final int SET_CONTACTS_INFO = 9007;// 获取联系人
    public static final int ADD_CONTACTS_INFO = 9006; // 添加联系人
    /**
     * Same path string as MINE_SAVE_PHONE; editing one does not update the other.
     */
    public static final String ADD_CONTACTS = "app/phonebook/save"; // 添加联系人接口
    public static final String ADD_CONTACTS_INFO_NAME = "NickName"; // 添加联系人name
    public static final String ADD_CONTACTS_INFO_PHONE = "ContactsPhone"; // 添加联系人phone
    public static final int Edit_CONTACTS_INFO = 9008;// 修改联系人姓名和电话
    public static final String CONTACTS_LIST = "CONTACTS_LIST"; //联系人列表tag
    public static final String CONTACTS_STRS = "CONTACTS_STR"; //联系人列表string
    public static final String SCAN_RESULT = "SCAN_RESULT"; //二维码扫描返回结果
    public static final String INPLAY = "inPlay"; //得到正在播放内容类型
    public static final String ROBOTID = "robotId"; //机器人id
    public static final String START_TYPE = "START_TYPE"; //启动类型
    public static final String REQUEST_WIFI_SWITCH = "REQUEST_WIFI_SWITCH";//wifi的允许公网流量请求
    public static final String NEW_VERSION = "NEW_VERSION";//应用新版本
    public static final String MODIFY_MEMBER_NICKNAME = "MODIFY_MEMBER_NICKNAME";//修改家庭成员昵称
    public static final String MEMBER_INVITE = "MEMBER_INVITE"; //成员邀请
    public static final String REQUEST_ADD_ROB = "REQUEST_ADD_ROB"; //请求添加机器人
    public static final String CURRENTUSER = "CurUser"; //当前用户
    public static final String CURRENTROBOTSTATUS = "curRobotStatus"; //机器状态

    public static final String HEAD_URL = "HEAD_URL";//头像地址
    public static final String CURRENTROB = "CurRob";//当前机器人
    public static final String MANUFACTOR_URL = "MANUFACTOR_URL";
    public static final String MANUFACTOR_BOB = "MANUFACTOR";

    /**
     * Same path string as BIND_QUERY.
     */
    public static final String FIND_APPUSER = "app/appUser/queryAppUsersByRobotId";

    /**
     * Boxed Long rather than long, so compare it with equals, because == on Long objects compares
     * references.
     */
    public static final Long DEFULT_ALL_USER = -1L;//默认所有用户标

    /***********************账户操作**********************************************/
    public static final String Login = "app/user/phonePasswordLogin";//密码登录
    /**
     * Register and RESET_PASSWORD use the serviceForSSO prefix rather than app/, so they are on a
     * different branch of the path tree from the account paths around them.
     */
    public static final String Register = "serviceForSSO/register";//注册
    public static final String GET_MSGLOGIN_GRAPHICAL_CODE = "photoCode/getPhotoCode";//登录获取图形验证码
    public static final String GET_REGISTER_GRAPHICAL_CODE = "appNoLogin/photoCode/getPhotoCode";//注册获取图形验证码

    /******************************我的（机器人）*****************************************************/
    public static final String QUERY_CURRENR_ROBOT = "app/appUser/queryRobotByUser";//查询当前家庭机器人

    // 绑定机器人家庭接口
    public static final String BIND_ROB = "robot/binding";
    /**
     * BIND_ROB and BIND_REMOVE_ROB sit under robot/, while the family binding paths sit under
     * app/binding/.
     */
    public static final String BIND_ROB_FAMILY = "app/binding/doBinding";
    public static final String BIND_REMOVE_FAMILY = "app/binding/removeBinding";
    public static final String BIND_REMOVE_SELF = "app/binding/removeBindingSelf";
    public static final String BIND_REMOVE_ROB = "robot/removeBinding";
    public static final String BIND_REMOVE_ALL = "app/binding/removeBindingByRobotId";

    public static final String BIND_QUERY = "app/appUser/queryAppUsersByRobotId";

    public static final String CHILD_GROW_RECORD = "app/baby/getGrowthRecord";
    public static final String ROB_GROW_RECORD = "app/baby/getMainPageGrowthRecord";
    /**
     * Begins with a slash, unlike the paths next to it.
     */
    public static final String GET_HABIT_ANALYSIS = "/app/baby/getHabitAnalysis";//习惯行为分析

    public static final int MOVE_ADMIN_PERMISSION = 9010;// 转移管理员

    public static final String UPLOADPHOTO = "app/baby/upLoadBabyPhoto";//上传儿童图片

    //权限请求码
    public static final int CALL_PHONE = 9009;
    /**
     * Each name lists the permissions asked for in that request, and every combination gets its
     * own code, so a result can be matched to the set that was requested.
     */
    public static final int REQUEST_PERSISSION_MICROPHONE = 9020;
    public static final int REQUEST_PERSISSION_PHONE = 9015;
    public static final int REQUEST_PERSISSION_MICROPHONE_STORAGE = 9016;
    public static final int REQUEST_PERSISSION_MICROPHONE_STORAGE_CAMERA_CALLPHONE = 9017;
    public static final int REQUEST_PERSISSION_MICROPHONE_STORAGE_CAMERA = 9021;

    //机器人事件类型
    public static final int ROB_EVENT_TYPE_CHAT = 9011;
    /**
     * Event type codes share the 9000 range with the request codes above, and none of them repeats
     * a value used there.
     */
    public static final int ROB_EVENT_TYPE_MONITOR = 9012;
    public static final int ROB_EVENT_TYPE_BOOKLIST = 9013;
    public static final int ROB_EVENT_TYPE_COLLECTION = 9014;
    public static final int ROB_EVENT_TYPE_RECORDER = 9019;
    public static final int ROB_EVENT_TYPE_CALL = 9022;

    //图形验证码
    public static final int GRAPHICAL_CODE_REFRESH = 9018;
    public static final long GRAPHICAL_CODE_REFRESH_TIME = 90000L;

    public static final int TO_ADD_ROB = 9023;

    //广告
    public static final String GET_AD_INFO = "appNoLogin/advertisement/getAdvertisement"; //广告信息
    public static final String GET_AD_IMG = "appNoLogin/advertisement/getAdvertisementPhoto"; //广告图片
    //app版本更新
    public static final String APP_VERSION = "appNoLogin/appVersion/getAppVersionUpdate";
    public static final String DOWNLOAD_APP = "appNoLogin/appVersion/download";


    // 夜间模式
    public static final String CLOSE_NIGHT_STATE = "app/robotset/closeNightModeTime";
    /**
     * Both this and ROBOT_STATUS end in robotStatus, but their prefixes differ, so they are
     * separate paths.
     */
    public static final String GET_NIGHT_STATE = "app/robotset/robotStatus";
    public static final String SET_NIGHT_STATE = "app/robotset/setNightModeTime";
    public static final String QUERY_IN_PLAY = "app/appUserRobot/queryInplay";
    /**
     * A request code, not a path, even though it sits among the path strings.
     */
    public static final int DELETE_FAMILY_MEMBER = 9024;// 删除家庭成员
    public static final String MINE_UPDATE_PASSWORD = "app/appUser/updatePassword";//修改密码
    //头像类型
    public static final String SET_HAED_IMG_TYPE = "SET_HAED_IMG_TYPE";

    /**
     * Same path string as BIND_REMOVE_FAMILY.
     */
    public static final String MINE_REMOVE_MEMBER = "app/binding/removeBinding";//移除家庭成员
    public static final String MINE_MOVE_ADMIN = "app/permission/moveAdminPermission";//转移管理员
    public static final String MINE_SET_PERMISSION = "app/permission/setPermission";//设置权限
    public static final String MINE_FIND_USER_HEAD = "app/appUser/downLoadAppUserPhoto";//查看家长头像
    public static final String MINE_UPLOAD_USER_HEAD = "app/appUser/upLoadAppUserPhoto";//上传家长头像
    public static final String MINE_UPLOAD_USER_ROLE = "app/appUserRobot/updateRole";//上传家长权限身份
    public static final String MINE_QUERY_ROLELIST = "app/appUser/queryRoleListByRobotId";//查询家长权限身份
    public static final String MINE_UPLOAD_USER_NAME = "app/appUser/updateNickName";//上传家长名
    public static final String MINE_GET_BINDING_CODE = "app/binding/getBindingInviteCode";//获取绑定邀请码

    public static final String MINE_FIND_BABY = "app/baby/findByRobotId";//查询孩子基本资料
    public static final String MINE_SAVE_BABY = "app/baby/save";//保存孩子基本资料
    public static final String MINE_UPDATE_BABY = "app/baby/update";//修改孩子基本资料
    public static final String MINE_FIND_BABY_HEAD = "app/baby/downLoadBaByPhoto";//查看孩子头像
    public static final String MINE_DEL_PHONE = "app/phonebook/deleteById";//删除电话号码
    public static final String MINE_QUERY_PHONE = "app/phonebook/queryList";//查询电话号码列表
    public static final String MINE_SAVE_PHONE = "app/phonebook/save";//添加电话号码
    public static final String MINE_QUERY_PHONE_ROB = "app/phonebook/queryRobotPhone";//查询工作电话号码
    public static final String MINE_UPDATE_PHONE_ROB = "app/phonebook/updateRobotPhone";//修改工作电话号码
    public static final String MINE_QUERY_PERMISSION = "app/permission/queryUserHavePermission";//查询服务权限
    /**
     * Same path string as MINE_MOVE_ADMIN.
     */
    public static final String MINE_MOVE_PERMISSION = "app/permission/moveAdminPermission";//转移管理员权限
    public static final String SET_URGENT = "app/phonebook/updateUrgent";//设置联系人为紧急联系人
    /**
     * Same path string as MINE_QUERY_PERMISSION.
     */
    public static final String FIND_CUR_PERMISSION = "app/permission/queryUserHavePermission";//查询当前权限

    public static final String SAVE_FEEDBACK = "app/feedback/save";//保存反馈

    /**
     * Audio collection paths under app/audio/ and picture book paths under app/pictureBook/ use
     * the same insert and remove method names, so only the prefix selects the resource.
     */
    public static final String COLLECTION_INSERT = "app/audio/insertMyCollection";//添加到我的收藏
    public static final String COLLECTION_REMOVE = "app/audio/removeMyCollection";//删除我的收藏
    public static final String COLLECTION_QUERY = "app/audio/queryAudioIdListByAppUserIdAndRobotId";//查询我的收藏


    public static final String BOOKLIST_INSERT = "app/pictureBook/insertMyCollection";//添加到我的绘本
    public static final String BOOKLIST_REMOVE = "app/pictureBook/removeMyCollection";//删除我的绘本
    public static final String BOOKLIST_QUERY = "app/pictureBook/queryMyCollectionList";//查询我的绘本


    //角色变化
    public static final String COPY_USER_TO_MANUFATOR = "app/appUserRobot/copyUserToManufator";

    /**
     * The three manufactor copy paths share the manufactor/copy/ prefix, separate from the app/
     * paths.
     */
    public static final String MANUFACTOR_COPYBOOK = "manufactor/copy/copyPictureBookFromManufactor";
    public static final String MANUFACTOR_COPYAUDIO = "manufactor/copy/copyAudioFromManufactor";
    public static final String MANUFACTOR_COPYROBOT = "manufactor/copy/copyRobotFromManufactor";
    //推送
    public static final String GET_ALL_PUSHTYPE = "app/pushMessage/getAllPushType";
    public static final String GET_PUSH_MSG = "app/pushMessage/getPushMessage";
    //    保存埋点
    public static final String SAVE_APP_EVENT = "app/appEvent/save";
}
