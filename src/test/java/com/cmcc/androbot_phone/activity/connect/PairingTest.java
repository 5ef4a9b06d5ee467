package com.cmcc.androbot_phone.activity.connect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Pairing starts from a logged-in account with no robot: the splash screen's token login leads to the guide. */
abstract class PairingTest extends AppTest {
    protected JsonObject user;

    /** Makes the account, logs the app in with its token through the splash screen and returns the screen it opens. */
    protected Intent logIn(String phone) {
        user = server.state.addUser(phone, "asdfg123");
        app().getSharedPreferences("AdInfo", Context.MODE_PRIVATE).edit().putBoolean("First", false).commit();
        app().getSharedPreferences("LoginToken", Context.MODE_PRIVATE).edit().putString("token", server.state.login(user)).commit();
        shadowOf(app()).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        answered("tokenLogin");
        pass(3000);
        return nextScreen();
    }

    protected long userId() {
        return user.get("id").getAsLong();
    }

    /** Reads the QR code shown in the image view, as the robot's camera would. */
    protected static String qrText(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
