package com.cmcc.androbot_phone.activity.login;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.CampaignWebViewActivity;
import com.cmcc.androbot_phone.activity.connect.NetWorkGuideActivity;

import org.junit.Test;

import standin.AccountRoutes;

import static com.cmcc.androbot_phone.activity.login.MsgLoginActivityTest.openWithPictureCode;
import static com.cmcc.androbot_phone.activity.login.MsgLoginActivityTest.pictureCode;
import static com.cmcc.androbot_phone.activity.login.MsgLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTest {

    /** Opens the register screen as LoginChoice does and fills phone and SMS code, as sent for the picture code. */
    private static RegisterActivity withSmsCode(String phone) throws Exception {
        RegisterActivity screen = openWithPictureCode(new Intent(app(), RegisterActivity.class));
        type(screen, R.id.et_register_phoneNum, phone);
        type(screen, R.id.et_register_graphical_code, pictureCode());
        screen.findViewById(R.id.but_register_code).performClick();
        answered("sendRegisterVCode");
        type(screen, R.id.et_register_code, AccountRoutes.last.smsCodes.get(phone));
        return screen;
    }

    @Test
    public void registerThenLoggedInOnTheNetworkGuide() throws Exception {
        RegisterActivity screen = withSmsCode("13900000801");
        type(screen, R.id.et_register_password, "asdfg123");
        ((CheckBox) screen.findViewById(R.id.ck_register_agreement)).setChecked(true);
        screen.findViewById(R.id.but_register).performClick();
        Intent next = nextScreen();
        assertEquals(NetWorkGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("START_TYPE", 0));
        assertEquals("注册成功！", toast());
        assertEquals("asdfg123", server.state.users.get("13900000801").get("password").getAsString());
        assertEquals("13900000801", server.state.tokens.get(RobotCache.getCurUser().getYdToken()));
    }

    @Test
    public void agreementAndPasswordRulesAreCheckedBeforeRegistering() throws Exception {
        server.calls.clear();
        RegisterActivity screen = withSmsCode("13900000802");
        type(screen, R.id.et_register_password, "asdfg123");
        screen.findViewById(R.id.but_register).performClick();
        assertEquals("请先阅读并同意服务协议和隐私政策！", toast());
        ((CheckBox) screen.findViewById(R.id.ck_register_agreement)).setChecked(true);
        type(screen, R.id.et_register_password, "asdf123");
        screen.findViewById(R.id.but_register).performClick();
        assertEquals("新密码长度不能小于8位", toast());
        type(screen, R.id.et_register_password, "asdfg12345678901");
        screen.findViewById(R.id.but_register).performClick();
        assertEquals("密码长度最多 15位字符", toast());
        pass(300);
        assertFalse(server.calls.stream().anyMatch(c -> c.endsWith("/serviceForSSO/register")));
        assertFalse(server.state.users.containsKey("13900000802"));
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPagesInTheWebView() throws Exception {
        RegisterActivity screen = openWithPictureCode(new Intent(app(), RegisterActivity.class));
        String[][] links = {{"服务协议", "/service.html"}, {"隐私政策", "/secret.html"}};
        int[] views = {R.id.tv_msgLogin_agreement_end, R.id.tv_msgLogin_privacy_end};
        for (int i = 0; i < 2; i++) {
            screen.findViewById(views[i]).performClick();
            CampaignWebViewActivity page = open(nextScreen());
            android.webkit.WebView web = page.findViewById(R.id.contentWebView);
            assertEquals("https://agreements.example:9003/robot/secretservice" + links[i][1], shadowOf(web).getLastLoadedUrl());
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, "page");
            assertEquals(links[i][0], ((TextView) page.findViewById(R.id.tv_common_title_middle)).getText().toString());
            page.findViewById(R.id.iv_common_title_left).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
