package com.lannezo.sdk.im.manager.biz;

import com.google.gson.JsonObject;
import com.lannezo.sdk.im.SdkContentTest;
import com.lannezo.sdk.im.bean.AppendBookResult;
import com.lannezo.sdk.im.bean.BookActivityResult;
import com.lannezo.sdk.im.bean.BookDetailResult;
import com.lannezo.sdk.im.bean.BookRecommendResult;
import com.lannezo.sdk.im.bean.BookSetResust;
import com.lannezo.sdk.im.bean.CartoonBookEntity;
import com.lannezo.sdk.im.bean.HomePageResult;
import com.lannezo.sdk.im.bean.ReadReportResult;
import com.lannezo.sdk.im.bean.SearchAudioResult;
import com.lannezo.sdk.im.bean.booklist.GetBooklistResult;
import com.lannezo.sdk.im.bean.cartoon.AddAudioResult;
import com.lannezo.sdk.im.bean.cartoon.ApplyCartoonAction;
import com.lannezo.sdk.im.bean.cartoon.ApplyHistoryResult;
import com.lannezo.sdk.im.bean.cartoon.AudioAuthorsResult;
import com.lannezo.sdk.im.bean.cartoon.AudioCountAction;
import com.lannezo.sdk.im.bean.cartoon.AudioDetailResult;
import com.lannezo.sdk.im.bean.cartoon.BookQueryResult;
import com.lannezo.sdk.im.bean.cartoon.BookTagsResult;
import com.lannezo.sdk.im.bean.cartoon.CommentAudioResult;
import com.lannezo.sdk.im.bean.cartoon.DayReadReportResult;
import com.lannezo.sdk.im.bean.cartoon.DelMyBook;
import com.lannezo.sdk.im.bean.cartoon.ETCBAction;
import com.lannezo.sdk.im.bean.cartoon.ETCBResult;
import com.lannezo.sdk.im.bean.cartoon.HabitAnasResult;
import com.lannezo.sdk.im.bean.cartoon.HabitReportResult;
import com.lannezo.sdk.im.bean.cartoon.InvitecodeInfoResult;
import com.lannezo.sdk.im.bean.cartoon.InvitecodeResult;
import com.lannezo.sdk.im.bean.cartoon.IsbnBookResult;
import com.lannezo.sdk.im.bean.cartoon.ListenDataAction;
import com.lannezo.sdk.im.bean.cartoon.MyBookResult;
import com.lannezo.sdk.im.bean.cartoon.ReadMonthResult;
import com.lannezo.sdk.im.bean.cartoon.StartingLineResult;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.manager.CartoonBookManager;
import com.lannezo.sdk.im.task.Task;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@SuppressWarnings({"unchecked", "rawtypes"})
public class CartoonManagerTest extends SdkContentTest {

    static CartoonManager cm() {
        return CartoonManager.getInstance();
    }

    static UserManager um() {
        return UserManager.getInstance();
    }

    static long at(int month, int day, int hour) {
        return LocalDate.of(2023, month, day).atStartOfDay(ZoneId.systemDefault()).plusHours(hour).toInstant().toEpochMilli();
    }

    @Test
    public void booksGoOnTheShelfAndComeOff() {
        family("13700000111", "K111");
        ok(cb -> cm().addBook("102", cb));
        ok(cb -> cm().addBook(101, cb, "APP"));
        assertEquals("1002", refused(cb -> cm().addBook("999", cb)));
        MyBookResult shelf = ok(cb -> cm().getMyBook(0, 10, cb));
        assertEquals("小熊搬家", shelf.booklist.get(0).name);
        assertEquals(2, shelf.booknum);
        MyBookResult tagged = result(reply2(cb -> cm().getMyBookByTag("生活", 0, 10, cb)));
        assertEquals(102, tagged.booklist.get(0).bookid);

        BookDetailResult detail = ok(cb -> cm().getBookDetail(101, cb));
        assertEquals("林晓", detail.author);
        assertEquals(2, detail.authorbooks.size());
        assertEquals(2, ((BookSetResust) ok(cb -> cm().getBookSet(101, null, cb))).booklist.size());
        assertEquals(3, ((BookActivityResult) ok(cb -> cm().getActivityDetail(1, cb))).booklist.size());
        assertEquals("情绪", ((BookTagsResult) ok(cb -> cm().getBookTags(cb))).tags.get(0).maintag);

        DelMyBook.BookList gone = new DelMyBook.BookList();
        gone.bookid = "102";
        ok(cb -> cm().delMyBook(Collections.singletonList(gone), cb));
        IsbnBookResult.Book found = new IsbnBookResult.Book();
        found.bookid = 105;
        ok(cb -> um().batchAddBook("1", Collections.singletonList(found), cb));
        GetBooklistResult list = ok(cb -> Task.getContentManagerV2().getBookList(cb));
        assertEquals("数星星", list.booklist.get(1).name);
        assertEquals(2, list.booklist.size());
    }

