package com.cmcc.androbot_phone.activity.connect;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.util.MyCodeUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ScanCodeActivityTest extends PairingTest {

    /** Opens the scanner from the invite code screen's scan button, as a user with the camera allowed. */
    private CaptureFragment scanner(String phone) throws Exception {
        logIn(phone);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        InputInviteCodeActivity input = open(new Intent(app(), InputInviteCodeActivity.class).putExtra("REQUEST_ADD_ROB", false));
        input.findViewById(R.id.btn_scan).performClick();
        Intent next = nextScreen();
        assertEquals(ScanCodeActivity.class.getName(), next.getComponent().getClassName());
        ScanCodeActivity scan = open(next);
        return (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** The camera (a stand-in) sees the QR code of the text: its picture is decoded as the scanner's frames are. */
    private static void show(CaptureFragment scanner, String text) throws Exception {
        File picture = new File(app().getCacheDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            MyCodeUtils.createImage(text, 300, 300, null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MyCodeUtils.analyzeBitmap(picture.getPath(), scanner.getAnalyzeCallback());
    }

    @Test
    public void scannedInviteJoinsTheFamily() throws Exception {
        String code = InputInviteCodeActivityTest.invite("R1900", "13800190001");
        show(scanner("13800190001"), code);
        answered("doBinding");
        assertEquals("成功", toast());
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("R1900", RobotCache.getCurRob().getId());
        assertNotNull(server.state.member(server.state.robots.get("R1900"), user));
    }

    @Test
    public void inviteForAnotherPhoneIsRefused() throws Exception {
        String code = InputInviteCodeActivityTest.invite("R1901", "13800190002");
        show(scanner("13800190003"), code);
        answered("doBinding");
        assertEquals("该邀请码不是发给您的", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(server.state.member(server.state.robots.get("R1901"), user));
    }
}
