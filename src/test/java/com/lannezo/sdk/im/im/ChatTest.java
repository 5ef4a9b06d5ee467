package com.lannezo.sdk.im.im;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.SdkTest;
import com.lannezo.sdk.im.im.activity.IMActivity;
import com.lannezo.sdk.im.im.db.DBOperation;
import com.lannezo.sdk.im.im.view.fab.SuspensionFab;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.task.Task;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** The family-circle chat of a signed-in member, and what the IM service delivers to it. */
public abstract class ChatTest extends SdkTest {

    private static final List<ActivityController<?>> shown = new ArrayList<>();

    /** Fresco looks for the app's native libraries where a device keeps them. */
    @Before
    public void nativeLibraries() {
        app().getApplicationInfo().nativeLibraryDir = app().getFilesDir().getPath();
    }

    /** The screens a test opened leave, so the next test's chat is the one in front. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : shown) {
            screen.close();
        }
        shown.clear();
    }

    /** The controller of a screen this test showed, to take it through its lifecycle. */
    protected static ActivityController<?> screen(Activity activity) {
        for (ActivityController<?> screen : shown) {
            if (screen.get() == activity) {
                return screen;
            }
        }
        throw new AssertionError("not shown: " + activity);
    }

    /** The chat's floating button with this tag (1 phone, 2 monitor, 3 video, 4 voice call, 5 the robot's chat log). */
    protected static ImageView fab(IMActivity im, int tag) {
        SuspensionFab fabs = ReflectionHelpers.getField(im.getSupportFragmentManager().findFragmentByTag("IMMessageFragment"), "fab");
        for (ImageView fab : fabs.getSubFabs()) {
            if (fab.getTag().equals(tag)) {
                return fab;
            }
        }
        throw new AssertionError("no fab " + tag);
    }

    protected static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        shown.add(screen);
        return screen.get();
    }

    /** Signs the member into the SDK as the app does, then opens the chat with the intent startImActivity uses. */
    protected static IMActivity chat(String phone, String robotId) {
        login(member(phone, robotId), robotId);
        waitUntil(() -> IMAgent.getAgent().isLogined());
        IMActivity im = show(IMActivity.class, new Intent(app(), IMActivity.class));
        pass(1000);
        return im;
    }

    protected static String group() {
        return Task.engine().getGroupId();
    }

    /** The robot's IM name, as MessageAdapter knows it. */
    protected static String robotName() {
        return (Task.engine().getBoundHardWareType() + Task.engine().getBoundHardWareId()).toLowerCase();
    }

    /** A text the robot (or a member) sends to the family group, delivered by the IM service. */
    protected static void receive(String from, MsgBean.Type type, String content) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setAttribute("MsgType", type.ordinal());
        receive(from, group(), message);
    }

    protected static void receive(String from, String to, EMMessage message) {
        message.setFrom(from);
        message.setTo(to);
        message.setChatType(to.equals(group()) ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        EMClient.getInstance().chatManager().receive(message);
        pass(1100);
    }

    protected static String chatInfo(String text) {
        return "{\"text\":\"" + text + "\"}";
    }

    /** A voice message of this length, its file already fetched by the IM service. */
    protected static EMMessage voice(String name, int millis) throws IOException {
        File file = new File(app().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[104]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 100));
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
        message.addBody(new EMVoiceMessageBody(file.getPath(), millis));
        return message;
    }

    protected static RecyclerView list(IMActivity im) {
        return im.findViewById(R.id.rv_messages);
    }

    /** The row at this position, bound as the list shows it. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_text)).getText().toString();
    }

    /** The family's messages in the MSG table, oldest first. */
    protected static List<MsgBean> stored() {
        return DBOperation.use().loadMoreGroupMsg(group(), 0, 100);
    }

    protected static JsonObject user(String phone) {
        return server.state.users.get(phone);
    }

    /** Samples the microphone has given so far. */
    protected static final AtomicLong heard = new AtomicLong();

    /** A microphone that gives sound at its real rate and reports its position as the hardware does. */
    protected static void microphone() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    return 0;
                }
                ReflectionHelpers.callStaticMethod(AudioRecord.class, "postEventFromNative",
                        ClassParameter.from(Object.class, new WeakReference<>(record)), ClassParameter.from(int.class, 3),
                        ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
                heard.addAndGet(size);
                return size;
            }
        });
    }

    /** Holds the talk button for this long; the recording it leaves lasts that long to the media reader. */
    protected static void talk(IMActivity im, long millis) {
        View button = im.findViewById(R.id.btn_send);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        pass(400);
        long end = System.currentTimeMillis() + millis;
        String dir = ReflectionHelpers.getStaticField(RecordBiz.class, "PATH");
        for (long t = end; t < end + 3000; t++) {
            ShadowMediaMetadataRetriever.addMetadata(dir + File.separator + t + ".mp3", MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        }
        waitUntil(() -> System.currentTimeMillis() >= end);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 500, 0));
        pass(10);
    }
}
