/*
 * Lets the user switch the robot on or off and pick a from and a to time with an hour wheel (00 to
 * 23) and a minute wheel (00 to 59). Each end has a working time, updated live as the wheels
 * settle and shown in its text, and a committed time. mCurMode decides which end the wheels edit.
 * Tapping a time text opens the picker panel positioned on the committed value. The complete text
 * commits the working value, and a touch outside the panel restores the committed value. initData
 * must build the lists and the format before any of this runs.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.widget.loopview.LoopListener;
import com.cmcc.androbot_phone.widget.loopview.LoopView;
import com.cmcc.androbot_phone.widget.loopview.ScrollListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @description 机器人开关机设置页面
 */

public class RobotOnOffSettingActivity extends BaseActivity {
  @BindView(R.id.group_time)
  Group mTimeGroup;
  @BindView(R.id.cl_set_time)
  ConstraintLayout mSetTimeConstraintLayout;
  @BindView(R.id.cl_time)
  ConstraintLayout mTimeConstranitLayout;
  @BindView(R.id.lv_hour)
  LoopView mHourView;
  @BindView(R.id.lv_minute)
  LoopView mMinuteView;
  @BindView(R.id.tv_time_from)
  TextView mTimeFromTextView;
  @BindView(R.id.tv_time_to)
  TextView mTimeToTextView;
  @BindView(R.id.tv_complete)
  TextView mCompleteTextView;

  private boolean isOnOff = false;

  /**
   * Working time for each end, updated by mLoopListener and shown in the time texts.
   */
  private int mFromHour = 0;
  private int mFromMinute = 0;
  private int mToHour = 0;
  private int mToMinute = 0;
  /**
   * Committed time for each end. Only completeTimeSet writes these, while cancelTimeSet,
   * initLoopView and the time check box read them back.
   */
  private int mOriFromHour = 0;
  private int mOriFromMinute = 0;
  private int mOriToHour = 0;
  private int mOriToMinute = 0;
  /**
   * Which end the wheels edit, FROM or TO. It stays empty until a time text is first tapped, and
   * while empty the wheel, cancel and complete paths change no time.
   */
  private String mCurMode = "";
  private String mLastMode = "";
  private ArrayList<String> mHours;
  private ArrayList<String> mMinutes;
  /**
   * Pads to two digits, so 7 becomes "07". It is null until initData runs.
   */
  private DecimalFormat decimal;

  public static final String FROM = "FROM";
  public static final String TO = "TO";

  /**
   * Scroll callbacks are ignored; selection is handled only in mLoopListener.
   */
  ScrollListener mScrollListener = new ScrollListener() {
    @Override
    public void onScrolling() {
    }
  };

  LoopListener mLoopListener = new LoopListener() {
    @Override
    @SuppressLint("SimpleDateFormat")
    public void onItemSelect(int index) {
      // The index argument is not used. Both wheels are read whenever either one settles, so one
      // callback refreshes hour and minute together, and the value read is stored directly as the
      // hour or minute.
      if (FROM.equals(mCurMode)) {
        mFromHour = LoopView.getSelectItem(mHourView);
        mFromMinute = LoopView.getSelectItem(mMinuteView);
        mTimeFromTextView.setText(decimal.format(mFromHour) + ":" + decimal.format(mFromMinute));
      } else if (TO.equals(mCurMode)) {
        mToHour = LoopView.getSelectItem(mHourView);
        mToMinute = LoopView.getSelectItem(mMinuteView);
        mTimeToTextView.setText(decimal.format(mToHour) + ":" + decimal.format(mToMinute));
      }
    }
  };

  @OnCheckedChanged({ R.id.ck_robot_on_off, R.id.ck_robot_on_off_time })
  public void OnCheckedChangeListener(CompoundButton view, boolean isChecked) {
    switch (view.getId()) {
      case R.id.ck_robot_on_off:
        if (isChecked) {
          isOnOff = true;
        } else {
          isOnOff = false;
        }
        break;
      case R.id.ck_robot_on_off_time:
        if (isChecked) {
          mTimeGroup.setVisibility(View.VISIBLE);
          // The texts are reset from the committed times, not the working ones, so a value that
          // was shown but never completed is replaced on re-check.
          mTimeFromTextView.setText(decimal.format(mOriFromHour) + ":" + decimal.format(mOriFromMinute));
          mTimeToTextView.setText(decimal.format(mOriToHour) + ":" + decimal.format(mOriToMinute));
        } else {
          mTimeGroup.setVisibility(View.GONE);
        }
        break;
    }
  }

