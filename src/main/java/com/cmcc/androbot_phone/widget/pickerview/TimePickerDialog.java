package com.cmcc.androbot_phone.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.androbot_phone.widget.loopview.LoopListener;
import com.cmcc.androbot_phone.widget.loopview.LoopView;
import com.cmcc.androbot_phone.widget.pickerview.data.Type;
import com.cmcc.androbot_phone.widget.pickerview.listener.OnDateSetListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A date picker sheet at the bottom of the screen: a bar with cancel, title and sure, above
 * year, month and day wheels limited to the range up to the maximum time. Sure reports the date
 * to the OnDateSetListener, then to the ClickSureInterface, and closes. Built with Builder.
 */
public class TimePickerDialog extends DialogFragment {

    public interface ClickSureInterface {
        void onSureClicked();
    }

    private static final int DEFAULT_MIN_YEAR = 1970;

    private Type mType = Type.YEAR_MONTH_DAY;
    private OnDateSetListener mCallBack;
    private ClickSureInterface mClickSureInterface;
    private String mCancelString = "取消";
    private String mTitleString = "";
    private String mSureString = "确定";
    private String mYearText = "";
    private String mMonthText = "";
    private String mDayText = "";
    private boolean mCyclic = true;
    private long mCurrentMillseconds = System.currentTimeMillis();
    private long mMaxMillseconds;
    private int mThemeColor = Color.WHITE;
    private int mLineColor = 0xFFDDDDDD;
    private int mTextNormalColor = 0xFFAAAAAA;
    private int mTextSelectorColor = 0xFF333333;
    private int mTextSize = 18;

    private final Calendar mMin = Calendar.getInstance();
    private final Calendar mMax = Calendar.getInstance();
    /** The date on the wheels; its time of day stays that of the starting time. */
    private final Calendar mSelected = Calendar.getInstance();
    private LoopView mYearView;
    private LoopView mMonthView;
    private LoopView mDayView;

