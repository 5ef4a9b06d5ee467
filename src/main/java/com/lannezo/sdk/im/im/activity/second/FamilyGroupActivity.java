/*
 * Shows the baby's profile (gender icon, round avatar, name, age) above a three-column grid of
 * family members, and lets a non-admin member leave the family. onCreate binds the views, seeds an
 * empty member list and attaches the adapter. Every onResume asks the account manager for family
 * info, with this activity as the HTTP callback. A successful GetFamilyInfo reply pulls the
 * relation list from Task.engine() and swaps it into mRelationGroup on the UI thread before
 * notifying the adapter. The grid always has one cell more than the list, the invite tile, which
 * only admins can see. Leaving goes through a confirmation dialog and LoginBiz.quitGroup, then the
 * exit button and member list are refreshed.
 */
package com.lannezo.sdk.im.im.activity.second;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.activity.BaseActivity;
import com.lannezo.sdk.im.bean.BabyInfo;
import com.lannezo.sdk.im.bean.RelationBean;
import com.lannezo.sdk.im.http.Action;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.im.activity.third.InviteMemberActivity;
import com.lannezo.sdk.im.manager.biz.LoginBiz;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.DateUtil;
import com.lannezo.sdk.im.utils.DialogUtil;
import com.lannezo.sdk.im.utils.Msg;
import com.lannezo.sdk.im.utils.UI;
import com.lannezo.sdk.im.utils.ViewColorUtils;

import java.util.ArrayList;
import java.util.List;

