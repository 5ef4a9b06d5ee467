package com.cmcc.androbot_phone.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import standin.MineRoutes;

import static com.cmcc.androbot_phone.fragment.MineFragmentTest.backTo;
import static com.cmcc.androbot_phone.fragment.MineFragmentTest.mineTab;
import static com.cmcc.androbot_phone.fragment.MineFragmentTest.pick;
import static com.cmcc.androbot_phone.fragment.MineFragmentTest.picture;
import static com.cmcc.androbot_phone.fragment.MineFragmentTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MyHeadActivityTest extends AppTest {

    /** Taps "选择图片", picks a photo in the gallery and crops a square of that side out of it (as uCrop answers). */
    private static void changeHead(MyHeadActivity head, int side) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.calls.clear();
        head.findViewById(R.id.tv_gallery).performClick();
        Activity picker = pick(picture(1200, 900));
        Intent crop = nextScreen();
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(picture(side, side).toPath(), new File(out.getPath()).toPath());
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
    }

    private static int width(byte[] photo) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(photo)).getWidth();
    }

    private static int shownWidth(Activity screen, int id) {
        return ((RoundedDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getSourceBitmap().getWidth();
    }

    @Test
    public void myNewAvatarIsUploadedAndShownBackOnMyInfoAndTheMineTab() throws Exception {
        JsonObject user = user("13911110090", "M0090");
        MainActivity main = mineTab(user);
        main.findViewById(R.id.cl_my_info).performClick();
        Intent infoIntent = nextScreen();
        MineInfoActivity info = open(infoIntent);
        pass(100);
        info.findViewById(R.id.mine_head).performClick();
        Intent headIntent = nextScreen();
        MyHeadActivity head = open(headIntent);
        changeHead(head, 300);
        answered("upLoadAppUserPhoto");
        assertEquals(300, width(MineRoutes.last.photos.get("user" + user.get("id").getAsString())));

        head.onBackPressed();
        server.calls.clear();
        backTo(info, headIntent, head);
        answered("downLoadAppUserPhoto");
        assertEquals(300, shownWidth(info, R.id.mine_head));
        info.onBackPressed();
        server.calls.clear();
        backTo(main, infoIntent, info);
        answered("downLoadAppUserPhoto");
        assertEquals(300, shownWidth(main, R.id.iv_photo));
    }

    @Test
    public void theBabysNewAvatarIsUploadedAndShownBack() throws Exception {
        MainActivity main = mineTab(user("13911110091", "M0091"));
        main.findViewById(R.id.tv_baby_info).performClick();
        BabyInfoActivity baby = open(nextScreen());
        answered("findByRobotId");
        baby.findViewById(R.id.mine_baby_head).performClick();
        Intent headIntent = nextScreen();
        MyHeadActivity head = open(headIntent);
        changeHead(head, 240);
        answered("upLoadBabyPhoto");
        assertEquals(240, width(MineRoutes.last.photos.get("babyM0091")));

        head.onBackPressed();
        server.calls.clear();
        backTo(baby, headIntent, head);
        answered("downLoadBaByPhoto");
        assertEquals(240, shownWidth(baby, R.id.mine_baby_head));
    }

    @Test
    public void leavingWithoutPickingChangesNothing() throws Exception {
        JsonObject user = user("13911110092", "M0092");
        MainActivity main = mineTab(user);
        main.findViewById(R.id.cl_my_info).performClick();
        MineInfoActivity info = open(nextScreen());
        pass(100);
        info.findViewById(R.id.mine_head).performClick();
        MyHeadActivity head = open(nextScreen());
        server.calls.clear();
        head.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(head).getResultCode());
        assertFalse(MineRoutes.last.photos.containsKey("user" + user.get("id").getAsString()));
    }
}
