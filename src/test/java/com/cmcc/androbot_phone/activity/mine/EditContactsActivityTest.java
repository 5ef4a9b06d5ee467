package com.cmcc.androbot_phone.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cmcc.androbot_phone.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import static com.cmcc.androbot_phone.activity.mine.AddressListActivityTest.addressList;
import static com.cmcc.androbot_phone.activity.mine.AddressListActivityTest.row;
import static com.cmcc.androbot_phone.activity.mine.AddressListActivityTest.shown;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditContactsActivityTest extends FamilyTest {

    @Test
    public void aContactsNewNumberIsSaved() throws Exception {
        JsonObject dad = user("13922260001");
        JsonObject robot = family("RF501", dad, null);
        contacts(robot, "爸爸 13922260001", "爷爷 13922260003");
        AddressListActivity list = addressList(dad);
        Intent toEdit = click(row(list, 1));
        EditContactsActivity screen = open(toEdit);
        ((EditText) screen.findViewById(R.id.et_contacts_phone)).setText("13922260009");
        act("phonebook/save", () -> screen.findViewById(R.id.tv_edit_complete).performClick());
        assertEquals(asList("爸爸 13922260001 紧急", "爷爷 13922260009"), book(robot));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        act("phonebook/queryList", () -> shadowOf(list).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(screen).getResultIntent()));
        assertEquals(asList("爸爸 紧急 13922260001", "爷爷 13922260009"), shown(list));
    }

    @Test
    public void onlyADifferentElevenDigitNumberCanBeSaved() throws Exception {
        JsonObject dad = user("13922260011");
        JsonObject robot = family("RF502", dad, null);
        contacts(robot, "爸爸 13922260011", "爷爷 13922260013");
        EditContactsActivity screen = open(click(row(addressList(dad), 1)));
        EditText phone = screen.findViewById(R.id.et_contacts_phone);
        phone.setText("1392226001");
        assertFalse(screen.findViewById(R.id.tv_edit_complete).isClickable());
        phone.setText("13922260013");
        assertFalse(screen.findViewById(R.id.tv_edit_complete).isClickable());
        phone.setText("13922260011");
        assertTrue(screen.findViewById(R.id.tv_edit_complete).isClickable());
        act("phonebook/save", () -> screen.findViewById(R.id.tv_edit_complete).performClick());
        assertEquals("该号码已存在", toast());
        assertFalse(screen.isFinishing());
        assertEquals(asList("爸爸 13922260011 紧急", "爷爷 13922260013"), book(robot));
    }
}
