/*
 * Catalogues server calls as enum constants, each pairing a bare action name with an endpoint
 * base, and builds the request address once in the constructor by appending the action as a query
 * parameter. At call time getUrl rewrites that stored address: a server set through
 * ChannelUtil.setServer takes precedence, otherwise, when Task.engine() reports a host error,
 * handleHostErrorUrl swaps the channel's domain for a fixed address. Most bases come from
 * URLCollections constants, while some account entries spell their base out as a literal, which
 * matters because the override in getUrl rewrites only that literal text.
 */
package com.lannezo.sdk.im.http;

import com.lannezo.sdk.im.task.Task;

public enum Action {
    /**
     * Built from URLCollections.ACCOUNT, so its stored url is that base followed by
     * "?action=sendverifycode"; whether getUrl's server override touches it depends on that base
     * containing the literal account prefix.
     */
    Verify("sendverifycode", URLCollections.ACCOUNT),//密钥发送验证码
    /**
     * Literal account base: getUrl's server override matches this exact prefix, so these literal
     * entries are always redirected when a server is set, while handleHostErrorUrl leaves them
     * unchanged because they contain neither the production nor the test domain it replaces.
     */
    Login_Reg("login", "https://account.service.example:9010/api/account"),//账户服务--登陆
    Reg("register", "https://account.service.example:9010/api/account"),//账户服务--注册

    BindTA("bind", URLCollections.ACCOUNT),//绑定TA
    LoginTA("hardlogin", URLCollections.ACCOUNT),//登录TA

    RegBabyInfo("savebabyinfo", URLCollections.ACCOUNT),
    UpdateMineInfo("updateuserinfo", URLCollections.ACCOUNT),
    UpdateBabyInfo("updatebabyinfo", URLCollections.ACCOUNT),
    GetInviteCode("getinvitecode", URLCollections.ACCOUNT),//获取6位邀请码
    VerifyInviteCode("verifyinvitecode", URLCollections.ACCOUNT),//校验邀请码准确性
    GetFamilyInfo("pullgroup", URLCollections.ACCOUNT),//获取家庭信息
    DelFamilyMember("kick", "https://account.service.example:9010/api/account"),//将家人从家庭中移除
    BeMemberOfFamily("bemember", "https://account.service.example:9010/api/account"),//家人关系转让

    SAVEEXDISTURB("saveexdisturb", "https://account.service.example:9010/api/account"),//设置勿扰
    TransferOwner("transferowner", "https://account.service.example:9010/api/account"),//转让主做人
    SYNCINFO("syncinfo", "https://account.service.example:9010/api/account"),//同步后台信息到机器
    ReleaseTA("unbind", "https://account.service.example:9010/api/account"),//解绑
    QuitGroup("quitgroup", "https://account.service.example:9010/api/account"),//退出声家庭
    DismissGroup("dismissgroup", "https://account.service.example:9010/api/account"),//解散家庭
    UPLOADLOCATION("uploadlocation", URLCollections.ACCOUNT),//上传手机精度
    SETMOBILEATION("setmobile", "https://account.service.example:9010/api/account"),//绑定手机号

    GetMineInfo("myinfo", URLCollections.MINE),
    GetBabyHabitInfo("getclock", URLCollections.MINE),
    GetTAState("myhardware", URLCollections.MINE),
    MY_MEDAL("mymedal", URLCollections.MINE),
    GetMsgCollect("getcollection", URLCollections.MINE),//获取绘本故事收藏
    GetCourse("mycourse", URLCollections.MINE),
    GetCourseContent("coursecontent", URLCollections.MINE),



    RegBabyHabitInfo("setclock", URLCollections.SYSTEM),
    DelBabyHabitInfo("deleteclock", URLCollections.SYSTEM),
    UpdateBabyHabitInfo("updateclock", URLCollections.SYSTEM),

    RegMsgCollect("collect", URLCollections.SYSTEM),//添加绘本故事收藏

    UpdateMsgCollect("updatecollection", URLCollections.SYSTEM),

    UpdateTAState("updatehardwareinfo", URLCollections.SYSTEM),
    DelMsgCollect("deletecollect", URLCollections.SYSTEM),

    UPLOAD_READ_DATA("uploadreaddata", URLCollections.SYSTEM),//上传跟读数据

    UPLOAD_TING_DATA("uploadtingdata", URLCollections.SYSTEM),//上传听数据
    BOOK_RECOMMEND("recommend", URLCollections.SYSTEM),//推荐绘本
    UPDATE_ADDRESS("updateaddress", URLCollections.SYSTEM),//修改地址
    ADD_ADDRESS("addaddress", URLCollections.SYSTEM),//添加地址
    DEL_ADDRESS("deladdress", URLCollections.SYSTEM),//删除地址

