package com.cmcc.androbot_phone.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cmcc.androbot_phone.R;
import com.google.gson.JsonObject;
import com.lannezo.sdk.im.app.ImApi;

import org.junit.Test;

import static com.cmcc.androbot_phone.activity.mine.AddressListActivityTest.addressList;
import static com.cmcc.androbot_phone.activity.mine.AddressListActivityTest.pushedBook;
import static com.cmcc.androbot_phone.activity.mine.AddressListActivityTest.row;
import static com.cmcc.androbot_phone.activity.mine.AddressListActivityTest.shown;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddContactsActivityTest extends FamilyTest {

    @Test
    public void addedContactIsSavedAndThePhoneBookPushedToTheRobot() throws Exception {
        JsonObject dad = user("13922250001");
        JsonObject robot = family("RF401", dad, null);
        contacts(robot, "爸爸 13922250001");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AddressListActivity list = addressList(dad);
        waitUntil(() -> robot.has("groupId") && robot.get("groupId").getAsString().equals(ImApi.getLannezoId()));
        Intent toAdd = click(list.findViewById(R.id.iv_common_title_right));
        AddContactsActivity screen = open(toAdd);
        tap(screen.findViewById(R.id.rel_contacts_call));
        assertEquals(asList("妈妈", "爷爷", "奶奶", "姥姥", "姥爷"), pick(R.id.lv_call_list, 0));
        ((EditText) screen.findViewById(R.id.et_add_contacts_phone)).setText("13922250002");
        act("phonebook/save", () -> screen.findViewById(R.id.but_address_add_contracts_save).performClick());
        assertEquals("成功", toast());
        assertEquals(asList("爸爸 13922250001 紧急", "妈妈 13922250002"), book(robot));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        act("phonebook/queryList", () -> shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(screen).getResultIntent()));
        assertEquals(asList("爸爸 紧急 13922250001", "妈妈 13922250002"), shown(list));
        String pushed = pushedBook();
        assertTrue(pushed.contains("{\"phone\":\"13922250001\"") && pushed.contains("{\"phone\":\"13922250002\"") && pushed.contains("\"name\":\"妈妈\"}"));

        // the new row took its server id from that push, so it is edited, made urgent and deleted on this visit
        EditContactsActivity edit = open(click(row(list, 1)));
        ((EditText) edit.findViewById(R.id.et_contacts_phone)).setText("13922250009");
        act("phonebook/save", () -> edit.findViewById(R.id.tv_edit_complete).performClick());
        assertEquals(asList("爸爸 13922250001 紧急", "妈妈 13922250009"), book(robot));
        SetUrgentContactsActivity urgent = open(click(list.findViewById(R.id.but_mail_list_set_urgent)));
        tap(urgent.findViewById(R.id.rel_contacts_call));
        pick(R.id.lv_call_list, 1);
        act("updateUrgent", () -> urgent.findViewById(R.id.but_address_set_urgent_confirm).performClick());
        assertEquals(asList("爸爸 13922250001", "妈妈 13922250009 紧急"), book(robot));
        row(list, 1).performLongClick();
        act("deleteById", () -> clickDialog(app().getString(R.string.delete_title)));
        assertEquals(asList("爸爸 13922250001"), book(robot));
    }

    @Test
    public void aWrongNumberIsRefused() throws Exception {
        JsonObject dad = user("13922250011");
        JsonObject robot = family("RF402", dad, null);
        AddContactsActivity screen = open(click(addressList(dad).findViewById(R.id.iv_common_title_right)));
        tap(screen.findViewById(R.id.rel_contacts_call));
        pick(R.id.lv_call_list, 0);
        EditText phone = screen.findViewById(R.id.et_add_contacts_phone);
        phone.setText("1392225001");
        assertFalse(screen.findViewById(R.id.but_address_add_contracts_save).isEnabled());
        phone.setText("12911150011");
        act("phonebook/save", () -> screen.findViewById(R.id.but_address_add_contracts_save).performClick());
        assertEquals("手机号码格式不正确", toast());
        assertFalse(screen.isFinishing());
        assertTrue(book(robot).isEmpty());
    }
}