public class FamilyGroupActivity extends BaseActivity implements
        Task.OnHttp<Response<?>>,
        View.OnClickListener {
    Button btnInviteDel;
    TextView tvTitle;
    ImageView ivBabyIcon;
    TextView tvBabyName;
    TextView tvBabyAge;
    ImageView ivBabyGender;

    RecyclerView rvFamily;

    /**
     * Replaced as a whole by refreshView rather than edited in place; getItemCount dereferences
     * it, so it must be non-null before the adapter is attached.
     */
    private List<RelationBean> mRelationGroup;
    /**
     * Built lazily on the first exit click and reused afterwards, so its buttons keep referring to
     * this same instance.
     */
    private Dialog mReleaseDialog;
    Button btnExit;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_group);

        btnInviteDel = (Button) findViewById(R.id.btn_invite_del);
        tvTitle = (TextView) findViewById(R.id.tv_titlebar_title);
        ivBabyIcon = (ImageView) findViewById(R.id.iv_baby_icon);
        tvBabyName = (TextView) findViewById(R.id.tv_baby_name);
        tvBabyAge = (TextView) findViewById(R.id.tv_age);
        ivBabyGender = (ImageView) findViewById(R.id.iv_baby_gender);
        rvFamily = (RecyclerView) findViewById(R.id.rv_family);
        btnExit = (Button) findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(this);
        findViewById(R.id.iv_titlebar_back).setOnClickListener(this);

        // Must precede initView: attaching the adapter lets getItemCount read mRelationGroup,
        // which constructData makes non-null.
        constructData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, so the member list is reloaded after visiting
        // InviteMemberActivity or any other screen.
        getGroupInfo();
    }


    /**
     * 退出家庭的点击事件
     */
    public void exitGroup(View v) {
        if (mReleaseDialog == null) {
            mReleaseDialog = DialogUtil
                    .getDefaultDialog(this, "提示",
                            "退出家庭后，将看不到宝宝的信息，是否继续退出", "继续",
                            new DialogUtil.OnDialogBtnClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    mReleaseDialog.dismiss();
                                    // The dataChanged work is posted with runOnUiThread so the
                                    // views are touched on the UI thread whatever thread LoginBiz
                                    // calls back on.
                                    LoginBiz.getBiz().quitGroup(FamilyGroupActivity.this,new LoginBiz.AdminChangedLis() {
                                        @Override
                                        public void dataChanged() {

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Admin status is checked again before the reload,
                                                    // because leaving the family can change it.
                                                    setExitBtnVisible();
                                                    getGroupInfo();
                                                }
                                            });
                                        }
                                    });
                                }
                            }, "取消",
                            new DialogUtil.OnDialogBtnClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    mReleaseDialog.dismiss();
                                }
                            });
        }
        mReleaseDialog.show();
    }

    private void constructData() {
        mRelationGroup = new ArrayList<>();
    }

    private void initView() {
        tvTitle.setText("我的家庭圈");
        refreshBabyInfo();
        // With four members the adapter reports five cells, so the grid shows a row of three and a
        // row of two, the last cell being the invite tile.
        rvFamily.setLayoutManager(new GridLayoutManager(FamilyGroupActivity.this, 3));//横向为3列
        rvFamily.setAdapter(new FamilyAdapter());
    }

    private void refreshBabyInfo() {
        BabyInfo babyInfo = Task.getAccountManagerV2().getBabyInfo();
        // Without baby info the screen closes, and none of the profile views below are filled.
        if (babyInfo == null) {
            finish();
            return;
        }

        // A sex of 0 selects the female icon; every other value selects the male one.
        ivBabyGender.setImageResource(babyInfo.sex == 0 ? R.drawable.ic_female : R.drawable.ic_male);
        setExitBtnVisible();
        setImage(babyInfo,ivBabyIcon);
        tvBabyName.setText(babyInfo.name);
        // The age from DateUtil.getAge gets the "岁" suffix, so an age of 3 reads "3岁".
        tvBabyAge.setText(DateUtil.getAge(babyInfo.birthday) + "岁");
    }

    private void setExitBtnVisible() {
        //判断是否是当前admin 退出按钮显示
        btnExit.setVisibility(isAdmin() ?  View.GONE : View.VISIBLE);
    }

    private void getGroupInfo() {
        // The loading indicator appears only while the list is still empty, so later reloads from
        // onResume update quietly.
        if (mRelationGroup == null || mRelationGroup.size() < 1)
            UI.msg().wStart(this);
        // The reply comes back through taskOk or taskFail, because this activity is passed as the
        // callback.
        Task.getAccountManagerV2().getFamilyInfo(this);
    }

    @Override
    public void taskOk(String url, Response<?> result) {
        // Transport errors go to taskFail; this branch separates a server-side failure from a
        // successful reply.
        if (result.isSuccess()) {
            bizSuccess(url, result);
        } else {
            bizFail(url, result);
        }
    }

    private void refreshView() {
        // The field is replaced and the adapter notified together on the UI thread, where
        // getItemCount reads it.
        final List<RelationBean> relationGroup = Task.engine().getRelationGroup();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRelationGroup = relationGroup;
                rvFamily.getAdapter().notifyDataSetChanged();
            }
        });
    }

    private void bizSuccess(String url, Response<?> result) {
        // Only the GetFamilyInfo reply is handled; replies for any other url are ignored.
        if (TextUtils.equals(url, Action.GetFamilyInfo.getUrl())) {
            stopProgressDialog();
            refreshView();
            return;
        }
    }

    private void bizFail(String url, Response<?> result) {
        // A failed GetFamilyInfo reply only removes the loading indicator and shows no message,
        // unlike taskFail.
        if (TextUtils.equals(url, Action.GetFamilyInfo.getUrl())) {
            stopProgressDialog();
            return;
        }
    }

    @Override
    public void taskFail(String url, int status, Object errMsg) {
        if (TextUtils.equals(url, Action.GetFamilyInfo.getUrl())) {
            // Shows a generic "load failed, try again later" toast, then removes the loading
            // indicator.
            Msg.t(this, "数据加载失败,请稍后重试.");
            stopProgressDialog();
            return;
        }
    }

    /**
     * 停止弹窗
     */
    public void stopProgressDialog() {
        // Posted to the UI thread so the HTTP callbacks can call it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UI.msg().wStop();
            }
        });
    }

    // 返回按钮的点击事件
    public void back(View v) {
        finish();
    }

    // 邀请按钮的点击事件
    public void invite() {
        // Reached only from the invite tile in the grid.
        startActivity(new Intent(this, InviteMemberActivity.class));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches the two listeners registered in onCreate: the exit button and the title bar
        // back arrow.
        if (id == R.id.btn_exit) {//退出按钮
            exitGroup(v);
        } else if (id == R.id.iv_titlebar_back) {//返回按钮
            back(v);
        }
    }

    public boolean isAdmin() {
        return Task.getAccountManagerV2().isAdmin();
    }

    //家庭角色的适配器
    private class FamilyAdapter extends  RecyclerView.Adapter<FamilyAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(FamilyGroupActivity.this,R.layout.layout_family_item,null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.fillPosition(position);
        }

        @Override
        public int getItemCount() {
            // The extra cell is the invite tile. An empty list still yields one cell, with the
            // invite tile at position 0.
            return mRelationGroup.size() +1 ;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            private final ImageView mHead;
            private final TextView mRelation;
            private final TextView mTag;

            public ViewHolder(View view) {
                super(view);
                mHead = (ImageView)view.findViewById(R.id.iv_head);
                mRelation = (TextView)view.findViewById(R.id.tv_relation);
                mTag = (TextView)view.findViewById(R.id.admin_tag);

                //更改admin标签颜色
                ViewColorUtils.setColor(mTag,R.color.book_tags);
            }

            public void fillPosition(int position){
                //如果是add头像
                if (position == mRelationGroup.size()){
                    // Position equal to the list size is the extra cell; with three members that
                    // is position 3.
                    mRelation.setText("邀请家庭成员");
                    mHead.setImageResource(R.drawable.ic_add_member);
                    mTag.setVisibility(View.GONE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invite();
                        }
                    });

                    //如果是非admin，不显示加号
                    if (!Task.getAccountManagerV2().isAdmin()){
                        itemView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    final RelationBean bean = mRelationGroup.get(position);
                    if (bean != null){
                        // Holders are recycled, and one hidden earlier as the invite tile can come
                        // back as a member, so visibility is restored here.
                        itemView.setVisibility(View.VISIBLE);
                        // If the member's image fails to load, a default head chosen from the
                        // relation text is shown.
                        setImage(bean.image,mHead,bean.relation);
                        mRelation.setText(bean.relation);
                        // The signed-in user's own entry is tinted with book_tags; every other
                        // entry uses the default title colour.
                        mRelation.setTextColor(getResources().getColor(Task.getAccountManagerV2().isSelf(bean.userid) ? R.color.book_tags : R.color.default_title_text_color));
                        // The admin tag is shown only for role 0.
                        mTag.setVisibility(bean.role == 0 ? View.VISIBLE : View.GONE);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }

                }
            }
        }


    }

    /**
     * 设置baby 宝宝信息
     *
     * @param ivBabyIcon
     */
    public void setImage(BabyInfo babyInfo, ImageView ivBabyIcon) {
        // Shows a loading placeholder while the avatar loads. On error it falls back to the boy
        // head for sex 1 and the girl head otherwise; the image is circle-cropped with a
        // crossfade.
        Task.image(this).load(babyInfo.image).centerCrop()
                .placeholder(R.drawable.img_loading)
                .error(babyInfo.sex == 1 ? R.drawable.ic_head_boy : R.drawable.ic_head_girl)
                .transition(new DrawableTransitionOptions().crossFade())
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivBabyIcon);
    }
    /**
     * 设置家庭成员头像
     * @param imageUrl
     * @param ivBabyIcon
     * @param relation
     */
    private void setImage(String imageUrl,ImageView ivBabyIcon,String relation){
        Task.image(this).load(imageUrl).centerCrop()
                .placeholder(R.drawable.img_loading)
                .error(getDefaultIcon(relation))
                .transition(new DrawableTransitionOptions().crossFade())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivBabyIcon);
    }

    private int getDefaultIcon(String relation){
        // Only the exact relation "爸爸" gets the dad head; any other relation, null included, gets
        // the mom head.
        return TextUtils.equals(relation,"爸爸") ? R.drawable.ic_head_dad1 : R.drawable.ic_head_mom1;
    }

    public static void gotoThis(Context ctx) {
        // Starts the screen with a plain intent that carries no extras.
        ctx.startActivity(new Intent(ctx, FamilyGroupActivity.class));
    }


}
