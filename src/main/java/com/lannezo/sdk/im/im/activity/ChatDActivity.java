/*
 * Shows a chat conversation in a RecyclerView and loads older messages on pull-to-refresh.
 * onCreate wires the views first, then reads the intent extras and prepares the shared IMBiz, then
 * fills the adapter; initTitleBar must therefore run before initView, which uses rvMessages and
 * sw. Message text comes from IMBiz.getChatTextData and is flattened by getMsgData.
 * Pull-to-refresh asks IMBiz for more, and loadFinished is the callback that redraws the list on
 * the UI thread. Between initView and onDestroy the activity is registered on the Task bus, so
 * refreshView redraws on each ReciveMsgEvent, and InitApi.isUpDataChatDActivity is true over that
 * same span.
 */
package com.lannezo.sdk.im.im.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.activity.BaseActivity;
import com.lannezo.sdk.im.app.InitApi;
import com.lannezo.sdk.im.bean.ChatMsg;
import com.lannezo.sdk.im.bean.teacher.MyClassResult;
import com.lannezo.sdk.im.im.IMBiz;
import com.lannezo.sdk.im.im.adapter.ChatAiAdapter;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.JsonTricks;
import com.lannezo.sdk.im.utils.Msg;
import com.lannezo.sdk.im.utils.StatusBarUtil;
import com.lannezo.sdk.im.utils.Util;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatDActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivTitlebarBack;
    ImageView ivTitlebarRightIcon;
    TextView tvTitlebarTitle;

    ChatAiAdapter mAdapter;
    RecyclerView rvMessages;
    int friend_id;
    String friend_name, friend_groupid, friend_head;
    MyClassResult.Recommond classInfo;
    SwipeRefreshLayout sw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        setContentView(R.layout.activity_chat_ai);
        StatusBarUtil.setStatusBarDarkMode(true, this);
        // IMBiz comes from IMBiz.getBiz, so this call and the prepare in initManager act on one
        // shared object; refreshView calls release again before it rereads the messages.
        getBiz().release();
        initTitleBar();
        initManager();

        initView();
    }

    private void initManager() {
        friend_id = Util.getInt1(this);
        friend_name = Util.getString1(this);
        friend_groupid = Util.getString2(this);
        friend_head = Util.getString3(this);
        Serializable extra = Util.getSerializable1(this);
        // The same serializable extra is read again in initView as a ChatMsg. Here it is kept only
        // when it is a Recommond; otherwise classInfo is null when passed to prepare.
        classInfo = extra instanceof MyClassResult.Recommond ? (MyClassResult.Recommond) extra : null;
        getBiz().prepare(this, friend_id, classInfo);
    }

    public IMBiz getBiz() {
        return IMBiz.getBiz();
    }

    private void initView() {
        // Paired with the unregister in onDestroy; while registered, refreshView receives the
        // ReciveMsgEvent posts.
        Task.engine().bus().register(this);
        InitApi.isUpDataChatDActivity = true;
        sw.setColorSchemeResources(R.color.default_title_text_color);
        sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until loadFinished turns it off.
                sw.setRefreshing(true);
                getBiz().loadMoreChatTextMsg();
            }
        });
        rvMessages.setLayoutManager(new LinearLayoutManager(this));
        Serializable extra = Util.getSerializable1(this);
        ChatMsg msg = extra instanceof ChatMsg ? (ChatMsg) extra : null;
        mAdapter = new ChatAiAdapter(this);
        // A ChatMsg passed as the extra is shown as given; otherwise the list is built from the
        // messages held by IMBiz.
        if (msg != null) {
            mAdapter.setData(msg);
        } else {
            mAdapter.setData(getMsgData());
        }
        rvMessages.setAdapter(mAdapter);
        // Opens at the newest message, which is the last adapter item.
        rvMessages.getLayoutManager().scrollToPosition(mAdapter.getItemCount() - 1);
    }

    private void runUI(Runnable run) {
        runOnUiThread(run);
    }

    /**
     * Callback after older messages are requested. It posts to the UI thread because it touches
     * views. A true result redraws the list and keeps the old position at count; a false result
     * shows the no-more-data toast.
     */
    public void loadFinished(final boolean result, final int count) {
        runUI(new Runnable() {
            @Override
            public void run() {
                sw.setRefreshing(false);
                if (result)
                    updateMoreDate2View(count);
                else
                    noMoreData();
            }
        });
    }

    private void noMoreData() {
        Msg.t("没有更多数据了");
    }

    private void updateMoreDate2View(final int count) {
        mAdapter.setData(getMsgData());
        mAdapter.notifyDataSetChanged();
        // count is the number of newly loaded items; scroll back to where the list was before they were added
        View firstView = rvMessages.getChildAt(20);
        int metricsHeigHt = 200;
        if (firstView == null)
            metricsHeigHt = 200;
        else
            metricsHeigHt = firstView.getHeight();
        LinearLayoutManager manager = ((LinearLayoutManager) rvMessages.getLayoutManager());
        manager.scrollToPositionWithOffset(count, metricsHeigHt);
    }

    /**
     * Only ChatInfoMsg beans are parsed, from their JSON content into ChatMsg. Each message's info
     * items are appended in order, and the message timestamp is copied onto its first item only.
     */
    private List<ChatMsg.ChatInfoText> getMsgData() {
        List<MsgBean> list = getBiz().getChatTextData();
        List<ChatMsg.ChatInfoText> data = new ArrayList<>();
        for (MsgBean bean : list) {
            if (bean.getType() == MsgBean.Type.ChatInfoMsg) {
                ChatMsg msg = JsonTricks.getSimpleObject(bean.getContent(), ChatMsg.class);
                List<ChatMsg.ChatInfoText> list2 = msg.info;
                // A message with null or empty info adds nothing to the list.
                if (list2 != null && list2.size() > 0) {
                    list2.get(0).timestamp = msg.timestamp;
                    data.addAll(list2);
                }
            }
        }
        return data;
    }

    /**
     * Bus handler that ignores the event's size, rereads the whole list and jumps to the newest
     * item.
     */
    @Subscribe
    public void refreshView(ReciveMsgEvent event) {
        getBiz().release();
        mAdapter.setData(getMsgData());
        mAdapter.notifyDataSetChanged();
        rvMessages.getLayoutManager().scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Event posted on the Task bus to trigger refreshView. It carries a size, which refreshView
     * does not read.
     */
    public static class ReciveMsgEvent {
        public int size;

        @Override
        public String toString() {
            return "ReciveMsgEvent{" +
                    "size=" + size +
                    '}';
        }

        public ReciveMsgEvent(int s) {
            this.size = s;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_titlebar_back) {
            onBackPressed();
        } else if (view.getId() == R.id.iv_titlebar_right_icon) {
        }
    }

    private void initTitleBar() {
        ivTitlebarBack = (ImageView) findViewById(R.id.iv_titlebar_back);
        ivTitlebarBack.setOnClickListener(this);
        ivTitlebarRightIcon = (ImageView) findViewById(R.id.iv_titlebar_right_icon);
        tvTitlebarTitle = (TextView) findViewById(R.id.tv_titlebar_title);
        rvMessages = (RecyclerView) findViewById(R.id.rv_messages);
        sw = (SwipeRefreshLayout) findViewById(R.id.sw);
        // Formats the title with the bound machine type string from the Task engine.
        tvTitlebarTitle.setText(String.format("和%s的聊天", Task.engine().getBoundMachineTypeStr()));

        ivTitlebarBack.setVisibility(View.VISIBLE);
    }

    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Clears the flag and the bus registration that initView set.
        super.onDestroy();
        InitApi.isUpDataChatDActivity = false;
        Task.engine().bus().unregister(this);
    }


    public void onRightClick(View view) {
    }
}
