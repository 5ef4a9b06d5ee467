/*
 * Holds the server, page and third-party addresses used by the SDK's HTTP layer as interface
 * constants. Most endpoint paths append a segment to BASE_URL. Its host comes from ChannelUtil
 * when the interface is first initialized, so the channel at that moment fixes every derived
 * address for as long as the class stays loaded. The nested interfaces group addresses by concern,
 * and some of them pick their host with release or dev checks instead of getHost.
 */
package com.lannezo.sdk.im.http;

public interface URLCollections {

    String ALIYUN_HOST = "http://203.0.113.10:8080";
    String ALIYUN_HOST_TEST = "https://server.robotapp.example";
    String RELEASE_HOST = "https://prod.robotapp.example";
    String LANNEZO_TEST_SSL = "https://server.robotapp.example";
    String LANNEZO_RELEASE_SSL = "https://prod.robotapp.example";

    String LOCAL_HOST_DEV = "http://192.168.199.224:8080";
    String LOCAL_HOST_TEST = "http://192.168.199.224:8089";

    String RELEASE_HOST_HTTP = "http://203.0.113.12:8080";
    String ALIYUN_TEST_HOST_HTTP = "http://203.0.113.11:8080";

    String DEFAULT_CHANNEL = "aliyunTest";

    /**
     * 群雷达图文教程
     **/
    String USER_GUIDE_LEIDA_TIPS = "http://mp.weixin.qq.com/s?__biz=MzI3NDA2NzM1MA==&mid=2247483763&idx=1&sn=991aac59075dc1712a5b2d14b88a18be&chksm=eb18fb8adc6f729c3b9dc2acfa0959421bb772d6d65c41180581229a9d75485bdd262ffd90a5&scene=0&from=groupmessage&isappinstalled=0#wechat_redirect";
    String userQuestion_dooba = "https://server.robotapp.example/manual/index.html";
    String userQuestion_doobas = "https://server.robotapp.example/manual/index2.html";

    boolean IS_USE_TOKEN = true;
    String BASE_URL2 = "https://im.partner.example:9010/lannezo/";
    /**
     * Built from the fixed BASE_URL2, so this address does not follow the channel host.
     */
    String ACCOUNT2 = BASE_URL2 + "account";


    String BASE_HOST = ChannelUtil.getHost();
    /**
     * The trailing slash lets the paths below append their segment without a leading slash.
     */
    String BASE_URL = BASE_HOST + "/lannezo/";
    String ACCOUNT = BASE_URL + "account";
    String MINE = BASE_URL + "my";

    String USER_GUIDE = BASE_URL + "user_guide.html";

    String USER_GUIDE_BIND = BASE_URL + "bind.html";

    String USER_GUIDE_RESET_WIFI = BASE_URL + "resetwifi.html";

    String BOOK_SHELF = BASE_URL + "bookshelf";

    String PUSH = BASE_URL + "push";

    String SHARE = BASE_URL + "share";

    String AUDIO = BASE_URL + "audio";

    String SYSTEM = BASE_URL + "system";

    String LOG = BASE_URL + "log";

    String QUERY = BASE_URL + "query";

    String FILE = BASE_URL + "file";

    String SCRATCH = BASE_URL + "scratch";

    String EC = BASE_URL + "ec";

    String TINGTING = BASE_URL + "tingting";

    String HUIBENHOUSE = BASE_URL + "huibenhouse";

    String TEACHER = BASE_URL + "teacher";

    interface H5 {
        /**
         * Inside H5 this BASE_URL shadows the outer one, so the H5 pages choose their host by the
         * release check over plain http, not by getHost.
         */
        String BASE_URL = ChannelUtil.isRelease() ? "http://prod.robotapp.example" : "http://server.robotapp.example";
        String BASE_SHARE_URL = BASE_URL + "/Token/";
        String BASE_STARTING_LINE_TEXT = BASE_URL + "/planPage/";
        String BASE_STARTING_LINE_SHARE = BASE_URL + "/pageToken/";
        String STARTINGLINE_INFO = BASE_URL + "/static/startingline.html";
        String STARTINGLINE_SHARE_RLUES = BASE_URL + "/static/shareFreeBook.html";
        String USER_GUIDE = "https://server.robotapp.example/manual/bobo_shuomingshu.html";
        String DIYCARTOON_GUIDE = "https://prod.robotapp.example:8181/static/diy_readme_local.html";
    }

    interface STORE {
        String BASE_URL = "https://h5.youzan.com/v2/feature/1ab9f22pz";
        String USER_CENTER = "https://h5.youzan.com/v2/showcase/usercenter?alias=1d0093ata";
        String YZ_INIT_TOKEN = "https://uic.youzan.com/sso/open/initToken";
        String YZ_LOGIN = "https://uic.youzan.com/sso/open/login";
    }

    interface ISBN {
        String DOUBAN_API = "https://api.douban.com/v2/book/isbn/";
    }

    interface CV {
        /**
         * Uses the local address only when isDev is true, and the remote one for any other
         * channel.
         */
        String CV_BASE_URL = (ChannelUtil.isDev() ? "http://192.168.199.224:8083" : "http://203.0.113.13:8083");

        String GET_IMAGE_INFO_FROM_IMAGE = CV_BASE_URL + "/search/";

        String CV_BASE_URL_APP = "https://prod.robotapp.example:8090";

        String GET_IMAGE_INFO_FROM_IMAGE_APP = CV_BASE_URL_APP + "/search/";
    }

    interface QINIU {

        String GET_RESOURCE = "https://cdn.robotapp.example";

        /**
         * QINIU declares no BASE_URL of its own, so this resolves to the outer channel-based
         * BASE_URL, giving BASE_HOST plus "/lannezo/filestore/gettoken".
         */
        String GET_TOKEN = BASE_URL + "filestore/gettoken";
    }

}
