package com.lannezo.sdk.im.im.activity;

import android.content.Intent;
import android.widget.EditText;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.im.ChatTest;
import com.lannezo.sdk.im.task.Task;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MobileUpdateActivityTest extends ChatTest {

    @Test
    public void theRobotsNewSimNumberIsSaved() {
        login(member("13716060001", "C601"), "C601");
        MobileUpdateActivity update = show(MobileUpdateActivity.class,
                new Intent(app(), MobileUpdateActivity.class).putExtra("phone", "13800138000"));
        EditText phone = update.findViewById(R.id.et_phone);
        assertEquals("138 0013 8000", phone.getText().toString());

        phone.setText("1390013");
        update.findViewById(R.id.tv_buy_book).performClick();
        assertEquals("手机号码格式不正确", toast());
        assertFalse(update.isFinishing());

        phone.setText("13900139000");
        update.findViewById(R.id.tv_buy_book).performClick();
        waitUntil(update::isFinishing);
        assertEquals("13900139000", robot("C601").get("mobile").getAsString());
        assertEquals("13900139000", Task.engine().getLannezoMoblieNumber());
    }
}
