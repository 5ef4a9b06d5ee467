/*
 * Runs one chat screen, which can be a single friend, a family group or a class group. It reads
 * the chat target from the host activity through Util, passes it to the object returned by
 * IMBiz.getBiz(), and that object holds the message state: it binds in onStart, unbinds in onStop
 * and is released in onDestroy. Outgoing text, preset phrases and picture-book lists go through
 * IMAgent.createCustomMsg, and each result is written back through IMBiz.hasNewMsgBackground. The
 * screen also holds a floating call menu, a do-not-disturb notice, a 1000-character input cap and
 * a scroll that keeps the input bar above the soft keyboard.
 */
package com.lannezo.sdk.im.im.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.app.InitApi;
import com.lannezo.sdk.im.bean.cartoon.MyBookResult;
import com.lannezo.sdk.im.bean.catoonbook.SelectBookData;
import com.lannezo.sdk.im.bean.push.ChatInfoMsg;
import com.lannezo.sdk.im.bean.teacher.MyClassResult;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.im.IMBiz;
import com.lannezo.sdk.im.im.IMLog;
import com.lannezo.sdk.im.im.activity.ChatDActivity;
import com.lannezo.sdk.im.im.activity.IMActivity;
import com.lannezo.sdk.im.im.activity.MobileUpdateActivity;
import com.lannezo.sdk.im.im.adapter.MessageAdapter;
import com.lannezo.sdk.im.im.view.MetalkTab;
import com.lannezo.sdk.im.im.view.WrapContentHeightViewPager;
import com.lannezo.sdk.im.im.view.fab.FabAlphaAnimate;
import com.lannezo.sdk.im.im.view.fab.FabAttributes;
import com.lannezo.sdk.im.im.view.fab.OnFabClickListener;
import com.lannezo.sdk.im.im.view.fab.SuspensionFab;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.librarys.imlib.inf.MessageSendCallback;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.manager.biz.ILoginCallbackExtend;
import com.lannezo.sdk.im.manager.biz.LoginBiz;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.JsonTricks;
import com.lannezo.sdk.im.utils.LogUtils;
import com.lannezo.sdk.im.utils.Msg;
import com.lannezo.sdk.im.utils.ToastUtil;
import com.lannezo.sdk.im.utils.UI;
import com.lannezo.sdk.im.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * IM的聊天窗口
 */
public class IMFragment extends Fragment {
    /**
     * Every touch on this view goes to IMBiz.onTouch together with tv_im_send, as set up in
     * initView. changeInput and the class-chat setup hide it whenever the text-entry row is shown.
     */
    public RelativeLayout btnSend;// 点击说话
    /**
     * 底部其他操作
     */
    public LinearLayout llOtherOptions;