    DEL_MYBOOK("delmybook",URLCollections.BOOK_SHELF),
    ADD_MYBOOK("addmybook",URLCollections.BOOK_SHELF),
    ADD_RECORDBOOK("addrecordbook",URLCollections.BOOK_SHELF),
    UPDATE_RECORDBOOK("updaterecordbook",URLCollections.BOOK_SHELF),
    DEL_RECORDBOOK("deleterecordtbook",URLCollections.BOOK_SHELF),
    BOOK_DETAIL("bookdetail",URLCollections.BOOK_SHELF) ,
    MY_BOOK("mybook",URLCollections.BOOK_SHELF),
    MY_BOOK_FROM_TAG("mybookfromtag",URLCollections.BOOK_SHELF),//个人书架通过标签查询书籍
    SERIAL_BOOKS("serialbooks",URLCollections.BOOK_SHELF),//查询系列绘本
    GET_ACTIVITY("getactivity",URLCollections.BOOK_SHELF),//查询活动状态
    MYCOLLBOOKS("mycollbooks",URLCollections.BOOK_SHELF),//查询集合内的绘本
    BATCH_ADD_BOOK("add2mybook",URLCollections.BOOK_SHELF),//批量添加书籍

    BOOK_LIST("mybooklist",URLCollections.BOOK_SHELF),//老板本书单列表
    SUPPORT_BOOKLIST("supportbooklist",URLCollections.BOOK_SHELF),//支持的绘本列表
    ADDUNSUPPORTBOOK("addunsupportbook",URLCollections.BOOK_SHELF),//对不支持的绘本添加的添加的反馈

    SUPPORT_GETTAGS("gettags",URLCollections.BOOK_SHELF),//支持按标签查询

    ADD_COLLBOOK("addcollbook",URLCollections.BOOK_SHELF),//添加集合
    DEl_COLLBOOK("delcollbook",URLCollections.BOOK_SHELF),
    BABY_PLAN("babyplan",URLCollections.BOOK_SHELF),//宝宝读书计划

    QUERY_BOOK("querybook", URLCollections.QUERY), //根据绘本标签，拉取对应的绘本列表

     PUSH("push",URLCollections.PUSH),//推送消息

    //shujia inter
    SHARE_LIST("sharelist",URLCollections.SHARE),//拉取可分享的书架名称列表
    SHARE_BOOK_SHELF("sharebookshelf",URLCollections.SHARE),//分享绘本到广场
    FOLLOW("follow",URLCollections.SHARE),//关注分享人
    UN_FOLLOW("unfollow",URLCollections.SHARE),//解除关注
    LIKE_SHARE("likebookshelf",URLCollections.SHARE),//点赞分享
    PERSONAL_PAGE("userpage",URLCollections.SHARE),//用户页面
    ORG_PAGE("orgpage",URLCollections.SHARE),//机构页面
    BOOK_SHARE_LIST("booksharelist",URLCollections.SHARE),//绘本书单分享列表
    BOOKSHELF_COMMENTS("bookshelfcomments",URLCollections.SHARE),//书架评论列表
    COMMENT_BOOKSHELF("commentbookshelf",URLCollections.SHARE),//评论书架
    DEL_SHARE("delshare",URLCollections.SHARE),//删除分享
    FOLLOWER_LIST("followerlist",URLCollections.SHARE),  //拉取粉丝列表
    FOLLOWEE_LIST("followeelist",URLCollections.SHARE),  //拉取我关注列表



    AUDIO_SEARCH("search",URLCollections.AUDIO), //听拿手机搜索听
    AUDIO_ADD("add",URLCollections.AUDIO), //听从用户手机添加音频
    AUDIO_DELETE("delete",URLCollections.AUDIO), //听从用户手机删除音频
    AUDIO_AUDIOAUTHORS("audioauthors",URLCollections.AUDIO),
    AUDIO_AUDIODETAIL("audiodetail",URLCollections.AUDIO), //音频详情
    AUDIO_COMMENTADUIO("commentaudio",URLCollections.AUDIO), //评论听
    AUDIO_COUNTAUDIO("countaudio",URLCollections.AUDIO), //统计听
    AUDIO_SETCURRENTAUDIO("setcurrentaudio",URLCollections.AUDIO), //设置当前的音频
    AUDIO_LIKEAUDIO("likeaudio",URLCollections.AUDIO), //点赞听
    AUDIO_UPDATE("update",URLCollections.AUDIO),
    AUDIO_REPEAL("repeal",URLCollections.AUDIO), //撤销听

    VERSION_UPDATE("updateversion", URLCollections.SYSTEM),//自动更新
    PRODUCT_FEEDBACK("feedback", URLCollections.SYSTEM),//用户反馈
    LOG_UPLOAD("log", URLCollections.LOG),//提交日志
    QUERY("querybookbyname", URLCollections.QUERY),//查询绘本包括输入字符模糊匹配
    HOME_PAGE("homepage", URLCollections.QUERY),

