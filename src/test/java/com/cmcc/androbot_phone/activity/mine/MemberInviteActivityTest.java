package com.cmcc.androbot_phone.activity.mine;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.util.MyCodeUtils;
import com.google.gson.JsonObject;

import org.junit.Test;

import static com.cmcc.androbot_phone.activity.mine.MemberListActivityTest.memberList;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MemberInviteActivityTest extends FamilyTest {

    /** The invite screen as the admin's family screen opens it, with a role picked. */
    private static MemberInviteActivity invite(JsonObject dad, int role) throws Exception {
        MemberInviteActivity screen = open(click(memberList(dad).findViewById(R.id.to_invite)));
        answered("queryRoleListByRobotId");
        tap(screen.findViewById(R.id.role_ly));
        assertEquals(asList("妈妈", "爷爷", "奶奶", "姥姥", "姥爷"), pick(R.id.lv_wifi, role));
        return screen;
    }

    @Test
    public void adminGetsAnInviteCodeWithItsQrCode() throws Exception {
        JsonObject dad = user("13922230001");
        family("RF201", dad, null);
        MemberInviteActivity screen = invite(dad, 1);
        assertEquals("爷爷", ((TextView) screen.findViewById(R.id.role)).getText().toString());
        ((EditText) screen.findViewById(R.id.phone)).setText("13922230003");
        TextView send = screen.findViewById(R.id.to_invite);
        assertTrue(send.isEnabled());
        act("getBindingInviteCode", () -> tap(send));
        String code = ((TextView) screen.findViewById(R.id.invite_code)).getText().toString();
        JsonObject invite = server.state.inviteCodes.get(code);
        assertEquals("RF201 13922230003 爷爷", invite.get("robotId").getAsString() + " " + invite.get("phone").getAsString() + " " + invite.get("roleName").getAsString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.code)).getDrawable()).getBitmap();
        assertTrue(qr.sameAs(MyCodeUtils.createImage(code, qr.getWidth(), qr.getHeight(), null)));
        assertEquals(asList(app().getString(R.string.mine_invite_code_success)), dialog());
        pass(3000);
        assertTrue(dialog().isEmpty());
        assertFalse(send.isEnabled());
        pass(30000);
        assertTrue(send.isEnabled());
    }

    @Test
    public void aPhoneNumberOfWrongFormOrLengthIsNotSent() throws Exception {
        JsonObject dad = user("13922230011");
        family("RF202", dad, null);
        MemberInviteActivity screen = invite(dad, 0);
        EditText phone = screen.findViewById(R.id.phone);
        phone.setText("1392223001");
        assertFalse(screen.findViewById(R.id.to_invite).isEnabled());
        phone.setText("12911130012");
        server.calls.clear();
        tap(screen.findViewById(R.id.to_invite));
        assertEquals("手机号码格式不正确！", toast());
        pass(500);
        assertFalse(server.calls.stream().anyMatch(c -> c.endsWith("getBindingInviteCode")));
    }
}
