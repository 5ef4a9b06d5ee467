package com.cmcc.androbot_phone.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.SplashActivity;
import com.cmcc.androbot_phone.activity.mine.BabyInfoActivity;
import com.cmcc.androbot_phone.activity.mine.GrowRecordActivity;
import com.cmcc.androbot_phone.activity.mine.MineInfoActivity;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import standin.MineRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTest {

    /** A new user in the family of the robot (the first member is its admin). */
    public static JsonObject user(String phone, String robotId) {
        JsonObject user = server.state.addUser(phone, "asdfg123");
        server.state.bindRobot(user, robotId, "XB12");
        return user;
    }

    /** Logs the user in through the splash screen's saved token and opens the Mine tab of the main screen. */
    public static MainActivity mineTab(JsonObject user) throws Exception {
        return mineTab(user, () -> { });
    }

    private static MainActivity mineTab(JsonObject user, Runnable afterLogin) throws Exception {
        app().getSharedPreferences("AdInfo", Context.MODE_PRIVATE).edit().putBoolean("First", false).commit();
        app().getSharedPreferences("LoginToken", Context.MODE_PRIVATE).edit().putString("token", server.state.login(user)).commit();
        server.calls.clear();
        shadowOf(app()).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        answered("tokenLogin");
        afterLogin.run();
        pass(3000);
        MainActivity main = open(nextScreen());
        answered("queryAppUsersByRobotId");
        main.findViewById(R.id.rb_mine).performClick();
        answered("downLoadAppUserPhoto");
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }

    /** A picture of the given size written as a PNG file. */
    public static File picture(int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        File file = new File(app().getCacheDir(), "pic" + System.nanoTime() + ".png");
        Files.write(file.toPath(), png.toByteArray());
        return file;
    }

    /** Puts the picture in the phone's gallery and picks it in the picker screen that the program has just started. */
    public static Activity pick(File picture) throws Exception {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try (Cursor saved = app().getContentResolver().query(app().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image), new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            saved.moveToFirst();
            File file = new File(saved.getString(0));
            file.getParentFile().mkdirs();
            Files.copy(picture.toPath(), file.toPath());
        }
        Activity picker = open(nextScreen());
        ((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        return picker;
    }

    /** The views of that type under root, in order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The text under root that reads so. */
    public static TextView find(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Hands the result that the closed child screen set to the screen that started it, as the system does. */
    public static void backTo(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void showsMyAccountAndOpensTheRows() throws Exception {
        JsonObject user = user("13911110001", "M0001");
        user.addProperty("nickName", "小明爸爸");
        MineRoutes.last.photos.put("user" + user.get("id").getAsString(), Files.readAllBytes(picture(64, 48).toPath()));
        MainActivity main = mineTab(user);
        assertEquals("小明爸爸", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("13911110001", ((TextView) main.findViewById(R.id.tv_account)).getText().toString());
        assertEquals(64, ((RoundedDrawable) ((ImageView) main.findViewById(R.id.iv_photo)).getDrawable()).getSourceBitmap().getWidth());
        int[] rows = {R.id.cl_my_info, R.id.tv_baby_info, R.id.tv_growth_record};
        Class<?>[] screens = {MineInfoActivity.class, BabyInfoActivity.class, GrowRecordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen().getComponent().getClassName());
            pass(100);
        }
    }

    @Test
    public void babyInfoIsRefusedWhileMyPermissionCannotBeLearnt() throws Exception {
        JsonObject user = user("13911110004", "M0004");
        MainActivity main = mineTab(user, () -> server.state.unbind(user, server.state.robots.get("M0004")));
        server.calls.clear();
        main.findViewById(R.id.tv_baby_info).performClick();
        answered("queryAppUsersByRobotId");
        assertEquals("获取当前用户权限失败", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void reportsABookPhotoFromTheGallery() throws Exception {
        MainActivity main = mineTab(user("13911110002", "M0002"));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.tv_report_books).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_gallery).performClick();
        assertFalse(dialog.isShowing());
        pick(picture(2000, 1500));
        answered("uploadPictureBook/save");
        assertEquals("上报成功，感谢您的反馈", toast());
        Map.Entry<String, byte[]> report = MineRoutes.last.reports.get(MineRoutes.last.reports.size() - 1);
        assertEquals("13911110002", report.getKey());
        assertEquals(1280, ImageIO.read(new ByteArrayInputStream(report.getValue())).getWidth());
    }

    @Test
    public void reportsABookPhotoFromTheCameraUnlessCancelled() throws Exception {
        MainActivity main = mineTab(user("13911110003", "M0003"));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        server.calls.clear();
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            assertTrue(server.calls.isEmpty());
            main.findViewById(R.id.tv_report_books).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
            Intent camera = nextScreen();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Files.copy(picture(800, 600).toPath(), RxGalleryFinalApi.fileImagePath.toPath());
            shadowOf(main).receiveResult(camera, result, null);
            pass(100);
        }
        answered("uploadPictureBook/save");
        assertEquals("上报成功，感谢您的反馈", toast());
        byte[] sent = MineRoutes.last.reports.get(MineRoutes.last.reports.size() - 1).getValue();
        assertEquals(800, ImageIO.read(new ByteArrayInputStream(sent)).getWidth());
    }
}
