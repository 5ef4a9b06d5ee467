package com.lannezo.sdk.im.im.activity.second;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.SdkTest;
import com.lannezo.sdk.im.im.activity.third.InviteMemberActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FamilyGroupActivityTest extends SdkTest {

    /** The robot's family: its admin 爸爸 and a 妈妈; the one of this phone signs in and opens the screen as gotoThis does. */
    static FamilyGroupActivity open(String dad, String mom, String robotId, String phone) {
        member(dad, robotId);
        server.state.member(robot(robotId), member(mom, robotId)).addProperty("roleName", "妈妈");
        login(server.state.users.get(phone), robotId);
        FamilyGroupActivity.gotoThis(Robolectric.buildActivity(Activity.class).setup().get());
        Intent intent = nextScreen();
        FamilyGroupActivity[] screen = new FamilyGroupActivity[1];
        served("sdk:pullgroup", () -> screen[0] = Robolectric.buildActivity(FamilyGroupActivity.class, intent).setup().get());
        return screen[0];
    }

    static View cell(FamilyGroupActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_family);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String relation(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_relation)).getText().toString();
    }

    @Test
    public void theAdminSeesTheFamilyAndInvitesFromTheLastCell() {
        FamilyGroupActivity screen = open("13718000001", "13718000002", "G1801", "13718000001");
        assertEquals("宝宝", ((TextView) screen.findViewById(R.id.tv_baby_name)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_exit).getVisibility());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rv_family)).getAdapter().getItemCount());
        assertEquals("爸爸", relation(cell(screen, 0)));
        assertEquals(View.VISIBLE, cell(screen, 0).findViewById(R.id.admin_tag).getVisibility());
        assertEquals("妈妈", relation(cell(screen, 1)));
        assertEquals(View.GONE, cell(screen, 1).findViewById(R.id.admin_tag).getVisibility());

        View invite = cell(screen, 2);
        assertEquals("邀请家庭成员", relation(invite));
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        Intent next = nextScreen();
        assertEquals(InviteMemberActivity.class.getName(), next.getComponent().getClassName());
        InviteMemberActivity[] shown = new InviteMemberActivity[1];
        served("sdk:getinvitecode", () -> shown[0] = Robolectric.buildActivity(InviteMemberActivity.class, next).setup().get());
        pass(100);
        assertEquals(robot("G1801").get("sdkInviteCode").getAsString(), ((TextView) shown[0].findViewById(R.id.tv_invite_code)).getText().toString());
    }

    @Test
    public void aMemberLeavesTheFamilyAfterConfirming() {
        FamilyGroupActivity screen = open("13718000011", "13718000012", "G1802", "13718000012");
        assertEquals(View.INVISIBLE, cell(screen, 2).getVisibility());
        View exit = screen.findViewById(R.id.btn_exit);
        assertEquals(View.VISIBLE, exit.getVisibility());

        exit.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pass(100);
        assertFalse(dialog.isShowing());
        assertNotNull(server.state.member(robot("G1802"), server.state.users.get("13718000012")));

        exit.performClick();
        served("sdk:quitgroup", () -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals("已退出家庭圈", toast());
        assertNull(server.state.member(robot("G1802"), server.state.users.get("13718000012")));
        assertEquals(1, robot("G1802").getAsJsonArray("members").size());
        assertTrue(exit.getVisibility() == View.VISIBLE);
    }
}
