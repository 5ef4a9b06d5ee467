package com.cmcc.androbot_phone.activity.connect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcc.androbot_phone.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetNetworkActivityTest extends PairingTest {

    /** The phone's Wi-Fi is on and has scanned these networks; location is on and may be used. */
    private static void wifiAround() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Office", "00:00:00:00:00:01", "[WPA2-PSK]", -80, 2412),
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:02", "[WPA2-PSK]", -40, 2412),
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:03", "[WPA2-PSK]", -70, 2437),
                ShadowScanResult.newInstance("", "00:00:00:00:00:04", "[ESS]", -60, 2462)));
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private SetNetworkActivity openFromGuide() throws Exception {
        logIn("1380014" + String.format("%04d", server.state.newId() % 10000));
        wifiAround();
        SetNetworkActivity screen = open(new Intent(app(), SetNetworkActivity.class).putExtra("REQUEST_ADD_ROB", false));
        // the system hands a new receiver the sticky Wi-Fi state once the screen is up
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        pass(0);
        return screen;
    }

    @Test
    public void pickedNetworkAndPasswordGoIntoTheQrCode() throws Exception {
        SetNetworkActivity screen = openFromGuide();
        EditText name = screen.findViewById(R.id.et_WiFi_name);
        assertFalse(screen.findViewById(R.id.btn_next).isEnabled());

        long now = SystemClock.uptimeMillis();
        name.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, name.getWidth() - 10, 5, 0));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_wifi);
        assertEquals(2, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_wifi);
        assertEquals("Home", first.getText().toString());
        list.performItemClick(null, 0, 0);
        assertEquals("Home", name.getText().toString());

        ((EditText) screen.findViewById(R.id.et_WiFi_pwd)).setText("pw123456");
        screen.findViewById(R.id.btn_next).performClick();
        Intent next = nextScreen();
        assertEquals(BindRobActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pw123456", app().getSharedPreferences(userId() + "setting", Context.MODE_PRIVATE).getString("Home", null));

        BindRobActivity bind = open(next);
        assertEquals("{\"UID\":\"" + userId() + "\",\"WN\":\"Home\",\"WP\":\"pw123456\"}", qrText(bind.findViewById(R.id.iv_QrCode)));
    }

    @Test
    public void emptyNameTurnsNextOffAndClearsThePassword() throws Exception {
        SetNetworkActivity screen = openFromGuide();
        EditText name = screen.findViewById(R.id.et_WiFi_name);
        EditText password = screen.findViewById(R.id.et_WiFi_pwd);
        name.setText("Cafe");
        password.setText("secret99");
        assertTrue(screen.findViewById(R.id.btn_next).isEnabled());
        name.setText("");
        assertFalse(screen.findViewById(R.id.btn_next).isEnabled());
        assertEquals("", password.getText().toString());

        screen.findViewById(R.id.tv_invite).performClick();
        Intent invite = nextScreen();
        assertEquals(InputInviteCodeActivity.class.getName(), invite.getComponent().getClassName());
        assertFalse(invite.getBooleanExtra("REQUEST_ADD_ROB", true));
    }
}
