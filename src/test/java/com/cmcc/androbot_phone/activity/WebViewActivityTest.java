package com.cmcc.androbot_phone.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.connect.ScanCodeActivity;
import com.cmcc.androbot_phone.bean.AppEvent;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.hyphenate.chat.EMClient;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.List;

import static com.cmcc.androbot_phone.activity.MainActivityTest.loggedIn;
import static com.cmcc.androbot_phone.activity.MainActivityTest.opened;
import static com.cmcc.androbot_phone.activity.MainActivityTest.started;
import static com.cmcc.androbot_phone.activity.MainActivityTest.tap;
import static com.cmcc.androbot_phone.activity.MainActivityTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTest {
    private static int callbacks;

    /** The page has loaded, so the bridge's page side is in place; the usage events stored so far are dropped. */
    public static BridgeWebView loaded(BridgeWebView view) {
        BaseApplication.getInstance().setDao(AppEvent.class).deleteAll();
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Calls the app's bridge handler as the page does; returns the answer it sent back, or null for none. */
    public static String page(BridgeWebView view, String handler, String data) throws Exception {
        Object js = shadowOf(view).getJavascriptInterface("AndroidJsBridge");
        Method send = js.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        String id = "js_cb_" + (++callbacks);
        send.invoke(js, new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", id).toString());
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject last = toPage(view);
        return last != null && id.equals(last.optString("responseId")) ? last.optString("responseData") : null;
    }

    /** The last message the app sent to the page. */
    public static JSONObject toPage(BridgeWebView view) throws Exception {
        String js = shadowOf(view).getLastEvaluatedJavascript();
        return js == null || !js.startsWith("WebViewJavascriptBridge._handleMessageFromNative(") ? null
                : new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }

    public static int events(String eventId) {
        int n = 0;
        for (AppEvent e : BaseApplication.getInstance().setDao(AppEvent.class).<AppEvent>queryAll()) {
            n += eventId.equals(e.getEventId()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void bookshelfPageGetsItsAnswersFromTheApp() throws Exception {
        MainActivity main = loggedIn("13900003001", "R3001", "XB12");
        answered("sdk:login");
        waitUntil(() -> !com.lannezo.sdk.im.app.ImApi.getLannezoId().isEmpty());
        tap(main, R.id.tv_booklist);
        WebViewActivity web = open(started(WebViewActivity.class));
        BridgeWebView view = loaded(web.findViewById(R.id.contentWebView));
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/FindBook/bookshelf.html"));

        assertEquals("{\"token\":\"" + token + "\"}", page(view, "jsNeedToken", ""));
        assertEquals("{\"robotID\":\"R3001\"}", page(view, "jsNeedRobotID", ""));
        String group = server.state.robots.get("R3001").get("groupId").getAsString();
        assertEquals("{\"groupId\":\"" + group + "\"}", page(view, "jsNeedLannezoGroupId", ""));
        assertEquals("{\"connect\":\"1\"}", page(view, "isConnectNetwork", ""));
        page(view, "toast", "{\"message\":\"读完了\"}");
        assertEquals("读完了", toast());
        page(view, "eventStatistics", "");
        assertEquals(1, events("app_event_4"));

        int sent = EMClient.getInstance().chatManager().getConversation(group).getAllMsgCount();
        page(view, "pushPictureBook", "{\"bookData\":\"{\\\"pushTime\\\":\\\"p1\\\",\\\"bookId\\\":\\\"7\\\"}\",\"MsgType\":0,\"pushType\":1}");
        assertEquals(sent + 1, EMClient.getInstance().chatManager().getConversation(group).getAllMsgCount());
        assertEquals(1, events("app_event_2"));
        page(view, "pushPictureBook", "{\"bookData\":\"{}\",\"MsgType\":99,\"pushType\":1}");
        assertEquals(sent + 1, EMClient.getInstance().chatManager().getConversation(group).getAllMsgCount());

        assertEquals("0", page(view, "startRecord", ""));
        pass(2000);
        JSONObject audio = new JSONObject(page(view, "stopRecord", ""));
        assertEquals("00:02", audio.getString("duration"));
        assertFalse(audio.getString("mp3").isEmpty());
        assertEquals(1, events("app_event_3"));

        assertNull(page(view, "scanBarcode", ""));
        Intent scan = started(ScanCodeActivity.class);
        assertEquals("FIND_BOOK", scan.getStringExtra("REQUEST_SCAN"));
        shadowOf(web).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "9787020002207"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"code\":\"9787020002207\"}", toPage(view).optString("responseData"));

        page(view, "web_close", "");
        assertTrue(web.isFinishing());
    }

    @Test
    public void collectionAndReadRecordPagesOpenForTheRobotType() throws Exception {
        MainActivity main = loggedIn("13900003002", "R3002", "XB12");
        tap(main, R.id.tv_collection);
        WebViewActivity web = open(started(WebViewActivity.class));
        assertTrue(shadowOf((BridgeWebView) web.findViewById(R.id.contentWebView)).getLastLoadedUrl().endsWith("/FindBook/listenCollect.html"));

        tap(main, R.id.rb_mine);
        pass(100);
        shadowOf(app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        tap(main, R.id.tv_read_record);
        pass(100);
        assertFalse(opened(WebViewActivity.class));
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        pass(1000);
        tap(main, R.id.tv_read_record);
        Intent record = started(WebViewActivity.class);
        assertEquals(9019, record.getIntExtra("ROB_EVENT_TYPE", 0));
        web = open(record);
        assertTrue(shadowOf((BridgeWebView) web.findViewById(R.id.contentWebView)).getLastLoadedUrl().endsWith("/FindBook/bookMake.html"));
    }
}
