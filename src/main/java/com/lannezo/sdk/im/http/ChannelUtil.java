/*
 * Works out which server environment the build belongs to and which host to use. The channel name
 * is read from a META-INF entry inside the installed apk, cached in a static field and saved to
 * default SharedPreferences, with a fixed default when no entry exists; getChannel then maps two
 * channels to their v2 forms when the engine says so. The is* predicates and getHost go through
 * getChannelWithCurAppContext, while setServer installs an override that getHost and Action.getUrl
 * check first.
 */
package com.lannezo.sdk.im.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lannezo.sdk.im.task.Task;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 记录当前的渠道信息
 */

public class ChannelUtil {
    /**
     * Known channel names; a new one also needs a case in getHost or it gets the default host.
     */
    public interface CHANNEL {
        String Release = "release";//aliyun 正式服
        String Release2 = "release2";//AWS 正式服

        String Dev = "dev";//开发环境

        String AliYunTest = "aliyunTest";//阿里云测试服
        String AliYunTest2 = "aliyunTest2";//AWS 测试服
        String Test = "test";//旧版的测试服
        String AliYun = "aliyun";// 旧版的阿里
        String ZhiHuiShu = "zhihuishu";// 智慧树

    }

    private final static String CHANNEL_KEY = "lannezo";
    private final static String CHANNEL_VERSION_KEY = "lannezo_channel_version";
    private final static String TAG = "ChannelUtil";
    /**
     * Raw channel from the apk, before the v2 remapping; null or empty means not yet found, so the
     * apk is scanned again on the next call.
     */
    private static String mChannel;

    /**
     * Example: an apk entry naming release with the engine's isDoobaV2 true yields release2; with
     * no entry the result is aliyunTest, or aliyunTest2 under the same flag. The remap runs on
     * each call because only the raw value is cached.
     */
    public static String getChannel(Context context) {
        String channel = getChannel(context, "aliyunTest");
        if (CHANNEL.AliYunTest.equals(channel) && Task.engine().isDoobaV2()) {
            channel = CHANNEL.AliYunTest2;
        }
        if (CHANNEL.Release.equals(channel) && Task.engine().isDoobaV2()) {
            channel = CHANNEL.Release2;
        }
        return channel;
    }

    private static String getChannel(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel;
        }

        //从ZipFile中读取渠道，读到后缓存并保存到SharedPreferences
        mChannel = getChannelFromApk(context, CHANNEL_KEY);
        if (!TextUtils.isEmpty(mChannel)) {
            saveChannelBySharedPreferences(context, mChannel);
            return mChannel;
        }

