/*
 * Shows a child's reading-habit statistics. The fragment binds counters, two circular progress
 * views and a six-point line chart, sets them to zeros, then posts a habit-analysis request for
 * the current robot. The Volley success listener fills the text views from the response's content
 * object, works out the two circle percentages and redraws the chart from sixMonthAnalysis. Each
 * of those parts sits in its own try block, so a bad value in one still lets the others fill.
 * initViews must run before initData, because initData and the listeners write to the fields that
 * initViews binds.
 */
package com.cmcc.androbot_phone.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.cmcc.androbot_phone.widget.HabitCircularView;
import com.cmcc.androbot_phone.widget.LineChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint's valid-fragment check is turned off because the class has a constructor that takes an
 * argument as well as the empty one.
 */
@SuppressLint("ValidFragment")
public class HabitAnalyseFragment extends GrowFragment {


    /**
     * Column title returned by getFragmentTitle. Only the one-argument constructor sets it, so an
     * instance built through the empty constructor reports null.
     */
    private String mTitle;

    /**
     * Empty constructor, the one the framework uses when it re-creates a fragment; mTitle stays
     * null in that case.
     */
    public HabitAnalyseFragment() {
    }

    @SuppressLint("ValidFragment")
    public HabitAnalyseFragment(String title) {
        mTitle = title;
    }

    // <editor-fold defaultstate="collapsed" desc="LineChartView">
    private LineChartView lineChart;

    /**
     * Holds the labels 1 to 6 built in initData; the chart itself is fed from separate string
     * arrays.
     */
    private List<String> xAxisValues;

    /**
     * Filled in initData with six rounded random values from 0 to 10: Math.random() is below 1, so
     * times 10 rounds to at most 10.
     */
    private List<Float> yAxisValues;

    // </editor-fold>

    private HabitCircularView mDateHv;
    /**
     * Circle for the share of read books counted in unFavorBookTotal, as a whole percentage;
     * mDateHv above shows readFrequency.
     */
    private HabitCircularView mBookHv;
    private TextView mReadBookCountTv;//已听书数量
    private TextView mListenAudioCountTv;//听音频数量
    private TextView mInteractionCountTv;//互动次数
    private TextView mReadDateCountTv;//六个月阅读天数
    private TextView mReadFrequencyTv;//六个月阅读频次
    private TextView mOverstepAgeTv;//超出年龄的书籍数量
    /**
     * These four rows get ownDays and readDays with a 天 suffix, then readBookTotal and
     * unFavorBookTotal with a 册 suffix, in that order.
     */
    private TextView mBookOwnDateTv;
    private TextView mBookReadDateTv;
    private TextView mOwnBookCountTv;
    private TextView mExceedThreeTimeTv;

    // <editor-fold defaultstate="collapsed" desc="覆写方法">
    @Override
    public void initViews(Bundle savedInstanceState) {
        // Looks up every widget in the content view. initData and the response listener write to
        // these fields, so this binding must come first.
        lineChart = (LineChartView) getContentView().findViewById(R.id.lc_habit_lineChar);
        mDateHv = (HabitCircularView) getContentView().findViewById(R.id.hv_round_date);
        mBookHv = (HabitCircularView) getContentView().findViewById(R.id.hv_round_book);
        mReadBookCountTv = (TextView) getContentView().findViewById(R.id.tv_read_count);
        mListenAudioCountTv = (TextView) getContentView().findViewById(R.id.tv_listen_count);
        mInteractionCountTv = (TextView) getContentView().findViewById(R.id.tv_interaction_count);
        mReadDateCountTv = (TextView) getContentView().findViewById(R.id.tv_date_count);
        mReadFrequencyTv = (TextView) getContentView().findViewById(R.id.tv_frequency_count_txt);
        mOverstepAgeTv = (TextView) getContentView().findViewById(R.id.tv_overstep_age);

        mBookOwnDateTv = (TextView) getContentView().findViewById(R.id.read_book_have_date_tv);
        mBookReadDateTv = (TextView) getContentView().findViewById(R.id.book_read_date_tv);
        mOwnBookCountTv = (TextView) getContentView().findViewById(R.id.own_book_count_tv);
        mExceedThreeTimeTv = (TextView) getContentView().findViewById(R.id.read_exceed_three_time_tv);
    }

