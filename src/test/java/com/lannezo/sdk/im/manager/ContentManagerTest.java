package com.lannezo.sdk.im.manager;

import android.provider.Settings;

import com.lannezo.sdk.im.SdkContentTest;
import com.lannezo.sdk.im.bean.cartoon.DoubanBookResult;
import com.lannezo.sdk.im.bean.cartoon.IsbnBookResult;
import com.lannezo.sdk.im.bean.cartoon.SourseResult;
import com.lannezo.sdk.im.bean.catoonbook.ImageInfo;
import com.lannezo.sdk.im.task.Task;

import org.junit.Test;

import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ContentManagerTest extends SdkContentTest {

    static ContentManager cm() {
        return ContentManager.getInstance();
    }

    @Test
    public void aPhotoOfTheCoverFindsItsBook() throws Exception {
        family("13700000211", "M211");
        String cover = Base64.getEncoder().encodeToString(content().files.get("cover104.jpg"));
        List<ImageInfo> found = reply(cb -> cm().findBookByPic(cover, true, cb));
        assertEquals("彩虹鱼", found.get(0).getCartoonName());
        assertTrue(found.get(0).getPageInfo().isCoverPage());
        assertArrayEquals(content().files.get("cover104.jpg"), fetch(found.get(0).getResultImg()));
        String pages = Base64.getEncoder().encodeToString(content().files.get("book105.fea"));
        assertEquals("数星星", ((List<ImageInfo>) reply(cb -> cm().findBookByPic(pages, false, cb))).get(0).getCartoonName());
        assertTrue(((List<?>) reply(cb -> cm().findBookByPic(Base64.getEncoder().encodeToString(new byte[64]), true, cb))).isEmpty());
    }

    @Test
    public void anIsbnFindsTheBookOrItIsAskedFor() {
        family("13700000221", "M221");
        IsbnBookResult found = ok(cb -> cm().findBookByIsbn("9787500000104", cb));
        assertEquals("彩虹鱼", found.booklist.get(0).name);
        assertFalse(found.booklist.get(0).isadd);
        assertEquals("1001", refused(cb -> cm().findBookByIsbn("123", cb)));

        DoubanBookResult known = reply(cb -> cm().findBookByIsbnFromDouBan("9787500000104", cb));
        assertEquals("陈雨", known.author.get(0));
        assertEquals(404, (int) reply(cb -> cm().findBookByIsbnFromDouBan("9787111111111", cb)));
        ok(cb -> cm().addUnSupportBook("9787111111111", "新书", "http://img/new.jpg", cb));
        assertEquals("新书", content().unsupported.get(content().unsupported.size() - 1).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void theDeviceAsksForItsResourcesWithoutAToken() {
        Task.engine().setToken("");
        assertEquals("1001", refused(cb -> cm().getSourseByImei(cb)));
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        SourseResult src = ok(cb -> cm().getSourseByImei(cb));
        assertTrue(src.url.endsWith("/a1b2c3.zip"));
        assertEquals("sdk:getsrc", server.calls.get(server.calls.size() - 1));
        assertEquals("", Task.engine().getToken());
    }
}
