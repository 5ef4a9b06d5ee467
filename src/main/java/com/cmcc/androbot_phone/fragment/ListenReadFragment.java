/*
 * Shows growth-record entries in a RecyclerView, fetched page by page from the server using a date
 * as the cursor. initData sets the cursor to today and requests the first batch. Each later batch
 * is requested by the adapter's footer callback, which calls setData. setData moves the cursor to
 * the day before the last record of the previous batch, then doNetWorkData posts the cursor, robot
 * id and page size and hands the parsed batch to the adapter. requestCountFlag counts requests so
 * that only the first one shows the progress dialog or can switch to the empty view.
 */
package com.cmcc.androbot_phone.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.ListenReadRecordInfo;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.data.adapter.ListenReadAdapter;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ListenReadFragment extends GrowFragment {
    private static final String TAG = "ListenReadFragment";

    private String mTitle;
    private RecyclerView mRecyclerView;
    private ViewStub mContentNullRel;

    private ListenReadAdapter mAdapter;

    /**
     * Holds only the most recent batch, not every loaded row, because each successful response
     * replaces it; setData reads its last entry as the paging cursor.
     */
    private List<ListenReadRecordInfo> mLs_MediaResources;
    /**
     * Cursor date in yyyy-MM-dd form, sent as "date"; it starts as today, moves back with each
     * page, and becomes null if getTempDay cannot parse the last record's date.
     */
    private String mCurrentday_str;
    private String tempday_str;
    private SimpleDateFormat sdf;
    /**
     * Sent as "amount" and compared with each batch size to detect the last page.
     */
    private int mIntervalData;//每次请求的数据条数

    private boolean mFirstLoadFlag = true;

    public ListenReadFragment() {

    }

    @SuppressLint("ValidFragment")
    public ListenReadFragment(String title) {
        this.mTitle = title;
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        mContentNullRel = getContentView().findViewById(R.id.lin_grow_record_null);
        mRecyclerView = getContentView().findViewById(R.id.rv_grow_lr);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter = new ListenReadAdapter(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        //设置分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(mActivity.getResources().getDrawable(R.drawable.grow_recyclerview_divider));
        mRecyclerView.addItemDecoration(itemDecoration);

        // The footer calls this to load the next page; it always reports true, even though the
        // request itself completes later and asynchronously.
        mAdapter.setLoadMoreData(new ListenReadAdapter.FootLoadData() {
            @Override
            public boolean loadMoreData() {
                setData();
                return true;
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initRecyclerView();

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Date currentTimeDate = new Date();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mCurrentday_str = sdf.format(currentTimeDate);
        mIntervalData = 5;
        mLs_MediaResources = new ArrayList<>();
        setData();
    }

    /**
     * Starts at 0 and is incremented before every request, so a value of 1 marks the first request
     * of this fragment.
     */
    int requestCountFlag = 0;

    private void setData() {
        requestCountFlag += 1;
        // Skipped on the first call and after an empty batch, so in those cases the cursor stays
        // as it was.
        if (mLs_MediaResources != null && mLs_MediaResources.size() != 0) {
            tempday_str = mLs_MediaResources.get(mLs_MediaResources.size() - 1).getDate();
            mCurrentday_str = getTempDay(tempday_str, -1);
        }
        doNetWorkData();
    }

    /**
     * Adds count days to a yyyy-MM-dd string through Calendar, which rolls over month and year
     * ends: the first day of a month with count -1 gives the last day of the previous month. A
     * string that sdf cannot parse yields null, and doNetWorkData then sends no date at all.
     */
    private String getTempDay(String currentday_str, int count) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = sdf.parse(currentday_str);
            c.setTime(date);
            int day = c.get(Calendar.DATE);
            c.set(Calendar.DATE, day + count);

            String dayAfter = sdf.format(c.getTime());
            Date parseDate = sdf.parse(dayAfter);
            return sdf.format(parseDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 网络请求
     */
    private void doNetWorkData() {
        // Only the first request shows the blocking dialog; footer-driven loads show none.
        if (requestCountFlag == 1) {
            ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.data_loading));
        }

        String requestUrl = Consts.ROB_AUTHENTICATION + "/app/baby/getGrowthRecord";
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(mCurrentday_str)) {
            map.put("date", mCurrentday_str);
        }
        if (!TextUtils.isEmpty(RobotCache.getCurRob().getId())) {
            map.put("robotId", RobotCache.getCurRob().getId());
        }
        map.put("amount", String.valueOf(mIntervalData));
        WDJsonObjectRequest jsonObjectRequest = new WDJsonObjectRequest(requestUrl, Request.Method.POST, map, false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                BaseActivity activity = (BaseActivity) getActivity();
                // The fragment may already be detached when the response arrives; the result is
                // then dropped.
                if (activity == null) {
                    return;
                }
                if (requestCountFlag == 1) {
                    activity.delayHideProgressDialog();
                }

                int status = jsonObject.optInt("code");
                if (status == 0) {
                    //成功
                    String result = jsonObject.optString("content");
                    if ((result != null)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<ListenReadRecordInfo>>() {
                        }.getType();
                        List<ListenReadRecordInfo> data = gson.fromJson(result, type);
                        // A null result from Gson is treated as an empty batch, so the size checks
                        // below still work.
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        mLs_MediaResources = data;
                        // A batch smaller than the page size ends paging: 3 records with amount 5
                        // go to addListAndNoMore. An empty first batch hides the list instead and
                        // shows the ViewStub, which inflates when it becomes visible.
                        if (mLs_MediaResources.size() < mIntervalData) {
                            if ((requestCountFlag) == 1 && (mLs_MediaResources.size()) == 0) {
                                mRecyclerView.setVisibility(View.GONE);
                                mContentNullRel.setVisibility(View.VISIBLE);
                            } else {
                                mAdapter.addListAndNoMore(data);
                            }
                        } else {
                            mAdapter.addList(data);
                        }
                    }
                } else {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.showToast(jsonObject.optString("desc"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null) {
                    return;
                }
                // Unlike the success path, the dialog is hidden after every failed request, not
                // only after the first.
                activity.hideProgressDialog();
                StatusUtils.handleError(volleyError, mActivity);
            }
        });
        RobotCache.addToRequestQueue(jsonObjectRequest, TAG);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_grow_listen;
    }

    @Override
    public String getFragmentTitle() {
        return mTitle;
    }
}
