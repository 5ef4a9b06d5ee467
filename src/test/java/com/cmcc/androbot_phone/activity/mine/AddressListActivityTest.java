package com.cmcc.androbot_phone.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcc.androbot_phone.R;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lannezo.sdk.im.app.ImApi;

import org.junit.Test;

import java.util.List;

import static com.cmcc.androbot_phone.fragment.MineFragmentTest.mineTab;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressListActivityTest extends FamilyTest {

    /** The phone book screen as the "mine" tab opens it for the user. */
    static AddressListActivity addressList(JsonObject user) throws Exception {
        Intent intent = click(mineTab(user).findViewById(R.id.tv_address));
        server.calls.clear();
        AddressListActivity list = open(intent);
        answered("phonebook/queryList");
        return list;
    }

    static View row(AddressListActivity list, int position) {
        pass(100);
        return ((RecyclerView) list.findViewById(R.id.rv_white_address_list)).getChildAt(position);
    }

    static List<String> shown(AddressListActivity list) {
        return rows(list.findViewById(R.id.rv_white_address_list));
    }

    /** The phone book that the screen last pushed to the robot, once it reports the push sent. */
    static String pushedBook() {
        waitUntil(() -> "白名单推送成功了".equals(toast()));
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(ImApi.getLannezoId()).getAllMessages();
        EMMessage push = sent.get(sent.size() - 1);
        assertEquals(26, push.getIntAttribute("MsgType", -1));
        return ((EMTextMessageBody) push.getBody()).getMessage();
    }

    @Test
    public void adminSeesThePhoneBookAndDeletesAContact() throws Exception {
        JsonObject dad = user("13922240001");
        JsonObject robot = family("RF301", dad, null);
        contacts(robot, "爸爸 13922240001", "奶奶 13922240004");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AddressListActivity list = addressList(dad);
        waitUntil(() -> robot.has("groupId") && robot.get("groupId").getAsString().equals(ImApi.getLannezoId()));
        assertEquals(asList("爸爸 紧急 13922240001", "奶奶 13922240004"), shown(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_common_title_right).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.but_mail_list_set_urgent).getVisibility());
        row(list, 1).performLongClick();
        assertEquals("是否删除奶奶的数据？", dialog().get(0));
        act("deleteById", () -> clickDialog(app().getString(R.string.delete_title)));
        assertEquals(asList("爸爸 13922240001 紧急"), book(robot));
        assertEquals(asList("爸爸 紧急 13922240001"), shown(list));
        String pushed = pushedBook();
        assertTrue(pushed.contains("13922240001") && !pushed.contains("13922240004"));
    }

    @Test
    public void plainMemberCanOnlyLook() throws Exception {
        JsonObject dad = user("13922240011"), mom = user("13922240012");
        JsonObject robot = family("RF302", dad, mom);
        contacts(robot, "爸爸 13922240011");
        AddressListActivity list = addressList(mom);
        assertEquals(asList("爸爸 紧急 13922240011"), shown(list));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.iv_common_title_right).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.but_mail_list_set_urgent).getVisibility());
        tap(row(list, 0));
        row(list, 0).performLongClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(dialog().isEmpty());
    }
}
