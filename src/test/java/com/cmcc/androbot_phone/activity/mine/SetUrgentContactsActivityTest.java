package com.cmcc.androbot_phone.activity.mine;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.androbot_phone.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import static com.cmcc.androbot_phone.activity.mine.AddressListActivityTest.addressList;
import static com.cmcc.androbot_phone.activity.mine.AddressListActivityTest.shown;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SetUrgentContactsActivityTest extends FamilyTest {

    @Test
    public void anotherContactBecomesTheUrgentOne() throws Exception {
        JsonObject dad = user("13922270001");
        JsonObject robot = family("RF601", dad, null);
        contacts(robot, "爸爸 13922270001", "姥姥 13922270005");
        AddressListActivity list = addressList(dad);
        Intent toUrgent = click(list.findViewById(R.id.but_mail_list_set_urgent));
        SetUrgentContactsActivity screen = open(toUrgent);
        tap(screen.findViewById(R.id.rel_contacts_call));
        pick(R.id.lv_call_list, 1);
        act("updateUrgent", () -> screen.findViewById(R.id.but_address_set_urgent_confirm).performClick());
        assertEquals("成功", toast());
        assertEquals(asList("爸爸 13922270001", "姥姥 13922270005 紧急"), book(robot));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        act("phonebook/queryList", () -> shadowOf(list).receiveResult(toUrgent, Activity.RESULT_OK, shadowOf(screen).getResultIntent()));
        assertEquals(asList("爸爸 13922270001", "姥姥 紧急 13922270005"), shown(list));
    }

    @Test
    public void theCurrentUrgentContactOrNoneCannotBeConfirmed() throws Exception {
        JsonObject dad = user("13922270011");
        JsonObject robot = family("RF602", dad, null);
        contacts(robot, "爸爸 13922270011", "姥姥 13922270015");
        SetUrgentContactsActivity screen = open(click(addressList(dad).findViewById(R.id.but_mail_list_set_urgent)));
        assertFalse(screen.findViewById(R.id.but_address_set_urgent_confirm).isEnabled());
        tap(screen.findViewById(R.id.rel_contacts_call));
        assertFalse(screen.findViewById(R.id.but_address_set_urgent_confirm).isEnabled());
        pick(R.id.lv_call_list, 0);
        assertFalse(screen.findViewById(R.id.but_address_set_urgent_confirm).isEnabled());
        assertEquals(asList("爸爸 13922270011 紧急", "姥姥 13922270015"), book(robot));
    }
}
