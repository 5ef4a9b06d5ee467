package com.cmcc.androbot_phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.connect.ScanCodeActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Test;

import static com.cmcc.androbot_phone.activity.MainActivityTest.loggedIn;
import static com.cmcc.androbot_phone.activity.MainActivityTest.loggedInIntent;
import static com.cmcc.androbot_phone.activity.MainActivityTest.started;
import static com.cmcc.androbot_phone.activity.MainActivityTest.token;
import static com.cmcc.androbot_phone.activity.WebViewActivityTest.loaded;
import static com.cmcc.androbot_phone.activity.WebViewActivityTest.page;
import static com.cmcc.androbot_phone.activity.WebViewActivityTest.toPage;
import static com.cmcc.androbot_phone.fragment.ListenFragmentTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadFragmentTest extends AppTest {

    @Test
    public void readTabScansABookForThePage() throws Exception {
        MainActivity main = open(loggedInIntent("13900006001", "R6001", "XB12").putExtra("JUMP_TYPE", 4));
        BridgeWebView view = loaded(web(main, MainActivity.READTAG));
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("/FindBook/bookSeek.html"));
        assertEquals("{\"token\":\"" + token + "\"}", page(view, "jsNeedToken", ""));
        assertEquals("{\"connect\":\"1\"}", page(view, "isConnectNetwork", ""));

        assertNull(page(view, "scanBarcode", ""));
        Intent scan = started(ScanCodeActivity.class);
        assertEquals("FIND_BOOK", scan.getStringExtra("REQUEST_SCAN"));
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "9787544270878"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"code\":\"9787544270878\"}", toPage(view).optString("responseData"));

        main = open(loggedInIntent("13900006002", "R6002", "XB11").putExtra("JUMP_TYPE", 4));
        assertTrue(shadowOf(web(main, MainActivity.READTAG)).getLastLoadedUrl().startsWith("https://picturebooks.example/app/#/picture-books?t="));
    }

    @Test
    public void withoutNetworkTheReadTabShowsTheFailedPage() throws Exception {
        Intent intent = loggedInIntent("13900006003", "R6003", "XB12").putExtra("JUMP_TYPE", 4);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = open(intent);
        assertEquals(app().getString(R.string.net_error), shadowOf(web(main, MainActivity.READTAG)).getLastLoadDataWithBaseURL().data);
    }
}
