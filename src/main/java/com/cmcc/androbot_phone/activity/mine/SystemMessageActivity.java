/*
 * Lists the current user's system messages from the local database in a pull-to-refresh list,
 * opens a page for the clickable message types, and clears every listed message on request.
 * initViews inflates the list stub and shows the clear button; initData then attaches an adapter
 * to an empty list and runs the first load. Each load queries by user ID, sorts the result and
 * marks the non-clickable messages read. It then hands the list to updateView, which chooses
 * between the list stub and the empty-state stub. Read-state changes are saved through the DAO and
 * announced with a RefreshUnreadMsg event, and a RefreshSystemMsg event reloads the list while the
 * activity is started.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.CampaignWebViewActivity;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.SysMsgSortComparetor;
import com.cmcc.androbot_phone.bean.SystemMessage;
import com.cmcc.androbot_phone.data.adapter.SystemMessageAdapter;
import com.cmcc.androbot_phone.db.DataBaseManager;
import com.cmcc.androbot_phone.db.SystemMessageDao;
import com.cmcc.androbot_phone.event.RefreshSystemMsg;
import com.cmcc.androbot_phone.event.RefreshUnreadMsg;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SystemMessageActivity extends BaseActivity {

    /**
     * Holds the list layout, which initViews inflates; later setVisibility calls on the stub apply
     * to that inflated layout.
     */
    @BindView(R.id.rel_grow_record)
    ViewStub viewStub;
    /**
     * Has no binding annotation: initViews assigns it from the inflated list layout, so it is null
     * until then.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mRecycleView;
    @BindView(R.id.tv_invite)
    TextView mRightTxtTv;
    /**
     * Empty-state layout; it stays uninflated until updateView first makes it visible.
     */
    @BindView(R.id.rel_grow_record_null)
    ViewStub mSystemMsgNullRel;
    private SystemMessageAdapter mAdapter;
    /**
     * Shared with mAdapter. Each load replaces this reference with the query result, so the
     * adapter gets the new list through setData rather than through the list it was built with.
     */
    private List<SystemMessage> mSystemMessages;
    /**
     * Created on the first clear request and reused after that.
     */
    private CommonDialog deleteMsgDialog;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(getResources().getString(R.string.mine_message));

        // A ViewStub can be inflated only once, and initData needs mRecycleView and
        // mSwipeRefreshLayout, which are assigned here, so initViews must run first.
        View view = viewStub.inflate();
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mRecycleView = view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main_yellow);
        mRightTxtTv.setText(getResources().getString(R.string.system_message_clear_but));
        mRightTxtTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mSystemMessages = new ArrayList<>();
        mAdapter = new SystemMessageAdapter(this, mSystemMessages);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setAdapter(mAdapter);
        // Pull-to-refresh is turned off, so a swipe does not fire the listener set in
        // initListeners. The spinner started next runs until updateView stops it.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setRefreshing(true);
        onRefreshFromNet();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshFromNet();
            }
        });
        mAdapter.setOnItemClickListener(new SystemMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only types 8 and 10 open anything. For either type, an unread message is first
                // marked read, saved and announced; any other type only refreshes the adapter.
                DataBaseManager messageDao = BaseApplication.getInstance().setDao(SystemMessage.class);
                if (mSystemMessages.get(position).getType() == 8) {
                    if (mSystemMessages.get(position).isUnread()) {
                        mSystemMessages.get(position).setUnread(false);
                        messageDao.insertOrReplace(mSystemMessages.get(position));
                        EventBus.getDefault().post(new RefreshUnreadMsg(false));
                    }
                    Intent intent = new Intent(SystemMessageActivity.this, CampaignWebViewActivity.class);
                    if (!mSystemMessages.get(position).getUrl().startsWith("http")) {
                        intent.putExtra("CAMPAIN_URL", "https://" + mSystemMessages.get(position).getUrl());
                    } else {
                        intent.putExtra("CAMPAIN_URL", mSystemMessages.get(position).getUrl());
                    }
                    startActivity(intent);
                } else if (mSystemMessages.get(position).getType() == 10) {
                    if (mSystemMessages.get(position).isUnread()) {
                        mSystemMessages.get(position).setUnread(false);
                        messageDao.insertOrReplace(mSystemMessages.get(position));
                        EventBus.getDefault().post(new RefreshUnreadMsg(false));
                    }
                    // startActivity throws ActivityNotFoundException when no app handles
                    // ACTION_VIEW; the catch keeps that from ending the activity.
                    try {
                        Uri uri = Uri.parse("http://downloads.example/robot/app/download/");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sets the list again so a row whose unread flag was just cleared is redrawn.
                mAdapter.setData(mSystemMessages);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Reloads from the local database only; clearing first drops the old entries before the query
     * result replaces the list.
     */
    public void onRefreshFromNet() {
        mSystemMessages.clear();
        getSystemMessageList();
    }

    private void getSystemMessageList() {
        DataBaseManager messageDao = BaseApplication.getInstance().setDao(SystemMessage.class);
        List<SystemMessage> systemMessages = null;
        if (messageDao != null) {
            // Loads only the messages whose UserId equals the current user's ID.
            systemMessages = messageDao.queryBuild4(SystemMessageDao.Properties.UserId.eq(RobotCache.getCurUser().getID()));
            mSystemMessages = systemMessages;
        }
        Collections.sort(mSystemMessages, new SysMsgSortComparetor());

        boolean flag = false;
        // Types 8 and 10 are skipped so they stay unread until clicked in onItemClick. Each other
        // unread message is saved as read: with three such messages, three rows are written, but
        // flag allows only one RefreshUnreadMsg post.
        for (int i = 0; i < mSystemMessages.size(); i++) {
            if (mSystemMessages.get(i).getType() != 10 && mSystemMessages.get(i).getType() != 8) {
                if (mSystemMessages.get(i).isUnread()) {       //处理完以后将所有消息设为已读
                    mSystemMessages.get(i).setUnread(false);
                    messageDao.insertOrReplace(mSystemMessages.get(i));
                    flag = true;
                }
            }
        }
        if (flag) {
            EventBus.getDefault().post(new RefreshUnreadMsg(false));
        }
        updateView();
    }

    private void updateView() {
        // An empty list shows the empty-state stub and hides the list; a non-empty list does the
        // reverse.
        if (mSystemMessages != null && mSystemMessages.size() == 0) {
            viewStub.setVisibility(View.GONE);
            mSystemMsgNullRel.setVisibility(View.VISIBLE);
        } else {
            viewStub.setVisibility(View.VISIBLE);
            mSystemMsgNullRel.setVisibility(View.GONE);
        }
        mAdapter.setData(mSystemMessages);
        // Stops the spinner that initData started.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.notifyItemInserted(mSystemMessages.size());
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_system_message;
    }

    @Override
    @OnClick({R.id.tv_invite})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_invite:
                // With no messages, a toast is shown and the confirmation dialog is skipped.
                if (mSystemMessages != null && mSystemMessages.size() == 0) {
                    showToast("系统消息为空！");
                    return;
                }
                showRemoveMsgDialog();
                break;
            default:
                break;
        }
    }

    private void showRemoveMsgDialog() {
        if (deleteMsgDialog == null) {
            deleteMsgDialog = new CommonDialog(SystemMessageActivity.this,
                    "", getResources().getString(R.string.system_message_clear_txt),
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.OK),
                    true, true, false, false, true, true);
            deleteMsgDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteMsgDialog != null)
                        deleteMsgDialog.dismiss();
                    deleteSystemMsg();
                }
            });
            deleteMsgDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteMsgDialog.isShowing()) {
                        deleteMsgDialog.dismiss();
                    }
                }
            });
        }
        deleteMsgDialog.show();
    }

    /**
     * Deletes exactly the entities now in mSystemMessages from the database, then empties the list
     * so updateView shows the empty state. It then posts RefreshUnreadMsg so unread counts shown
     * elsewhere update.
     */
    private void deleteSystemMsg() {
        DataBaseManager mSystemMsgDao = BaseApplication.getInstance().setDao(SystemMessage.class);
        mSystemMsgDao.deleteAll(mSystemMessages);
        mSystemMessages.clear();
        updateView();
        EventBus.getDefault().post(new RefreshUnreadMsg(false));
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when one subscriber registers twice, so registration is skipped if it
        // was already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart, so RefreshSystemMsg is received only between onStart and onStop.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With the default thread mode, this runs on the posting thread and reloads the list the same
     * way the first load does.
     */
    @Subscribe
    public void onEvent(RefreshSystemMsg event) {
        Logger.d("onEvent : RefreshSystemMsg");
        onRefreshFromNet();
    }
}