    @Override
    public String getFragmentTitle() {
        return mTitle;
    }

    @Override
    public int getContentLayout() {
        // Supplies the layout whose ids initViews looks up; a renamed id there breaks the matching
        // findViewById here.
        return R.layout.fragment_grow_habit;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        //X轴的标注
        xAxisValues = new ArrayList<>();

        //图表的数据点
        yAxisValues = new ArrayList<>();

        // Builds the labels 1 to 6 and six random points, so xAxisValues reads 1,2,3,4,5,6
        // afterwards.
        for (int i = 0; i < 6; ++i) {
            xAxisValues.add(String.valueOf(i + 1));
            yAxisValues.add((float) Math.round(Math.random() * 10));
        }

        //设置默认的频率设置为0
        mDateHv.setProgress(0);
        // Both circles start at progress 0 with top text 0 and no bottom text, so they show zero
        // until a response arrives, or for good if it fails.
        mDateHv.setTopTextContent("0");
        mDateHv.setBottomTextContent("");

        mBookHv.setProgress(0);
        mBookHv.setTopTextContent("0");
        mBookHv.setBottomTextContent("");

        //图表的X轴标签与默认数据
        String[] date = new String[]{"1", "2", "3", "4", "5", "6"};
        String[] data = new String[]{"0", "0", "0", "0", "0", "0"};
        // The chart starts with six zero points labelled 1 to 6. fresh() redraws after both
        // setters, and the response listener repeats the same three calls with real data.
        lineChart.setxLabel(date);
        lineChart.setData(data);
        lineChart.fresh();

        // The request goes out only after the defaults are drawn, so a slow or failed request
        // leaves zeros on screen.
        doNetWorkData();

    }