    @Test
    public void favouriteBooksAreKept() {
        family("13700000121", "K121");
        ok(cb -> cm().collectBook(103, cb));
        assertEquals(103, ((BookRecommendResult) ok(cb -> cm().getCollectBook(0, 10, cb))).booklist.get(0).bookid);
        assertTrue(((BookDetailResult) ok(cb -> cm().getBookDetail(103, cb))).iscollected);
        ok(cb -> cm().delCollectBook(103, cb));
        assertEquals("1002", refused(cb -> cm().delCollectBook(103, cb)));
    }

    @Test
    public void booksAreFoundByTagNameAndRecommended() {
        family("13700000131", "K131");
        ok(cb -> cm().addBook("101", cb));
        assertEquals(2, ((BookRecommendResult) ok(cb -> cm().queryBookByTag("科普", null, null, 0, 10, cb))).booklist.size());
        assertEquals(2, ((BookRecommendResult) ok(cb -> cm().queryBookByName("小熊", 0, 10, cb))).booklist.size());
        assertEquals(1, ((BookQueryResult) ok(cb -> cm().actionFindRealCartoon("月亮船", true, cb))).booklist.size());
        assertEquals("1001", refused(cb -> cm().actionFindRealCartoon(" ", cb)));
        BookRecommendResult recommended = ok(cb -> cm().bookRecommend(0, 10, cb));
        assertEquals(7, recommended.booklist.size());
        assertTrue(recommended.booklist.stream().noneMatch(b -> b.bookid == 101));
        assertEquals(3, ((StartingLineResult) ok(cb -> cm().getStartingLine(0, 3, cb))).audiolist.size());
    }

    @Test
    public void reportsAreComputedFromTheReadingTheRobotUploads() {
        JsonObject robot = family("13700000141", "K141");
        ok(cb -> cm().addBook("101", cb));
        content().read(robot, 101, 600, at(3, 10, 9));
        content().read(robot, 101, 300, at(3, 11, 9));
        content().read(robot, 105, 900, at(3, 11, 19));
        content().read(robot, 108, 120, System.currentTimeMillis());

        ReadReportResult report = ok(cb -> cm().getReadReport(0, 10, cb));
        assertEquals(3, (int) report.totalread.readbooks);
        assertEquals(4, (int) report.totalread.readtimes);
        assertEquals(1920, (int) report.totalread.readduration);
        assertEquals(120, (int) report.todayread.readduration);
        assertEquals("情绪", report.likesubject.get(0).subject);
        assertEquals("我不怕黑", report.readrecord.get(0).name);

        ReadMonthResult year = ok(cb -> cm().getMonthreadrecord(2023, cb));
        assertEquals(2, year.readbooks);
        assertEquals(1, year.months.get(0).reachdays);
        DayReadReportResult day = ok(cb -> cm().getDayReadrecord(at(3, 11, 0), at(3, 12, 0), 0, 10, cb));
        assertEquals(2, day.readrecord.size());
        assertEquals("1001", refused(cb -> cm().getDayReadrecord(at(3, 12, 0), at(3, 11, 0), 0, 10, cb)));

        assertEquals(3, ((HabitReportResult) ok(cb -> cm().getHabitReport(cb))).readdays);
        assertEquals(1, ((AppendBookResult) ok(cb -> cm().getAppendbookreport(String.valueOf(LocalDate.now().getYear()), cb))).appendnum);
        assertEquals(2, ((List) ok(cb -> um().getReadReport2(0, 10, cb))).size());
        assertEquals(3, ((HabitAnasResult) ok(cb -> um().getHabitReport(cb))).readbooks);
        HomePageResult home = ok(cb -> cm().homePage(cb));
        assertEquals(1, (int) home.readrecords.get(6));
    }

