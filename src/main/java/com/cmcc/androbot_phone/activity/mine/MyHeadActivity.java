/*
 * Shows and replaces an avatar, either the signed-in user's or a baby's, chosen by the
 * SET_HAED_IMG_TYPE extra read in initData. On start it POSTs to a download endpoint and puts the
 * returned bitmap into the head view. Tapping tv_gallery asks for storage permission, and
 * openGallery opens a single-image picker that crops to 1:1. The cropped path lands in headurl
 * through the crop callback, which uploads it as a compressed multipart request and previews it at
 * once. A successful upload sets hasUpdateHead, so leaving the screen hands headurl back to the
 * caller.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.http.ParamItem;
import com.cmcc.androbot_phone.http.WDBitmapRequest;
import com.cmcc.androbot_phone.http.WDJsonObjectMultipartRequest;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import top.zibin.luban.Luban;

public class MyHeadActivity extends BaseActivity {

    @BindView(R.id.mine_head)
    ImageView head;

    @BindView(R.id.tv_gallery)
    TextView mRighTv;

    /**
     * Bitmap from the last download. It is kept so onDestroy can recycle it after the view lets go
     * of it.
     */
    Bitmap mBitmap;

    /**
     * String given by the crop callback. It is read by the Luban compression, by the Glide reloads
     * on failure and by returnHead.
     */
    String headurl;
    /**
     * 0 means the user's avatar and any other value means the baby's. A missing extra falls back
     * to 0, so a plain launch edits the user's avatar.
     */
    private int mIntentFlag;
    /**
     * Only set when mIntentFlag is non-zero; getBabyHead and sendBobyHead send it as babyId.
     */
    private String babyid;

    /**
     * Becomes true only when an upload response has code 0. It decides whether back navigation
     * returns a result or just closes.
     */
    private boolean hasUpdateHead;

    @Override
    public int getContentLayout() {
        return R.layout.activity_myhead;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mRighTv.setText("选择图片");
        mRighTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Example: the extra set to 1 gives the baby title, reads babyid and downloads the baby
        // photo; no extra gives 0 and the user path.
        mIntentFlag = intent.getIntExtra("SET_HAED_IMG_TYPE", 0);
        if (mIntentFlag == 0) {
            setHeader(getResources().getString(R.string.mine_my_head));
            getUserHead();
        } else {
            setHeader(getResources().getString(R.string.mine_baby_head));
            babyid =intent.getStringExtra("babyid");
            getBabyHead();
        }
    }

    /**
     * 获取户主头像
     */
    public void getUserHead() {
        HashMap<String, String> map = new HashMap<>();
        // The numeric user ID is turned into a string by concatenating it with "" because the
        // request parameters are a String map.
        map.put("appUserId", RobotCache.getCurUser().getID() + "");
        WDBitmapRequest request = new WDBitmapRequest(
                Consts.ROB_AUTHENTICATION + "/app/appUser/downLoadAppUserPhoto", Request.Method.POST, map, true
                , new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // A null response is stored but not shown, so the view keeps whatever image the
                // layout gave it.
                mBitmap = response;
                if (mBitmap != null) {
                    head.setImageBitmap(mBitmap);
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();

            }
        } );
        RobotCache.addToRequestQueue(request, TAG);

    }

    /**
     * 获取宝宝头像
     */
    public void getBabyHead() {
        HashMap<String, String> map = new HashMap<>();
        // babyid comes from the launching intent; if that extra was absent, null is put into the
        // map.
        map.put("babyId", babyid);
        WDBitmapRequest request = new WDBitmapRequest(
                Consts.ROB_AUTHENTICATION + "/app/baby/downLoadBaByPhoto", Request.Method.POST, map, true
                , new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                mBitmap = response;
                if (mBitmap != null) {
                    head.setImageBitmap(mBitmap);
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();

            }
        } );
        RobotCache.addToRequestQueue(request, TAG);

    }


    /**
     * 户主头像发送
     */
    public void sendUserHead() {
        ArrayList<ParamItem> form = new ArrayList<ParamItem>();
        ArrayList<File> photoFilePaths = new ArrayList<File>();
        try {
            // Luban compresses the picked image, and only the first resulting file is uploaded. If
            // the result is empty, the request goes out with no photoFile part; if compression
            // throws, nothing is sent.
            photoFilePaths = new ArrayList<>(Luban.with(getApplicationContext()).load(headurl).get());
            if (photoFilePaths.size() > 0) {
                // The photo part is tagged 2, while the babyId text field in sendBobyHead is
                // tagged 1.
                form.add(new ParamItem("photoFile", photoFilePaths.get(0).getAbsolutePath(), 2));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        WDJsonObjectMultipartRequest multipartRequest = new WDJsonObjectMultipartRequest(
                Consts.ROB_AUTHENTICATION + "/app/appUser/upLoadAppUserPhoto", Request.Method.POST, form, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("上传发动态图片:response =", response + "");
                        hideProgressDialog();
                        // optInt returns 0 when "code" is missing, so a response without a code
                        // counts as success.
                        if (response.optInt("code") == 0) {
                            hasUpdateHead = true;
                        } else {
                            // On a rejected upload the view reloads headurl with 20-pixel rounded
                            // corners, and falls back to default_head if the load fails.
                            Glide.with(getApplicationContext()).load(headurl).apply(RequestOptions.bitmapTransform(new RoundedCorners(20)).error(R.mipmap.default_head)).into(head);
                            StatusUtils.handleStatus(response, MyHeadActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusUtils.handleError(error, MyHeadActivity.this);
                Glide.with(getApplicationContext()).load(headurl).apply(RequestOptions.bitmapTransform(new RoundedCorners(20)).error(R.mipmap.default_head)).into(head);
                hideProgressDialog();
            }
        });
        RobotCache.addToRequestQueue(multipartRequest, TAG);
        // The dialog is shown only once the request is queued; each response and error path hides
        // it.
        showProgressDialog();
    }

    /**
     * 宝宝头像发送
     */
    public void sendBobyHead() {
        ArrayList<ParamItem> form = new ArrayList<ParamItem>();
        // babyId goes first in the form, ahead of the optional photo part.
        form.add(new ParamItem("babyId", babyid, 1));
        ArrayList<File> photoFilePaths = new ArrayList<File>();
        try {
            photoFilePaths = new ArrayList<>(Luban.with(getApplicationContext()).load(headurl).get());
            if (photoFilePaths.size() > 0) {
                form.add(new ParamItem("photoFile", photoFilePaths.get(0).getAbsolutePath(), 2));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        WDJsonObjectMultipartRequest multipartRequest = new WDJsonObjectMultipartRequest(
                Consts.ROB_AUTHENTICATION + "/app/baby/upLoadBabyPhoto", Request.Method.POST, form, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("上传发动态图片:response =", response + "");
                        hideProgressDialog();
                        if (response.optInt("code") == 0) {
                            hasUpdateHead = true;
                        } else {
                            // Unlike the user upload, a rejected baby upload leaves the preview
                            // set in cropAfter on screen.
                            StatusUtils.handleStatus(response, MyHeadActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusUtils.handleError(error, MyHeadActivity.this);
                hideProgressDialog();
            }
        });
        RobotCache.addToRequestQueue(multipartRequest, TAG);
        showProgressDialog();
    }


    @Override
    @OnClick({R.id.iv_common_title_left, R.id.tv_gallery})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_common_title_left:
                // After a successful upload the title back button returns the new path instead of
                // closing with no result.
                if (hasUpdateHead) {
                    returnHead();
                } else {
                    finish();
                }
                break;
            case R.id.tv_gallery:
                // Passes request code 9000 to the BaseActivity permission request.
                requestStoragePermission(9000);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (hasUpdateHead) {
            returnHead();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Puts headurl under HEAD_URL in a bundle for setResultOk; the caller gets the local path, not
     * a server URL.
     */
    private void returnHead() {
        Bundle bundle = new Bundle();
        bundle.putString("HEAD_URL", headurl);
        setResultOk(bundle);
    }

    @Override
    protected void openGallery() {
        // Single-choice pick with a 1:1 crop ratio. The subscriber's onEvent is empty, so the
        // picked file is handled only by the crop listener set below.
        RxGalleryFinal.with(this.getApplicationContext())
                .image()
                .radio()
                .crop()
                .cropAspectRatioOptions(0,new AspectRatio("1:1", 30, 30))
                .crop()
                .imageLoader(ImageLoaderType.UNIVERSAL)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                    }
                })
                .openGallery();

        // The listener is held by a shared singleton, so onDestroy sets it back to null; otherwise
        // it would keep this finished activity reachable.
        RxGalleryListener.getInstance().setRadioImageCheckedListener(new IRadioImageCheckedListener() {


            @Override
            public void cropAfter(Object t) {
                // The upload starts before the Glide preview and reads headurl from the field, so
                // it has to be assigned first.
                headurl = t.toString();
                // An empty crop result skips both the upload and the preview.
                if (!TextUtils.isEmpty(headurl)) {
                    if (mIntentFlag == 0) {
                        sendUserHead();
                    } else {
                        sendBobyHead();
                    }
                    Glide.with(getApplicationContext()).load(headurl).into(head);
                }

            }


            @Override
            public boolean isActivityFinish() {
                return true;
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxGalleryListener.getInstance().setRadioImageCheckedListener(null);
        // The bitmap is detached from the ImageView before recycling, since drawing a recycled
        // Bitmap throws.
        head.setImageBitmap(null);
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        headurl = null;
    }
}