    /**
     * 声音音量展示;
     */
    public ImageView ivMsgVolume;
    /**
     * 留言中;
     */
    public TextView tvAttRecording;
    /**
     * 音量;
     */
    public RelativeLayout rlSendVolume;
    /**
     * 取消发送.
     */
    public RelativeLayout rlSendCancel;
    /**
     * 短时间发送.
     */
    public RelativeLayout rlMsgShortRecord;
    /**
     * 正在留言中;
     */
    public RelativeLayout rlSendAtt;
    /**
     * pullUpBtn toggles this flag, and the flag sets the visibility of flRestArea and
     * llOtherOptions together. restArea acts only while it is true.
     */
    public boolean otherOptionShown = false;
    public RecyclerView rvMessages;
    /**
     * Pulling down calls IMBiz.loadMore. loadFinished turns the spinner off again.
     */
    SwipeRefreshLayout sw;
    /**
     * Created in initView. refresh, clickEdit and listMoveToEnd check it for null because they can
     * run before or without that setup.
     */
    private MessageAdapter mAdapter;
    LinearLayout root;
    RelativeLayout footer;
    EditText edit;
    ImageView btnChangeType;
    /**
     * Holds the two preset-phrase pages built in iniVP. ll_point_layout below gets one indicator
     * dot per page, in the same order.
     */
    WrapContentHeightViewPager vp;
    LinearLayout ll_point_layout;
    /**
     * The page views, shared by the PagerAdapter (which adds and removes these same instances) and
     * by setClickListener.
     */
    private List<View> views;
    /**
     * metalk点击默认事件;
     */
    View.OnClickListener metalklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();// 推荐语句列表.
            String value = "";
            if (i == R.id.btn_metalk_1) {
                value = String.format("宝宝棒棒哒，%s好喜欢好喜欢你呀，让我做你的小粉丝吧", getBoundMachineType());
            } else if (i == R.id.btn_metalk_2) {
                value = String.format("宝宝不要生气啦，%s最喜欢看你笑，嘻嘻嘻", getBoundMachineType());
            } else if (i == R.id.btn_metalk_3) {
                value = String.format("宝宝不要看电视了，和%s玩一会吧，%s想你了", getBoundMachineType(),
                        getBoundMachineType());
            } else if (i == R.id.btn_metalk_4) {
                value = String.format("宝宝哭，%s会难过。不要哭了，我们一起来跳舞吧", getBoundMachineType());
            } else if (i == R.id.btn_metalk_5) {
                value = String.format("你一直在和手机玩，是不是把%s忘了，%s好伤心", getBoundMachineType(),
                        getBoundMachineType());
            } else if (i == R.id.btn_metalk_6) {
                value = "吃饭时间到了，和爸爸妈妈比赛，看谁吃的多";
            } else if (i == R.id.btn_metalk_7) {
                value = String.format("绘本在哪里？%s想和宝宝一起读绘本", getBoundMachineType());
            } else if (i == R.id.btn_metalk_8) {
                value = "不管有没有口渴，一定要按时喝水哦，多喝水就不会生病了";
            } else if (i == R.id.btn_metalk_9) {
                value = "做个有礼貌的好孩子，不打架，不骂人，人人都会喜欢你";
            } else if (i == R.id.btn_metalk_10) {
                value = "起床喽！起床喽！在床上那个小懒虫赶紧起床了，太阳公公都出来工作了";
            } else if (i == R.id.btn_metalk_11) {
                value = "小朋友，你在幼儿园里有几个好朋友？去找他们玩吧";
            } else if (i == R.id.btn_metalk_13) {
                value = "小朋友睡觉吧，梦里你会遇见一只可爱的小动物";
            } else if (i == R.id.btn_metalk_14) {
                value = "我们来洗洗手吧，手上有好多细菌小虫，用点香皂消灭它";
            } else if (i == R.id.btn_metalk_15) {
                value = "宝宝快去洗澡，带上你的小鸭子吧，它也该洗澡了";
            } else if (i == R.id.btn_metalk_16) {
                value = "爱运动的宝宝会越来越强壮";
            } else if (i == R.id.btn_metalk_12) {
                value = "小朋友该刷牙了，左刷刷，右刷刷，刷的牙齿白花花";
            }
            // Goes straight to sendtextInner. This skips the empty check in sendTextmsg and leaves
            // whatever is typed in the edit box untouched.
            sendtextInner(value);
        }
    };
    /**
     * Set to true in onDestroy.
     */
    private boolean isDestory = false;
    /**
     * 发送提交
     */
    public TextView tv_im_send;
    public TextView tvStory;
    public TextView tvCartoon;
    public TextView tvElse;
    public ImageView imPullUp;
    public FrameLayout flRestArea;

    /**
     * initManager fills the friend_* fields and classInfo. A friend_id of -1 selects a group or
     * class conversation, and a non-null classInfo selects the class variant of each message.
     */
    String friend_name;
    String friend_head;
    String friend_groupid;
    int friend_id;
    MyClassResult.Recommond classInfo;
    /**
     * Passed to IMBiz.unBind in onStop.
     */
    boolean isClearHis = false;
    SuspensionFab fab;

    RelativeLayout rlImSend;
    /**
     * 横向item显示;
     */
    LinearLayout dooBaListen;
    /**
     * Its clicks go to onClickSend. changeInput swaps its icon between the phrase icon and the
     * send icon.
     */
    ImageView imv_showDoobaLis;

    /**
     * Sends every tap to its handler. The handlers that take a View ignore it, so null is passed.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.im_pull_up) {
                pullUpBtn(null);
            } else if (id == R.id.fl_rest_area) {
                restArea(null);
            } else if (id == R.id.btn_change_input_type) {
                changeInputType();
            } else if (id == R.id.edit_input) {
                clickEdit();
            } else if (id == R.id.tv_story) {
                storyBtn(null);
            } else if (id == R.id.tv_cartoon) {
                cartoonBtn(null);
            } else if (id == R.id.tv_else) {
                elseBtn(null);
            } else if (id == R.id.ibtn_add_doobalisten) {
                onClickSend(null);
            } else if (id == R.id.tv_else) {

            }
        }
    };

    /**
     * Log tag used by sendSingleCartoon.
     */
    private static final String TAG = "IM_Fragment";
    /**
     * True while the text-entry row is the active input. changeInput flips it after swapping the
     * views, and onClickSend uses it to choose between sending text and toggling the phrase panel.
     * Class chats never call changeInput, so it stays true and the side button always sends text.
     */
    boolean isTextInfo = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_immessage, container, false);
        rvMessages = (RecyclerView) view.findViewById(R.id.rv_messages);
        btnSend = (RelativeLayout) view.findViewById(R.id.btn_send);

        // 展开.
        imPullUp = (ImageView) view.findViewById(R.id.im_pull_up);
        imPullUp.setOnClickListener(clickListener);
        tvStory = (TextView) view.findViewById(R.id.tv_story);
        tvStory.setOnClickListener(clickListener);
        // 发送按钮.
        tv_im_send = (TextView) view.findViewById(R.id.tv_im_send);

        tvCartoon = (TextView) view.findViewById(R.id.tv_cartoon);
        tvCartoon.setOnClickListener(clickListener);
        tvElse = (TextView) view.findViewById(R.id.tv_else);
        tvElse.setOnClickListener(clickListener);
        // 其他选项.
        llOtherOptions = (LinearLayout) view.findViewById(R.id.ll_other_options);
        ivMsgVolume = (ImageView) view.findViewById(R.id.iv_msg_volume);
        tvAttRecording = (TextView) view.findViewById(R.id.tv_att_recording);

        rlSendVolume = (RelativeLayout) view.findViewById(R.id.rl_send_volume);
        rlSendCancel = (RelativeLayout) view.findViewById(R.id.rl_send_cancel);
        rlMsgShortRecord = (RelativeLayout) view.findViewById(R.id.rl_msg_short_record);
        rlSendAtt = (RelativeLayout) view.findViewById(R.id.rl_send_att);

        flRestArea = (FrameLayout) view.findViewById(R.id.fl_rest_area);
        flRestArea.setOnClickListener(clickListener);
        sw = (SwipeRefreshLayout) view.findViewById(R.id.sw);
        // Row that holds the text box; it is declared further down next to changeInput and is
        // separate from edit.
        editText = (LinearLayout) view.findViewById(R.id.btn_text_edit);//点击输入框弹出键盘
        root = (LinearLayout) view.findViewById(R.id.parent);// 根布局 键盘虚拟弹出.
        footer = (RelativeLayout) view.findViewById(R.id.footer);//输入框所在布局
        edit = (EditText) view.findViewById(R.id.edit_input);//输入框
        edit.setOnClickListener(clickListener);

        btnChangeType = (ImageView) view.findViewById(R.id.btn_change_input_type);//切换输入类型
        btnChangeType.setOnClickListener(clickListener);
        //viewpager
        vp = (WrapContentHeightViewPager) view.findViewById(R.id.me_talk_vp);
        //indicate point
        ll_point_layout = (LinearLayout) view.findViewById(R.id.ll_point_layout);
        fab = (SuspensionFab) view.findViewById(R.id.fab);
        rlImSend = (RelativeLayout) view.findViewById(R.id.rl_im_send);

        //朵宝水平互推的view item;
        dooBaListen = (LinearLayout) view.findViewById(R.id.ll_push_doobalisten);
        imv_showDoobaLis = (ImageView) view.findViewById(R.id.ibtn_add_doobalisten);
        imv_showDoobaLis.setOnClickListener(clickListener);

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting 1005 characters shows the toast and keeps the first 1000. The
                // setText call fires afterTextChanged again with a length of 1000, which passes
                // the check, so the handler does not loop. Moving the selection keeps the cursor
                // at the end of the text after the replace.
                if (s.length() > 1000) {
                    ToastUtil.show(getActivity(), getString(R.string.input_max_1000_hint));
                    edit.setText(s.toString().substring(0, 1000));
                    edit.setSelection(edit.length());
                }
            }
        });

        // 虚拟键盘 调整屏幕.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //r will be populated with the coordinates of your view that area still visible.
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                // Window height minus the bottom of the visible area. Example: 1920 minus 1100
                // gives 820, which is over the 100-pixel threshold, so the keyboard is treated as
                // open; a small gap such as a navigation bar stays under it.
                int heightDiff = root.getRootView().getHeight() - r.bottom;
                if (heightDiff > 100) {
                    // if more than 100 pixels, its probably a keyboard...
                    int[] location = new int[2];
                    //获取在当前窗口内的绝对坐标
                    footer.getLocationInWindow(location);
                    // Footer bottom in the window minus the visible bottom. Example: footer top
                    // 1700 plus height 120 gives 1820; minus 1100 gives a scroll of 720, which
                    // puts the footer right above the keyboard.
                    int y = location[1] + footer.getHeight() - r.bottom + 0;
                    root.scrollTo(0, y);
                } else {
                    // Keyboard closed, so any earlier scroll is undone.
                    root.scrollTo(0, 0);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initManager has to run first. It sets friend_id and classInfo and prepares IMBiz, and
        // the adapter setup and the input-type branch below both depend on them.
        initManager();
        initView();
        checkIM();
        //metalk
        iniVP();
        //切换输入类型
        if (friend_id != -1) {//好友
            btnChangeType.setImageResource(R.drawable.select_book);
        } else {
            if (classInfo != null) {
                btnChangeType.setVisibility(View.INVISIBLE);
                imv_showDoobaLis.setVisibility(View.VISIBLE);
                editText.setVisibility(View.VISIBLE);
                btnSend.setVisibility(View.GONE);
            } else {
                btnChangeType.setImageResource(R.drawable.im_change_text);
                changeInputType();
            }
        }
        // Registers for bus events; onDestroy unregisters.
        Task.engine().bus().register(this);
    }

    /**
     * Builds the phrase pager: it inflates two pages, wires every MetalkTab inside them, adds one
     * dot per page and keeps the dots in step with the selected page.
     */
    private void iniVP() {
        //获取view集合，添加到该界面
        views = new ArrayList<>();
        LayoutInflater lf = getActivity().getLayoutInflater();
        views.add(lf.inflate(R.layout.item_layout_metalk_1, null));
        views.add(lf.inflate(R.layout.item_layout_metalk_2, null));
        //设置点击事件
        setClickListener();

        //此方法是指根据viewpager布局的个数确定小圆点的个数
        for (int i = 0; i < views.size(); i++) {
            ImageView img = new ImageView(getActivity());
            int left = 0;
            // Every dot after the first gets 5dp of left padding, so the dots are spaced apart
            // without a leading gap.
            if (i != 0) {
                left = Math.round(Util.dip2px(getActivity(), 5));
            }
            img.setPadding(left, 0, 0, 0);
            int selectRes = R.drawable.select_circle;
            int normalRes = R.drawable.normal_circle;
            if (i == 0) {
                img.setImageResource(selectRes);
            } else {
                img.setImageResource(normalRes);
            }
            ll_point_layout.addView(img);
        }

        //此方法是指根据viewpager布局种类的个数确定布局的多少
        PagerAdapter mAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
        vp.setAdapter(mAdapter);

        //设置页面转化监听器
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dot index i lines up with page index because both were added in the same loop
                // order. The selected dot is highlighted and all the others are reset.
                for (int i = 0; i < ll_point_layout.getChildCount(); i++) {
                    ImageView img = (ImageView) ll_point_layout
                            .getChildAt(i);
                    if (i == position) {
                        img.setImageResource(R.drawable.select_circle);
                    } else {
                        img.setImageResource(R.drawable.normal_circle);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });

        vp.setCurrentItem(0);

    }

    private void setClickListener() {
        // Walks every page so that each MetalkTab, however deeply nested, gets metalklistener.
        for (View vv : views) {
            setlisnter(vv);
        }
    }

    private void setlisnter(View v) {
        // A MetalkTab gets the listener and its children are not visited. Other ViewGroups are
        // searched recursively, and any remaining leaf views are left as they are.
        if (v instanceof MetalkTab) {
            v.setOnClickListener(metalklistener);
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0, len = vg.getChildCount(); i < len; i++) {
                setlisnter(vg.getChildAt(i));
            }
        }
    }

    private String getBoundMachineType() {
        // Fetched fresh from the engine on every call rather than cached, so a change of bound
        // device shows up in the next phrase.
        return Task.engine().getBoundMachineTypeStr();
    }

    private void initManager() {
        // Util.getInt1 and the matching getters read the chat target from the host activity.
        // changeInputType reads the same getInt1 value later.
        friend_id = Util.getInt1(getActivity());
        friend_name = Util.getString1(getActivity());
        friend_groupid = Util.getString2(getActivity());
        friend_head = Util.getString3(getActivity());
        classInfo = (MyClassResult.Recommond) Util.getSerializable1(
                getActivity());
        // Passes the fragment, the friend id and the class info to IMBiz before any bind, load or
        // send.
        getBiz().prepare(this, friend_id, classInfo);
    }

    private void initView() {
        // Shows a notice only when the current time falls inside the do-not-disturb window;
        // nothing else is blocked.
        if (isInDNDTime()) {
            Msg.t(R.string.disturb_time_hint);
        }
        // Returning true for btn_send keeps the whole touch gesture on this view, so IMBiz.onTouch
        // receives the move and up events as well as down.
        btnSend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int id = v.getId();
                if (id == R.id.btn_send) {
                    getBiz().onTouch(event, tv_im_send);
                    return true;
                }
                return false;
            }
        });
        rvMessages.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MessageAdapter(this);
        rvMessages.setAdapter(mAdapter);
        // Starts the list at its newest item.
        rvMessages.getLayoutManager().scrollToPosition(mAdapter.getItemCount() - 1);
        //刷新框的颜色
        sw.setColorSchemeResources(R.color.default_title_text_color);

        // Returning false lets the list still scroll. The touch also closes the keyboard, hides
        // the phrase panel and brings back the floating menu.
        rvMessages.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeSoft();
                dooBaListen.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
                return false;
            }
        });

        sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until loadFinished, which IMBiz is expected to call after
                // loadMore.
                sw.setRefreshing(true);
                getBiz().loadMore();
            }
        });

        // 联系方式.(彩色radio).
        int size = 1;
        // Each action carries an integer tag from 1 to 5, and onFabClick dispatches on that tag: 1
        // phone, 2 monitor, 3 video, 4 data-network voice, 5 message to an unregistered person.
        FabAttributes phone = new FabAttributes
                .Builder()
                .setBackgroundTint(Color.parseColor("#2096F3"))
                .setSrc(getResources().getDrawable(R.drawable.call_voice_phone))
                .setFabSize(size)
                .setPressedTranslationZ(10)
                .setTag(1).build();

        //监控
        FabAttributes monitor = new FabAttributes.Builder()
                .setBackgroundTint(Color.parseColor("#FF9800"))
                .setSrc(getResources().getDrawable(R.drawable.call_mor))
                .setFabSize(size)
                .setPressedTranslationZ(10)
                .setTag(2).build();


        //视频
        FabAttributes video = new FabAttributes.Builder()
                .setBackgroundTint(Color.parseColor("#03A9F4"))
                .setSrc(getResources().getDrawable(R.drawable.call_video))
                .setFabSize(size)
                .setPressedTranslationZ(10)
                .setTag(3).build();

        //流量电话
        FabAttributes Setaudio = new FabAttributes.Builder()
                .setBackgroundTint(Color.parseColor("#03A9F4"))
                .setSrc(getResources().getDrawable(R.drawable.call_flow))
                .setFabSize(size)
                .setPressedTranslationZ(10)
                .setTag(4).build();

        //给非注册人发消息
        FabAttributes noUserMsg = new FabAttributes.Builder()
                .setBackgroundTint(Color.parseColor("#03A9F4"))
                .setSrc(getResources().getDrawable(R.drawable.call_lannezo_persion_msg))
                .setFabSize(size)
                .setPressedTranslationZ(10)
                .setTag(5).build();

        // A bound hardware type of XB12 gets three actions, without monitor and video. Every other
        // type gets all five.
        if ("XB12".equals(Task.engine().getBoundHardWareType())) {
            fab.addFab(phone, Setaudio, noUserMsg);
        } else {
            fab.addFab(phone, monitor, video, Setaudio, noUserMsg);
        }

        fab.setAnimationManager(new FabAlphaAnimate(fab));
        fab.setFabClickListener(new OnFabClickListener() {
            @Override
            public void onFabClick(ImageView fab, Object tag) {
                // Tags were set as int and come back boxed, so equals(1) compares against an
                // Integer.
                if (tag.equals(1)) {
                    //拨打电话
                    call(Task.engine().getLannezoMoblieNumber());
                } else if (tag.equals(2)) {
                    //视频监控
                    if (IMActivity.listener != null) {
                        IMActivity.listener.huaWeiOnClickListener("监控");
                    } else if (InitApi.listener != null) {
                        InitApi.listener.huaWeiOnClickListener("监控");
                    }

                    // The call address is the hardware type followed by the hardware id. Only when
                    // both are empty strings does the empty-info toast appear instead.
                    if (!TextUtils.isEmpty(Task.engine().getBoundHardWareType() + Task.engine().getBoundHardWareId())) {
                        InitApi.makeMonitorCall(getActivity(),
                                Task.engine().getBoundHardWareType() + Task.engine().getBoundHardWareId());
                    } else {
                        Msg.t(R.string.lannezo_info_empty);
                    }
                } else if (tag.equals(3)) {
                    if (IMActivity.listener != null) {
                        IMActivity.listener.huaWeiOnClickListener("视频");
                    } else if (InitApi.listener != null) {
                        InitApi.listener.huaWeiOnClickListener("视频");
                    }

                    if (!TextUtils.isEmpty(Task.engine().getBoundHardWareType() + Task.engine().getBoundHardWareId())) {
                        InitApi.makeVideoCall(getActivity(), Task.engine().getBoundHardWareType() + Task.engine().getBoundHardWareId());
                    } else {
                        Msg.t(R.string.lannezo_info_empty);
                    }

                } else if (tag.equals(4)) {
                    //流量电话
                    if (IMActivity.listener != null) {
                        IMActivity.listener.huaWeiOnClickListener("流量电话");
                    } else if (InitApi.listener != null) {
                        InitApi.listener.huaWeiOnClickListener("流量电话");
                    }
                    if (!TextUtils.isEmpty(Task.engine().getBoundHardWareType() + Task.engine().getBoundHardWareId())) {
                        InitApi.makeVoiceCall(getActivity(),
                                Task.engine().getBoundHardWareType() + Task.engine().getBoundHardWareId());
                    } else {
                        Msg.t(R.string.lannezo_info_empty);
                    }

                } else if (tag.equals(5)) {
                    //给非注册人发消息
                    Intent intent = new Intent(getActivity(), ChatDActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads the do-not-disturb window from a JSON string with starttime and endtime in HH:mm
     * format. It returns false when the string is empty, a key is missing, both times are 00:00,
     * either time is empty, or parsing throws.
     */
    private boolean isInDNDTime() {
        Log.d("免打扰时间", "isInDNDTime=" + Task.engine().getDisturbTime());
        if (TextUtils.isEmpty(Task.engine().getDisturbTime())) {
            return false;
        } else {
            boolean isDnd = false;
            try {
                JSONObject jsonObject = new JSONObject(Task.engine().getDisturbTime());
                if (!jsonObject.has("starttime") || !jsonObject.has("endtime")) {
                    Log.d("免打扰时间", "无字段");
                    isDnd = false;
                } else {
                    // Both times at 00:00 is treated as no window at all and returns false at
                    // once.
                    if (jsonObject.get("starttime").equals("00:00") && jsonObject.get("endtime").equals("00:00")) {
                        isDnd = false;
                        return isDnd;
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    if (!TextUtils.isEmpty(jsonObject.getString("starttime")) &&
                            !TextUtils.isEmpty(jsonObject.getString("endtime"))) {
                        Calendar nowTime = Calendar.getInstance();
                        // Formatting now as HH:mm and parsing it back places it on the same base
                        // date as the parsed start and end, so only hour and minute are compared.
                        // For example 14:05 on any day becomes 14:05 on that shared date.
                        nowTime.setTime(sdf.parse(sdf.format(new Date())));
                        Calendar startTime = Calendar.getInstance();
                        startTime.setTime(sdf.parse(jsonObject.getString("starttime")));
                        Calendar endTime = Calendar.getInstance();
                        endTime.setTime(sdf.parse(jsonObject.getString("endtime")));
                        // Same-day window, with both ends exclusive. For 09:00–17:00, 12:00 is
                        // inside, while 09:00 and 17:00 are outside. A start equal to the end is
                        // not before it, so it goes to the wrapping branch below.
                        if (startTime.before(endTime)) {
                            if (nowTime.after(startTime) && nowTime.before(endTime)) {
                                Log.d("免打扰时间", "true");
                                isDnd = true;
                            } else {
                                Log.d("免打扰时间", "false");
                                isDnd = false;
                            }
                        } else {
                            // Otherwise the window wraps past midnight. For 22:00–07:00, 23:30
                            // matches the first half (after start, up to 23:59) and 06:00 matches
                            // the second (from 00:00, before end). Parsing with "HH:mm" reads
                            // only the leading hours and minutes of these literals.
                            Calendar endtime23 = Calendar.getInstance();
                            endtime23.setTime(sdf.parse("23:59:59"));
                            Calendar endtime1 = Calendar.getInstance();
                            endtime1.setTime(sdf.parse("00:00:00"));
                            if ((nowTime.after(startTime) && !nowTime.after(endtime23)) ||
                                    (!nowTime.before(endtime1) && nowTime.before(endTime))) {
                                Log.d("免打扰时间", "true");
                                isDnd = true;
                            } else {
                                Log.d("免打扰时间", "false");
                                isDnd = false;
                            }
                        }
                    } else {
                        Log.d("免打扰时间", "有空");
                        isDnd = false;
                    }
                }
            } catch (Exception e) {
                isDnd = false;
                Log.d("免打扰时间", "Exception" + e.toString());
            }
            return isDnd;
        }
    }


    /**
     * 没有手机号时提示用户输入手机号
     *
     * @param number phone number
     */

    private void call(final String number) {
        if (TextUtils.isEmpty(number)) {//无本机号码
            LayoutInflater factory = LayoutInflater.from(getActivity());
            View view = factory.inflate(R.layout.view_editor_dialog, null);
            Msg.wsEditorPhone(getActivity(), "", getString(
                    R.string.enter_mobile_num),
                    getString(R.string.finish), new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The tag keyed R.id.et_text holds the typed text and the plain tag
                            // holds the AlertDialog. The raw length must be at least 11, and after
                            // all spaces are removed it must be exactly 11. For example "123 4567
                            // 8901" passes the first check at 13 characters and the second after
                            // stripping.
                            if (v.getTag(R.id.et_text).toString().length() < 11) {
                                ToastUtil.show(getActivity(), getString(R.string.enter_mobile_wrong));
                            } else {
                                final String phone = v.getTag(R.id.et_text).toString()
                                        .trim().replace(" ", "").trim();
                                if (phone.length() != 11) {
                                    ToastUtil.show(getActivity(), getString(R.string.enter_mobile_wrong));
                                } else {
                                    Task.getAccountManagerV2().setLannezoPhoneNumber(phone.trim(),
                                            new Task.OnHttp<Response<?>>() {
                                                @Override
                                                public void taskOk(String flag, Response<?> object) {
                                                    // The local number is stored only on server success.
                                                    // The dialog is dismissed on both outcomes, and on
                                                    // failure the message from the server callback is
                                                    // shown.
                                                    Task.engine().setLannezoMoblieNumber(phone);
                                                    ((AlertDialog) (v.getTag())).dismiss();
                                                }

                                                @Override
                                                public void taskFail(String flag, int i, Object o) {
                                                    ToastUtil.show(getActivity(), o.toString());
                                                    ((AlertDialog) (v.getTag())).dismiss();
                                                }
                                            });
                                }
                            }
                        }
                    }, view, false);
        } else {
            hasNumberPhone(number);
        }
    }

    /**
     * Shows three choices. Dial opens the dialer prefilled through ACTION_DIAL, which does not
     * place the call itself. Cancel only closes the dialog. Edit opens MobileUpdateActivity with
     * the current number under "phone".
     */
    private void hasNumberPhone(final String phone) {
        Msg.wCustomPhone(getActivity(),
                getString(R.string.dial_number_sure_text, phone),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AlertDialog) (v.getTag())).dismiss();

                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(
                                "tel:" + phone));
                        startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AlertDialog) (v.getTag())).dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AlertDialog) (v.getTag())).dismiss();

                        startActivity(new Intent(getActivity(), // 修改电话号码页面
                                MobileUpdateActivity.class).putExtra("phone",
                                phone));
                    }
                }
        );
    }

    public void closeSoft() {
        // Hides the soft keyboard by way of the footer view.
        Msg.changeSoftInput(false, footer);
    }

    @Override
    public void onStart() {
        super.onStart();
        // release runs before bind so that state left by an earlier start is dropped before the
        // class info is bound again. Notifications are cleared because this screen is now showing
        // the messages.
        getBiz().release();
        getBiz().bind(classInfo);
        Task.cancelNotification(getActivity());
        getBiz().refreshRelationBeanInfo();
        getBiz().refreshBabyInfo();
        rvMessages.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // Pairs with onStart. It unbinds with isClearHis, stops any voice record that is playing
        // and closes the adapter's popup.
        super.onStop();
        LogUtils.e(" 移除 消息 监听");
        getBiz().unBind(isClearHis);
        getBiz().stopPlayingRecord();
        mAdapter.hidePopup();
    }

    @Override
    public void onDestroy() {
        // Pairs with the bus registration in onViewCreated and releases IMBiz once more.
        super.onDestroy();
        isDestory = true;
        getBiz().release();
        Task.engine().bus().unregister(this);
    }

    public IMBiz getBiz() {
        // Fetches IMBiz.getBiz() on each call; the fragment keeps no reference of its own.
        return IMBiz.getBiz();
    }

    public void setVisible(View view, boolean visible) {
        // Null views are skipped. Hidden means GONE, so the view's space collapses.
        if (view == null) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 功能项展开事件
     *
     * @param view
     */
    public void pullUpBtn(View view) {

        // Opens or closes the extra options and the tap-to-close area together, then scrolls to
        // the latest message so it stays in view above the options.
        otherOptionShown = !otherOptionShown;
        LogUtils.e("pullUpBtn click : show ? " + otherOptionShown);
        setVisible(flRestArea, otherOptionShown);
        setVisible(llOtherOptions, otherOptionShown);
        listMoveToEnd();
    }

    /**
     * 休息区域
     *
     * @param view
     */
    public void restArea(View view) {
        // Tapping the rest area only ever closes the options; it never opens them.
        if (otherOptionShown) {
            pullUpBtn(null);
        }
    }

    /**
     * textInfo
     */
    public void changeInputType() {
        // Only chats whose getInt1 value is -1, the same value stored as friend_id, can switch
        // input. In a friend chat a tap on the book icon does nothing here.
        if (Util.getInt1(getActivity()) != -1) {
            return;
        }
        changeInput();
    }

    /**
     * Container row for the text box, shown in text mode in place of btnSend.
     */
    LinearLayout editText;

    /**
     * 改变输入类型
     */
    public void changeInput() {
        // The keyboard is closed before the views swap, so it does not stay open over the voice
        // button.
        closeSoft();
        clickEdit();
        // The icon shows the mode being entered. With isTextInfo true, the change is to voice mode
        // and im_change_text is shown.
        Task.image(getActivity()).load(isTextInfo ? R.drawable.im_change_text : R.drawable.im_change_voice).into(
                btnChangeType);

        if (isTextInfo) {
            Task.image(getActivity()).load(R.drawable.icon_metalk).into(imv_showDoobaLis);

            editText.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        } else {
            dooBaListen.setVisibility(View.GONE);
            fab.setVisibility(View.VISIBLE);

            Task.image(getActivity()).load(R.drawable.send_text_msg).into(imv_showDoobaLis);

            editText.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
        }
        isTextInfo = !isTextInfo;
    }

    public void clickEdit() {
        // Scrolls to the count, which is one past the last index, to bring the list toward its
        // end.
        if (rvMessages != null && mAdapter != null)
            rvMessages.smoothScrollToPosition(mAdapter.getItemCount());
    }

    /**
     * onClick story;
     *
     * @param v
     */
    public void storyBtn(View v) {

        // Only shows a toast.
        Msg.t("Story");
    }

    /**
     * onClick cartoon;
     *
     * @param v
     */
    public void cartoonBtn(View v) {
    }

    /**
     * onClick else;
     *
     * @param v
     */
    public void elseBtn(View v) {
        // Only shows a toast.
        Msg.t("Else");
    }

    public void listMoveToEnd() {
        // The count check keeps the target index at 0 or above.
        if (rvMessages != null && mAdapter != null && mAdapter.getItemCount() > 0) {
            rvMessages.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    public void refresh(final boolean moveToLast) {
        IMLog.use().logD("refresh move to last: " + moveToLast);
        if (mAdapter == null) {
            return;
        }
        // Runs on the UI thread after 1000 ms. moveToLast is captured as final so it is read when
        // the delayed task runs.
        Task.engine().runUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
                if (moveToLast) listMoveToEnd();
            }
        }, 1000);
    }

    private void checkIM() {
        // Logs in only when the agent is not already logged in, with a waiting indicator shown
        // meanwhile. Success is checked again through isLogined. On failure a toast is shown and
        // the host activity is closed.
        if (!IMAgent.getAgent().isLogined()) {
            UI.msg().wStart(getActivity());
            LoginBiz.getBiz().loginIM(new ILoginCallbackExtend() {

                @Override
                public void onSuccess() {
                    if (IMAgent.getAgent().isLogined()) {
                        runUI(new Runnable() {
                            @Override
                            public void run() {
                                UI.msg().wStop();

                            }
                        });
                    } else loginFail();
                }

                private void loginFail() {
                    runUI(new Runnable() {
                        @Override
                        public void run() {
                            Msg.t("抱歉，登陆失败");
                            UI.msg().wStop();
                            getActivity().finish();
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String msg) {

                }

                @Override
                public void onError(int code, String message) {
                    // The base handler runs first, then the same failure path as a success without
                    // a login.
                    super.onError(code, message);
                    loginFail();
                }

            });
        }
    }

    private void runUI(Runnable runnable) {
        // The runnable is dropped when the fragment is no longer attached, so late login or load
        // callbacks do nothing.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    /**
     * Called with the outcome of loadMore. The spinner is turned off on the UI thread either way.
     */
    public void loadFinished(final boolean hasMore, final int loadCount) {
        runUI(new Runnable() {
            @Override
            public void run() {
                sw.setRefreshing(false);
                if (hasMore) {
                    updateMoreDate2View(loadCount);
                } else {
                    noMoreData();
                }
            }
        });
    }

    private void noMoreData() {
        Msg.t("没有更多数据了");

    }

    private void updateMoreDate2View(final int position) {
        mAdapter.notifyDataSetChanged();
        // The height of child 20 is used as the offset, or 200 pixels when there is no such child.
        // Example: with loadCount 20, item 20 (the first of the earlier view) is placed one row
        // height below the top, so the reader keeps their place above the newly loaded messages.
        View v = rvMessages.getChildAt(20);
        int vHeight = v == null ? 200 : v.getHeight();
        ((LinearLayoutManager) rvMessages.getLayoutManager()).scrollToPositionWithOffset(position, vHeight);
    }

    /**
     * Lets IMBiz change the voice button background, for example during recording; nothing is done
     * before the view is bound.
     */
    @SuppressLint("NewApi")
    public void setBtnBg(int ResId) {
        if (btnSend != null) {
            btnSend.setBackgroundResource(ResId);
        }
    }

    public void refreshItem(final int position) {
        runUI(new Runnable() {
            @Override
            public void run() {
                // Redraws only that position, posted to the UI thread.
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    public void onClickSend(View view) {
        // In text mode the button sends the typed text. Otherwise it toggles the phrase panel.
        if (isTextInfo) {
            sendTextmsg();
            return;
        } else {
            // Before the panel opens, the list scrolls to its end, the pager returns to page 0 and
            // the floating menu is hidden and collapsed. Closing the panel brings the menu back.
            if (dooBaListen.getVisibility() == View.GONE) {
                //metalk在下面;
                listMoveToEnd();
                vp.setCurrentItem(0);
                fab.setVisibility(View.GONE);
                fab.closeAnimate();
            } else {
                fab.setVisibility(View.VISIBLE);
            }
            dooBaListen.setVisibility(dooBaListen.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public void sendTextmsg() {
        // Trimmed text that is empty is ignored. Otherwise the keyboard closes and the box is
        // cleared before sending, so a slow send does not leave the text in place.
        String content = edit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        closeSoft();
        edit.setText("");
        sendtextInner(content);
    }

    private void sendtextInner(String content) {

        // Friend and group chats build a nine-field message from the friend and baby info. Class
        // chats use the seven-field form with the user's own image, relation and the class data.
        final ChatInfoMsg infoMsg = classInfo == null ?
                new ChatInfoMsg(
                        content,
                        friend_name,
                        friend_head,
                        friend_id + "",
                        friend_groupid,
                        getBiz().getBabyInfo().name,
                        getBiz().getBabyInfo().image,
                        Task.engine().getCurUserId() + "",
                        Task.engine().getGroupId()) :
                new ChatInfoMsg(
                        content,
                        Task.getAccountManagerV2().getMineInfo().image,
                        Task.getAccountManagerV2().getMineInfo().relation,
                        Task.engine().getCurUserId() + "",
                        classInfo.name,
                        "" + classInfo.image,
                        classInfo.classid);

        // The first argument marks a group send whenever friend_id is -1. Type and target follow
        // the case. A group without class uses TextInfoMsg to the engine group id. A class uses
        // ClassWithOther to classInfo.groupid. A friend uses ChatWithOther to the friend id, for
        // example "42".
        IMAgent.getAgent().createCustomMsg(
                friend_id == -1,
                friend_id == -1 ?
                        (classInfo == null ? MsgBean.Type.TextInfoMsg : MsgBean.Type.ClassWithOther) :
                        MsgBean.Type.ChatWithOther,
                JsonTricks.getSimpleString(infoMsg),
                friend_id == -1 ?
                        (classInfo == null ? Task.engine().getGroupId() : classInfo.groupid) :
                        friend_id + "",
                new MessageSendCallback() {
                    @Override
                    public void success() {
                        // Success and fail both add the message to the local history; fail marks it unsent.
                        if (classInfo == null) {
                            // The last flag records delivery: true here, false in fail. The key is
                            // user id, underscore, friend id, for example "7_-1" in a group chat.
                            getBiz().hasNewMsgBackground(
                                    new MsgBean(
                                            friend_id == -1 ? MsgBean.Type.TextInfoMsg :
                                                    MsgBean.Type.ChatWithOther,
                                            Task.engine().getCurUserId(),
                                            JsonTricks.getSimpleString(infoMsg),
                                            friend_id == -1 ? Task.engine().getGroupId() : friend_id + "",
                                            Task.engine().getCurUserId() + "_" + friend_id, true), true);
                        } else {
                            // Class messages use the MsgBean form without that key and are filed
                            // under the class group id.
                            getBiz().hasNewMsgBackground(
                                    new MsgBean(MsgBean.Type.ClassWithOther,
                                            Task.engine().getCurUserId(),
                                            JsonTricks.getSimpleString(infoMsg),
                                            classInfo.groupid, true), true);
                        }
                    }

                    @Override
                    public void fail(int status) {
                        if (classInfo == null) {
                            getBiz().hasNewMsgBackground(
                                    new MsgBean(
                                            friend_id == -1 ? MsgBean.Type.TextInfoMsg :
                                                    MsgBean.Type.ChatWithOther,
                                            Task.engine().getCurUserId(),
                                            JsonTricks.getSimpleString(infoMsg),
                                            friend_id == -1 ? Task.engine().getGroupId() : friend_id + "",
                                            Task.engine().getCurUserId() + "_" + friend_id, false), true);
                        } else {
                            getBiz().hasNewMsgBackground(
                                    new MsgBean(MsgBean.Type.ClassWithOther,
                                            Task.engine().getCurUserId(),
                                            JsonTricks.getSimpleString(infoMsg),
                                            classInfo.groupid, false), true);
                        }
                    }

                    @Override
                    public void onProgress(int progress, String msg) {

                    }
                });
    }


    public void sendCartoonMsg(final SelectBookData selectBookData) {
        // Waits 50 ms on the UI thread, then starts the queue at the first book.
        Task.engine().runUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                sendSingleCartoon(selectBookData.bookData, 0);
            }
        }, 50);
    }


    /**
     * 队列发送多条绘本内容
     *
     * @param list
     * @param total
     */
    public void sendSingleCartoon(final List<MyBookResult.Book> list, final int total) {
        // The queue advances only from the send callback, on success or failure alike, so the
        // books go out one after another in list order. Example: three books send 0, 1 and 2, then
        // the call with 3 returns. A null list does nothing.
        if (list == null || total >= list.size()) {
            return;
        }
        Log.d(TAG, "sendSingleCartoon -->" + total);
        // The book is turned into JSON and then wrapped as the content of a ChatInfoMsg, which is
        // turned into JSON again.
        final String content = JsonTricks.getSimpleString(list.get(total));
        final ChatInfoMsg infoMsg = new ChatInfoMsg(
                content,
                friend_name,
                friend_head,
                friend_id + "",
                friend_groupid,
                getBiz().getBabyInfo().name,
                getBiz().getBabyInfo().image,
                Task.engine().getCurUserId() + "",
                Task.engine().getGroupId());

        // Always a single-friend send to friend_id, with the group flag false and classInfo
        // ignored.
        IMAgent.getAgent().createCustomMsg(
                false,
                MsgBean.Type.ChatWithOtherCartoon,
                JsonTricks.getSimpleString(infoMsg),
                friend_id + "",
                new MessageSendCallback() {
                    @Override
                    public void success() {
                        getBiz().hasNewMsgBackground(
                                new MsgBean(
                                        MsgBean.Type.ChatWithOtherCartoon,
                                        Task.engine().getCurUserId(),
                                        JsonTricks.getSimpleString(infoMsg),
                                        friend_id + "",
                                        Task.engine().getCurUserId() + "_" + friend_id, true), true);
                        // Continues with the next book only after this one is recorded as sent.
                        sendSingleCartoon(list, (total + 1));
                    }

                    @Override
                    public void fail(int status) {
                        getBiz().hasNewMsgBackground(
                                new MsgBean(MsgBean.Type.ChatWithOtherCartoon,
                                        Task.engine().getCurUserId(),
                                        JsonTricks.getSimpleString(infoMsg),
                                        friend_id + "",
                                        Task.engine().getCurUserId() + "_" + friend_id, false), true);
                        // A failed book is recorded as unsent and the queue still moves on.
                        sendSingleCartoon(list, (total + 1));
                    }

                    @Override
                    public void onProgress(int progress, String msg) {

                    }

                });
    }

    public void updateClassInfo(MsgBean msgBean) {
        // Reads the class info JSON carried by the message. Only name, desc and image are copied
        // into the existing classInfo, so classInfo must be non-null and keeps its ids.
        MyClassResult.Recommond bean = JsonTricks.getSimpleObject(msgBean.getClassInfo(), MyClassResult.Recommond.class);
        classInfo.name = bean.name;
        classInfo.desc = bean.desc;
        classInfo.image = bean.image;
        // The updated info is passed to IMBiz and then the history is saved locally. The host must
        // be an IMActivity, since the cast is needed to refresh its class header.
        getBiz().updateClassInfo(classInfo);
        //更新本地记录
        getBiz().saveHistoryToLocal(false);
        ((IMActivity) getActivity()).refreshClassInfo(classInfo);
    }

}