    //联网获取习惯分析数据
    private void doNetWorkData() {

        ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.data_loading));

        // The endpoint is the authentication base from Consts with the habit-analysis path
        // appended; the request below is a POST.
        String url = Consts.ROB_AUTHENTICATION + "//app/baby/getHabitAnalysis";

        HashMap<String, String> param = new HashMap<>();

        // robotId is sent only when the current robot has a non-empty id; otherwise the parameter
        // map goes out empty.
        if (!TextUtils.isEmpty(RobotCache.getCurRob().getId())) {
            param.put("robotId", RobotCache.getCurRob().getId());
        }

        // Both listeners run after the response returns, by which time the fragment may be
        // detached, so each one re-reads getActivity() and stops if it is null.
        WDJsonObjectRequest request = new WDJsonObjectRequest
                (
                        url,
                        Request.Method.POST,
                        param,
                        false,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                Log.i(TAG, "onResponse: " + response);

                                BaseActivity activity = ((BaseActivity) getActivity());

                                // A detached fragment drops the response without touching its
                                // views or the dialog.
                                if (activity == null)
                                    return;

                                // Success hides the loading dialog with a delay, while the error
                                // path below hides it at once.
                                activity.delayHideProgressDialog();

                                // code 0 counts as success; any other code shows the server's desc
                                // text as a toast instead.
                                int code = response.optInt("code");

                                if (code == 0) {
                                    JSONObject content = response.optJSONObject("content");

                                    // A missing content object leaves the default zeros in place.
                                    if (content != null) {
                                        //阅读的数量
                                        String readBookTotal = content.optString("readBookTotal");
                                        //音频数量
                                        String audioTotal = content.optString("audioTotal");
                                        //互动次数
                                        String talkTotal = content.optString("talkTotal");
                                        //已阅读天数
                                        String readDays = content.optString("readDays");
                                        //已阅读次数
                                        String readTimes = content.optString("readTimes");
                                        //拥有绘本天数
                                        String ownDays = content.optString("ownDays");
                                        //阅读频次
                                        String readFrequency = content.optString("readFrequency");
                                        String favorBookTotal = content.optString("favorBookTotal");

                                        String unFavorBookTotal = content.optString("unFavorBookTotal");

                                        // Strings from optString go straight to the views, and a
                                        // missing key shows as an empty string.
                                        mReadBookCountTv.setText(readBookTotal);
                                        mListenAudioCountTv.setText(audioTotal);
                                        mInteractionCountTv.setText(talkTotal);

                                        mBookOwnDateTv.setText(ownDays + "天");
                                        mBookReadDateTv.setText(readDays + "天");
                                        mOwnBookCountTv.setText(readBookTotal + "册");
                                        mExceedThreeTimeTv.setText(unFavorBookTotal + "册");

                                        // The top text shows readFrequency as sent. The progress
                                        // value strips any % sign and rounds, so 66.7% gives 67. A
                                        // non-numeric value throws, is logged, and leaves the
                                        // progress at 0.
                                        try {
                                            mDateHv.setTopTextContent(readFrequency);
                                            String replace = readFrequency.replace("%", "");
                                            mDateHv.setProgress(Math.round(Float.valueOf(replace)));
                                        } catch (Exception e) {
                                            Log.e(TAG, "onResponse: set date error");
                                        }

                                        try {

                                            // Percentage of read books counted in
                                            // unFavorBookTotal, by integer division: 3 of 8 gives
                                            // 300 / 8 = 37, shown as 37%. A zero total skips the
                                            // division and shows 0%, and a non-integer count
                                            // throws and is only logged.
                                            int i = Integer.valueOf(readBookTotal);

                                            if (i != 0) {
                                                int f = Integer.valueOf(unFavorBookTotal) * 100 / Integer.valueOf(readBookTotal);
                                                mBookHv.setTopTextContent(f + "%");
                                                mBookHv.setProgress(f);
                                            } else {
                                                mBookHv.setTopTextContent("0%");
                                                mBookHv.setProgress(0);
                                            }
                                        } catch (Exception e) {
                                            Log.e(TAG, "onResponse: set date error");
                                        }

                                        // sixMonthAnalysis gives the two six-month counters and
                                        // one number per month in addBookCounts. If
                                        // sixMonthAnalysis or addBookCounts is absent, the calls
                                        // below throw, the catch logs it, and the chart keeps its
                                        // defaults.
                                        try {

                                            //图表
                                            JSONObject sixMonthAnalysis = content.optJSONObject("sixMonthAnalysis");
                                            //阅读天数
                                            String readDaysRob = sixMonthAnalysis.optString("sixMonthReadDays");
                                            //阅读频次
                                            String readTimesRob = sixMonthAnalysis.optString("sixMonthReadTimes");

                                            mReadDateCountTv.setText(readDaysRob);
                                            mReadFrequencyTv.setText(readTimesRob);

                                            //每月新增绘本数量（图表数据）
                                            JSONArray addBookCounts = sixMonthAnalysis.optJSONArray("addBookCounts");

                                            // Fresh zero arrays on each response, so months
                                            // without a count stay 0. For example, counts 2,5,1
                                            // give the data 2,5,1,0,0,0.
                                            String[] date = new String[]{"1", "2", "3", "4", "5", "6"};
                                            String[] data = new String[]{"0", "0", "0", "0", "0", "0"};

                                            if (addBookCounts.length() > 0) {
                                                for (int i1 = 0; i1 < addBookCounts.length(); i1++) {
                                                    // optInt gives 0 for an entry that is not a number.
                                                    data[i1] = addBookCounts.optInt(i1) + "";
                                                }
                                            }

                                            lineChart.setxLabel(date);
                                            lineChart.setData(data);
                                            lineChart.fresh();

                                        } catch (Exception e) {
                                            Log.e(TAG, "onResponse: set date error");
                                        }

                                    }
                                } else {
                                    ((BaseActivity) getActivity()).showToast(response.optString("desc"));
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // Same detach check as in the success listener.
                                BaseActivity baseActivity = (BaseActivity) getActivity();

                                if (baseActivity == null) {
                                    return;
                                }

                                baseActivity.hideProgressDialog();

                                // Error reporting is handed to StatusUtils.handleError with the
                                // fragment's mActivity.
                                StatusUtils.handleError(error, mActivity);
                            }
                        }
                );
        // Queued through RobotCache with the class TAG as the request tag.
        RobotCache.addToRequestQueue(request, TAG);
    }


    // </editor-fold>
}
