package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static com.cmcc.androbot_phone.fragment.MineFragmentTest.mineTab;
import static com.cmcc.androbot_phone.fragment.MineFragmentTest.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MineInfoActivityTest extends AppTest {

    /** Opens my info from the Mine tab, with the roles I may take loaded. */
    private static MineInfoActivity mineInfo(MainActivity main) throws Exception {
        main.findViewById(R.id.cl_my_info).performClick();
        Intent intent = nextScreen();
        server.calls.clear();
        MineInfoActivity info = open(intent);
        answered("queryRoleListByRobotId");
        return info;
    }

    /** Taps the role row and picks the role at that place in the popup. */
    private static void pickRole(MineInfoActivity info, String role) {
        info.findViewById(R.id.role_ly).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView roles = popup.getContentView().findViewById(R.id.lv_wifi);
        for (int i = 0; i < roles.getCount(); i++) {
            if (((java.util.Map<?, ?>) roles.getItemAtPosition(i)).get("rolename").equals(role)) {
                server.calls.clear();
                roles.performItemClick(null, i, i);
                answered("updateRole");
                return;
            }
        }
        throw new AssertionError(role + " not offered");
    }

    private static String role(JsonObject user, String robotId) {
        return server.state.member(server.state.robots.get(robotId), user).get("roleName").getAsString();
    }

    @Test
    public void showsMyAccountAndChangesMyFamilyRole() throws Exception {
        JsonObject user = user("13911110050", "M0050");
        user.addProperty("nickName", "阿福");
        MineInfoActivity info = mineInfo(mineTab(user));
        assertEquals("13911110050", ((TextView) info.findViewById(R.id.mine_current_account)).getText().toString());
        assertEquals("阿福", ((TextView) info.findViewById(R.id.mine_current_nickname)).getText().toString());
        assertEquals("爸爸", ((TextView) info.findViewById(R.id.mine_current_role)).getText().toString());
        pickRole(info, "爷爷");
        assertEquals("爷爷", ((TextView) info.findViewById(R.id.mine_current_role)).getText().toString());
        assertEquals("爷爷", role(user, "M0050"));
        assertEquals("爷爷", RobotCache.getCurUser().getRole());
    }

    @Test
    public void aRoleTakenMeanwhileByAnotherMemberIsRefused() throws Exception {
        JsonObject user = user("13911110051", "M0051"), other = server.state.addUser("13911110052", "asdfg123");
        MineInfoActivity info = mineInfo(mineTab(user));
        server.state.bind(other, server.state.robots.get("M0051"), "妈妈");
        pickRole(info, "妈妈");
        assertEquals("该称呼已被其他家庭成员使用", toast());
        assertEquals("爸爸", role(user, "M0051"));
        assertEquals("爸爸", RobotCache.getCurUser().getRole());
        assertEquals("爸爸", ((TextView) info.findViewById(R.id.mine_current_role)).getText().toString());
    }
}