        // A failed read is not cached: mChannel stays empty, so every call reopens the apk until
        // an entry is found.
        return defaultChannel;
    }

    /**
     * 从apk中获取渠道信息
     */
    private static String getChannelFromApk(Context context, String chennelKey) {

        //从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        //默认放在META-INF/里， 所以需要再拼接一下
        String key = "META-INF/" + chennelKey;
        String ret = "";
        ZipFile zipfile = null;
        try {
            // Opens the installed apk itself as a zip; an IOException is printed and leaves ret
            // empty, giving an empty channel.
            zipfile = new ZipFile(sourceDir);
            debugLog("zipfile:" + zipfile);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                debugLog("file:" + entryName);
                // The first entry, in the zip's own order, whose full name starts with
                // META-INF/lannezo is taken.
                if (entryName.startsWith(key)) {
                    debugLog("file is here..." + entryName);
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The channel is everything after the first underscore: META-INF/lannezo_release gives
        // release and META-INF/lannezo_a_b gives a_b, while no match (ret empty, split length 1)
        // or a name without an underscore gives an empty string.
        String[] split = ret.split("_");
        if (split != null && split.length >= 2) {
            return ret.substring(split[0].length() + 1);
        } else {
            return "";
        }
    }

    /**
     * 用来保存渠道值
     */
    private static void saveChannelBySharedPreferences(Context context, String key) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putString(CHANNEL_KEY, key);
        edit.putInt(CHANNEL_VERSION_KEY, getVersionCode(context));
        edit.commit();
    }

    /**
     * 从SharedPreferences读取渠道值
     */
    private static String getChannelBySharedPreferences(Context context) {
        if (context == null) {
            return "err:ContextIsNull";
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        int versionCode = getVersionCode(context);
        if (versionCode == -1) {
            return "";
        }
        int info = defaultSharedPreferences.getInt(CHANNEL_VERSION_KEY, -1);
        if (info == -1) {
            return "";
        }

        // A value saved under a different version code is ignored, so an upgraded install does not
        // reuse the previous build's channel.
        if (versionCode != info) {
            return "";
        }
        String channel = defaultSharedPreferences.getString(CHANNEL_KEY, "");

        return channel;
    }

    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Empty body, so the debugLog calls in getChannelFromApk produce no output.
     */
    private static void debugLog(String message) {
    }


    public static boolean isAliYun() {
        return CHANNEL.AliYun.equals(getChannelWithCurAppContext());
    }

    /**
     * Compares the remapped channel, so it holds when the engine's v2 flag turned aliyunTest or
     * release into its v2 form, or when the apk named a v2 channel directly.
     */
    public static boolean isDooba2() {
        return CHANNEL.AliYunTest2.equals(getChannelWithCurAppContext()) || CHANNEL.Release2.equals(getChannelWithCurAppContext());
    }

    public static boolean isDev() {
        return CHANNEL.Dev.equals(getChannelWithCurAppContext());
    }

    public static boolean isAliYunTest() {
        return CHANNEL.AliYunTest.equals(getChannelWithCurAppContext()) || CHANNEL.AliYunTest2.equals(getChannelWithCurAppContext());
    }

    public static boolean isTest() {
        return CHANNEL.Test.equals(getChannelWithCurAppContext());
    }

    public static boolean isRelease() {
        return CHANNEL.Release.equals(getChannelWithCurAppContext()) || CHANNEL.Release2.equals(getChannelWithCurAppContext());
    }

    public static boolean isZhiHuiShu() {
        return CHANNEL.ZhiHuiShu.equals(getChannelWithCurAppContext());
    }

    /**
     * 获取当前系统的渠道号
     */
    public static String getChannelWithCurAppContext() {
        // Needs Task.engine() to hold a Context; every is* predicate and getHost route through
        // here.
        return ChannelUtil.getChannel(Task.engine().getContext());
    }

    /**
     * The one setting of the host app: a server that stands in for every host written here, or null.
     */
    private static String sServer;

    /**
     * Passing null restores channel-based selection in getHost and the normal path in
     * Action.getUrl.
     */
    public static void setServer(String server) {
        sServer = server;
    }

    public static String getServer() {
        return sServer;
    }

    public static String getHost() {
        if (sServer != null) {
            return sServer;
        }
        String host;
        String channel = getChannelWithCurAppContext();
        // The channel is never null here because getChannel falls back to a default, so the String
        // switch cannot throw; an unknown channel takes the default branch.
        switch (channel) {
            case ChannelUtil.CHANNEL.Release:
            case ChannelUtil.CHANNEL.Release2:
                host = "https://prod.service.example";
                break;
            case ChannelUtil.CHANNEL.AliYunTest:
            case ChannelUtil.CHANNEL.AliYunTest2:
                host = "https://server.service.example";
                break;
            case ChannelUtil.CHANNEL.Test:
                host = "http://192.168.199.224:8089";
                break;
            case ChannelUtil.CHANNEL.Dev:
                host = "http://192.168.199.224:8080";
                break;
            case ChannelUtil.CHANNEL.ZhiHuiShu:// 智慧树
            case ChannelUtil.CHANNEL.AliYun:// 旧版的阿里
                host = "http://203.0.113.30:8080";
                break;
            default:
                host = "http://192.168.199.224:8080";
                break;
        }
        return host;
    }


}