    READ_REPORT("readreport", URLCollections.QUERY),//阅读日志上传
    MONTH_READ_RECORD("monthreadrecord", URLCollections.QUERY),//月阅读记录

    HABIT_REPORT("habitreport", URLCollections.QUERY),//习惯养成报告
    DAY_READ_RECORD("readrecord", URLCollections.QUERY),//7天阅读记录
    GET_UPLOAD_INFO("getuploadinfo", URLCollections.FILE),
    GET_SOURSE("getsrc", URLCollections.FILE),//获取资源
    QUERY_CONFIG("getparams",URLCollections.QUERY),//BLE 信道
    GET_READ_TARGET("getreadtarget",URLCollections.QUERY),
    QUERY_REPORT("report",URLCollections.SYSTEM),
    REC_BOOKS("recbook",URLCollections.QUERY),//分页推荐绘本
    QUERY_STORY("querystory",URLCollections.QUERY),
    QUERY_BOOKBY_ISBN("querybookbyisbn",URLCollections.QUERY),

    APPEND_BOOK_REPORT("appendbookreport",URLCollections.QUERY),//绘本报告补充
    GET_ADDRESS("getaddress",URLCollections.QUERY),//获取用户的收集地址信息
    READRECORD2("readrecord2",URLCollections.QUERY),//阅读进度管理 改版本的和老版本的区别是返回的每周的饼图中返回绘本的bookcode属性

    SCRATCH_LIST("scratchlist",URLCollections.SCRATCH),//获取宝宝的随机拆绘本币机会及大转盘的随机绘本币
    UPLOAD_LISTEN_DATA("uploadlistendata",URLCollections.SCRATCH),//听听数据上传

    //每日优品电商接口
    PROMOCODE("promocode", URLCollections.EC),//查询优惠码
    APPLYBOOKS("applybooks", URLCollections.EC),//绘本优惠
    APPLYHIS("applyhis", URLCollections.EC),//绘本优惠记录查询
    /**
     * Same action name as GetInviteCode; getAction() returns the same string for both, and only
     * the EC base in the url tells them apart.
     */
    INVITECODE("getinvitecode", URLCollections.EC),//拉取二维
    INVITEINFO("inviteinfo", URLCollections.EC),//统计邀请人及绘本币信息

    //TINGTING接口
    SYSTEM_SETALBUM("setstorycategory", URLCollections.SYSTEM),//设置偏好专辑
    SET_READ_TARGET("setreadtarget", URLCollections.SYSTEM),//设置读书目标
    QUERY_SETALBUM("storycategory", URLCollections.QUERY),//查询推荐设置的专辑
    BOOK_ANALYSE("bookanalyse", URLCollections.QUERY),//查询绘本或数据分析


    //听听模块接口定义
    LISTALBUM("listalbum",URLCollections.TINGTING),
    LISTSTORY("liststory",URLCollections.TINGTING),
    MYCOLLECTSTORY("mycollectstory",URLCollections.TINGTING),
    SEARCHSTORY("searchstory",URLCollections.TINGTING),
    MYCOLLECTION("mycollection",URLCollections.TINGTING),
    DELCOLLECTION("delcollection",URLCollections.TINGTING),
    REC_ALBUM("recalbum",URLCollections.TINGTING),
    /**
     * Same action name as RegMsgCollect; the TINGTING base is what separates the two calls.
     */
    COLLECT("collect",URLCollections.TINGTING),

    //机构版接口定义
    ORG_TEACHER_LIST("teacherlist",URLCollections.HUIBENHOUSE),//老师、班级管理-老师列表-查询老师列表
    ORG_TEACHER_DEL("deleteteacher",URLCollections.HUIBENHOUSE),//老师、班级管理-老师列表-删除老师列表
    ORG_TEACHER_MODIFY("modifyteacher",URLCollections.HUIBENHOUSE),//老师、班级管理-老师列表-修改老师
    ORG_TEACHER_ADD("addteacher",URLCollections.HUIBENHOUSE),//老师、班级管理-老师列表-添加老师

    //M端老师接口
    TEACHER_LOGIN("login", URLCollections.TEACHER),//老师登录
    TEACHER_UPDATEINFO("updateinfo", URLCollections.TEACHER),//更新老师信息
    TEACHER_MYINFO("myinfo", URLCollections.TEACHER),//老师信息
    TEACHER_MYCLASS("myclasslist", URLCollections.TEACHER),//老师所教班级列表
    TEACHER_UPDATE_CLASSINFO("updateclassinfo", URLCollections.TEACHER),//更新班级信息
    TEACHER_CREATE_CLASS("createclass", URLCollections.TEACHER),//创建班级
    TEACHER_CLASSMEMBER("classmember", URLCollections.TEACHER),//班级成员
    TEACHER_DEL_MEMBER("deletemember", URLCollections.TEACHER),//删除所教班级里面的人
    TEACHER_QUIT_CLASS("quitclass", URLCollections.TEACHER),//退出所教班级
    TEACHER_JOIN_CLASS("joinclass", URLCollections.TEACHER),//加入班级
    TEACHER_DEL_CLASS("deleteclass", URLCollections.TEACHER),//删除班级

