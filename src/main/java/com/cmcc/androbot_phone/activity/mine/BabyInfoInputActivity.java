/*
 * Lets the user edit one nickname, either their own or a baby's, and sends it to the server.
 * initViews reads the mode and the existing baby fields from the launching Intent and fills the
 * input. The confirm view reaches onClick, which calls editMyNickName when type is 1 and otherwise
 * editBaby, which uses hasbaby to choose between an update and a create. Each path validates with
 * checkInput and checkblank before any request, shows a progress dialog, queues a Volley request
 * through RobotCache and, on code 0, returns the new name in a result bundle. The two baby paths
 * also post a ModifyNickEvent on the EventBus.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.event.ModifyNickEvent;
import com.cmcc.androbot_phone.http.ParamItem;
import com.cmcc.androbot_phone.http.WDJsonObjectMultipartRequest;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.CustomProgressDialogUtils;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import top.zibin.luban.Luban;

public class BabyInfoInputActivity extends BaseActivity {
    @BindView(R.id.info_input)
    EditText info_input;
    @BindView(R.id.tv_gallery)
    TextView mOkTextView;
    /**
     * 1 selects the user's own nickname; any other value, including the default 0 when the extra
     * is absent, selects the baby nickname.
     */
    private int type = 0;
    private String name = "";
    private String birth = "";
    private String sex = "";
    private String headurl = "";
    /**
     * Keys for both the launch extras and the result bundle; NAME, BABYID and HASBABY are read
     * from the Intent and written back on success.
     */
    public static String TYPE = "type";
    public static String NAME = "name";
    public static String BIRTH = "birth";
    public static String SEX = "sex";
    public static String HEAD = "head";
    /**
     * True when the baby already exists on the server, so confirm sends an update by babyid
     * instead of creating a new record.
     */
    private boolean hasbaby;
    public static String HASBABY = "hasBaby";
    public static String BABYID = "babyid";
    private String babyid = "";

    @Override
    public int getContentLayout() {
        return R.layout.activity_babyinfo_input;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {


        Intent intent = getIntent();
        if (intent != null) {
            // A missing string extra comes back as null and overwrites the empty-string default
            // above.
            type = getIntent().getIntExtra(TYPE, 0);
            name = getIntent().getStringExtra(NAME);
            birth = getIntent().getStringExtra(BIRTH);
            sex = getIntent().getStringExtra(SEX);
            headurl = getIntent().getStringExtra(HEAD);
            babyid = getIntent().getStringExtra(BABYID);
            hasbaby = getIntent().getBooleanExtra(HASBABY, false);
            if (!TextUtils.isEmpty(name)) {
                info_input.setText(name);
                // Puts the cursor after the prefilled name so typing appends to it.
                info_input.setSelection(info_input.getText().toString().length());//光标定位
            }
        }

        if (type == 1) {
            setHeader(getResources().getString(R.string.mine_current_nickname));
        } else {
            setHeader(getResources().getString(R.string.mine_baby_nickname));
        }

        mOkTextView.setVisibility(View.VISIBLE);
        mOkTextView.setText(getResources().getString(R.string.OK));

        // Checks the length after every edit so the user hears when the limit is reached.
        info_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                TextChangeStatus();
            }
        });
    }

    /**
     * Warns only when the text is exactly 12 characters: typing the twelfth character shows the
     * toast, while 11 or 13 do not; the method does not block input itself.
     */
    private void TextChangeStatus() {
        if (info_input.getText().toString().length() == 12) {
            showToast("已达上限修改不了了");
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    @OnClick({R.id.close, R.id.tv_gallery})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close:
                // The close view clears the input instead of leaving the screen.
                info_input.setText("");
                break;
            case R.id.tv_gallery:
                // tv_gallery acts as the OK button here, made visible and relabelled in initViews.
                if (type == 1) {
                    editMyNickName();
                } else {
                    editBaby();
                }
                break;
        }
    }

    /**
     * 正则表达式：验证昵称
     */

    private boolean checkInput(String pass) {
        // Whole-string match, so e.g. "宝宝2" passes, "ab_c" fails on the underscore and any
        // 13-character name fails on length; spaces pass here and are rejected later by
        // checkblank.
        String regex = "^[\\s+a-zA-Z0-9\\u4e00-\\u9fa5]{1,12}$"; // 1-12个空白、+、字母、数字或汉字
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(pass);
        if (!m.matches()) {
            return false;
        }
        return true;
    }

    public void editMyNickName() {
        String name = info_input.getText().toString();
        // The empty check runs first so checkInput never sees an empty string; both failures show
        // the same format hint.
        if (TextUtils.isEmpty(name)) {
            showToast("昵称需设置1-12个字符，支持中英文、数字。");
            return;
        } else {
            if (!checkInput(name)) {
                showToast("昵称需设置1-12个字符，支持中英文、数字。");
                return;
            }
            // Needed because the regex admits whitespace: "a b" passes checkInput but is stopped
            // here.
            if (checkblank(name)) {
                showToast("昵称中不能包含空格。");
                return;
            }
        }

        // The dialog is hidden again in both the success and the error callback.
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("nickName", "" + info_input.getText().toString());
        WDJsonObjectRequest changeRequest = new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/appUser/updateNickName", Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("修改我的昵称" + response);
                        hideProgressDialog();
                        String desc = response.optString("desc");
                        // Code 0 is success and -1 shows the server message; any other code only
                        // hides the dialog.
                        if (response.optInt("code") == 0) {
                            showToast(desc);
                            // Updates the in-memory user and writes it to the local database with
                            // insertOrReplace so the new nickname survives beyond this screen.
                            User curUser = RobotCache.getCurUser();
                            curUser.setNickName(info_input.getText().toString());
                            RobotCache.setCurUser(curUser);
                            BaseApplication.getInstance().setDao(User.class).insertOrReplace(curUser);
                            Bundle bd = new Bundle();
                            bd.putString(NAME, info_input.getText().toString());
                            setResultOk(bd);
                        } else if (response.optInt("code") == -1) {
                            showToast(desc);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, BabyInfoInputActivity.this);
            }
        });
        RobotCache.addToRequestQueue(changeRequest, TAG);
    }

    /**
     * Same validation as editMyNickName, then hasbaby picks updating the record identified by
     * babyid or creating a new one.
     */
    private void editBaby() {
        String name = info_input.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("昵称需设置1-12个字符，支持中英文、数字。");
            return;
        } else {
            if (!checkInput(name)) {
                showToast("昵称需设置1-12个字符，支持中英文、数字。");
                return;
            }
            if (checkblank(name)) {
                showToast("昵称中不能包含空格。");
                return;
            }
        }

        if (hasbaby) {
            editBabyInfo();
        } else {
            addBaby();
        }
    }

    /**
     * Returns true when removing every space makes the string shorter, e.g. "a b" is 3 long but 2
     * after removal; only the plain space character is counted.
     */
    private boolean checkblank(String name) {
        if (name.length() == name.replace(" ", "").length()) {
            return false;
        } else {
            return true;
        }
    }


    public void editBabyInfo() {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", info_input.getText().toString());
        // A missing birthday is sent as an empty string so the key is always present.
        if (birth == null) {
            params.put("birthday", "");
        } else {
            params.put("birthday", birth);
        }
        // Maps 男 to gender code 1 and 女 to code 2; any other label sends an empty gender.
        if (sex.equals("男")) {
            params.put("gender", "1");
        } else if (sex.equals("女")) {
            params.put("gender", "2");
        } else {
            params.put("gender", "");
        }
        params.put("id", babyid);
        WDJsonObjectRequest changeRequest = new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/baby/update", Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        Logger.d("修改孩子资料" + response);
                        hideProgressDialog();
                        String desc = response.optString("desc");
                        if (response.optInt("code") == 0) {
                            // Listeners on the EventBus receive the new name; the result bundle
                            // also echoes babyid and hasbaby so the caller can keep its state.
                            EventBus.getDefault().post(new ModifyNickEvent(info_input.getText().toString()));
                            Bundle bd = new Bundle();
                            bd.putString(NAME, info_input.getText().toString());
                            bd.putString(BABYID, babyid);
                            bd.putBoolean(HASBABY, hasbaby);
                            setResultOk(bd);
                        } else if (response.optInt("code") == -1) {
                            showToast(desc);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, BabyInfoInputActivity.this);
            }
        });
        RobotCache.addToRequestQueue(changeRequest, TAG);
    }


    /**
     * Creates the baby with a multipart request built from ParamItem entries: robot id, name,
     * birthday, gender and, when available, a compressed photo file path.
     */
    public void addBaby() {
        ArrayList<ParamItem> itemList = new ArrayList<>();
        itemList.add(new ParamItem("robotId", RobotCache.getCurRob().getId(), 1));
        itemList.add(new ParamItem("name", info_input.getText().toString(), 1));
        itemList.add(new ParamItem("birthday", birth, 1));

        if (sex.equals("男")) {
            itemList.add(new ParamItem("gender", "1", 1));
        } else if (sex.equals("女")) {
            itemList.add(new ParamItem("gender", "2", 1));
        } else {
            itemList.add(new ParamItem("gender", "", 1));
        }

        List<File> compressedFiles = new ArrayList<>();
        // Compresses the chosen head image with Luban before the request is built, on the calling
        // thread; if compression throws, the stack trace is printed and the request goes without a
        // photo, and an empty result list adds no photo either.
        if (!TextUtils.isEmpty(headurl)) {
            try {
                compressedFiles = Luban.with(this).load(headurl).get();
                if (compressedFiles.size() > 0) {
                    itemList.add(new ParamItem("photoFile",
                            compressedFiles.get(0).getAbsolutePath(), 2));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On code 0 the response's content field becomes the new baby id in the result; any other
        // code resets hasbaby and passes the response to StatusUtils.handleStatus.
        WDJsonObjectMultipartRequest jsonObjectRequest = new WDJsonObjectMultipartRequest(Consts.ROB_AUTHENTICATION + "/app/baby/save", Request.Method.POST, itemList, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("新增:response =", "" + response);
                        // This request uses CustomProgressDialogUtils for its dialog, shown right
                        // after the request is queued, rather than the show/hide pair used by the
                        // other two requests.
                        CustomProgressDialogUtils.dismissProgressDialog();//隐藏提示信息
                        if (response.optInt("code") == 0) {
                            EventBus.getDefault().post(new ModifyNickEvent(info_input.getText().toString()));
                            // Marks the baby as existing so the result bundle reports hasbaby as
                            // true.
                            hasbaby = true;
                            Bundle bd = new Bundle();
                            bd.putString(NAME, info_input.getText().toString());
                            bd.putString(BABYID, response.optString("content"));
                            bd.putBoolean(HASBABY, hasbaby);
                            setResultOk(bd);
                        } else {
                            hasbaby = false;
                            StatusUtils.handleStatus(response, BabyInfoInputActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusUtils.handleError(error, BabyInfoInputActivity.this);
                CustomProgressDialogUtils.dismissProgressDialog();//隐藏提示信息
            }
        });

        //添加到队列中
        RobotCache.addToRequestQueue(jsonObjectRequest, TAG);
        //显示提示信息
        CustomProgressDialogUtils.showProgressDialog(this);
    }
}
