package com.lannezo.sdk.im.im.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.lannezo.sdk.im.SdkTest;
import com.lannezo.sdk.im.bean.teacher.MyClassResult;
import com.lannezo.sdk.im.im.activity.addbaby.EditBabyActivity;
import com.lannezo.sdk.im.im.activity.addbaby.EditSelfActivity;
import com.lannezo.sdk.im.im.activity.addbaby.RegBabyActivity;
import com.lannezo.sdk.im.im.activity.addbaby.SecondEditActivity;
import com.lannezo.sdk.im.im.activity.addbaby.ShowMemberActivity;
import com.lannezo.sdk.im.im.activity.addbaby.TransferOwnerActivity;
import com.lannezo.sdk.im.im.activity.bind.ChooseCharacterActivity;
import com.lannezo.sdk.im.im.activity.bind.CodeInvitationActivity;
import com.lannezo.sdk.im.im.activity.bind.InvitedBabyInfoActivity;
import com.lannezo.sdk.im.im.activity.bind.QRInvitationActivity;
import com.lannezo.sdk.im.im.activity.bind.RebindActivity;
import com.lannezo.sdk.im.im.activity.bind.VerifyChosenActivity;
import com.lannezo.sdk.im.im.activity.second.UserGuideActivity;
import com.lannezo.sdk.im.im.activity.second.UserGuideFragment;
import com.lannezo.sdk.im.im.activity.startingline.StartingLineWebViewActivity;
import com.lannezo.sdk.im.im.fragment.MsgListFragment;
import com.lannezo.sdk.im.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's screens that have no behaviour of their own: each is declared and opens from its entry point. */
public class PlainScreensTest extends SdkTest {

    static Activity opened(Intent intent) throws Exception {
        app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        Activity screen = open(intent);
        assertFalse(screen.isFinishing());
        return screen;
    }

    @Test
    public void eachScreenOpens() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyClassResult.Recommond course = new MyClassResult.Recommond();
        course.classid = "c1";
        ClassInfoActivity.startAction(host, course);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        assertEquals("c1", ((MyClassResult.Recommond) Util.getSerializable1(opened(started.intent))).classid);

        StartingLineWebViewActivity.gotoThis(host);
        assertTrue(opened(nextScreen()) instanceof StartingLineWebViewActivity);

        for (Class<?> type : new Class<?>[]{MsgListActivity.class, UserGuideActivity.class, EditBabyActivity.class, EditSelfActivity.class,
                RegBabyActivity.class, SecondEditActivity.class, ShowMemberActivity.class, TransferOwnerActivity.class,
                ChooseCharacterActivity.class, CodeInvitationActivity.class, InvitedBabyInfoActivity.class, QRInvitationActivity.class,
                RebindActivity.class, VerifyChosenActivity.class}) {
            opened(new Intent().setComponent(new ComponentName(app(), type)));
        }

        AppCompatActivity guide = (AppCompatActivity) opened(new Intent(app(), UserGuideActivity.class));
        for (Fragment fragment : new Fragment[]{new UserGuideFragment(), new MsgListFragment()}) {
            guide.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
            assertTrue(fragment.isAdded());
        }
    }
}