    /**
     * Shares "register" with Reg; the HUIBENHOUSE base distinguishes them.
     */
    ORG_REGISTER("register", URLCollections.HUIBENHOUSE),//注册、登录接口-注册
    ORG_RESET_PASSWD("resetpasswd", URLCollections.HUIBENHOUSE),//注册、登录接口-重置密码
    ORG_UPDATE_INFO("updateinfo", URLCollections.HUIBENHOUSE),//注册、登录接口-更新信息

    ORG_COLLSENDLIST("collsendlist", URLCollections.HUIBENHOUSE),//收入/寄出绘本首页-列表
    ORG_BATCH_COLLECTBOOK("batchcollectbook", URLCollections.HUIBENHOUSE),//收入/寄出绘本首页-批量收书
    ORG_BATCH_SENDBOOK("batchsendbook", URLCollections.HUIBENHOUSE),//收入/寄出绘本首页-扫码寄书

    ORG_ADD_RULES("addrules", URLCollections.HUIBENHOUSE),//收入/寄出绘本页-录入规则接口-添加规则
    ORG_UPDATE_RULE("updaterule", URLCollections.HUIBENHOUSE),//收入/寄出绘本页-录入规则接口-修改规则

    ORG_DELETE_RULE("deleterule", URLCollections.HUIBENHOUSE),//收入/寄出绘本页-录入规则接口-删除规则
    ORG_COLLSEND_DETAIL("collsenddetail", URLCollections.HUIBENHOUSE),//收入/寄出绘本页-查询列表单个数据

    /**
     * "myinfo" appears three times (GetMineInfo, TEACHER_MYINFO and here), each under a different
     * base.
     */
    ORG_MYINFO("myinfo", URLCollections.HUIBENHOUSE),//注册、登录接口-机构信息查询
    /**
     * The semicolon here ends the constant list before the fields and constructor; a new constant
     * goes before it, followed by a comma.
     */
    ORG_LOGIN("login", URLCollections.HUIBENHOUSE);//注册、登录接口-登录




    /**
     * Bare action name without any base; because names repeat across constants it identifies a
     * call only together with the url.
     */
    private final String action;
    /**
     * Full address with the query already attached, fixed when the enum is initialised; getUrl
     * never changes it and only returns rewritten copies.
     */
    private final String url;

    /**
     * Appends the action as the only query parameter, e.g. Verify stores URLCollections.ACCOUNT +
     * "?action=sendverifycode"; a base that already carried a query string would end up with a
     * second '?'.
     */
    Action(String action, String url) {
        this.action = action;
        this.url = url + "?action=" + action;
    }


    /**
     * Returns the address to call now, re-evaluated on each call so server or host-error changes
     * apply without rebuilding constants.
     */
    public String getUrl() {
        // A non-null server wins even when the host-error flag is set, since this branch returns
        // first.
        if (ChannelUtil.getServer() != null) {
            // String.replace substitutes every occurrence of the literal account prefix; entries
            // whose base lacks it come back unchanged, so for them a set server has no effect and
            // the host-error fallback is skipped too.
            return url.replace("https://account.service.example:9010", ChannelUtil.getServer());
        }
        // Only reached with no server set; the engine flag decides whether the fallback address is
        // used for this one call.
        if (Task.engine().isHostError()) {
            return handleHostErrorUrl(url);
        }
        return url;
    }

    /**
     * 如果正式域名解析错误,返回ip地址
     */
    public static String handleHostErrorUrl(String url) {
        // Production domain when the channel is release or release2, and the test domain for every
        // other channel, including dev and the older ones.
        String host = ChannelUtil.isRelease()?"https://prod.service.example":"https://server.service.example";
        // Paired with the domain by the same isRelease test, which reads the channel again.
        String ip = ChannelUtil.isRelease()?"http://203.0.113.10:8080":"http://203.0.113.20:8080";
        // Only text matching the chosen domain is replaced, so a url on the other environment's
        // domain or on the literal account base is returned as is; the replacement also changes
        // the scheme from https to http.
        String targUrl = url.replace(host,ip);
        return targUrl;
    }

    /**
     * Bare name, not unique across constants; use getUrl when the endpoint matters.
     */
    public String getAction() {
        return action;
    }
}
