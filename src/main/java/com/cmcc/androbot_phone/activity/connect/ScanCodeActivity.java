/*
 * Reads a QR code from the live camera, or from an image returned from the gallery. The text is
 * then either handed back to the caller or used as an invite code to bind a robot. The
 * REQUEST_SCAN extra decides: FIND_BOOK returns the text through setResultOk under SCAN_RESULT,
 * and any other value posts it to the binding endpoint. The camera callback and the gallery
 * callback branch the same way. A successful bind updates the cached user and robot list, saves
 * the user locally, and starts the main screen while AppManager closes every tracked screen.
 */
package com.cmcc.androbot_phone.activity.connect;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.base.AppManager;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.bean.UserHaveRobot;
import com.cmcc.androbot_phone.bean.event.SwitchRobotEvent;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.event.ModifyNickEvent;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.FileUtils;
import com.cmcc.androbot_phone.util.MyCodeUtils;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ScanCodeActivity extends BaseActivity {

    /**
     * The add-robot flag from REQUEST_ADD_ROB, false when absent; it decides whether switch and
     * nickname events are posted after a bind.
     */
    private boolean mAddRob;
    /**
     * Set to true once a bind response yields a parsed robot.
     */
    private boolean mHaveNewRobot = false;
    /**
     * The REQUEST_SCAN extra, which is null when absent; because the check is written as
     * FIND_BOOK.equals, a null value safely takes the binding branch.
     */
    private String mRequestScan;

    @BindView(R.id.tv_gallery)
    TextView mGalleryTextView;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The capture fragment receives the custom camera layout and the decode callback before it
        // replaces the container's content.
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        MyCodeUtils.setFragmentArgs(captureFragment, R.layout.layout_camera);
        // analyzeCallback is a field initialized when the activity is constructed, so it is
        // already set when initViews runs.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        /**
         * 替换我们的扫描控件
         */
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, captureFragment).commit();

        // INVISIBLE hides the gallery link but keeps its space in the layout, and its click
        // binding stays in place.
        mGalleryTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        mAddRob = getIntent().getBooleanExtra("REQUEST_ADD_ROB",false);
        mRequestScan = getIntent().getStringExtra("REQUEST_SCAN");

        // The header reads as a plain scan for FIND_BOOK, and as an invite-code scan otherwise.
        if("FIND_BOOK".equals(mRequestScan)){
            setHeader(R.string.connect_scan);
        } else {
            setHeader(R.string.connect_scan_inviteCode_short);
        }
    }

    @OnClick({R.id.tv_gallery})
    public void onClick() {
        // Only asks for storage permission, with request code 9000; nothing is opened here.
        requestStoragePermission(9000);
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Logger.d("解析结果:" + result);
            // Camera result: FIND_BOOK returns the text to the caller through setResultOk, and
            // every other request treats it as an invite code.
            if("FIND_BOOK".equals(mRequestScan)){
                Bundle bundle = new Bundle();
                bundle.putString("SCAN_RESULT", result);
                setResultOk(bundle);
            } else {
                bindRob(result);
            }
        }

        @Override
        public void onAnalyzeFailed() {
            // A failed decode is only logged; nothing on the screen changes.
            Logger.d("解析失败");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2002 with non-null data is handled; any other result is ignored.
        if (requestCode == 2002 && data != null) {
            Uri uri = data.getData();
            String imgPath = "";
            ContentResolver cr = getContentResolver();
            try {
                // getBitmap throws on a uri it cannot read, which jumps to the catch and skips
                // decoding.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
                // The path is taken from the media store DATA column of the chosen uri; if the
                // cursor is null or empty, imgPath keeps its initial value.
                String[] proj = {MediaStore.Images.Media.DATA};
                //好像是android多媒体数据库的封装接口，具体的看Android文档
                Cursor cursor = cr.query(data.getData(), proj, null, null, null);
                try {
                    //获得用户选择的图片的索引值
                    if (cursor != null && cursor.moveToFirst()){
                        //将光标移至开头
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        //最后根据索引值获取图片路径
                        imgPath = cursor.getString(column_index);
                        // When the DATA column holds null, FileUtils resolves a path from the uri
                        // instead.
                        if(imgPath == null) {
                            imgPath = FileUtils.getPath(getApplicationContext(), data.getData());
                        }
                    }
                } finally {
                    // Runs in the finally block, so the cursor is closed even when reading the
                    // column throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                //扫描图片
                MyCodeUtils.analyzeBitmap(imgPath, new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        Logger.d("解析结果:" + result);
                        // Gallery result follows the same FIND_BOOK-or-bind choice as the camera
                        // callback.
                        if("FIND_BOOK".equals(mRequestScan)){
                            Bundle bundle = new Bundle();
                            bundle.putString("SCAN_RESULT", result);
                            setResultOk(bundle);
                        } else {
                            bindRob(result);
                        }
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        Logger.d("解析二维码失败");
                    }
                });
                // The bitmap loaded through the resolver is recycled after analyzeBitmap returns,
                // since decoding works from imgPath.
                if(bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                // Any failure while loading, querying or decoding is only printed, and the screen
                // stays as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据邀请码绑定机器人
     */
    public void bindRob(String inviteCode){
        // The progress dialog is shown before queuing and hidden first in both listeners, so it is
        // dismissed on every outcome.
        showProgressDialog(getString(R.string.connect_binding));
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteCode",inviteCode);

        WDJsonObjectRequest request = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/binding/doBinding", Request.Method.POST,params,true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.d("bindRob by inviteCode :" + response);
                        hideProgressDialog();

                        String desc = response.optString("desc");
                        // optInt returns 0 when the code field is missing, so such a response
                        // takes the success branch.
                        int code = response.optInt("code");
                        if (code == 0){
                            //请求成功
                            //绑定机器人成功
                            JSONObject jSonObject = response.optJSONObject("content");

                            Gson gson = new Gson();
                            UserHaveRobot robot = gson.fromJson(jSonObject.toString(), UserHaveRobot.class);

                            if (robot != null) {
                                // The flag is set before the cache is updated, and only when Gson
                                // produced a robot.
                                mHaveNewRobot = true;

                                RobotCache.setCurRob(robot);

                                //当前非第一次绑定别的机器人
                                List<UserHaveRobot> userHaveRobotList = RobotCache.userHaveRobotList();
                                // The robot is appended to the cached list and set as the user's
                                // robot id, and the user record is then replaced in the database
                                // so the stored user matches the cache.
                                userHaveRobotList.add(robot);
                                RobotCache.getCurUser().setRobotId(robot.getId());
                                //更新存放机器人信息的userHaveRobotList
                                RobotCache.getCurUser().setUserHaveRobotList(userHaveRobotList);
                                BaseApplication.getInstance().setDao(User.class).insertOrReplace(RobotCache.getCurUser());
                                // Only the add-robot flow posts SwitchRobotEvent and a
                                // ModifyNickEvent carrying an empty string.
                                if(mAddRob) {
                                    EventBus.getDefault().post(new SwitchRobotEvent());
                                    EventBus.getDefault().post(new ModifyNickEvent(""));
                                }
                            }

                            // Unlike InputInviteCodeActivity, this screen also shows the server's
                            // desc text on success.
                            showToast(desc);

                            // Called after every zero result code, whether or not a robot was
                            // parsed.
                            toMainActivity();
                        }else {
                            //机器人绑定失败， 弹出提示
                            showToast(desc);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideProgressDialog();
                // HTTP and network failures go to StatusUtils with this activity as the context.
                StatusUtils.handleError(error,ScanCodeActivity.this);
            }
        });

        RobotCache.addToRequestQueue(request,TAG);
    }

    /**
     * 结束当前activity, 跳转主界面
     */
    @Override
    public void toMainActivity() {
        // MainActivity is started first, and finishAllActivity then closes every activity tracked
        // by AppManager, this one included.
        startActivity(new Intent(this, MainActivity.class));
        AppManager.getInstance().finishAllActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in initData.
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_scan_code;
    }

}
