/*
 * Lets the user switch a robot's do-not-disturb mode on or off and choose its start and end times,
 * keeping the setting in sync with a server. initData builds two-digit hour and minute lists and
 * fetches the current state. After that, checkbox listeners, label taps, an hour/minute wheel
 * panel and a Done action edit the committed times and push them with setNightState or
 * closeNightState. Wheel picks land in working fields first and become committed only on Done; a
 * tap outside the panel discards them.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.cmcc.androbot_phone.widget.loopview.LoopListener;
import com.cmcc.androbot_phone.widget.loopview.LoopView;
import com.cmcc.androbot_phone.widget.loopview.ScrollListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RobotNotDisturbSettingActivity extends BaseActivity {

    @BindView(R.id.ck_robot_not_disturb)
    CheckBox mNotDisturbCheckBox;
    @BindView(R.id.cl_time)
    ConstraintLayout mTimeConstraintLayout;
    @BindView(R.id.group_time)
    Group mTimeGroup;
    @BindView(R.id.ck_robot_not_disturb_time)
    CheckBox mNotDisturbTimeCheckBox;
    @BindView(R.id.cl_set_time)
    ConstraintLayout mSetTimeConstraintLayout;
    @BindView(R.id.tv_time_from)
    TextView mTimeFromTextView;
    @BindView(R.id.tv_time_to)
    TextView mTimeToTextView;
    @BindView(R.id.tv_complete)
    TextView mCompleteTextView;
    @BindView(R.id.lv_hour)
    LoopView mHourView;
    @BindView(R.id.lv_minute)
    LoopView mMinuteView;

    private DecimalFormat decimal;
    private ArrayList<String> mHours;
    private ArrayList<String> mMinutes;

    private boolean isNotDisturb = false;
    /**
     * Working start and end values, updated by every wheel selection. They reach the server only
     * after being copied into the mOri fields.
     */
    private int mFromHour = 0;
    private int mFromMinute = 0;
    private int mToHour = 0;
    private int mToMinute = 0;
    /**
     * Committed start and end times. They seed the wheels, are restored on cancel, and mirror the
     * two time labels, whose text is what setNightState actually sends.
     */
    private int mOriFromHour = 0;
    private int mOriFromMinute = 0;
    private int mOriToHour = 0;
    private int mOriToMinute = 0;
    /**
     * FROM or TO, naming which label the wheel panel edits; it stays empty until the first label
     * tap.
     */
    private String mCurMode = "";
    private String mLastMode = "";
    /**
     * Set by getNightState only around its own programmatic check of the main checkbox, so the
     * resulting change event is swallowed instead of resending the state.
     */
    private boolean mInitStateFlag = false;
    /**
     * Raised by Done so that a wheel selection which settles after the panel is hidden still
     * commits and resends. It is cleared by that commit or by cancel.
     */
    private boolean mCompleteFlag = false;
    private CommonDialog mOpenNotDisturbDialog;
    public static final String FROM = "FROM";
    public static final String TO = "TO";

    @Override
    public void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setHeader(R.string.mine_robot_not_disturb_setting);
        mHours = new ArrayList<>();
        decimal = new DecimalFormat("00");
        // For example, index 7 formats as "07", so a list position equals the number it shows;
        // this lets setCurrentItem and getSelectItem work with plain hour and minute values.
        for (int i = 0; i < 24; i++) {
            mHours.add(decimal.format(i));
        }
        mMinutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mMinutes.add(decimal.format(i));
        }
        // Passing true shows a progress dialog and arms mInitStateFlag if the server reports the
        // mode as on.
        getNightState(true);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_robot_not_disturb_setting;
    }

    @OnCheckedChanged({R.id.ck_robot_not_disturb, R.id.ck_robot_not_disturb_time})
    public void OnCheckedChangeListener(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.ck_robot_not_disturb:
                // Consumes the one-shot flag so that a check made by getNightState while loading
                // is not sent back to the server.
                if (mInitStateFlag) {
                    mInitStateFlag = false;
                } else {
                    if (isChecked) {
                        isNotDisturb = true;
                        // Checking the box by hand always sets the end to 23:59, while the start
                        // keeps whatever the label shows, and sends that range.
                        mTimeToTextView.setText("23:59");
                        mOriToHour = 23;
                        mOriToMinute = 59;
                        setNightState();
                    } else {
                        isNotDisturb = false;
                        // Unchecking the time box re-enters this method with false, which hides
                        // the time group. Because the main box is already unchecked, nothing is
                        // sent from there, so closeNightState is the only request.
                        mNotDisturbTimeCheckBox.setChecked(false);
                        closeNightState();
                    }
                }
                break;
            case R.id.ck_robot_not_disturb_time:
                if (isChecked) {
                    if (mNotDisturbCheckBox.isChecked()) {
                        mTimeGroup.setVisibility(View.VISIBLE);
                        mTimeFromTextView.setText(decimal.format(mOriFromHour) + ":" + decimal.format(mOriFromMinute));
                        mTimeToTextView.setText(decimal.format(mOriToHour) + ":" + decimal.format(mOriToMinute));
                    } else {
                        // A custom time needs the mode on, so the box is reverted. That revert
                        // re-enters with false and only hides the group.
                        showOpenNotDisturbDialog();
                        mNotDisturbTimeCheckBox.setChecked(false);
                    }
                } else {
                    mTimeGroup.setVisibility(View.GONE);
                    // Dropping the custom time while the mode stays on resets the range to the
                    // full day, 00:00-23:59, and sends it.
                    if (mNotDisturbCheckBox.isChecked()) {
                        mTimeFromTextView.setText("00:00");
                        mTimeToTextView.setText("23:59");
                        mOriFromHour = 0;
                        mOriFromMinute = 0;
                        mOriToHour = 23;
                        mOriToMinute = 59;
                        setNightState();
                    }
                }
                break;
        }
    }

    /**
     * The dialog is created once and reused. OK only dismisses it, and show is skipped while it is
     * already visible.
     */
    private void showOpenNotDisturbDialog() {
        if (mOpenNotDisturbDialog == null) {
            mOpenNotDisturbDialog = new CommonDialog(this, "",
                    getResources().getString(R.string.mine_open_not_disturb),
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.OK),
                    false, true, false, false, false, false);
            mOpenNotDisturbDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOpenNotDisturbDialog != null) {
                        mOpenNotDisturbDialog.dismiss();
                    }
                }
            });
        }
        if (!mOpenNotDisturbDialog.isShowing()) {
            mOpenNotDisturbDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it does not outlive the activity's window.
        super.onDestroy();
        if (mOpenNotDisturbDialog != null) {
            mOpenNotDisturbDialog.dismiss();
        }
    }

    // 循环滚动视图方法调用
    ScrollListener mScrollListener = new ScrollListener() {

        @Override
        public void onScrolling() {
        }
    };

    /**
     * Fires on each settled wheel selection. Both wheels are read every time, so the working pair
     * always holds the current hour and minute together.
     */
    LoopListener mLoopListener = new LoopListener() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onItemSelect(int item) {
            if (FROM.equals(mCurMode)) {
                mFromHour = LoopView.getSelectItem(mHourView);
                mFromMinute = LoopView.getSelectItem(mMinuteView);
            } else if (TO.equals(mCurMode)) {
                mToHour = LoopView.getSelectItem(mHourView);
                mToMinute = LoopView.getSelectItem(mMinuteView);
            }
            // The panel is hidden and Done was pressed, so this is a selection that settled after
            // Done. It is committed, shown and sent, and the flag drops so only one such late
            // selection is handled.
            if (mSetTimeConstraintLayout.getVisibility() == View.GONE && mCompleteFlag) {
                mCompleteFlag = false;
                if (FROM.equals(mCurMode)) {
                    mOriFromHour = mFromHour;
                    mOriFromMinute = mFromMinute;
                    mTimeFromTextView.setText(decimal.format(mFromHour) + ":" + decimal.format(mFromMinute));
                } else if (TO.equals(mCurMode)) {
                    mOriToHour = mToHour;
                    mOriToMinute = mToMinute;
                    mTimeToTextView.setText(decimal.format(mToHour) + ":" + decimal.format(mToMinute));
                }
                setNightState();
            }
        }
    };

    @OnClick({R.id.tv_time_from, R.id.tv_time_to, R.id.tv_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_time_from:
                mLastMode = mCurMode;
                mCurMode = FROM;
                onClickTimeTv(mCurMode);
                break;
            case R.id.tv_time_to:
                mLastMode = mCurMode;
                mCurMode = TO;
                onClickTimeTv(mCurMode);
                break;
            case R.id.tv_complete:
                completeTimeSet();
                break;
        }
    }

    /**
     * Opens the panel only when it is hidden, so tapping labels while it is open does not reset
     * the wheels. A tap outside the panel first cancels through dispatchTouchEvent.
     */
    private void onClickTimeTv(String period) {
        if (mSetTimeConstraintLayout.getVisibility() == View.GONE) {
            mSetTimeConstraintLayout.setVisibility(View.VISIBLE);
            initLoopView(period);
        }
    }

    /**
     * The wheels start at the committed values of the chosen period; for example, a committed
     * 22:30 start puts the hour wheel on item 22 and the minute wheel on item 30.
     */
    private void initLoopView(String period) {
        mHourView.setScrollListener(mScrollListener);
        mHourView.setLoopListener(mLoopListener);
        mHourView.setArrayList(mHours);
        mMinuteView.setScrollListener(mScrollListener);
        mMinuteView.setLoopListener(mLoopListener);
        mMinuteView.setArrayList(mMinutes);
        if (FROM.equals(period)) {
            mHourView.setCurrentItem(mOriFromHour);
            mMinuteView.setCurrentItem(mOriFromMinute);
        } else if (TO.equals(period)) {
            mHourView.setCurrentItem(mOriToHour);
            mMinuteView.setCurrentItem(mOriToMinute);
        }
    }

    /**
     * Tests against the view's on-screen rectangle with edges included: a view at left 100 and
     * width 200 accepts x from 100 to 300.
     */
    private boolean inRangeOfView(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        return x >= left && x <= left + view.getWidth() && y >= top && y <= top + view.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on touch-down before normal dispatch, so a touch outside the open panel cancels the
        // edit. The touch is still passed on, so it can also land on a label and reopen the panel.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int touchX = (int) ev.getX();
            int touchY = (int) ev.getY();
            if (mSetTimeConstraintLayout.getVisibility() == View.VISIBLE) {
                if (!inRangeOfView(mSetTimeConstraintLayout, touchX, touchY)) {
                    cancelTimeSet();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Restores the committed text and working fields. Wheel picks are not copied into mOri*.
     */
    private void cancelTimeSet() {
        if (FROM.equals(mCurMode)) {
            mFromHour = mOriFromHour;
            mFromMinute = mOriFromMinute;
            mTimeFromTextView.setText(decimal.format(mOriFromHour) + ":" + decimal.format(mOriFromMinute));
        } else if (TO.equals(mCurMode)) {
            mToHour = mOriToHour;
            mToMinute = mOriToMinute;
            mTimeToTextView.setText(decimal.format(mOriToHour) + ":" + decimal.format(mOriToMinute));
        }
        // Clearing the flag stops a late wheel selection from committing the discarded pick.
        mCompleteFlag = false;
        mSetTimeConstraintLayout.setVisibility(View.GONE);
    }

    private void completeTimeSet() {
        // Set before the panel is hidden, so mLoopListener, finding the panel gone, treats any
        // selection still settling as part of this commit.
        mCompleteFlag = true;
        if (FROM.equals(mCurMode)) {
            mOriFromHour = mFromHour;
            mOriFromMinute = mFromMinute;
            mTimeFromTextView.setText(decimal.format(mFromHour) + ":" + decimal.format(mFromMinute));
        } else if (TO.equals(mCurMode)) {
            mOriToHour = mToHour;
            mOriToMinute = mToMinute;
            mTimeToTextView.setText(decimal.format(mToHour) + ":" + decimal.format(mToMinute));
        }
        mSetTimeConstraintLayout.setVisibility(View.GONE);
        // Sends the range built from the label texts that were just updated.
        setNightState();
    }

    private void getNightState(final boolean showP) {
        if (showP) {
            showProgressDialog();
        }
        // Asks the server for the robot's current mode and range; the robot id is sent only when
        // it is non-empty.
        String getNightStateUrl = Consts.ROB_AUTHENTICATION + "/app/robotset/robotStatus";
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(RobotCache.getCurRob().getId())) {
            params.put("robotId", RobotCache.getCurRob().getId());
        }
        WDJsonObjectRequest request = new WDJsonObjectRequest(getNightStateUrl, Request.Method.POST, params, false, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "getNightState response: " + response);
                int code = response.optInt("code");
                if (code == 0) {
                    JSONObject content = response.optJSONObject("content");
                    if (content != null) {
                        // An isValid of 1 means on; any other or missing value means off.
                        isNotDisturb = content.optInt("isValid") == 1;
                        if (isNotDisturb && showP) {
                            mInitStateFlag = true;
                        }
                        // Set before the time box, so that when the time box is checked below, its
                        // listener sees the main box on and shows the time group instead of the
                        // dialog.
                        mNotDisturbCheckBox.setChecked(isNotDisturb);
                        try {
                            String daterange = content.optString("noDisturbTimeRange");
                            // Expects "HH:mm-HH:mm"; for example, "22:00-07:30" gives a start of
                            // 22:00 and an end of 07:30. If the end part is missing, the end
                            // fields are left unchanged.
                            String[] times = daterange.split("-");
                            if (times.length > 0 && times[0] != null) {
                                mTimeFromTextView.setText(times[0]);
                                String[] arr = times[0].split(":");
                                // A part without a colon or with non-digits throws here and falls
                                // to the catch, which restores the full-day range.
                                mOriFromHour = Integer.valueOf(arr[0]);
                                mOriFromMinute = Integer.valueOf(arr[1]);
                            }
                            if (times.length > 1 && times[1] != null) {
                                mTimeToTextView.setText(times[1]);
                                String[] arr = times[1].split(":");
                                mOriToHour = Integer.valueOf(arr[0]);
                                mOriToMinute = Integer.valueOf(arr[1]);
                            }
                            // Only a range other than the full day counts as a custom time and
                            // checks the time box.
                            if (isNotDisturb && !"00:00-23:59".equals(daterange)) {
                                mNotDisturbTimeCheckBox.setChecked(true);
                            }
                        } catch (Exception e) {
                            showToast(getString(R.string.app_server_data_error));
                            mTimeFromTextView.setText("00:00");
                            mOriFromHour = 0;
                            mOriFromMinute = 0;
                            mTimeToTextView.setText("23:59");
                            mOriToHour = 23;
                            mOriToMinute = 59;
                            Log.e(TAG, "onResponse: " + e);
                        }
                    }
                } else {
                    showToast(response.optString("desc"));
                }
                if (showP) {
                    // The progress dialog is hidden only if this call showed it.
                    delayHideProgressDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (showP) {
                    delayHideProgressDialog();
                }
                StatusUtils.handleError(error, RobotNotDisturbSettingActivity.this);
            }
        });
        RobotCache.addToRequestQueue(request, TAG);
    }

    /**
     * Asks the server to turn the mode off. On success it resets the committed times and labels to
     * the full day, so a later re-enable sends a start of 00:00.
     */
    private void closeNightState() {
        Log.i(TAG, "closeNightState: ");
        String setNightStateUrl = Consts.ROB_AUTHENTICATION + "/app/robotset/closeNightModeTime";
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(RobotCache.getCurRob().getId())) {
            params.put("robotId", RobotCache.getCurRob().getId());
        }
        WDJsonObjectRequest request = new WDJsonObjectRequest(setNightStateUrl, Request.Method.POST, params, false, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code");
                if (code == 0) {
                    mOriFromHour = 0;
                    mOriFromMinute = 0;
                    mOriToHour = 23;
                    mOriToMinute = 59;
                    mTimeFromTextView.setText("00:00");
                    mTimeToTextView.setText("23:59");
                } else {
                    showToast(response.optString("desc"));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                StatusUtils.handleError(error, RobotNotDisturbSettingActivity.this);
            }
        });
        RobotCache.addToRequestQueue(request, TAG);
    }

    /**
     * Sends the range built from the two label texts, not from the numeric fields, so the labels
     * must be updated before this is called.
     */
    private void setNightState() {
        String setNightStateUrl = Consts.ROB_AUTHENTICATION + "/app/robotset/setNightModeTime";
        String from = mTimeFromTextView.getText().toString().trim();
        String to = mTimeToTextView.getText().toString().trim();
        // A zero-length range such as 08:00-08:00 is refused. The server state is then fetched
        // again without a progress dialog, which restores the labels.
        if (from.equals(to)) {
            showToast(getString(R.string.mine_not_disturb_setting_not_same));
            getNightState(false);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(RobotCache.getCurRob().getId())) {
            params.put("robotId", RobotCache.getCurRob().getId());
        }
        String time = from + "-" + to;
        // The value has the form "from-to", for example "22:00-07:30", the same shape
        // getNightState parses.
        params.put("nightModeTimeRange", time);
        Log.i(TAG, "setNightState: " + time);
        WDJsonObjectRequest request = new WDJsonObjectRequest(setNightStateUrl, Request.Method.POST, params, false, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "setNightState onResponse: " + response);
                // Hides any progress dialog on both success and error; a non-zero code shows the
                // server's desc text.
                hideProgressDialog();
                int code = response.optInt("code");
                if (code != 0) {
                    showToast(response.optString("desc"));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, RobotNotDisturbSettingActivity.this);
            }
        });
        RobotCache.addToRequestQueue(request, TAG);
    }

}
