package ai.ling.hebaby.lingsdk;

import android.content.Intent;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.MainActivityTest;
import com.cmcc.androbot_phone.activity.WebViewActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.json.JSONObject;
import org.junit.Test;


import standin.MainRoutes;

import static com.cmcc.androbot_phone.activity.MainActivityTest.loggedIn;
import static com.cmcc.androbot_phone.activity.MainActivityTest.ring;
import static com.cmcc.androbot_phone.activity.MainActivityTest.started;
import static com.cmcc.androbot_phone.activity.MainActivityTest.tap;
import static com.cmcc.androbot_phone.activity.WebViewActivityTest.loaded;
import static com.cmcc.androbot_phone.activity.WebViewActivityTest.page;
import static com.cmcc.androbot_phone.activity.WebViewActivityTest.toPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LingManagerTest extends AppTest {

    /** The Ling broadcast the page was last handed through LingSDKHandler: {type, ext}. */
    private static JSONObject ling(BridgeWebView view) throws Exception {
        JSONObject m = toPage(view);
        assertEquals("LingSDKHandler", m.getString("handlerName"));
        return new JSONObject(m.getString("data"));
    }

    @Test
    public void chatPageTalksToTheRobotThroughNim() throws Exception {
        MainActivity main = loggedIn("13900007001", "R7001", "XB11");
        String app = "app" + MainActivityTest.user.get("id").getAsString(), robot = MainRoutes.nimId("R7001");
        waitUntil(() -> app.equals(LingManager.sharedManager().appNIMID()));
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        tap(main, R.id.tv_chat);
        Intent chat = started(WebViewActivity.class);
        assertEquals(9011, chat.getIntExtra("ROB_EVENT_TYPE", 0));
        WebViewActivity web = open(chat);
        BridgeWebView view = loaded(web.findViewById(R.id.contentWebView));
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("/app/#/dialogue-list?t="));
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://"));

        assertEquals("{\"NIMID\":\"" + robot + "\"}", page(view, "jsNeedNIMID", "{\"robotID\":\"R7001\"}"));
        server.state.bindRobot(MainActivityTest.user, "R7002", "XB11");
        assertEquals("{\"NIMID\":\"" + MainRoutes.nimId("R7002") + "\"}", page(view, "jsNeedNIMID", "{\"robotID\":\"R7002\"}"));
        assertEquals("{}", page(view, "jsNeedNIMID", "{\"robotID\":\"R7999\"}"));

        page(view, "send_notification", "{\"type\":1,\"to_id\":\"" + robot + "\",\"text\":\"hi\"}");
        JSONObject sent = ling(view);
        assertEquals(1000, sent.getInt("type"));
        assertEquals(0, sent.getJSONObject("ext").getInt("errorCode"));
        assertEquals(app, sent.getJSONObject("ext").getJSONObject("original_notification").getString("from_id"));
        page(view, "send_notification", "{\"type\":1}");
        assertEquals(-99, ling(view).getJSONObject("ext").getInt("errorCode"));

        CustomNotification incoming = new CustomNotification();
        incoming.setFromAccount(robot);
        incoming.setContent("{\"battery\":80}");
        NIMClient.receive(incoming);
        pass(100);
        JSONObject got = ling(view);
        assertEquals(1001, got.getInt("type"));
        assertEquals(robot, got.getJSONObject("ext").getString("sender"));

        page(view, "send_call", "{\"to_user\":\"" + robot + "\",\"ext\":{\"scene\":\"chat\"}}");
        JSONObject placed = ling(view);
        assertEquals(1002, placed.getInt("type"));
        assertEquals(0, placed.getJSONObject("ext").getInt("errorCode"));
        AVChatData call = AVChatManager.getInstance().getCurrentCall();
        assertEquals(robot, call.getAccount());
        assertEquals("{\"scene\":\"chat\"}", call.getExtra());
        page(view, "hangup_call", "{\"call_id\":" + placed.getJSONObject("ext").getLong("callID") + "}");
        assertNull(AVChatManager.getInstance().getCurrentCall());
    }

    @Test
    public void callPageAnswersTheRobotAndTellsThePageBeforeClosing() throws Exception {
        loggedIn("13900007003", "R7003", "XB11");
        String app = "app" + MainActivityTest.user.get("id").getAsString(), robot = MainRoutes.nimId("R7003");
        waitUntil(() -> app.equals(LingManager.sharedManager().appNIMID()));
        ring(new AVChatData(88, robot, AVChatType.AUDIO, "{}"));
        WebViewActivity web = open(MainActivityTest.callPage());
        BridgeWebView view = loaded(web.findViewById(R.id.contentWebView));
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("call_id=88"));

        page(view, "response_call", "{\"call_id\":89,\"accept\":true}");
        assertEquals(404, ling(view).getJSONObject("ext").getInt("errorCode"));
        page(view, "response_call", "{\"call_id\":88,\"accept\":true}");
        JSONObject answer = ling(view);
        assertEquals(1003, answer.getInt("type"));
        assertEquals(88, answer.getJSONObject("ext").getLong("callID"));
        assertEquals(0, answer.getJSONObject("ext").getInt("errorCode"));
        page(view, "hangup_call", "{\"call_id\":88}");
        assertNull(AVChatManager.getInstance().getCurrentCall());

        tap(web, R.id.iv_common_title_left);
        assertEquals("BeforeCloseWebView", toPage(view).getString("handlerName"));
        assertTrue(web.isFinishing());
    }
}