  @OnClick({ R.id.tv_time_from, R.id.tv_time_to, R.id.tv_complete })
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

  private void onClickTimeTv(String mode) {
    // The wheels get their lists, listeners and start positions only when the panel goes from
    // hidden to shown. A tap while it is already open changes mCurMode without repositioning them.
    if (mSetTimeConstraintLayout.getVisibility() == View.GONE) {
      mSetTimeConstraintLayout.setVisibility(View.VISIBLE);
      initLoopView(mode);
    }
  }

  private void initLoopView(String mode) {
    mHourView.setScrollListener(mScrollListener);
    mHourView.setLoopListener(mLoopListener);
    mHourView.setArrayList(mHours);
    mMinuteView.setScrollListener(mScrollListener);
    mMinuteView.setLoopListener(mLoopListener);
    mMinuteView.setArrayList(mMinutes);

    // Starts from the committed time. For example, a committed FROM of 08:30 puts the hour wheel
    // on 8 and the minute wheel on 30.
    if (FROM.equals(mode)) {
      mHourView.setCurrentItem(mOriFromHour);
      mMinuteView.setCurrentItem(mOriFromMinute);
    } else if (TO.equals(mode)) {
      mHourView.setCurrentItem(mOriToHour);
      mMinuteView.setCurrentItem(mOriToMinute);
    }
  }

  /**
   * Bounds come from getLocationOnScreen and are inclusive on all four edges. With left 0, top
   * 1000 and a 1080 by 600 view, a point at y 1600 still counts as inside.
   */
  private boolean inRangeOfView(View view, int x, int y) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    int left = location[0];
    int top = location[1];
    int right = left + view.getWidth();
    int bottom = top + view.getHeight();
    if (x >= left && x <= right && y >= top && y <= bottom) {
      return true;
    } else {
      return false;
    }

  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // 点击时间选择区域以外时取消本次设置
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      // Only the down event is checked, so one gesture cancels at most once. super is always
      // called, so the touch still reaches whatever it landed on.
      int x = (int) ev.getX();
      int y = (int) ev.getY();
      if (mSetTimeConstraintLayout.getVisibility() == View.VISIBLE
              && !inRangeOfView(mSetTimeConstraintLayout, x, y)) {
        cancelTimeSet();
      }

    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * The text and the working fields for the current mode go back to the committed time.
   */
  private void cancelTimeSet() {
    // The working fields are reset as well, so a later complete without scrolling commits the old
    // time, not the discarded one.
    if (FROM.equals(mCurMode)) {
      mFromHour = mOriFromHour;
      mFromMinute = mOriFromMinute;
      mTimeFromTextView.setText(decimal.format(mOriFromHour) + ":" + decimal.format(mOriFromMinute));
    } else if (TO.equals(mCurMode)) {
      mToHour = mOriToHour;
      mToMinute = mOriToMinute;
      mTimeToTextView.setText(decimal.format(mOriToHour) + ":" + decimal.format(mOriToMinute));
    }

    mSetTimeConstraintLayout.setVisibility(View.GONE);
  }

  private void completeTimeSet() {
    // Only the current end is committed. Its text already shows these values from mLoopListener,
    // so nothing is redrawn here.
    if (FROM.equals(mCurMode)) {
      mOriFromHour = mFromHour;
      mOriFromMinute = mFromMinute;
    } else if (TO.equals(mCurMode)) {
      mOriToHour = mToHour;
      mOriToMinute = mToMinute;
    }

    mSetTimeConstraintLayout.setVisibility(View.GONE);
  }

  @Override
  public int getContentLayout() {
    return R.layout.activity_robot_on_off_setting;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // The lists and the format built here must exist before any text update or initLoopView uses
    // them.
    setHeader(R.string.mine_robot_on_off_setting);
    mHours = new ArrayList<>();
    decimal = new DecimalFormat("00");
    // The lists hold 24 hours as "00" to "23" and 60 minutes as "00" to "59", so an item's
    // position equals its value.
    for (int i = 0; i < 24; i++) {
      mHours.add(decimal.format(i));
    }
    mMinutes = new ArrayList<>();
    for (int i = 0; i < 60; i++) {
      mMinutes.add(decimal.format(i));
    }
  }

  @Override
  public void initViews(Bundle savedInstanceState) {

  }
}
