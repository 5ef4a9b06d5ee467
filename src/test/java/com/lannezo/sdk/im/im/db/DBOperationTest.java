package com.lannezo.sdk.im.im.db;

import com.lannezo.sdk.im.SdkContentTest;
import com.lannezo.sdk.im.im.db.bean.Alarm;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.task.Task;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DBOperationTest extends SdkContentTest {

    static DBOperation db() {
        return DBOperation.use();
    }

    @Test
    public void theProfileAlarmsAndUnsentMessagesAreKept() {
        family("13700000711", "D711");
        String group = Task.engine().getGroupId();
        int uid = Task.engine().getCurUserId(), hardware = Task.engine().getBoundHardWareId();
        db().regAllInfoToDB();
        assertEquals(hardware, Task.db().getUserDao().load((long) uid).getHardware_id());
        assertEquals(Task.engine().getBoundHardWareType(), Task.db().getHardwareDao().load((long) hardware).getHardware_type());
        long alarm = db().updateAlarm(new Alarm(null, "起床", "7:00", "每天", 1, 1, ""));
        assertEquals("起床", db().getAlarm(alarm).getName());

        db().importSingleUnSendMsg(group, "/records/1.mp3", 5);
        assertEquals("/records/1.mp3", db().loadAllUnSendOutMsg(group).get(0).getLocal_url());
        db().importClassMsg(new MsgBean(MsgBean.Type.ClassStory, uid, "{}", "class1", true), "class1");
        assertEquals("class1", db().loadClass(uid).get(0).groupid);
        db().delGroupMsgByID(group);
        assertTrue(db().loadAllUnSendOutMsg(group).isEmpty());
        assertEquals(1, db().loadMsgList(uid).size());
    }

    @Test
    public void clearingTheDatabaseEmptiesEveryTable() {
        family("13700000721", "D721");
        db().regAllInfoToDB();
        db().updateAlarm(new Alarm(null, "睡觉", "21:00", "每天", 2, 1, ""));
        Task.engine().clearDB();
        assertEquals(0, Task.db().getUserDao().count() + Task.db().getAlarmDao().count() + Task.db().getBabyDao().count());
    }
}
