package com.cmcc.androbot_phone.activity.rob;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.Set;

import standin.PushRoutes;

import static com.cmcc.androbot_phone.receiver.MyJpushReceiverTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TestBookListActivityTest extends AppTest {

    private static TestBookListActivity open(String phone, String robotId) {
        login(phone, robotId);
        return Robolectric.buildActivity(TestBookListActivity.class).setup().get();
    }

    private static String click(TestBookListActivity screen, int button, String path) {
        server.calls.clear();
        screen.findViewById(button).performClick();
        answered(path);
        return toast();
    }

    private static Set<String> collection(String phone, String robotId, String kind) {
        String key = server.state.users.get(phone).get("id").getAsLong() + "/" + robotId + "/" + kind;
        return PushRoutes.last.collections.getOrDefault(key, Collections.emptySet());
    }

    @Test
    public void copiedAudioIsCollectedListedAndRemoved() {
        TestBookListActivity screen = open("13970000101", "R7011");
        assertEquals("成功", click(screen, R.id.but_copy_audio, "copyAudioFromManufactor"));
        assertEquals("音频101", PushRoutes.last.copies.get("audio").get("102").get("name").getAsString());
        assertEquals("成功", click(screen, R.id.but_copy_book, "copyPictureBookFromManufactor"));
        assertEquals("10", PushRoutes.last.copies.get("pictureBook").get("101").get("pageCount").getAsString());
        assertEquals("成功", click(screen, R.id.but_insert_collection, "audio/insertMyCollection"));
        assertEquals(Collections.singleton("102"), collection("13970000101", "R7011", "audio"));
        assertEquals("成功", click(screen, R.id.but_query_collection, "queryAudioIdListByAppUserIdAndRobotId"));
        assertEquals("成功", click(screen, R.id.but_query, "queryMyCollectionList"));
        assertEquals("成功", click(screen, R.id.but_remove_collection, "audio/removeMyCollection"));
        assertTrue(collection("13970000101", "R7011", "audio").isEmpty());
    }

    @Test
    public void pictureBookNoManufacturerCopiedCannotBeCollected() {
        TestBookListActivity screen = open("13970000201", "R7021");
        assertEquals("绘本不存在", click(screen, R.id.but_add, "pictureBook/insertMyCollection"));
        assertEquals("绘本未收藏", click(screen, R.id.but_remove, "pictureBook/removeMyCollection"));
        assertTrue(collection("13970000201", "R7021", "pictureBook").isEmpty());
    }
}
