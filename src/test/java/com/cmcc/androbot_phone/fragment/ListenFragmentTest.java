package com.cmcc.androbot_phone.fragment;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;

import static com.cmcc.androbot_phone.activity.MainActivityTest.loggedIn;
import static com.cmcc.androbot_phone.activity.MainActivityTest.started;
import static com.cmcc.androbot_phone.activity.MainActivityTest.tap;
import static com.cmcc.androbot_phone.activity.MainActivityTest.token;
import static com.cmcc.androbot_phone.activity.WebViewActivityTest.events;
import static com.cmcc.androbot_phone.activity.WebViewActivityTest.loaded;
import static com.cmcc.androbot_phone.activity.WebViewActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListenFragmentTest extends AppTest {

    /** The web view of the tab with that tag. */
    static BridgeWebView web(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.contentWebView);
    }

    @Test
    public void listenPageGetsTheTokenAndARecording() throws Exception {
        MainActivity main = loggedIn("13900005001", "R5001", "XB12");
        tap(main, R.id.rb_listen);
        BridgeWebView view = loaded(web(main, MainActivity.LISTENTAG));
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("/FindBook/listenBook.html"));
        assertEquals("{\"token\":\"" + token + "\"}", page(view, "jsNeedToken", ""));
        assertEquals("{\"robotID\":\"R5001\"}", page(view, "jsNeedRobotID", ""));

        assertEquals("0", page(view, "startRecord", ""));
        pass(3000);
        JSONObject audio = new JSONObject(page(view, "stopRecord", ""));
        assertEquals("00:03", audio.getString("duration"));
        assertFalse(audio.getString("mp3").isEmpty());
        assertEquals(1, events("app_event_3"));

        page(view, "jsReloadToken", "");
        assertEquals(app().getString(R.string.app_user_login_outtime), toast());
        started(LoginChoiceActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutNetworkTheListenTabShowsTheFailedPage() throws Exception {
        MainActivity main = loggedIn("13900005002", "R5002", "XB12");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(main, R.id.rb_listen);
        assertEquals(app().getString(R.string.net_error), shadowOf(web(main, MainActivity.LISTENTAG)).getLastLoadDataWithBaseURL().data);
    }
}
