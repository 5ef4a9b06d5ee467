package com.cmcc.androbot_phone.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.CampaignWebViewActivity;
import com.cmcc.androbot_phone.activity.NoRefreshWebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpFeedbackActivityTest extends SettingsTest {

    @Test
    public void manualWebsiteAndOnlineServiceOpenTheirPages() throws Exception {
        JsonObject user = user("13900001361", "XB11", "R1391");
        HelpFeedbackActivity help = fromMine(user, R.id.tv_help);
        click(help, R.id.tv_hf_handbook);
        Intent next = nextScreen();
        assertEquals(NoRefreshWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://guide.example:9002/robot/userGuide/WLGuide/index.html", next.getStringExtra("CAMPAIN_URL"));
        NoRefreshWebViewActivity manual = Robolectric.buildActivity(NoRefreshWebViewActivity.class, next).setup().get();
        FrameLayout layers = manual.findViewById(R.id.webContentPanel);
        WebView first = (WebView) layers.getChildAt(0);
        shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "http://guide.example:9002/robot/userGuide/WLGuide/2.html");
        assertEquals(2, layers.getChildCount());
        manual.onBackPressed(); // before either page has reported its title
        assertEquals(1, layers.getChildCount());
        assertFalse(manual.isFinishing());

        click(help, R.id.tv_hf_website_txt);
        next = nextScreen();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://portal.example/robot/", next.getDataString());

        click(help, R.id.iv_common_title_right);
        next = nextScreen();
        assertEquals(CampaignWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("CAMPAIN_URL").startsWith("https://portal.example/customer-manage/H5/personalcenter/home_page?userId="
                + user.get("id").getAsString() + "&extend="));
        assertTrue(next.getBooleanExtra("CAMPAIN_CLOSE_FLAG", false));
    }

    @Test
    public void hotlineIsCalledOnceConfirmedAndAllowed() throws Exception {
        HelpFeedbackActivity help = fromMine(user("13900001362", "XB21", "R1392"), R.id.tv_help);
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(help, R.id.tv_hf_telephone_txt);
        assertTrue(dialogSays(help.getString(R.string.mine_help_feedback_call_title)));
        tap("拨打");
        open(nextScreen()); // AndPermission first looks whether to explain, then asks
        Activity request = open(nextScreen());
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = nextScreen();
        assertEquals(Intent.ACTION_CALL, next.getAction());
        assertEquals("tel:400-000-0000", next.getDataString());
    }
}
