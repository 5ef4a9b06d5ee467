package com.cmcc.androbot_phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.androbot_phone.R;

/**
 * The app's message dialog: an optional title, the content, and a cancel and an OK button below.
 * A button with no listener set just closes the dialog. A "ShowColor" button has its text in the
 * app's highlight color. The view is built in code.
 */
public class CommonDialog extends Dialog {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int DIVIDER_COLOR = 0xFFE5E5E5;

    private TextView mTitleView;
    private TextView mContentView;
    private TextView mCancelView;
    private TextView mOkView;
    private View mButtonDivider;
    private View mButtonsSplit;
    private View mButtons;
    private View.OnClickListener mCancelListener;
    private View.OnClickListener mOkListener;
    private final Handler mHandler = new Handler();
    private final Runnable mAutoDismiss = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public CommonDialog(Context context) {
        super(context);
        initView();
    }

    public CommonDialog(Context context, String title, String content, String cancel, String ok,
                        boolean cancelShow, boolean okShow, boolean cancelShowColor, boolean okShowColor,
                        boolean cancelable, boolean canceledOnTouchOutside) {
        this(context);
        setTitle(title);
        setContent(content);
        setCancel(cancel);
        setOk(ok);
        setCancelShow(cancelShow);
        setOkShow(okShow);
        setCancelShowColor(cancelShowColor);
        setOkShowColor(okShowColor);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    private void initView() {
        Context context = getContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        mTitleView = text(context, 17);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setPadding(dp(20), dp(20), dp(20), 0);
        root.addView(mTitleView);
        mContentView = text(context, 15);
        mContentView.setPadding(dp(20), dp(24), dp(20), dp(24));
        root.addView(mContentView);

        mButtonDivider = line(context);
        root.addView(mButtonDivider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(context);
        mButtons = buttons;
        mCancelView = text(context, 16);
        mOkView = text(context, 16);
        mButtonsSplit = line(context);
        buttons.addView(mCancelView, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(mButtonsSplit, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.addView(mOkView, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons);

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener != null) {
                    mCancelListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        mOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOkListener != null) {
                    mOkListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        setContentView(root, new LinearLayout.LayoutParams(dp(280), LinearLayout.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setTitle("");
        updateButtons();
    }

    private TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    private View line(Context context) {
        View view = new View(context);
        view.setBackgroundColor(DIVIDER_COLOR);
        return view;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /** Shows the row, and the lines around it, only for the buttons that are shown. */
    private void updateButtons() {
        boolean cancel = mCancelView.getVisibility() == View.VISIBLE;
        boolean ok = mOkView.getVisibility() == View.VISIBLE;
        mButtons.setVisibility(cancel || ok ? View.VISIBLE : View.GONE);
        mButtonDivider.setVisibility(cancel || ok ? View.VISIBLE : View.GONE);
        mButtonsSplit.setVisibility(cancel && ok ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContent(String content) {
        mContentView.setText(content);
    }

    public void setCancel(String cancel) {
        mCancelView.setText(cancel);
    }

    public void setOk(String ok) {
        mOkView.setText(ok);
    }

    public void setCancelShow(boolean show) {
        mCancelView.setVisibility(show ? View.VISIBLE : View.GONE);
        updateButtons();
    }

    public void setOkShow(boolean show) {
        mOkView.setVisibility(show ? View.VISIBLE : View.GONE);
        updateButtons();
    }

    public void setCancelShowColor(boolean showColor) {
        mCancelView.setTextColor(showColor ? getContext().getResources().getColor(R.color.main_yellow) : TEXT_COLOR);
    }

    public void setOkShowColor(boolean showColor) {
        mOkView.setTextColor(showColor ? getContext().getResources().getColor(R.color.main_yellow) : TEXT_COLOR);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

    public void setOkListener(View.OnClickListener listener) {
        mOkListener = listener;
    }

    /** Shows the dialog and closes it after millis, unless it was closed before. */
    public void show(long millis) {
        show();
        mHandler.removeCallbacks(mAutoDismiss);
        mHandler.postDelayed(mAutoDismiss, millis);
    }
}
