package com.lannezo.sdk.im.task;

import com.google.gson.JsonObject;
import com.lannezo.sdk.im.SdkTest;
import com.lannezo.sdk.im.bean.GetFamilyInfoResult;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.im.config.MachineType;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import standin.SdkRoutes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TaskImplTest extends SdkTest {

    @Test
    public void aCallWithoutATokenLogsInFirst() {
        member("13400000001", "S3001");
        Task.engine().setMachineType(MachineType.HardWareType);
        Task.engine().setBoundHardWareId(robot("S3001").get("hardwareId").getAsInt());
        Task.engine().setToken("");
        Response<?> family = answer(Task.getAccountManagerV2()::getFamilyInfo);
        assertEquals(1, ((GetFamilyInfoResult) family.result).relations.size());
        assertEquals(Arrays.asList("sdk:hardlogin", "sdk:pullgroup"), server.calls.subList(server.calls.size() - 2, server.calls.size()));
        assertTrue(SdkRoutes.last.sessions.get(Task.engine().getToken()) == robot("S3001"));

        SdkRoutes.last.sessions.remove(Task.engine().getToken());
        assertEquals(Collections.singletonList(200), failed(Task.getAccountManagerV2()::getFamilyInfo));
    }

    @Test
    public void theEngineKeepsOneWorkerThreadPerCenter() {
        login(member("13400000002", "S3002"), "S3002");
        long workers = Thread.getAllStackTraces().keySet().stream().filter(t -> "Lannezo_RunnerCenter".equals(t.getName())).count();
        assertEquals(2, workers);
    }

    /** Downloads the served file into a new folder through the engine, reporting the file or the error code. */
    static Object[] download(String name) {
        Object[] got = new Object[1];
        Task.start().taskId(server.base() + "/files/" + name).setFilePath(new File(app().getFilesDir(), "dl").getPath()).download()
                .setHttpListener(new Task.OnHttp<File>() {
                    @Override
                    public void taskOk(String taskid, File file) {
                        got[0] = file;
                    }

                    @Override
                    public void taskFail(String taskid, int errorCode, Object errorObj) {
                        got[0] = errorCode;
                    }
                }).fire();
        return got;
    }

    @Test
    public void aDownloadPausesAndResumes() throws Exception {
        String url = server.base() + "/files/story.mp3";
        long before = server.calls.stream().filter("/files/story.mp3"::equals).count();
        Object[] got = download("story.mp3");
        Task.start().taskId(url).downloadStop().fire();
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(got[0]);
        Task.start().taskId(url).downloadStop().fire();
        waitUntil(() -> got[0] != null);
        assertArrayEquals(SdkRoutes.last.files.get("story.mp3"), Files.readAllBytes(((File) got[0]).toPath()));
        assertEquals(before + 2, server.calls.stream().filter("/files/story.mp3"::equals).count());

        Object[] missing = download("none.mp3");
        waitUntil(() -> missing[0] != null);
        assertEquals(404, missing[0]);
    }
}
