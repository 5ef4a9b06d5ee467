/*
 * Renders the chat message list held by the IMBiz singleton in a RecyclerView, choosing a left or
 * right row layout from the message type and whether the current user sent it. getItemViewType and
 * onBindViewHolder both route through getViewType, and MessageViewHolder fills each row's avatar,
 * time header, body and click handlers. One shared PopupWindow, built in the constructor, offers
 * delete, copy and collect; a long press stores the row index in mCurPosition, and the popup
 * actions then read it. Collecting a voice message may download the file, upload it to Qiniu and
 * register it with the content service, marking the message collected on success.
 */
package com.lannezo.sdk.im.im.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.bean.ChatMsg;
import com.lannezo.sdk.im.bean.RelationBean;
import com.lannezo.sdk.im.bean.TeacherPushStoryMsg;
import com.lannezo.sdk.im.bean.UserMsgBean;
import com.lannezo.sdk.im.bean.cartoon.MyBookResult;
import com.lannezo.sdk.im.bean.msg.CollectionMsgBean;
import com.lannezo.sdk.im.bean.push.ChatInfoMsg;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.im.IMBiz;
import com.lannezo.sdk.im.im.IMLog;
import com.lannezo.sdk.im.im.activity.ChatDActivity;
import com.lannezo.sdk.im.im.db.DBOperation;
import com.lannezo.sdk.im.im.fragment.IMFragment;
import com.lannezo.sdk.im.im.view.AnimImageView;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.upload.QiNiu;
import com.lannezo.sdk.im.utils.DateUtil;
import com.lannezo.sdk.im.utils.DisplayUtils;
import com.lannezo.sdk.im.utils.FormatUtil;
import com.lannezo.sdk.im.utils.GlideApp;
import com.lannezo.sdk.im.utils.JsonTricks;
import com.lannezo.sdk.im.utils.LogUtils;
import com.lannezo.sdk.im.utils.Msg;
import com.lannezo.sdk.im.utils.TextTricks;
import com.lannezo.sdk.im.utils.Util;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Holds no list of its own: every position indexes getBiz().getData(), so the size and contents
 * follow that shared list.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    /**
     * Public, unlike the other view-type codes; rows of this type show a pushed story with its
     * cover and track name.
     */
    public static final int LEFT_PUSH_TYPE_VIEW = 10;

    /**
     * View-type codes returned by getViewType; the right variants are messages the current user
     * sent, the left ones are messages from others.
     */
    private static final int INFO_TYPE_VIEW = 0x00;
    private static final int RIGHT_AUDIO_TYPE_VIEW = 0x01;
    private static final int RIGHT_CARTOON_TYPE_VIEW = 0x02;
    private static final int LEFT_AUDIO_TYPE_VIEW = 0x03;
    private static final int LEFT_CARTOON_TYPE_VIEW = 0x04;
    private static final int RIGHT_TEXT_TYPE_VIEW = 0x05;
    private static final int LEFT_TEXT_TYPE_VIEW = 0x06;
    private static final int LEFT_CHATINFO_VIEW = 0x07;
    private static final int LEFT_CHAT_CARTOON_VIEW = 0x08;
    private static final int RIGHT_CHAT_CARTOON_VIEW = 0x09;
    /**
     * Returned when no branch of getViewType matches; onCreateViewHolder then inflates the
     * unknown-message layout and onBindViewHolder binds nothing.
     */
    private static final int UNDEFINED_TYPE_VIEW = 100;
    /**
     * One popup is shared by all rows; its content is built once in createOperateMsgPopupDialog
     * and retargeted on each long press through mCurPosition.
     */
    private PopupWindow mPopup;
    private Context context;

    /**
     * Index into getData() of the row last long-pressed; the popup actions read it, so if the list
     * changes before a popup item is tapped they act on whatever message now sits at that index.
     */
    public int mCurPosition;

    private final IMFragment fragment;

    /**
     * The fragment must be attached during construction, because the popup is built here from
     * getActivity(), which otherwise returns null.
     */
    public MessageAdapter(IMFragment fragment) {
        this.fragment = fragment;
        createOperateMsgPopupDialog();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Text types reuse the audio layouts, and setDurationText switches the views inside them;
        // RIGHT_CARTOON_TYPE_VIEW and LEFT_CARTOON_TYPE_VIEW have no case and get the unknown
        // layout.
        switch (viewType) {
            case INFO_TYPE_VIEW:
                return new MessageViewHolder(View.inflate(parent.getContext(), R.layout.item_msg_info_layout, null));
            case RIGHT_AUDIO_TYPE_VIEW:
                return new MessageViewHolder(View.inflate(parent.getContext(), R.layout.item_msg_right_audio_layout, null));
            case LEFT_AUDIO_TYPE_VIEW:
                return new MessageViewHolder(View.inflate(parent.getContext(), R.layout.item_msg_left_audio_layout, null));
            case RIGHT_TEXT_TYPE_VIEW:
                return new MessageViewHolder(View.inflate(parent.getContext(), R.layout.item_msg_right_audio_layout, null));
            case LEFT_TEXT_TYPE_VIEW:
                return new MessageViewHolder(View.inflate(parent.getContext(), R.layout.item_msg_left_audio_layout, null));
            case LEFT_CHATINFO_VIEW:
                return new MessageViewHolder(View.inflate(parent.getContext(), R.layout.item_chat_with_dooba, null));
            case LEFT_CHAT_CARTOON_VIEW:
                return new MessageViewHolder(View.inflate(parent.getContext(), R.layout.item_msg_left_cartoon_layout, null));
            case LEFT_PUSH_TYPE_VIEW:
                return new MessageViewHolder(View.inflate(parent.getContext(), R.layout.item_class_push, null));
            case RIGHT_CHAT_CARTOON_VIEW:
                return new MessageViewHolder(View.inflate(parent.getContext(), R.layout.item_msg_right_audio_cartoon, null));

        }
        // Also reached for UNDEFINED_TYPE_VIEW.
        return new MessageViewHolder(View.inflate(parent.getContext(), R.layout.item_msg_unknown_layout, null));
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(getMsg(position));
    }

    /**
     * The order of the tests decides the type. Invitation and owner-transfer messages become
     * centered info rows whoever sent them; after that, the sender picks the side. For example, a
     * ClassStory message from someone else gives LEFT_PUSH_TYPE_VIEW, but the same message from
     * the current user matches no right-side branch and gives UNDEFINED_TYPE_VIEW. Chat-info
     * messages likewise have only a left form.
     */
    private int getViewType(MsgBean msg) {
        if (msg.isInvitationType() || msg.isTransferOwnerType()) {
            return INFO_TYPE_VIEW;
        } else if (isSelf(msg)) {
            if (msg.isAudioType()) {
                return RIGHT_AUDIO_TYPE_VIEW;
            } else if (msg.isCartoonType()) {
                return RIGHT_CARTOON_TYPE_VIEW;
            } else if (msg.isTextInfoMsgType() || msg.isChatOtherMsgType() || msg.getType() == MsgBean.Type.ClassWithOther) {
                return RIGHT_TEXT_TYPE_VIEW;
            } else if (msg.isChatOtherCartoonMsgType()) {
                return RIGHT_CHAT_CARTOON_VIEW;
            }

        } else {
            if (msg.isAudioType()) {
                return LEFT_AUDIO_TYPE_VIEW;
            } else if (msg.isCartoonType()) {
                return LEFT_CARTOON_TYPE_VIEW;
            } else if (msg.isTextInfoMsgType() || msg.isChatOtherMsgType() || msg.getType() == MsgBean.Type.ClassWithOther) {
                return LEFT_TEXT_TYPE_VIEW;
            } else if (msg.isChatInfoMsgType()) {
                return LEFT_CHATINFO_VIEW;
            } else if (msg.isChatOtherCartoonMsgType()) {
                return LEFT_CHAT_CARTOON_VIEW;
            } else if (msg.getType() == MsgBean.Type.ClassStory) {
                return LEFT_PUSH_TYPE_VIEW;
            }
        }
        return UNDEFINED_TYPE_VIEW;
    }

    public MsgBean getMsg(int position) {
        return getData().get(position);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // The type is recomputed from the message instead of being read from the holder; the two
        // agree as long as the message at this position has not changed since the holder was
        // created.
        MsgBean msg = getMsg(position);
        Log.d("IM_Fragment", "" + msg);
        // Every type except the info row goes through fillAudioView, which branches on the type
        // passed in; undefined and plain cartoon types get no binding.
        switch (getViewType(msg)) {
            case INFO_TYPE_VIEW:
                holder.fillInfoView(msg);
                break;
            case RIGHT_AUDIO_TYPE_VIEW:
                holder.fillAudioView(msg, position, RIGHT_AUDIO_TYPE_VIEW);
                break;
            case LEFT_AUDIO_TYPE_VIEW:
                holder.fillAudioView(msg, position, LEFT_AUDIO_TYPE_VIEW);
                break;
            case RIGHT_TEXT_TYPE_VIEW:
                holder.fillAudioView(msg, position, RIGHT_TEXT_TYPE_VIEW);
                break;
            case LEFT_TEXT_TYPE_VIEW:
                holder.fillAudioView(msg, position, LEFT_TEXT_TYPE_VIEW);
                break;
            case LEFT_CHATINFO_VIEW:
                holder.fillAudioView(msg, position, LEFT_CHATINFO_VIEW);
                break;
            case LEFT_CHAT_CARTOON_VIEW:
                holder.fillAudioView(msg, position, LEFT_CHAT_CARTOON_VIEW);
                break;
            case LEFT_PUSH_TYPE_VIEW:
                holder.fillAudioView(msg, position, LEFT_PUSH_TYPE_VIEW);
                break;
            case RIGHT_CHAT_CARTOON_VIEW:
                holder.fillAudioView(msg, position, RIGHT_CHAT_CARTOON_VIEW);
                break;
        }
    }

    /**
     * Dismisses only when the popup is showing; otherwise it does nothing.
     */
    public void hidePopup() {
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }

    }

    /**
     * Builds the popup once. All three actions resolve their message through getCurPosition(),
     * which the row long-press handlers set just before showing it.
     */
    private void createOperateMsgPopupDialog() {
        IMLog.use().logI("CreatePopupWindow");
        mPopup = new PopupWindow(getActivity());
        mPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touch dismissal is enabled, and a transparent background drawable is set so only
        // the inflated layout is visible.
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = View.inflate(getActivity(), R.layout.layout_pupop_operate_msg, null);
        view.findViewById(R.id.popup_tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the message from the local store by index, then refresh(false) redraws
                // the list from the updated data.
                getBiz().deleteInLocal(getCurPosition());
                fragment.refresh(false);
                mPopup.dismiss();

            }
        });

        view.findViewById(R.id.popup_tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                String content = getData().get(getCurPosition()).getContent();
                // Text messages store JSON with a text field; when the content does not parse as
                // ChatInfoMsg, the raw content is copied instead.
                ChatInfoMsg simpleObject = JsonTricks.getSimpleObject(content, ChatInfoMsg.class);
                if (simpleObject == null) {
                    cmb.setText(content);
                } else {
                    cmb.setText(simpleObject.text);

                }
                Msg.t("复制到剪贴板");
                mPopup.dismiss();

            }
        });
        view.findViewById(R.id.popup_tv_collection);
        // This listener on the whole popup content view handles collecting; taps on the delete and
        // share children are consumed by their own listeners first.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgBean bean = getData().get(getCurPosition());
                // An already-collected message is not sent again; only a toast is shown.
                if (getData().get(getCurPosition()).isCollected()) {
                    Msg.t("已收藏");
                    mPopup.dismiss();
                    return;
                }
                // Text and chat-info messages need no file, so they are registered directly with a
                // null key and url.
                if (bean.isTextInfoMsgType() || bean.isChatInfoMsgType()) {
                    regMsgCollection(null, null, bean);
                    mPopup.dismiss();
                    return;
                }
                // The local file length is computed only for the debug log below.
                String local_url = bean.getLocal_url();
                long length = new File(local_url).length();
                IMLog.use().logD(bean + "--" + length);
                // Voice messages take the file path: the local copy is uploaded, or it is
                // downloaded first when local_url is empty.
                collect(getData().get(getCurPosition()));
                mPopup.dismiss();
            }
        });
        mPopup.setContentView(view);
    }

    /**
     * Chooses between uploading an existing local file and fetching the remote one;
     * downloadMessage starts at attempt 0 and calls back into collectInnerUploadBean once a file
     * exists.
     */
    public void collect(MsgBean msg) {
        final String url = getUrl(msg);
        if (!TextUtils.isEmpty(url)) {
            collectInnerUploadBean(msg, url);
        } else {
            downloadMessage(msg, 0);
        }
    }

    /**
     * Returns at once when there is no fragment. On upload success the returned key and url go to
     * regMsgCollection; on failure only the failure toast is shown.
     */
    private void collectInnerUploadBean(final MsgBean msgBean, String url) {
        IMLog.use().logD("collect");
        if (fragment == null) {
            return;
        }
        uploadQiniu(msgBean, new QiNiu.UploadCallback() {
            @Override
            public void uploadFailed(String info) {
                IMLog.use().logD(info + "---" + "uploadseccess");
                fail();
            }

            @Override
            public void uploadSuccess(String key, String url, JSONObject response) {

                regMsgCollection(key, url, msgBean);

            }
        });
    }

    /**
     * Builds the collection record from the message: creator is the sender, time is now, and name
     * is today's date in a year-month-day Chinese pattern. The type and description depend on the
     * message kind; the record is then posted, and the message is marked on success.
     */
    private void regMsgCollection(final String key, final String url, final MsgBean msgBean) {
        IMLog.use().logD(url + "---" + "uploadseccess");
        final CollectionMsgBean bean = new CollectionMsgBean();
        bean.creator = msgBean.getFrom();
        bean.url = url;
        bean.time = System.currentTimeMillis();
        // Formatted from bean.time, so the name always matches the stored timestamp.
        bean.name = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(bean.time));
        // For text messages, the description is the parsed text field when the content is
        // ChatInfoMsg JSON, and the raw content otherwise.
        if (msgBean.isTextInfoMsgType()) {
            bean.type = CollectionMsgBean.Type.text.type;
            ChatInfoMsg simpleObject = JsonTricks.getSimpleObject(msgBean.getContent(), ChatInfoMsg.class);
            if (simpleObject != null) {
                bean.description = simpleObject.text;
            } else {
                bean.description = msgBean.getContent();
            }
        } else if (msgBean.isChatInfoMsgType()) {
            bean.type = CollectionMsgBean.Type.chatai.type;
            bean.description = msgBean.getContent();
        } else {
            // Any other kind is treated as voice, whose content must be numeric; otherwise
            // parseLong throws NumberFormatException before anything is sent. For example, content
            // 61499 becomes 61 seconds and the description 1'1".
            bean.type = CollectionMsgBean.Type.voice.type;
            // content holds the duration in milliseconds; round to seconds
            bean.description = calculateTime((Long.parseLong(msgBean.getContent()) + 500L) / 1000L);
        }
        // A non-success response and a transport failure both end in fail(); only success sets the
        // url and the collected flag and refreshes the list.
        Task.getContentManagerV2().regMsgCollection(new Task.OnHttp<Response<?>>() {
            @Override
            public void taskOk(String taskId, Response<?> info) {
                if (info.isSuccess()) {
                    IMLog.use().logW("消息收藏成功");
                    Msg.t("消息收藏成功");
                    // Marks the collected message itself, so later position changes do not
                    // redirect the result to another row.
                    msgBean.setQiniu_url(url);
                    msgBean.setCollected(true);
                    // After this refresh, the popup's collect action reports the message as
                    // already collected.
                    fragment.refresh(false);
                } else {
                    fail();
                }
            }

            @Override
            public void taskFail(String taskId, int state, Object obj) {
                fail();
            }
        }, bean);
    }

    /**
     * Shared failure path for upload, registration and exhausted download retries: it logs and
     * shows a toast without changing the message.
     */
    private void fail() {
        IMLog.use().logW("收藏消息失败");
        Msg.t("收藏消息失败");
    }

    /**
     * Uploads the message's local file under a name built from the MD5 of the current user id
     * joined with the message time, plus .mp3, so the same user and message time always produce
     * the same remote name.
     */
    private void uploadQiniu(MsgBean msg, QiNiu.UploadCallback callback) {

        Task.qiniu().prepare().localSource(getUrl(msg))
                .setUserId(Task.engine().getCurUserId()).remoteName(TextTricks.md5Hash("" + Task.engine().getCurUserId() + msg.getTime()) + ".mp3")
                .useRawRemoteName().setType("user").setCallback(callback)
                .upload();

    }

    /**
     * Formats whole seconds as a short label. Up to 60 it is the seconds with a double quote, e.g.
     * 45 gives 45" and 60 gives 60". Above 60 it is minutes'seconds", e.g. 75 gives 1'15".
     */
    public String calculateTime(long duration) {
        String des = duration + "\"";
        if (duration > 60L) {
            int second = (int) (duration / 60L);
            int mills = (int) (duration % 60L);
            des = String.format("%d'%d\"", second, mills);
        }
        return des;
    }

    /**
     * Returns the local file path, or null for a null message; collect and uploadQiniu both treat
     * this path as the file to upload.
     */
    private String getUrl(MsgBean msg) {
        if (msg == null) {
            return null;
        }
        return msg.getLocal_url();
    }

    /**
     * Attempts run with num 0, 1 and 2; a failure at num 2 recurses to num 3, which stops with
     * fail(), so at most three downloads are tried.
     */
    private void downloadMessage(final MsgBean bean, final int num) {
        if (num > 2) {
            fail();
            return;
        }
        // The name keeps the remote url's last path segment, including its leading slash, e.g.
        // .../abc gives /abc.mp3; a url with no slash makes substring(-1) throw.
        final String fileName = bean.getRemote_url().substring(bean.getRemote_url().lastIndexOf("/")) + ".mp3";
        final String filePath = Environment.getExternalStorageDirectory() + File.separator + "LannezoIMMsg" + File.separator + fileName;
        // The remote url doubles as the task id.
        Task.start().taskId(bean.getRemote_url()).setFilePath(filePath).download().setHttpListener(new Task.OnHttp() {
            @Override
            public void taskOk(String taskId, Object info) {
                // The download saves under a new name inside filePath and hands that file in.
                // local_url is set before uploading because uploadQiniu reads the source path from
                // it.
                String downloaded = ((File) info).getAbsolutePath();
                bean.setLocal_url(downloaded);
                collectInnerUploadBean(bean, downloaded);
            }

            @Override
            public void taskFail(String taskId, int state, Object obj) {
                downloadMessage(bean, num + 1);
            }
        }).fire();
    }

    /**
     * Only the exact label 爸爸 maps to the dad avatar; every other label, including null, gets the
     * mom avatar.
     */
    private int getDefaultIcon(String strRelation) {
        if (TextUtils.equals(strRelation, "爸爸")) {
            return R.drawable.ic_head_dad1;
        } else {
            return R.drawable.ic_head_mom1;
        }
    }

    private int getCurPosition() {
        return mCurPosition;
    }

    private void setCurPosition(int position) {
        mCurPosition = position;
    }

    /**
     * Returns null while the fragment is not added or is detached.
     */
    public Activity getActivity() {
        if (fragment.isAdded() && !fragment.isDetached()) {
            return fragment.getActivity();
        }
        return null;
    }

    /**
     * Looks up every known child id once; ids missing from the inflated layout leave the matching
     * field null.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Used both for the time header and for the info row.
         */
        private String pattern = "yyyy.MM.dd  HH:mm:ss";
        /**
         * Gap, in msg.getTime() units, above which a new time header is shown; see
         * setTopViewContent.
         */
        private final long SPLIT_TIME = 200000;
        TextView tv_top;
        TextView tv_nick;
        TextView tv_duration;
        AnimImageView av_voice;
        ImageView resend_spot;
        LinearLayout msg_container;
        ImageView iv_icon;
        SimpleDraweeView meGif;

        TextView tvText;

        ImageView unread_spot;


        public MessageViewHolder(View itemView) {
            super(itemView);
            av_voice = itemView.findViewById(R.id.av_voice);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            unread_spot = itemView.findViewById(R.id.unread_spot);
            resend_spot = itemView.findViewById(R.id.resend_spot);
            tv_nick = itemView.findViewById(R.id.tv_nick_name);
            tv_top = itemView.findViewById(R.id.tv_top);
            tvText = itemView.findViewById(R.id.tv_text);
            msg_container = itemView.findViewById(R.id.msg_container);
            meGif = itemView.findViewById(R.id.me_talk);
        }

        /**
         * Info rows show only the formatted time and the content on one line, two spaces apart.
         */
        public void fillInfoView(MsgBean msg) {
            tv_top.setText(String.format("%s  %s", getFormatTime(msg), msg.getContent()));
        }

        /**
         * Common binding for every non-info row: avatar and bubble, time header, resend and unread
         * markers, then either a cartoon cover or the type-specific body and listeners.
         */
        public void fillAudioView(MsgBean msg, int position, int type) {
            setHeadAbout(msg, type);
            setTopViewContent(msg, position);
            // The resend marker shows while the message is not sent out, and the unread marker
            // while it is unread; later steps may hide them again.
            resend_spot.setVisibility(msg.isSentOut() ? View.GONE : View.VISIBLE);
            unread_spot.setVisibility(msg.isRead() ? View.GONE : View.VISIBLE);


            // Cartoon chat content is JSON whose text field itself holds Book JSON; both parses
            // are expected to succeed, because simpleObject.text and book.image are read directly.
            if (type == RIGHT_CHAT_CARTOON_VIEW || type == LEFT_CHAT_CARTOON_VIEW) {
                ChatInfoMsg simpleObject = JsonTricks.getSimpleObject(msg.getContent(), ChatInfoMsg.class);
                ImageView cartoon_cover = itemView.findViewById(R.id.cartoon_cover);
                LogUtils.e("collect" + simpleObject.text + "");
                cartoon_cover.setVisibility(View.VISIBLE);
                // Cartoon rows never show the unread marker and skip setAudioClickListeners.
                unread_spot.setVisibility(View.GONE);
                MyBookResult.Book book = JsonTricks.getSimpleObject(simpleObject.text, MyBookResult.Book.class);
                LogUtils.e("collect" + book + "");
                GlideApp.with(getActivity()).load(book.image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(cartoon_cover);
                cartoon_cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });

            } else {
                // All remaining types, including push and chat-info rows, get their body and their
                // click and long-click handlers here.
                setDurationText(msg, type);
                setAudioClickListeners(msg, position);
            }
        }




        /**
         * Fills the body by type: audio rows show a duration and the voice icon, text rows show
         * text, push rows show a cover and track name, and anything else is treated as a chat-info
         * card. Text rows are then checked against the preset phrases.
         */
        private void setDurationText(final MsgBean msg, int msgType) {
            if (msgType == RIGHT_AUDIO_TYPE_VIEW || msgType == LEFT_AUDIO_TYPE_VIEW) {
                tvText.setVisibility(View.GONE);
                tv_duration.setVisibility(View.VISIBLE);
                av_voice.setVisibility(View.VISIBLE);
                // Audio content is the duration in milliseconds; getLength turns it into at least
                // one second.
                long length = getLength(msg.getContent());
                String duration = calculateTime(length);
                tv_duration.setText(duration);
                // Own messages pad the duration on the right and get dark text; messages from
                // others pad it on the left and get white text.
                int padding = getPadding(length);
                if (msgType == RIGHT_AUDIO_TYPE_VIEW || msgType == RIGHT_TEXT_TYPE_VIEW) {
                    tv_duration.setTextColor(fragment.getResources().getColor(R.color.tag_black));
                    tv_duration.setPadding(0, 0, (int) DisplayUtils.dp2px(getActivity(), padding), 0);
                } else {
                    tv_duration.setTextColor(fragment.getResources().getColor(R.color.white));
                    tv_duration.setPadding((int) DisplayUtils.dp2px(getActivity(), padding), 0, 0, 0);

                }
            } else if (msgType == RIGHT_TEXT_TYPE_VIEW) {
                resend_spot.setVisibility(View.GONE);
                unread_spot.setVisibility(View.GONE);
                av_voice.setVisibility(View.GONE);
                tvText.setVisibility(View.VISIBLE);
                tv_duration.setVisibility(View.GONE);
                // Text content may be ChatInfoMsg JSON or plain text; the raw content is shown
                // when parsing fails.
                ChatInfoMsg msg1 = JsonTricks.getSimpleObject(msg.getContent(), ChatInfoMsg.class);
                if (msg1 != null) {
                    tvText.setText(msg1.text);
                } else {
                    tvText.setText(msg.getContent());
                }
            } else if (msgType == LEFT_TEXT_TYPE_VIEW) {
                resend_spot.setVisibility(View.GONE);
                unread_spot.setVisibility(View.GONE);
                av_voice.setVisibility(View.GONE);
                tvText.setVisibility(View.VISIBLE);
                tv_duration.setVisibility(View.GONE);
                ChatInfoMsg msg1 = JsonTricks.getSimpleObject(msg.getContent(), ChatInfoMsg.class);
                if (msg1 != null) {
                    tvText.setText(msg1.text);
                } else {
                    tvText.setText(msg.getContent());
                }
            } else if (msgType == LEFT_PUSH_TYPE_VIEW) {
                TextView push_track_name = itemView.findViewById(R.id.push_track_name);
                ImageView push_cover = itemView.findViewById(R.id.push_cover);
                TeacherPushStoryMsg simpleObject = JsonTricks.getSimpleObject(msg.getContent(), TeacherPushStoryMsg.class);
                if (simpleObject != null && msgType != 0) {
                    GlideApp.with(getActivity()).load(simpleObject.albumCover)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.img_loading)
                            .error(R.drawable.ablum_normal)
                            .into(push_cover);
                    push_track_name.setText(simpleObject.trackName);
                }
            } else {
                // Only LEFT_CHATINFO_VIEW reaches this branch. It reads a ChatMsg from the
                // content, shows its timestamp as HH:mm, and a tap opens ChatDActivity with that
                // ChatMsg serialized into the intent.
                TextView tv_time = itemView.findViewById(R.id.tv_time);
                final ChatMsg chatMsg = JsonTricks.getSimpleObject(msg.getContent(), ChatMsg.class);
                tv_time.setText(DateUtil.getDateString(chatMsg.timestamp, "HH:mm"));
                itemView.findViewById(R.id.chat_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), ChatDActivity.class);
                        Util.putSerializable1(intent,chatMsg);
                        getActivity().startActivity(intent);
                    }
                });
            }
            // Preset phrases are matched against the same text that was displayed: the text field
            // when the content parses as ChatInfoMsg, otherwise the raw content.
            if (msgType == RIGHT_TEXT_TYPE_VIEW || msgType == LEFT_TEXT_TYPE_VIEW) {

                ChatInfoMsg msg1 = JsonTricks.getSimpleObject(msg.getContent(), ChatInfoMsg.class);
                String str1;
                if (msg1 != null) {
                    str1 = msg1.text;
                } else {
                    str1 = msg.getContent();
                }

                if (!TextUtils.isEmpty(str1)) {
                    // preset phrases are shown as an animated gif instead of a text bubble
                    int metalk_gif = -1;
                    // Several phrases embed the bound device's type name, so matching uses the
                    // value current at bind time, and only an exact match counts.
                    if (String.format("宝宝棒棒哒，%s好喜欢好喜欢你呀，让我做你的小粉丝吧" , Task.engine().getBoundMachineTypeStr()).equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_1;
                    } else if (String.format("宝宝不要生气啦，%s最喜欢看你笑，嘻嘻嘻" , Task.engine().getBoundMachineTypeStr()).equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_2;
                    } else if (String.format("宝宝不要看电视了，和%s玩一会吧，%s想你了" ,Task.engine().getBoundMachineTypeStr(), Task.engine().getBoundMachineTypeStr() ).equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_3;
                    } else if (String.format("宝宝哭，%s会难过。不要哭了，我们一起来跳舞吧", Task.engine().getBoundMachineTypeStr()).equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_4;
                    } else if (String.format("你一直在和手机玩，是不是把%s忘了，%s好伤心" , Task.engine().getBoundMachineTypeStr(), Task.engine().getBoundMachineTypeStr()).equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_5;
                    } else if ("吃饭时间到了，和爸爸妈妈比赛，看谁吃的多".equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_6;
                    } else if (String.format("绘本在哪里？%s想和宝宝一起读绘本" , Task.engine().getBoundMachineTypeStr()).equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_7;
                    } else if ("不管有没有口渴，一定要按时喝水哦，多喝水就不会生病了".equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_8;
                    } else if ("做个有礼貌的好孩子，不打架，不骂人，人人都会喜欢你".equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_9;
                    } else if ("起床喽！起床喽！在床上那个小懒虫赶紧起床了，太阳公公都出来工作了".equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_10;
                    } else if ("小朋友，你在幼儿园里有几个好朋友？去找他们玩吧".equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_11;
                    } else if ("小朋友该刷牙了，左刷刷，右刷刷，刷的牙齿白花花".equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_12;
                    } else if ("小朋友睡觉吧，梦里你会遇见一只可爱的小动物".equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_13;
                    } else if ("我们来洗洗手吧，手上有好多细菌小虫，用点香皂消灭它".equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_14;
                    } else if ("宝宝快去洗澡，带上你的小鸭子吧，它也该洗澡了".equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_15;
                    } else if ("爱运动的宝宝会越来越强壮".equals(str1)) {
                        metalk_gif = R.drawable.metalk_gif_16;
                    }


                    // Exactly one of the bubble and the gif view is visible; e.g. text equal to
                    // the last phrase hides the bubble and plays metalk_gif_16.
                    msg_container.setVisibility(metalk_gif == -1 ? View.VISIBLE : View.GONE);
                    meGif.setVisibility(metalk_gif == -1 ? View.GONE : View.VISIBLE);
                    Task.FrescoGif(meGif, metalk_gif);
                }
            }


        }

        /**
         * Maps seconds onto 0–90 dp along a sine curve with a 120-second period: up to 2 s gives
         * 0, 3 s gives 7, 30 s gives 63, 60 s peaks at 90, and 90 s falls back to 63.
         */
        private int getPadding(long audio_length) {
            if (audio_length <= 2) {
                return 0;
            }
            double temp = audio_length / 60.0;
            double sin = Math.sin(temp * 0.5 * Math.PI);
            int padding = (int) (sin * 90);
            return padding;
        }

        /**
         * Rounds milliseconds to the nearest second, half up, with a floor of 1: 300 gives 1, 1499
         * gives 1 and 1500 gives 2. Non-numeric content throws NumberFormatException.
         */
        private long getLength(String content) {
            long temp = (Long.parseLong(content) + 500L) / 1000L;
            if (temp == 0) {
                temp = 1;
            }
            return temp;
        }

        /**
         * Picks bubble, avatar and nickname by sender: a known relation first, then other-chat
         * messages, then class messages or audio not addressed to the current group, and finally
         * the baby's own bubble and name.
         */
        private void setHeadAbout(MsgBean msg, int type) {

            RelationBean theOne = getBiz().getTheOne(msg.getFrom());
            if (theOne != null) {
                setHeadIcon(msg);
                // Only the two left types get the other-side bubble and the relation as the
                // nickname; every other type in this branch uses the self bubble.
                if (type == LEFT_AUDIO_TYPE_VIEW || type == LEFT_TEXT_TYPE_VIEW) {
                    msg_container.setBackgroundResource(R.drawable.other_bubble);
                    tv_nick.setText(theOne.relation);
                } else {
                    msg_container.setBackgroundResource(R.drawable.self_bubble);
                }
                iv_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else if (msg.isChatOtherMsgType() || msg.isChatOtherCartoonMsgType()) {
                msg_container.setBackgroundResource(R.drawable.other_bubble);
                ChatInfoMsg simpleObject = JsonTricks.getSimpleObject(msg.getContent(), ChatInfoMsg.class);
                if (simpleObject != null) {
                    setImage(msg, iv_icon);
                    tv_nick.setText("");
                }
            } else if (msg.getType() == MsgBean.Type.ClassWithOther || msg.getType() == MsgBean.Type.ClassAudio || msg.getType() == MsgBean.Type.ClassStory || (msg.isAudioType() && !TextUtils.equals(msg.getTo(), Task.engine().getGroupId()))) {
                msg_container.setBackgroundResource(R.drawable.other_bubble);
                ChatInfoMsg simpleObject = JsonTricks.getSimpleObject(msg.getContent(), ChatInfoMsg.class);
                if (simpleObject != null) {
                    if (type != 0) {
                        setImage(msg, iv_icon);
                        tv_nick.setText(simpleObject.name);
                    }
                }
                UserMsgBean userInfo = JsonTricks.getSimpleObject(msg.getUserInfo(), UserMsgBean.class);
                if (userInfo != null) {
                    setImage(msg, iv_icon);
                    tv_nick.setText(userInfo.nickname);
                }
            } else {
                // Fallback for everything else: the baby bubble and the name from getBabyInfo().
                msg_container.setBackgroundResource(R.drawable.baby_bubble);
                setHeadIcon(msg);
                tv_nick.setText(getBiz().getBabyInfo().name);
                iv_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }


        }

        private void setTopViewContent(MsgBean msg, int position) {
            // A header is shown for the first row, for a message flagged as a former top row, or
            // when more than SPLIT_TIME separates it from the previous row. Position 0 is tested
            // first, so get(position - 1) is never called with -1. For example, times 1,000,000
            // and 1,250,000 differ by 250,000 and show a header, while a 150,000 gap hides it.
            if (position == 0 || msg.isUsedToBeTopOne() || msg.getTime() - getData().get(position - 1).getTime() > SPLIT_TIME) {
                tv_top.setVisibility(View.VISIBLE);
                tv_top.setText(getFormatTime(msg));
            } else {

                tv_top.setVisibility(View.GONE);

            }
        }

        /**
         * The listeners capture the message and the bind-time position; that position is handed to
         * the popup and to resendMsg, so it is only as current as the last bind.
         */
        private void setAudioClickListeners(final MsgBean msg, final int position) {
            msg_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMLog.use().logW("click");
                    // Marks the message read on screen and in the database, keyed by the message's
                    // target.
                    unread_spot.setVisibility(View.GONE);
                    msg.setRead(true);
                    DBOperation.use().importSingleMsg(msg.getTo(), msg);
                    // Audio plays through IMBiz, with the voice view passed for its animation,
                    // after the soft keyboard is closed.
                    if (msg.isAudioType()) {
                        fragment.closeSoft();
                        getBiz().clickRecordMsg(msg, av_voice);
                    } else if (msg.getType() == MsgBean.Type.ClassStory) {
                    }
                }
            });
            msg_container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Other-chat messages consume the long press without showing a popup.
                    if (msg.isChatOtherMsgType() || msg.isChatOtherCartoonMsgType()) {
                        return true;
                    }
                    setCurPosition(position);

                    // The copy item's container is shown only for text info messages and hidden
                    // otherwise; because the popup is shared, this is set again on every long
                    // press.
                    View middle_layout = mPopup.getContentView().findViewById(R.id.middle_layout);
                    if (msg.isTextInfoMsgType()) {
                        TextView popup_tv_share = middle_layout.findViewById(R.id.popup_tv_share);
                        popup_tv_share.setText("复制");
                        middle_layout.setVisibility(View.VISIBLE);
                    } else if (msg.getType() == MsgBean.Type.ClassStory) {
                        Msg.w(getActivity(), "确定推送这个音频到嘟吧吗?", "提示", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TeacherPushStoryMsg simpleObject = JsonTricks.getSimpleObject(msg.getContent(), TeacherPushStoryMsg.class);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, "确定", "取消", true);
                        return true;
                    } else {
                        middle_layout.setVisibility(View.GONE);
                    }
                    mPopup.showAsDropDown(msg_container);
                    return true;
                }
            });

            // Chat-info cards get their own long press: it hides the copy item and anchors the
            // popup to the card, shifted 80 dp right and 15 dp up.
            if (msg.isChatInfoMsgType()) {

                itemView.findViewById(R.id.chat_info).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        View middle_layout = mPopup.getContentView().findViewById(R.id.middle_layout);
                        middle_layout.setVisibility(View.GONE);
                        setCurPosition(position);
                        mPopup.showAsDropDown(itemView.findViewById(R.id.chat_info), Util.dip2px(getActivity(), 80), -Util.dip2px(getActivity(), 15));
                        return true;
                    }
                });
            }
            // Resending is delegated to IMBiz with the bound position.
            resend_spot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBiz().resendMsg(msg, position);
                }
            });
        }

        /**
         * Formats the message time with pattern, then passes the result and the pattern to
         * FormatUtil.formatDisplayTime for the displayed form.
         */
        private String getFormatTime(MsgBean msg) {
            String time = (String) DateFormat.format(pattern, msg.getTime());
            time = FormatUtil.formatDisplayTime(time, pattern);
            return time;
        }

        private void setHeadIcon(MsgBean msg) {
            setImage(msg, iv_icon);

        }
    }

    /**
     * The message list is owned by the IMBiz singleton; it is fetched on every call and never
     * cached here.
     */
    private List<MsgBean> getData() {
        return getBiz().getData();
    }

    public IMBiz getBiz() {
        return IMBiz.getBiz();
    }

    /**
     * A message is the user's own when its sender equals IMBiz's self id; TextUtils.equals treats
     * two nulls as equal.
     */
    public boolean isSelf(MsgBean msg) {
        return TextUtils.equals(getBiz().getSelfId(), msg.getFrom());
    }

    /**
     * 加载相关的图片
     */
    private void setImage(MsgBean msgInfo, ImageView img) {
        // Resolves a relation label for the sender: the current user's own relation, the robot
        // label when the sender equals the bound hardware type plus id in lower case, or the first
        // matching user id in the relation group.
        List<RelationBean> relations = Task.engine().getRelationGroup();
        String strRelation = "";
        if (TextUtils.equals("" + Task.engine().getCurUserId(), msgInfo.getFrom())) {
            strRelation = Task.getAccountManagerV2().getMineInfo().relation;
        } else if (TextUtils.equals((Task.engine().getBoundHardWareType() + Task.engine().getBoundHardWareId()).toLowerCase(), msgInfo.getFrom())) {

            strRelation = "机器人";
        } else {
            if (relations != null) {
                for (int i = 0; i < relations.size(); i++) {
                    RelationBean relation = relations.get(i);
                    if (relation != null) {
                        if (TextUtils.equals(relation.userid + "", msgInfo.getFrom())) {
                            strRelation = relation.relation;
                            break;
                        }
                    }
                }
            }

        }
        // The label only selects a built-in drawable; nothing remote is loaded. The choice needs a
        // non-empty relation group, so a null or empty group, or an unknown label, keeps
        // lannezo_def.
        int default_icon = R.drawable.lannezo_def;

        if (!TextUtils.isEmpty(strRelation) && relations != null) {

            for (int i = 0; i < relations.size(); i++) {
                if (strRelation.equals("爸爸")) {
                    default_icon = R.drawable.lannezo_dad;
                } else if (strRelation.equals("妈妈")) {
                    default_icon = R.drawable.lannezo_mom;
                } else if (strRelation.equals("爷爷")) {
                    default_icon = R.drawable.lannezo_gradepa;

                } else if (strRelation.equals("奶奶")) {
                    default_icon = R.drawable.lannezo_gradema;

                } else if (strRelation.equals("姥爷")) {
                    default_icon = R.drawable.lannezo_laoye;

                } else if (strRelation.equals("姥姥")) {
                    default_icon = R.drawable.lannezo_laolao;

                } else if (strRelation.equals("机器人")) {
                    // Robot rows choose between two robot drawables by the bound hardware type.
                    default_icon = "XB12".equals(Task.engine().getBoundHardWareType()) ? R.drawable.lannezo_robo_sm : R.drawable.lannezo_robo_hig;
                }

            }
        }
        // Loads the chosen resource through Task.image, center-cropped and clipped to a circle,
        // with lannezo_def as both placeholder and error image.
        Task.image(getActivity()).load(default_icon)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.lannezo_def)
                .error(R.drawable.lannezo_def)
                .transition(new DrawableTransitionOptions().crossFade())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(img);
    }
}
