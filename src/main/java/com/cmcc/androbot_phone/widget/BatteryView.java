package com.cmcc.androbot_phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A battery icon filled to the robot's charge: green, or red at 20% and below. */
public class BatteryView extends View {

    private static final int LOW_COLOR = 0xFFF44336;
    private static final int NORMAL_COLOR = 0xFF4CAF50;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mPower;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** power is the charge from 0 to 1; values outside are clamped. */
    public void setPower(float power) {
        mPower = Math.max(0f, Math.min(1f, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float stroke = Math.max(1f, height / 10f);
        float capWidth = width / 10f;
        float bodyRight = width - capWidth;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.GRAY);
        mRect.set(stroke / 2, stroke / 2, bodyRight - stroke / 2, height - stroke / 2);
        canvas.drawRoundRect(mRect, stroke, stroke, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mRect.set(bodyRight, height / 3, width, height * 2 / 3);
        canvas.drawRect(mRect, mPaint);

        float inner = stroke * 2;
        mPaint.setColor(mPower <= 0.2f ? LOW_COLOR : NORMAL_COLOR);
        mRect.set(inner, inner, inner + (bodyRight - inner * 2) * mPower, height - inner);
        canvas.drawRect(mRect, mPaint);
    }
}
