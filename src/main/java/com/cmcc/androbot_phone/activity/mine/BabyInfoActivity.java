/*
 * Shows and edits the profile of the child linked to the current robot: it loads the record from
 * the server, fills the name, birthday, gender and photo views, and sends changes back. initData
 * starts the fetch, and its response sets hasbaby and babyid. Later saves go through editBaby,
 * which sends either an update by id or a multipart create that may attach a compressed photo.
 * Gender is picked in a bottom popup and birthday in a date picker, and confirming either one
 * saves at once. Name and photo are edited in other screens whose results come back through
 * onActivityResult.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.BabyInfo;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.event.PermissionMoveEvent;
import com.cmcc.androbot_phone.http.ParamItem;
import com.cmcc.androbot_phone.http.WDBitmapRequest;
import com.cmcc.androbot_phone.http.WDJsonObjectMultipartRequest;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.BitmapUtils;
import com.cmcc.androbot_phone.util.CustomProgressDialogUtils;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.cmcc.androbot_phone.widget.pickerview.TimePickerDialog;
import com.cmcc.androbot_phone.widget.pickerview.data.Type;
import com.cmcc.androbot_phone.widget.pickerview.listener.OnDateSetListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import top.zibin.luban.Luban;

public class BabyInfoActivity extends BaseActivity implements OnDateSetListener, TimePickerDialog.ClickSureInterface {

    @BindView(R.id.mine_baby_head)
    RoundedImageView head;
    @BindView(R.id.mine_baby_account)
    TextView name;
    @BindView(R.id.mine_baby_birth)
    TextView birth;
    @BindView(R.id.mine_baby_six)
    TextView six;
    @BindView(R.id.iv_common_title_right)
    ImageView right;

    /**
     * Radio group inside the gender popup. getBabyInfoFromLocal checks the matching button, so the
     * popup opens on the stored gender.
     */
    private RadioGroup group_six;
    private PopupWindow mPopWindow;
    /**
     * The same value appears as the literal 1002 in onActivityResult, so changing one without the
     * other stops photo results from being handled.
     */
    public int REQUEST_CODE_HEAD = 1002;
    /**
     * Photo location read from the HEAD_URL extra returned by the photo screen. addBaby and
     * sendHead compress it before upload, and addBaby's failure paths load it into the head view.
     */
    String headurl;
    /**
     * True once the server reports a record (fetch code 0 or create code 0). editBaby uses it to
     * choose update over create.
     */
    private boolean hasbaby;
    /**
     * Empty until a fetch or create supplies the record id. It is sent as "id" on update and
     * "babyId" for photo requests.
     */
    String babyid = "";
    /**
     * Gates every click in onClick. It starts false, so nothing is editable until a permission
     * check sets it.
     */
    private boolean mEditable;
    TimePickerDialog mDialogYearMonthDay;
    private TextView mSexConfirmTextView;
    /**
     * Set only by the radio listener. Confirming the popup without touching the radios writes this
     * empty value into the gender view.
     */
    String checkedSex = "";
    /**
     * Produces the four-digit-year, two-digit-month, two-digit-day text shown in the birthday
     * view, which is also the exact string sent as "birthday".
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

    private String mHaveAppPermission;
    @BindView(R.id.tomore)
    ImageView mToHeadImageView;
    @BindView(R.id.iv_to_name)
    ImageView mToNameImageView;

    @Override
    public int getContentLayout() {
        return R.layout.activity_baby_info;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(getResources().getString(R.string.mine_baby_info));


        // The maximum is set to the current time so no future birthday can be chosen, and cyclic
        // wheels are off. The callback fills the birthday text through onDateSet.
        mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setCallBack(this)
                .setCancelStringId("")
                .setTitleStringId("")
                .setSureStringId("完成")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.colorWhite))
                .setLineColor(getResources().getColor(R.color.mine_divider_color))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.main_yellow))
                .setWheelItemTextSize(19)
                .build();
        // The sure-click hook calls onSureClicked, which saves whatever the birthday view shows at
        // that moment.
        mDialogYearMonthDay.setClickSureInterface(this);

        Log.d("当前时间" + System.currentTimeMillis(), "最小时间" + (System.currentTimeMillis() - 315360000L));

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The dialog is hidden in the fetch callbacks, so it stays up until the server answers or
        // the request fails.
        showProgressDialog();
        getBabyInfo();
        initSixDialog();
        // A substring test: any permission string that contains the character 1 enables editing.
        // In the else branch mEditable is left at its default of false.
        mHaveAppPermission = RobotCache.getCurUser().getHaveAppPermission();
        if (mHaveAppPermission.contains("1")) {
            mEditable = true;
            mToHeadImageView.setVisibility(View.VISIBLE);
            mToNameImageView.setVisibility(View.VISIBLE);
        } else {
            mToHeadImageView.setVisibility(View.GONE);
            mToNameImageView.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化底部弹框性别选择框
     */
    public void initSixDialog() {

        // The popup is built once here and reused on every gender click.
        View PopView = getLayoutInflater().inflate(R.layout.dialog_six_layout, null);
        group_six = PopView.findViewById(R.id.sixgroud);
        mSexConfirmTextView = PopView.findViewById(R.id.tv_sex);
        // Only the boy button maps to the boy label. Any other checked id, including the girl
        // button, yields the girl label.
        group_six.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.radio_boy) {
                    checkedSex = getResources().getString(R.string.mine_boy);
                } else {
                    checkedSex = getResources().getString(R.string.mine_girl);
                }

            }
        });
        // The saved gender is later encoded by comparing the view text with "男" and "女". The
        // mine_boy and mine_girl strings must equal those literals, or gender is sent as empty.
        mSexConfirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                six.setText(checkedSex);
                mPopWindow.dismiss();
                editBaby();
            }
        });

        mPopWindow = new PopupWindow(PopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
    }


    @Override
    public void onSureClicked() {
        editBaby();
    }

    /**
     * 显示孩子资料
     */
    private void getBabyInfoFromLocal(final BabyInfo mBabyInfo) {
        hasbaby = true;
        // An empty name shows the default mine_baby label instead. A later update then sends that
        // label as the name.
        name.setText(TextUtils.isEmpty(mBabyInfo.getName()) ? getResources().getString(R.string.mine_baby) : mBabyInfo.getName());
        birth.setText(mBabyInfo.getBirth());
        // 1 maps to "男" and 2 to "女". Any other gender value leaves the text and radio selection
        // as they were.
        if (mBabyInfo.getGender() == 1) {
            six.setText("男");
            group_six.check(R.id.radio_boy);
        } else if (mBabyInfo.getGender() == 2) {
            six.setText("女");
            group_six.check(R.id.radio_girl);
        }
        babyid = mBabyInfo.getId();
        getBabyHead();
    }

    /**
     * 获取机器人孩子资料
     */
    private void getBabyInfoFromNet() {
        final HashMap<String, String> paraMap = new HashMap<>();
        Log.d("当前机器人id", "");
        paraMap.put("robotId", "" + RobotCache.getCurRob().getId());
        WDJsonObjectRequest postRequest = new WDJsonObjectRequest(Consts
                .ROB_AUTHENTICATION + "/app/baby/findByRobotId",
                Request.Method.POST, paraMap, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {//成功的回调
                        Logger.d("获取机器人孩子资料" + jsonObject);
                        hideProgressDialog();
                        String desc = jsonObject.optString("desc");
                        if (jsonObject.optInt("code") == 0) {
                            BabyInfo mBabyInfo = BabyInfo.parseFromJson(jsonObject.optJSONObject("content"));
                            getBabyInfoFromLocal(mBabyInfo);

                        } else if (jsonObject.optInt("code") == -1) {
                            hasbaby = false;
                            showToast(desc);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {//失败的回调
                hideProgressDialog();
                StatusUtils.handleError(volleyError, BabyInfoActivity.this);
            }
        });
        RobotCache.addToRequestQueue(postRequest, TAG);
    }

    public void getBabyInfo() {
        getBabyInfoFromNet();
    }


    /**
     * Downloads the photo for babyid as a bitmap and rounds it with radius 40 before display.
     * Errors are only logged, so the current image stays.
     */
    public void getBabyHead() {
        final HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("babyId", babyid);
        WDBitmapRequest mWDStringRequest = new WDBitmapRequest(Consts
                .ROB_AUTHENTICATION + "/app/baby/downLoadBaByPhoto",
                Request.Method.POST, mHashMap, true,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        head.setImageBitmap(BitmapUtils.bimapRound(bitmap, 40));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "onErrorResponse: getBabyHead" + volleyError.toString());
            }
        });
        RobotCache.addToRequestQueue(mWDStringRequest, TAG);
    }

    /**
     * The single save entry used by the gender confirm and the date picker confirm.
     */
    private void editBaby() {
        if (hasbaby) {
            editBabyInfo();
        } else {
            addBaby();
        }
    }

    /**
     * 修改孩子
     */
    public void editBabyInfo() {
        showProgressDialog();
        final HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("name", name.getText().toString());
        paraMap.put("birthday", birth.getText().toString());
        // Gender text is mapped back to codes: "男" becomes 1, "女" becomes 2, and anything else
        // becomes an empty string.
        if (six.getText().toString().equals("男")) {
            paraMap.put("gender", "1");
        } else if (six.getText().toString().equals("女")) {
            paraMap.put("gender", "2");
        } else {
            paraMap.put("gender", "");
        }
        paraMap.put("id", babyid);
        WDJsonObjectRequest postRequest = new WDJsonObjectRequest(Consts
                .ROB_AUTHENTICATION + "/app/baby/update",
                Request.Method.POST, paraMap, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {//成功的回调
                        Logger.d("修改孩子资料" + jsonObject);
                        hideProgressDialog();
                        String desc = jsonObject.optString("desc");
                        if (jsonObject.optInt("code") == 0) {
                            // On success, an empty name is replaced with the default label,
                            // matching the fetch display.
                            if (TextUtils.isEmpty(name.getText().toString())) {
                                name.setText(getResources().getString(R.string.mine_baby));
                            }
                        } else if (jsonObject.optInt("code") == -1) {
                            showToast(desc);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {//失败的回调
                hideProgressDialog();
                StatusUtils.handleError(volleyError, BabyInfoActivity.this);
            }
        });
        RobotCache.addToRequestQueue(postRequest, TAG);
    }

    /**
     * 添加孩子
     */
    public void addBaby() {
        ArrayList<ParamItem> paramItems = new ArrayList<>();
        paramItems.add(new ParamItem("robotId", RobotCache.getCurRob().getId(), 1));
        paramItems.add(new ParamItem("name", name.getText().toString().trim(), 1));
        paramItems.add(new ParamItem("birthday", birth.getText().toString().trim(), 1));
        if (six.getText().toString().equals("男")) {
            paramItems.add(new ParamItem("gender", "1", 1));
        } else if (six.getText().toString().equals("女")) {
            paramItems.add(new ParamItem("gender", "2", 1));
        } else {
            paramItems.add(new ParamItem("gender", "", 1));
        }
        List<File> newList = new ArrayList<>();
        // The photo is added only when headurl is set. get() returns the compressed files
        // directly, so compression finishes before the request is built. On IOException the record
        // is still created, just without a photo.
        if (!TextUtils.isEmpty(headurl)) {
            try {
                newList = Luban.with(this)
                        .load(headurl)
                        .get();
                if (newList.size() > 0) {
                    paramItems.add(new ParamItem("photoFile", newList.get(0).getAbsolutePath(), 2));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String url = Consts.ROB_AUTHENTICATION + "/app/baby/save";
        WDJsonObjectMultipartRequest postRequest = new WDJsonObjectMultipartRequest(Consts
                .ROB_AUTHENTICATION + "/app/baby/save",
                Request.Method.POST, paramItems, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {//成功的回调
                Logger.d("新增宝宝:" + jsonObject);
                CustomProgressDialogUtils.dismissProgressDialog();
                // Code 0 returns the new record id in "content". Setting hasbaby makes later saves
                // use update.
                if (jsonObject.optInt("code") == 0) {
                    hasbaby = true;
                    babyid = jsonObject.optString("content");
                    if (TextUtils.isEmpty(name.getText().toString())) {
                        name.setText(getResources().getString(R.string.mine_baby));
                    }
                } else {
                    // On a non-zero code, hasbaby stays false and headurl is reloaded into the
                    // head view (center-cropped, default_head on error) before StatusUtils handles
                    // the status.
                    hasbaby = false;

                    Glide.with(BabyInfoActivity.this)
                            .load(headurl)
                            .apply(RequestOptions.bitmapTransform(new CenterCrop())
                                    .error(R.mipmap.default_head))
                            .into(head);
                    StatusUtils.handleStatus(jsonObject, BabyInfoActivity.this);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {//失败的回调
                StatusUtils.handleError(error, BabyInfoActivity.this);
                // On a network error the same image is reloaded with 20-pixel rounded corners
                // instead.
                Glide.with(BabyInfoActivity.this)
                        .load(headurl)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20))
                                .centerInside()
                                .error(R.mipmap.default_head))
                        .into(head);
                CustomProgressDialogUtils.dismissProgressDialog();

            }
        });
        RobotCache.addToRequestQueue(postRequest, TAG);
        // The dialog is shown after enqueueing, and both callbacks dismiss it.
        CustomProgressDialogUtils.showProgressDialog(BabyInfoActivity.this);
    }


    /**
     * 上传宝宝头像
     */
    public void sendHead() {
        ArrayList<ParamItem> paramItems = new ArrayList<>();
        paramItems.add(new ParamItem("babyId", babyid, 1));

        List<File> newList = new ArrayList<>();
        try {
            newList = Luban.with(this)
                    .load(headurl)
                    .get();
            if (newList.size() > 0) {
                paramItems.add(new ParamItem("photoFile", newList.get(0).getAbsolutePath(), 2));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        WDJsonObjectMultipartRequest postRequest = new WDJsonObjectMultipartRequest(Consts
                .ROB_AUTHENTICATION + "/app/baby/upLoadBabyPhoto",
                Request.Method.POST, paramItems, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {//成功的回调
                Log.d("上传发动态图片:response =", jsonObject + "");
                CustomProgressDialogUtils.dismissProgressDialog();
                // Only non-zero codes are acted on; success needs no view update.
                if (jsonObject.optInt("code") != 0) {
                    StatusUtils.handleStatus(jsonObject, BabyInfoActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {//失败的回调
                StatusUtils.handleError(error, BabyInfoActivity.this);
                CustomProgressDialogUtils.dismissProgressDialog();
            }
        });
        RobotCache.addToRequestQueue(postRequest, TAG);
        CustomProgressDialogUtils.showProgressDialog(BabyInfoActivity.this);
    }

    @OnClick({R.id.mine_baby_head, R.id.ly_birth, R.id.ly_six, R.id.ly_current_nickname})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mEditable) {
            Bundle mBundle;
            switch (v.getId()) {
                case R.id.mine_baby_head:
                    // Opens the photo screen with type 1 and babyid. Its result arrives as request
                    // code 1002.
                    Intent headintent = new Intent(BabyInfoActivity.this, MyHeadActivity.class);
                    headintent.putExtra("SET_HAED_IMG_TYPE", 1);
                    headintent.putExtra("babyid", babyid);
                    startActivityForResult(headintent, REQUEST_CODE_HEAD);

                    break;
                case R.id.ly_birth:
                    mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
                    break;
                case R.id.ly_six:

                    mPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

                    break;
                case R.id.ly_current_nickname:
                    // Passes the full current state, including hasbaby and babyid, to the name
                    // screen. onActivityResult reads both back, so record state follows whatever
                    // that screen returns.
                    mBundle = new Bundle();
                    mBundle.putString(BabyInfoInputActivity.NAME, name.getText().toString());
                    mBundle.putString(BabyInfoInputActivity.BIRTH, birth.getText().toString());
                    mBundle.putString(BabyInfoInputActivity.SEX, six.getText().toString());
                    mBundle.putString(BabyInfoInputActivity.HEAD, headurl);
                    mBundle.putInt(BabyInfoInputActivity.TYPE, 0);
                    mBundle.putBoolean(BabyInfoInputActivity.HASBABY, hasbaby);
                    mBundle.putString(BabyInfoInputActivity.BABYID, babyid);


                    openActivityForResult(BabyInfoInputActivity.class, 1001, mBundle);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are read; cancelled screens leave all state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    String nickName = data.getStringExtra(BabyInfoInputActivity.NAME);
                    hasbaby = data.getBooleanExtra(BabyInfoInputActivity.HASBABY, hasbaby);
                    // Overwritten unconditionally. If the extra is absent, babyid becomes null.
                    babyid = data.getStringExtra(BabyInfoInputActivity.BABYID);
                    name.setText(nickName);
                    break;
                case 1002:
                    headurl = data.getStringExtra("HEAD_URL");
                    // An empty HEAD_URL keeps the current image. Otherwise the photo is downloaded
                    // from the server again.
                    if (!TextUtils.isEmpty(headurl)) {
                        getBabyHead();
                    }
                    break;
                default:
                    break;
            }
        }

    }


    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
        String text = getDateToString(millseconds);
        birth.setText(text);

    }

    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }

    /**
     * 更新权限
     */
    @Subscribe
    public void onEvent(PermissionMoveEvent messageEvent) {
        mHaveAppPermission = RobotCache.getCurUser().getHaveAppPermission();
        if (mHaveAppPermission.contains(1 + "")) {
            mEditable = true;
            mToHeadImageView.setVisibility(View.VISIBLE);
            mToNameImageView.setVisibility(View.VISIBLE);
        } else {
            mEditable = false;
            mToHeadImageView.setVisibility(View.GONE);
            mToNameImageView.setVisibility(View.GONE);
        }
    }


}
