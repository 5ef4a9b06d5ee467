package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.bean.MemberInfo;
import com.cmcc.androbot_phone.bean.UserHaveRobot;
import com.cmcc.androbot_phone.util.CustomProgressDialogUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.cmcc.androbot_phone.fragment.MineFragmentTest.mineTab;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MemberListActivityTest extends FamilyTest {

    /** The family screen as the "mine" tab opens it for the user. */
    static MemberListActivity memberList(JsonObject user) throws Exception {
        Intent intent = click(mineTab(user).findViewById(R.id.tv_family_record));
        server.calls.clear();
        MemberListActivity list = open(intent);
        answered("queryAppUsersByRobotId");
        return list;
    }

    static View row(MemberListActivity list, int position) {
        pass(100);
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    static List<String> members(MemberListActivity list) {
        return rows(list.findViewById(R.id.recyclerView));
    }

    @Test
    public void adminSeesTheFamilyAndOpensAMember() throws Exception {
        JsonObject dad = user("13922210001"), mom = user("13922210002");
        family("RF001", dad, mom);
        MemberListActivity list = memberList(dad);
        assertEquals(asList("爸爸(管理员)", "妈妈"), members(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.to_invite).getVisibility());
        Intent next = click(row(list, 1));
        assertEquals(MemberPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13922210002", ((MemberInfo) next.getSerializableExtra(MemberPermissionActivity.MEMBER)).getPhone());
    }

    @Test
    public void plainMemberCanOpenOnlyItsOwnEntryAndNotInvite() throws Exception {
        JsonObject dad = user("13922210011"), mom = user("13922210012");
        family("RF002", dad, mom);
        MemberListActivity list = memberList(mom);
        assertEquals(asList("爸爸(管理员)", "妈妈(当前账号)"), members(list));
        assertEquals(View.GONE, list.findViewById(R.id.to_invite).getVisibility());
        tap(row(list, 0));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("13922210012", ((MemberInfo) click(row(list, 1)).getSerializableExtra(MemberPermissionActivity.MEMBER)).getPhone());
    }

    @Test
    public void aRobotWithoutAnIdLeavesNoProgressShowing() throws Exception {
        JsonObject dad = user("13922210021"), mom = user("13922210022");
        family("RF003", dad, mom);
        Intent intent = click(mineTab(dad).findViewById(R.id.tv_family_record));
        RobotCache.setCurRob(new UserHaveRobot());
        CustomProgressDialogUtils.dismissProgressDialog();
        open(intent);
        pass(1000);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
