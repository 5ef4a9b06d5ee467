package com.lannezo.sdk.im.upload;

import com.lannezo.sdk.im.SdkContentTest;
import com.lannezo.sdk.im.task.Task;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class QiNiuTest extends SdkContentTest {

    /** Uploads the file as the user, waiting for the callback: {key, url} or {null, reason}. */
    static String[] upload(QiNiu qiNiu) {
        String[] got = new String[2];
        qiNiu.setCallback(new QiNiu.UploadCallback() {
            @Override
            public void uploadSuccess(String key, String fullurl, JSONObject response) {
                got[0] = key;
                got[1] = fullurl;
            }

            @Override
            public void uploadFailed(String reason) {
                got[1] = reason;
            }
        }).upload();
        waitUntil(() -> got[1] != null);
        return got;
    }

    @Test
    public void aFileGoesToStorageWithTheServersTokenAndCanBeFetched() throws Exception {
        family("13700000611", "Q611");
        int uid = Task.engine().getCurUserId();
        File photo = new File(app().getFilesDir(), "photo.png");
        byte[] bytes = "a photo of the baby".getBytes("UTF-8");
        Files.write(photo.toPath(), bytes);

        String[] first = upload(Task.qiniu().prepare().localSource(photo).setType(FileType.IMAGE).remoteName("photo.png").setUserId(uid));
        assertTrue(first[0], first[0].startsWith(uid + "_"));
        assertArrayEquals(bytes, fetch(first[1]));

        long tokens = server.calls.stream().filter("sdk:getuploadinfo"::equals).count();
        String[] second = upload(Task.qiniu().prepare().localSource(photo.getPath()).setType(FileType.MESSAGE).remoteName("voice.mp3").useRawRemoteName().setUserId(uid));
        assertEquals("voice.mp3", second[0]);
        assertEquals(tokens, server.calls.stream().filter("sdk:getuploadinfo"::equals).count());

        try {
            Task.qiniu().prepare().localSource(photo).setType(FileType.IMAGE).remoteName("x.png").setUserId(uid).setHardWareId(1).upload();
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("UserId与HardWareId有且只能有一个", e.getMessage());
        }
    }
}
