package com.cmcc.androbot_phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cmcc.androbot_phone.R;

/**
 * A ring filled clockwise from the top to a percentage, with a large text (the value) and a
 * small text (its caption) in the middle.
 */
public class HabitCircularView extends View {

    private static final int RING_COLOR = 0xFFEEEEEE;
    private static final int TEXT_COLOR = 0xFF333333;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;
    private String mTopText = "";
    private String mBottomText = "";

    public HabitCircularView(Context context) {
        this(context, null);
    }

    public HabitCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** progress is a percentage; values outside 0 to 100 are clamped. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setTopTextContent(String text) {
        mTopText = text == null ? "" : text;
        invalidate();
    }

    public void setBottomTextContent(String text) {
        mBottomText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = (size - stroke) / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(RING_COLOR);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.main_yellow));
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(TEXT_COLOR);
        mPaint.setTextSize(size / 5f);
        canvas.drawText(mTopText, cx, mBottomText.isEmpty() ? cy + size / 15f : cy, mPaint);
        mPaint.setTextSize(size / 10f);
        canvas.drawText(mBottomText, cx, cy + size / 6f, mPaint);
    }
}
