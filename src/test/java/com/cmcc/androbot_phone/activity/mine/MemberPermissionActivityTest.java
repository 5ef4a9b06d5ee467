package com.cmcc.androbot_phone.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.cmcc.androbot_phone.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import static com.cmcc.androbot_phone.activity.mine.MemberListActivityTest.memberList;
import static com.cmcc.androbot_phone.activity.mine.MemberListActivityTest.members;
import static com.cmcc.androbot_phone.activity.mine.MemberListActivityTest.row;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberPermissionActivityTest extends FamilyTest {

    @Test
    public void adminSetsAMembersPermissionsOnLeaving() throws Exception {
        JsonObject dad = user("13922220001"), mom = user("13922220002");
        JsonObject robot = family("RF101", dad, mom);
        MemberPermissionActivity screen = open(click(row(memberList(dad), 1)));
        CheckBox audio = screen.findViewById(R.id.ck_audio);
        assertTrue(audio.isChecked() && ((CheckBox) screen.findViewById(R.id.ck_monitor)).isChecked());
        tap(audio);
        act("setPermission", screen::onBackPressed);
        assertEquals("成功", toast());
        assertEquals("34", permission(robot, mom));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void adminHandsAdminOverButNotToTheAdmin() throws Exception {
        JsonObject dad = user("13922220011"), mom = user("13922220012");
        JsonObject robot = family("RF102", dad, mom);
        MemberListActivity list = memberList(dad);
        MemberPermissionActivity own = open(click(row(list, 0)));
        assertEquals(View.GONE, own.findViewById(R.id.ly_del).getVisibility());
        tap(own.findViewById(R.id.moveAdminPermission));
        assertEquals("爸爸已经是管理员了", toast());
        own.onBackPressed();
        assertTrue(own.isFinishing());

        Intent toMom = click(row(list, 1));
        MemberPermissionActivity screen = open(toMom);
        tap(screen.findViewById(R.id.moveAdminPermission));
        assertEquals(asList(app().getString(R.string.mine_move_admin_permission), app().getString(R.string.cancel), app().getString(R.string.OK)), dialog());
        act("moveAdminPermission", () -> clickDialog(app().getString(R.string.OK)));
        assertEquals("1234", permission(robot, mom));
        assertEquals("234", permission(robot, dad));
        assertEquals(MemberPermissionActivity.MOVE_SHAREHOLDER_PERMISSION, shadowOf(screen).getResultCode());
        act("queryAppUsersByRobotId", () -> shadowOf(list).receiveResult(toMom, MemberPermissionActivity.MOVE_SHAREHOLDER_PERMISSION, null));
        assertEquals(asList("爸爸(当前账号)", "妈妈(管理员)"), members(list));
        assertEquals(View.GONE, list.findViewById(R.id.to_invite).getVisibility());
    }

    @Test
    public void adminRemovesAMember() throws Exception {
        JsonObject dad = user("13922220021"), mom = user("13922220022");
        JsonObject robot = family("RF103", dad, mom);
        MemberListActivity list = memberList(dad);
        Intent toMom = click(row(list, 1));
        MemberPermissionActivity screen = open(toMom);
        tap(screen.findViewById(R.id.ly_del));
        assertEquals(app().getString(R.string.mine_remove_member), dialog().get(0));
        act("removeBinding", () -> clickDialog(app().getString(R.string.OK)));
        assertNull(server.state.member(robot, mom));
        assertEquals(MemberPermissionActivity.REMOVE_ADMIN_PERMISSION, shadowOf(screen).getResultCode());
        shadowOf(list).receiveResult(toMom, MemberPermissionActivity.REMOVE_ADMIN_PERMISSION, null);
        assertEquals(asList("爸爸(管理员)"), members(list));
    }

    @Test
    public void plainMemberCanNeitherChangePermissionsNorRemove() throws Exception {
        JsonObject dad = user("13922220031"), mom = user("13922220032");
        JsonObject robot = family("RF104", dad, mom);
        MemberPermissionActivity screen = open(click(row(memberList(mom), 1)));
        assertEquals(View.GONE, screen.findViewById(R.id.ly_del).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.moveAdminPermission).getVisibility());
        CheckBox audio = screen.findViewById(R.id.ck_audio);
        tap(audio);
        assertTrue(audio.isChecked());
        assertEquals(app().getString(R.string.mine_apply_permission), dialog().get(0));
        server.calls.clear();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        pass(500);
        assertFalse(server.calls.stream().anyMatch(c -> c.endsWith("setPermission")));
        assertEquals("234", permission(robot, mom));
    }
}