    public void setClickSureInterface(ClickSureInterface clickSureInterface) {
        mClickSureInterface = clickSureInterface;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        mMin.set(DEFAULT_MIN_YEAR, Calendar.JANUARY, 1);
        mMax.setTimeInMillis(mMaxMillseconds > 0 ? mMaxMillseconds : System.currentTimeMillis() + 100L * 365 * 24 * 3600 * 1000);
        mSelected.setTimeInMillis(Math.max(mMin.getTimeInMillis(), Math.min(mCurrentMillseconds, mMax.getTimeInMillis())));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(mThemeColor);
        TextView cancel = barText(context, mCancelString);
        TextView title = barText(context, mTitleString);
        TextView sure = barText(context, mSureString);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        bar.addView(title, new LinearLayout.LayoutParams(0, dp(48), 1));
        bar.addView(sure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        root.addView(bar);
        View line = new View(context);
        line.setBackgroundColor(mLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheels = new LinearLayout(context);
        mYearView = wheel(context, wheels);
        mMonthView = wheel(context, wheels);
        mDayView = wheel(context, wheels);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentMillseconds = mSelected.getTimeInMillis();
                if (mCallBack != null) {
                    mCallBack.onDateSet(TimePickerDialog.this, mSelected.getTimeInMillis());
                }
                if (mClickSureInterface != null) {
                    mClickSureInterface.onSureClicked();
                }
                dismiss();
            }
        });
        mYearView.setLoopListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                setSelected(mMin.get(Calendar.YEAR) + item, mSelected.get(Calendar.MONTH), mSelected.get(Calendar.DAY_OF_MONTH));
                updateMonths();
            }
        });
        mMonthView.setLoopListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                setSelected(mSelected.get(Calendar.YEAR), firstMonth() + item, mSelected.get(Calendar.DAY_OF_MONTH));
                updateDays();
            }
        });
        mDayView.setLoopListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                setSelected(mSelected.get(Calendar.YEAR), mSelected.get(Calendar.MONTH), firstDay() + item);
            }
        });
        int selectedYear = mSelected.get(Calendar.YEAR);
        mYearView.setArrayList(numbers(mMin.get(Calendar.YEAR), mMax.get(Calendar.YEAR), mYearText));
        mYearView.setCurrentItem(selectedYear - mMin.get(Calendar.YEAR));

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /** Sets the date on the wheels, with the day cut to the month's length and kept in range. */
    private void setSelected(int year, int month, int day) {
        mSelected.set(Calendar.DAY_OF_MONTH, 1);
        mSelected.set(Calendar.YEAR, year);
        mSelected.set(Calendar.MONTH, month);
        mSelected.set(Calendar.DAY_OF_MONTH, Math.min(day, mSelected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (mSelected.after(mMax)) {
            mSelected.setTimeInMillis(mMax.getTimeInMillis());
        } else if (mSelected.before(mMin)) {
            mSelected.setTimeInMillis(mMin.getTimeInMillis());
        }
    }

    private boolean sameYear(Calendar limit) {
        return mSelected.get(Calendar.YEAR) == limit.get(Calendar.YEAR);
    }

    private boolean sameMonth(Calendar limit) {
        return sameYear(limit) && mSelected.get(Calendar.MONTH) == limit.get(Calendar.MONTH);
    }

    private int firstMonth() {
        return sameYear(mMin) ? mMin.get(Calendar.MONTH) : Calendar.JANUARY;
    }

    private int firstDay() {
        return sameMonth(mMin) ? mMin.get(Calendar.DAY_OF_MONTH) : 1;
    }

    private void updateMonths() {
        int last = sameYear(mMax) ? mMax.get(Calendar.MONTH) : Calendar.DECEMBER;
        int month = mSelected.get(Calendar.MONTH);
        mMonthView.setArrayList(numbers(firstMonth() + 1, last + 1, mMonthText));
        mMonthView.setCurrentItem(month - firstMonth());
    }

    private void updateDays() {
        int last = sameMonth(mMax) ? mMax.get(Calendar.DAY_OF_MONTH) : mSelected.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = mSelected.get(Calendar.DAY_OF_MONTH);
        mDayView.setArrayList(numbers(firstDay(), last, mDayText));
        mDayView.setCurrentItem(day - firstDay());
    }

    private ArrayList<String> numbers(int from, int to, String unit) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add((i < 10 ? "0" + i : String.valueOf(i)) + unit);
        }
        return list;
    }

    private LoopView wheel(Context context, LinearLayout parent) {
        LoopView view = new LoopView(context);
        view.setCyclic(mCyclic);
        view.setTextSize(mTextSize);
        view.setTextColor(mTextNormalColor, mTextSelectorColor);
        view.setLineColor(mLineColor);
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    private TextView barText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), 0, dp(16), 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(mTextSelectorColor);
        return view;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public static class Builder {
        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder setType(Type type) {
            mDialog.mType = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            mDialog.mCallBack = callBack;
            return this;
        }

        public Builder setCancelStringId(String cancel) {
            mDialog.mCancelString = cancel;
            return this;
        }

        public Builder setTitleStringId(String title) {
            mDialog.mTitleString = title;
            return this;
        }

        public Builder setSureStringId(String sure) {
            mDialog.mSureString = sure;
            return this;
        }

        public Builder setYearText(String year) {
            mDialog.mYearText = year;
            return this;
        }

        public Builder setMonthText(String month) {
            mDialog.mMonthText = month;
            return this;
        }

        public Builder setDayText(String day) {
            mDialog.mDayText = day;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mDialog.mCyclic = cyclic;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mDialog.mCurrentMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mDialog.mMaxMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        public Builder setLineColor(int color) {
            mDialog.mLineColor = color;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            mDialog.mTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mDialog.mTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int sp) {
            mDialog.mTextSize = sp;
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }
}
