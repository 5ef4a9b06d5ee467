package com.lannezo.sdk.im.manager.biz;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannezo.sdk.im.SdkContentTest;
import com.lannezo.sdk.im.bean.AddressResult;
import com.lannezo.sdk.im.bean.cartoon.CommentsResult;
import com.lannezo.sdk.im.bean.cartoon.MyBookResult;
import com.lannezo.sdk.im.bean.cartoon.PersonalHomePageResult;
import com.lannezo.sdk.im.bean.cartoon.RecalAlbumResult;
import com.lannezo.sdk.im.bean.cartoon.UserReadGoalResult;
import com.lannezo.sdk.im.bean.teacher.MyClassResult;
import com.lannezo.sdk.im.http.BaseResponse;
import com.lannezo.sdk.im.task.Task;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.SdkContentRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@SuppressWarnings({"unchecked", "rawtypes"})
public class UserManagerTest extends SdkContentTest {

    static UserManager um() {
        return UserManager.getInstance();
    }

    @Test
    public void addressesAreAddedChangedAndDeleted() {
        family("13700000411", "U411");
        AddressResult.Addresss home = new AddressResult.Addresss();
        home.receiver = "小米妈";
        home.province = "北京";
        home.city = "北京";
        home.detail = "幸福路1号";
        home.mobile = "1380000";
        assertEquals("1001", refused(cb -> um().addUserAdress(home, cb)));
        home.mobile = "13800000411";
        ok(cb -> um().addUserAdress(home, cb));
        AddressResult.Addresss saved = ((AddressResult) ok(cb -> CartoonManager.getInstance().getUserAddress(cb))).addresss.get(0);
        saved.city = "上海";
        ok(cb -> um().updateUserAdress(saved, cb));
        assertEquals("上海", ((AddressResult) ok(cb -> CartoonManager.getInstance().getUserAddress(cb))).addresss.get(0).city);
        ok(cb -> um().delUserAdress(saved.id, cb));
        assertEquals("1002", refused(cb -> um().delUserAdress(saved.id, cb)));
    }

    @Test
    public void medalsFollowTheReadingAndItsGoal() {
        JsonObject robot = family("13700000421", "U421");
        assertEquals(900, ((UserReadGoalResult) ok(cb -> um().getReadGoal(cb))).readduration);
        assertEquals("1001", refused(cb -> um().submitGoalChange("month", "4", "10", "0", cb)));
        assertEquals(600, ((UserReadGoalResult) ok(cb -> um().submitGoalChange("month", "4", "10", "1", cb))).readduration);
        List<Map> none = ok(cb -> um().getMyMedal(cb));
        assertEquals(false, none.get(0).get("isget"));
        content().read(robot, 101, 600, System.currentTimeMillis());
        List<Map> medals = ok(cb -> um().getMyMedal(cb));
        assertEquals(true, medals.get(0).get("isget"));
        assertEquals(true, medals.get(3).get("isget"));
    }

    @Test
    public void albumsAndTheBabyPlanAreServed() {
        family("13700000431", "U431");
        ok(cb -> CartoonManager.getInstance().addBook("103", cb));
        assertEquals(3, ((RecalAlbumResult) ok(cb -> um().getReAalbum(cb))).albums.size());
        ok(cb -> um().getBabyPlans(cb));
        assertEquals(SdkContentRoutes.PLAN_TIME, Task.engine().GetBabyPlanTime());
        assertTrue(Task.engine().getBabyPlans(2).contains("月亮船"));
        assertTrue(Task.engine().getBabyPlans(2).contains("\"isadd\":true"));
        assertFalse(Task.engine().getBabyPlans(4).contains("\"isadd\":true"));
    }

    @Test
    public void aSharedShelfIsFollowedLikedAndDiscussed() {
        String mine = family("13700000441", "U441").get("groupId").getAsString();
        MyBookResult.Book book = new MyBookResult.Book();
        book.bookid = 101;
        ok(cb -> um().shareBook(false, "我们的书", Collections.singletonList(book), cb));

        family("13700000442", "U442");
        List<Map> square = ok(cb -> um().getShareExchangList(0, 0, 10, cb));
        String share = (String) square.stream().filter(s -> mine.equals(s.get("groupid"))).findFirst().get().get("shareid");
        ok(cb -> um().addFollow(false, false, 0, mine, cb));
        assertEquals("1001", refused(cb -> um().addFollow(false, false, 0, mine, cb)));
        ok(cb -> um().shareLike(true, share, cb));
        assertEquals("好书", ((CommentsResult) ok(cb -> um().commentBookShelf(false, share, null, "好书", cb))).content);
        PersonalHomePageResult page = ok(cb -> um().getPersonalHomePage(mine, cb));
        assertTrue(page.isfollow);
        assertEquals(1, page.sharelist.get(0).likes);
        assertEquals(1, ((List) result(reply2(cb -> um().BookShareList(0, mine, cb)))).size());
        assertEquals("1402", refused(cb -> um().delShare(share, cb)));
        assertEquals("1002", refused(cb -> um().getOrgHomePage("0", cb)));

        family("13700000441", "U441");
        assertEquals(1, ((List) result(reply2(cb -> um().followList(true, 0, cb)))).size());
        assertEquals(1, ((List) ok(cb -> um().bookShelfComments(share, 0, 10, cb))).size());
        ok(cb -> um().delShare(share, cb));
    }

    @Test
    public void aClassIsJoinedByItsCode() {
        family("13700000451", "U451");
        content().classes.put("K5C7", JsonParser.parseString("{\"classid\":\"c1\",\"name\":\"小一班\",\"groupid\":\"class1\"}").getAsJsonObject());
        MyClassResult.Recommond joined = result(reply2(cb -> um().joinClass("K5C7", cb)));
        assertEquals("小一班", joined.name);
        assertEquals("1002", ((BaseResponse) reply2(cb -> um().joinClass("0000", cb))).code);
    }
}