    @Test
    public void aParentsRecordingIsPublishedPlayedLikedAndDiscussed() {
        family("13700000151", "K151");
        String url = server.base() + "/files/book101_1.mp3";
        int id = ((AddAudioResult) ok(cb -> cm().audio4UserAdd(101, "妈妈读", url, 1, cb))).audioid;
        assertEquals(id, ((SearchAudioResult) ok(cb -> cm().audio4UserSearch(0, 10, 1, cb))).audiolist.get(0).audioid);
        assertEquals(1, ((AudioAuthorsResult) ok(cb -> cm().getAudioAuthors("101", cb))).audiolist.get(0).owner);
        ok(cb -> cm().likeAudio(id, cb));
        int comment = ((CommentAudioResult) ok(cb -> cm().submitCommentAudio(id, 101, "妈妈", "", "真好听", 0, 0, null, cb))).id;
        ok(cb -> cm().submitCommentAudio(id, 101, "爸爸", "", "谢谢", comment, 0, "妈妈", cb));
        AudioCountAction.Audio played = new AudioCountAction.Audio();
        played.audioid = id;
        played.times = 3;
        ok(cb -> cm().countAudio(Collections.singletonList(played), cb));
        AudioDetailResult detail = ok(cb -> cm().getAudioDetail("" + id, "101", 0, 10, cb));
        assertEquals(1, detail.likes);
        assertEquals("谢谢", detail.comments.get(0).reverts.get(0).content);
        ok(cb -> cm().report(1, "audio", id, "声音太小", cb));

        cm().pushAudio(id, 101, null, null);
        waitUntil(() -> sent().stream().anyMatch(m -> m.getIntAttribute("MsgType", -1) == MsgBean.Type.RecordCartoon.ordinal()));
        assertTrue(toast().startsWith("小宝宝可以在"));
        ok(cb -> cm().addBook("101", cb));
        assertEquals(id, ((MyBookResult) ok(cb -> cm().getMyBook(0, 10, cb))).booklist.get(0).audiolist.get(0).id);

        family("13700000152", "K151");
        assertEquals("1402", refused(cb -> cm().audioRepeal(id, cb)));
        family("13700000151", "K151");
        ok(cb -> cm().audioRepeal(id, cb));
        assertEquals("1002", refused(cb -> cm().setCurrentAudio(id, 101, cb)));
        ok(cb -> cm().audioUpdate(101, id, url, 1, cb));
        ok(cb -> cm().audioDelete(id, cb));
        assertEquals("1002", refused(cb -> cm().getAudioDetail("" + id, "101", 0, 10, cb)));
    }

    @Test
    public void aFriendSigningUpByTheInvitationEarnsABook() throws Exception {
        family("13700000161", "K161");
        InvitecodeResult invite = ok(cb -> cm().getInviteCode(cb));
        try (InputStream page = new URL(invite.url + "&mobile=13800000161").openStream()) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("\"code\":0"));
        }
        InvitecodeInfoResult info = ok(cb -> cm().getInviteInfo(cb));
        assertEquals(1, info.nodrawnum);
        List<ApplyCartoonAction.ApplyCartoon> books = Collections.singletonList(new ApplyCartoonAction.ApplyCartoon("小熊过河", 101, 1, info.detail.get(0).inviteid));
        ok(cb -> cm().applybooks("小米妈", "13800000000", "北京", "北京", "朝阳", "幸福路1号", books, cb));
        assertEquals("小熊过河", ((ApplyHistoryResult) ok(cb -> cm().applyhis(cb))).orderlist.get(0).name);
        assertEquals("1005", refused(cb -> cm().applybooks("小米妈", "13800000000", "北京", "北京", "朝阳", "幸福路1号", books, cb)));
    }

    @Test
    public void aDiyBookIsMadeAndDeleted() {
        family("13700000171", "K171");
        assertEquals("1001", refused(cb -> cm().addUserDIYCartoon(new ETCBAction(), cb)));
        ETCBAction book = new ETCBAction();
        book.name = "我家的小猫";
        int id = ((ETCBResult) ok(cb -> cm().addUserDIYCartoon(book, cb))).bookid;
        assertEquals("我家的小猫", ((MyBookResult) ok(cb -> cm().getMyBook(2, 0, 10, cb))).booklist.get(0).name);
        ok(cb -> cm().DelUserDIYCartoon(id, true, cb));
        assertEquals("1002", refused(cb -> cm().DelUserDIYCartoon(id, true, cb)));
    }

    @Test
    public void listeningIsUploaded() {
        family("13700000181", "K181");
        ListenDataAction.ListenDataBean listened = new ListenDataAction.ListenDataBean();
        listened.id = 101;
        listened.duration = 60;
        assertEquals("1001", refused(cb -> cm().upLoadListenData(listened, cb)));
        listened.name = "小熊过河";
        ok(cb -> cm().upLoadListenData(listened, cb));
        assertEquals("小熊过河", fam("K181").getAsJsonArray("listens").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void theRobotDownloadsABookAndDeletesItWhenTold() {
        asRobot("13700000191", "K191");
        String name = "小熊过河", url = server.base() + "/files/book101";
        CartoonBookEntity entity = reply(cb -> cm().getCartoonEntity(url + ".etcb", cb));
        assertEquals(name, entity.getTitle());
        for (String ext : new String[]{".etcb", ".fea", ".fead"}) {
            File file = reply(cb -> cm().downloadCartoon(url + ext, name, cb));
            assertTrue(file.renameTo(new File(CartoonBookManager.getDownloadPath(name), name + ext)));
        }
        assertTrue(CartoonBookManager.isBookExist(name));
        assertEquals(2, CartoonBookManager.loadDataFromSDcard(name).getPageInfo().size());

        cm().syncCartoonDownloadByMsg("{\"type\":\"cartoon_record_remove\",\"name\":\"" + name + "/..\"}");
        assertTrue(CartoonBookManager.isBookExist(name));
        cm().syncCartoonDownloadByMsg("{\"type\":\"cartoon_record_remove\",\"name\":\"" + name + "\"}");
        assertFalse(CartoonBookManager.isBookExist(name));
    }
}
